/*
 * Checked ApiException subtype carrying no fields; its constructors forward unchanged to the base,
 * so only the class itself distinguishes this failure.
 */
package com.talvivan.fortress.sdk.exception;

/**
 * Signals that the access token was rejected.
 */
public class InvalidTokenException extends ApiException {

	private static final long serialVersionUID = 1150839691789098209L;

	public InvalidTokenException() {}

	/**
	 * The two flags control suppressed exceptions and stack trace capture.
	 */
	public InvalidTokenException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public InvalidTokenException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidTokenException(String message) {
		super(message);
	}

	public InvalidTokenException(Throwable cause) {
		super(cause);
	}
}
