/*
 * An ApiException subclass that adds no members beyond its serial version; every constructor
 * passes its arguments through to ApiException.
 */
package com.talvivan.fortress.sdk.exception;

/**
 * Signals that the user is not valid for the operation.
 */
public class InvalidUserException extends ApiException {

	private static final long serialVersionUID = 3013323058308313736L;

	public InvalidUserException() {}

	public InvalidUserException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public InvalidUserException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Takes only a message, so getCause returns null unless initCause is called later.
	 */
	public InvalidUserException(String message) {
		super(message);
	}

	public InvalidUserException(Throwable cause) {
		super(cause);
	}
}
