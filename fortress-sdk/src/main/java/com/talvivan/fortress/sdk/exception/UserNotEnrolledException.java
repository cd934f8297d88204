/*
 * A distinct ApiException type that adds no fields or logic. Its constructors match the base ones
 * one for one and delegate straight to them.
 */
package com.talvivan.fortress.sdk.exception;

public class UserNotEnrolledException extends ApiException {

	private static final long serialVersionUID = -2871707616629221823L;

	public UserNotEnrolledException() {}

	/**
	 * Forwards the message, cause and both flags to the matching ApiException constructor.
	 */
	public UserNotEnrolledException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public UserNotEnrolledException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserNotEnrolledException(String message) {
		super(message);
	}

	public UserNotEnrolledException(Throwable cause) {
		super(cause);
	}
}
