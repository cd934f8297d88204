/*
 * Narrows ApiException to a separately catchable type. Every constructor forwards its message,
 * cause or flags to super and adds nothing.
 */
package com.talvivan.fortress.sdk.exception;

public class InvalidAuthCacheException extends ApiException {

	/**
	 * Kept fixed so serialized instances match as long as the class shape is unchanged.
	 */
	private static final long serialVersionUID = 3127826742351160078L;

	public InvalidAuthCacheException() {}

	public InvalidAuthCacheException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public InvalidAuthCacheException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidAuthCacheException(String message) {
		super(message);
	}

	public InvalidAuthCacheException(Throwable cause) {
		super(cause);
	}
}
