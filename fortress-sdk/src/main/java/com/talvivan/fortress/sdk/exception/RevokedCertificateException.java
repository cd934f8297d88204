/*
 * An ApiException subtype with no state of its own, so handlers can react to it specifically. Each
 * of its constructors only calls the matching super constructor.
 */
package com.talvivan.fortress.sdk.exception;

public class RevokedCertificateException extends ApiException {

	private static final long serialVersionUID = -2338908794207110815L;

	public RevokedCertificateException() {}

	/**
	 * Delegates every argument, the two boolean flags included, to ApiException.
	 */
	public RevokedCertificateException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public RevokedCertificateException(String message, Throwable cause) {
		super(message, cause);
	}

	public RevokedCertificateException(String message) {
		super(message);
	}

	public RevokedCertificateException(Throwable cause) {
		super(cause);
	}
}
