/*
 * Creates a catchable ApiException subtype with no extra state or methods. All of its constructors
 * delegate straight to ApiException's matching constructor.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * 
 * This exception is thrown when a certificate is revoked
 * 
 *
 */
public class RevokedCertificateException extends ApiException {
	/**
	 * An explicit serialVersionUID stops serialization from computing an id that shifts whenever
	 * the class changes.
	 */
	private static final long serialVersionUID = -2338908794207110815L;

	public RevokedCertificateException() {
		super();
	}

	public RevokedCertificateException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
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
