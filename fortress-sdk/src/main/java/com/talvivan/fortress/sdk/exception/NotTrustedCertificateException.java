/*
 * A catchable ApiException subtype that holds no state of its own. Every constructor mirrors one
 * base constructor and forwards its arguments without change.
 */
package com.talvivan.fortress.sdk.exception;

public class NotTrustedCertificateException extends ApiException {

	private static final long serialVersionUID = -2338908794207110815L;

	public NotTrustedCertificateException() {}

	/**
	 * All four values go to ApiException exactly as they were received.
	 */
	public NotTrustedCertificateException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public NotTrustedCertificateException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotTrustedCertificateException(String message) {
		super(message);
	}

	public NotTrustedCertificateException(Throwable cause) {
		super(cause);
	}
}
