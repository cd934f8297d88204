/*
 * Gives ApiException a more specific subtype with no added behaviour. Each constructor calls the
 * ApiException constructor that takes the same arguments.
 */
package com.talvivan.fortress.sdk.exception;

public class NotAuthorizedSignatureException extends ApiException {

	private static final long serialVersionUID = -2338908794207110815L;

	public NotAuthorizedSignatureException() {}

	/**
	 * Forwards suppression and stack-trace settings along with the message and cause.
	 */
	public NotAuthorizedSignatureException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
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
