/*
 * Defines a separate ApiException type with no fields of its own. Its constructors cover every
 * combination ApiException offers and simply call through to it.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * 
 * This exception is thrown when a certificate is not trusted
 * 
 *
 */
public class NotTrustedCertificateException extends ApiException {
	private static final long serialVersionUID = -2338908794207110815L;

	public NotTrustedCertificateException() {
		super();
	}

	public NotTrustedCertificateException(String message, Throwable cause, boolean enableSuppression,
										  boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public NotTrustedCertificateException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotTrustedCertificateException(String message) {
		super(message);
	}

	/**
	 * Supplies only a cause and leaves the message to ApiException.
	 */
	public NotTrustedCertificateException(Throwable cause) {
		super(cause);
	}


}
