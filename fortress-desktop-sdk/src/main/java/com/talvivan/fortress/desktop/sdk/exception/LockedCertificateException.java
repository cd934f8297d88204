/*
 * Declares a stateless ApiException subtype that catch clauses can select by type. Its five
 * constructors mirror ApiException's and only delegate to it.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * 
 * This exception is thrown when a certificate is locked
 * 
 *
 */
public class LockedCertificateException extends ApiException {
	/**
	 * The fixed serial id keeps serialized instances of this exception compatible across
	 * recompiles.
	 */
	private static final long serialVersionUID = -2871707616629221823L;

	public LockedCertificateException() {
		super();
	}

	public LockedCertificateException(String message, Throwable cause, boolean enableSuppression,
									  boolean writableStackTrace) {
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
