/*
 * Gives callers a separate ApiException subtype to catch. It adds no fields or behaviour, and each
 * constructor passes its arguments unchanged to the matching super constructor.
 */
package com.talvivan.fortress.sdk.exception;

public class CertificateAlreadyExistsException extends ApiException {

	/**
	 * A fixed value, so serialized instances stay compatible while the class shape does not
	 * change.
	 */
	private static final long serialVersionUID = -2871707616629221823L;

	public CertificateAlreadyExistsException() {}

	public CertificateAlreadyExistsException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public CertificateAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public CertificateAlreadyExistsException(String message) {
		super(message);
	}

	public CertificateAlreadyExistsException(Throwable cause) {
		super(cause);
	}
}
