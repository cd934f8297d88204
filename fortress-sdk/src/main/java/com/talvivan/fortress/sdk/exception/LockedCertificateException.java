/*
 * A separate ApiException subtype so callers can catch this case on its own. It stores nothing
 * beyond what ApiException keeps, and every constructor delegates.
 */
package com.talvivan.fortress.sdk.exception;

public class LockedCertificateException extends ApiException {

	private static final long serialVersionUID = -2871707616629221823L;

	public LockedCertificateException() {}

	/**
	 * Passes the message, cause and both flags straight through to the super constructor.
	 */
	public LockedCertificateException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public LockedCertificateException(String message, Throwable cause) {
		super(message, cause);
	}

	public LockedCertificateException(String message) {
		super(message);
	}

	public LockedCertificateException(Throwable cause) {
		super(cause);
	}
}
