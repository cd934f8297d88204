/*
 * A checked exception extending ApiException, adding only a serial version; each constructor
 * delegates to the base constructor with the same parameters.
 */
package com.talvivan.fortress.sdk.exception;

/**
 * Signals that the server failed with an internal error.
 */
public class ServerException extends ApiException {

	private static final long serialVersionUID = -7546942363919820996L;

	public ServerException() {}

	public ServerException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ServerException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServerException(String message) {
		super(message);
	}

	/**
	 * A null cause gives a null message.
	 */
	public ServerException(Throwable cause) {
		super(cause);
	}
}
