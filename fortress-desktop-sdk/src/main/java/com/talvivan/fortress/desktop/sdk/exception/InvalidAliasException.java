/*
 * Defines an ApiException subtype that carries nothing beyond what ApiException holds. Its
 * constructors exist only so callers can build it with any mix of message, cause and flags.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * 
 * This exception is thrown when a certificate alias is invalid
 * 
 *
 */
public class InvalidAliasException extends ApiException {
	private static final long serialVersionUID = -2338908794207110815L;

	/**
	 * Leaves the message and cause to whatever ApiException's no-argument constructor sets.
	 */
	public InvalidAliasException() {
		super();
	}

	public InvalidAliasException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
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
