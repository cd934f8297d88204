/*
 * Separates this failure from other ApiException cases by type alone. There are no fields or
 * overrides, only constructors that delegate to super.
 */
package com.talvivan.fortress.sdk.exception;

public class RedirectUriMismatchException extends ApiException {

	private static final long serialVersionUID = -2871707616629221823L;

	public RedirectUriMismatchException() {}

	/**
	 * Passes the message, cause and both Throwable flags to ApiException unchanged.
	 */
	public RedirectUriMismatchException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public RedirectUriMismatchException(String message, Throwable cause) {
		super(message, cause);
	}

	public RedirectUriMismatchException(String message) {
		super(message);
	}

	public RedirectUriMismatchException(Throwable cause) {
		super(cause);
	}
}
