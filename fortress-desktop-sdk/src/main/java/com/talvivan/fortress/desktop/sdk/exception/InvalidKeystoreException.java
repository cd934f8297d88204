/*
 * Gives this failure its own ApiException type with no added behaviour. Every constructor forwards
 * its arguments to the matching ApiException constructor.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * 
 * This exception is thrown when keystore fails to open.
 * 
 *
 */
public class InvalidKeystoreException extends ApiException {
	private static final long serialVersionUID = -2338908794207110815L;

	public InvalidKeystoreException() {
		super();
	}

	public InvalidKeystoreException(String message, Throwable cause, boolean enableSuppression,
                                    boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	/**
	 * Use this form to keep the underlying exception attached as the cause.
	 */
	public InvalidKeystoreException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidKeystoreException(String message) {
		super(message);
	}

	public InvalidKeystoreException(Throwable cause) {
		super(cause);
	}


}
