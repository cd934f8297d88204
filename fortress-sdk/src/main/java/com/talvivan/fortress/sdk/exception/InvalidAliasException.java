/*
 * A distinct ApiException subtype with no state of its own. Each constructor mirrors one of the
 * base class's constructors and simply calls it.
 */
package com.talvivan.fortress.sdk.exception;

public class InvalidAliasException extends ApiException {

	private static final long serialVersionUID = -2338908794207110815L;

	public InvalidAliasException() {}

	/**
	 * Hands the suppression and writable-stack-trace flags to ApiException unchanged.
	 */
	public InvalidAliasException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public InvalidAliasException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidAliasException(String message) {
		super(message);
	}

	public InvalidAliasException(Throwable cause) {
		super(cause);
	}
}
