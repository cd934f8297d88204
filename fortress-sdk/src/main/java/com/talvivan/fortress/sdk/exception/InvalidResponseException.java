/*
 * ApiException subtype with no extra state; each constructor relays its arguments to the
 * corresponding ApiException constructor, and from there to Exception.
 */
package com.talvivan.fortress.sdk.exception;

/**
 * Signals that a reply of the server could not be read.
 */
public class InvalidResponseException extends ApiException {

	private static final long serialVersionUID = 5550002303837182850L;

	public InvalidResponseException() {}

	public InvalidResponseException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	/**
	 * Message and cause are kept as given; getMessage returns this message, not the cause's.
	 */
	public InvalidResponseException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidResponseException(String message) {
		super(message);
	}

	public InvalidResponseException(Throwable cause) {
		super(cause);
	}
}
