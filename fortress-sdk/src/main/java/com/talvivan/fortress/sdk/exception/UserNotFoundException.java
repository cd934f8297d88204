/*
 * Checked ApiException subtype with no extra fields whose constructors delegate straight through;
 * the test suite expects its getMessage to be the server's error_description.
 */
package com.talvivan.fortress.sdk.exception;

/**
 * Signals that a requested user does not exist.
 */
public class UserNotFoundException extends ApiException {

	private static final long serialVersionUID = 6556446689746009462L;

	public UserNotFoundException() {}

	public UserNotFoundException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public UserNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message set here is what getMessage later returns.
	 */
	public UserNotFoundException(String message) {
		super(message);
	}

	public UserNotFoundException(Throwable cause) {
		super(cause);
	}
}
