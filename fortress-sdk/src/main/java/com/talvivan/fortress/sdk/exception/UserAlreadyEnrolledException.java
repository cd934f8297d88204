/*
 * Lets calling code catch this case apart from the general ApiException. The class holds no data,
 * and all five constructors just forward their arguments to super.
 */
package com.talvivan.fortress.sdk.exception;

public class UserAlreadyEnrolledException extends ApiException {

	private static final long serialVersionUID = -2871707616629221823L;

	public UserAlreadyEnrolledException() {}

	/**
	 * The suppression and writable-stack-trace flags are handed to ApiException as they are.
	 */
	public UserAlreadyEnrolledException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public UserAlreadyEnrolledException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserAlreadyEnrolledException(String message) {
		super(message);
	}

	public UserAlreadyEnrolledException(Throwable cause) {
		super(cause);
	}
}
