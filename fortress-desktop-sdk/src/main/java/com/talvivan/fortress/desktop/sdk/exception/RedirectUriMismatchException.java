/*
 * Offers a distinct ApiException type for this one failure case. The constructors store nothing
 * themselves and forward their arguments directly to ApiException.
 */
package com.talvivan.fortress.desktop.sdk.exception;

public class RedirectUriMismatchException extends ApiException {
	private static final long serialVersionUID = -2871707616629221823L;

	public RedirectUriMismatchException() {
		super();
	}

	public RedirectUriMismatchException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public RedirectUriMismatchException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Carries a message with no underlying cause attached.
	 */
	public RedirectUriMismatchException(String message) {
		super(message);
	}

	public RedirectUriMismatchException(Throwable cause) {
		super(cause);
	}

}
