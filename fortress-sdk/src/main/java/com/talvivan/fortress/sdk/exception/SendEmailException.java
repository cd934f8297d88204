/*
 * ApiException subtype without state of its own; its constructors forward message, cause and the
 * suppression and stack trace flags unchanged to the base class.
 */
package com.talvivan.fortress.sdk.exception;

/**
 * Signals that the server failed to send an email.
 */
public class SendEmailException extends ApiException {

	/**
	 * Fixed serial version for Java serialization compatibility.
	 */
	private static final long serialVersionUID = -3828374679709590857L;

	public SendEmailException() {}

	public SendEmailException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public SendEmailException(String message, Throwable cause) {
		super(message, cause);
	}

	public SendEmailException(String message) {
		super(message);
	}

	public SendEmailException(Throwable cause) {
		super(cause);
	}
}
