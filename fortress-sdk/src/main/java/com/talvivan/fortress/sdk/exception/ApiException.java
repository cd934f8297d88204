package com.talvivan.fortress.sdk.exception;

/**
 * Signals a failed call to the API; the base of every other exception of this package.
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = -7553507098585928485L;

	public ApiException() {}

	public ApiException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ApiException(String message, Throwable cause) {
		super(message, cause);
	}

	public ApiException(String message) {
		super(message);
	}

	public ApiException(Throwable cause) {
		super(cause);
	}
}
