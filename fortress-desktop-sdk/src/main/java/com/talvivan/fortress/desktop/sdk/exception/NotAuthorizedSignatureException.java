/*
 * Adds an ApiException subtype whose only purpose is to be thrown and caught by type. Each
 * constructor calls the ApiException constructor with the same parameter list.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * 
 * This exception is thrown when a signature is not authorized
 * 
 *
 */
public class NotAuthorizedSignatureException extends ApiException {
	private static final long serialVersionUID = -2338908794207110815L;

	public NotAuthorizedSignatureException() {
		super();
	}

	/**
	 * The message, cause and both flags are handed to ApiException without change.
	 */
	public NotAuthorizedSignatureException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public NotAuthorizedSignatureException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotAuthorizedSignatureException(String message) {
		super(message);
	}

	public NotAuthorizedSignatureException(Throwable cause) {
		super(cause);
	}


}
