/*
 * Marks a failure as its own ApiException subtype, so a catch block can tell it apart from the
 * base type. Every constructor only delegates to super with the same arguments.
 */
package com.talvivan.fortress.sdk.exception;

public class CertificateValidationException extends ApiException {

	private static final long serialVersionUID = -2338908794207110815L;

	public CertificateValidationException() {}

	/**
	 * Passes the suppression and stack-trace flags straight to ApiException.
	 */
	public CertificateValidationException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public CertificateValidationException(String message, Throwable cause) {
		super(message, cause);
	}

	public CertificateValidationException(String message) {
		super(message);
	}

	public CertificateValidationException(Throwable cause) {
		super(cause);
	}
}
