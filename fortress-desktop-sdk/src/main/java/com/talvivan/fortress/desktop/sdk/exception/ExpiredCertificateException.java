/*
 * Adds a catchable ApiException subtype with no extra state. All five constructors forward the
 * message, cause and flags exactly as given.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * 
 * This exception is thrown when a certificate is expired
 * 
 *
 */
public class ExpiredCertificateException extends ApiException {
	/**
	 * An explicit serialVersionUID fixes the identity used in serialized form instead of one
	 * computed from the class shape.
	 */
	private static final long serialVersionUID = -2338908794207110815L;

	public ExpiredCertificateException() {
		super();
	}

	public ExpiredCertificateException(String message, Throwable cause, boolean enableSuppression,
									   boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ExpiredCertificateException(String message, Throwable cause) {
		super(message, cause);
	}

	public ExpiredCertificateException(String message) {
		super(message);
	}

	public ExpiredCertificateException(Throwable cause) {
		super(cause);
	}


}
