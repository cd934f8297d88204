/*
 * An ApiException subtype that carries nothing beyond the message and cause it is given. Its type
 * lets handlers branch on it separately from other ApiException cases.
 */
package com.talvivan.fortress.sdk.exception;

public class ExpiredCertificateException extends ApiException {

	private static final long serialVersionUID = -2338908794207110815L;

	public ExpiredCertificateException() {}

	/**
	 * Forwards all four arguments to the matching ApiException constructor.
	 */
	public ExpiredCertificateException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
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
