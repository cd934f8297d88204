/*
 * Adds a catchable ApiException subtype that holds no extra data. The five constructors line up
 * one for one with the base constructors and delegate to them directly.
 */
package com.talvivan.fortress.sdk.exception;

public class InvalidCertificatePasswordException extends ApiException {

	private static final long serialVersionUID = -2871707616629221823L;

	public InvalidCertificatePasswordException() {}

	/**
	 * The flags and the message and cause go to ApiException as they are.
	 */
	public InvalidCertificatePasswordException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public InvalidCertificatePasswordException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidCertificatePasswordException(String message) {
		super(message);
	}

	public InvalidCertificatePasswordException(Throwable cause) {
		super(cause);
	}
}
