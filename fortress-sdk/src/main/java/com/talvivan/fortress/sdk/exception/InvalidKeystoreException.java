/*
 * Exists only as a type: it extends ApiException, declares no fields, and each constructor passes
 * its arguments straight to super.
 */
package com.talvivan.fortress.sdk.exception;

public class InvalidKeystoreException extends ApiException {

	private static final long serialVersionUID = -2338908794207110815L;

	public InvalidKeystoreException() {}

	/**
	 * All four arguments are forwarded unchanged to ApiException.
	 */
	public InvalidKeystoreException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public InvalidKeystoreException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidKeystoreException(String message) {
		super(message);
	}

	public InvalidKeystoreException(Throwable cause) {
		super(cause);
	}
}
