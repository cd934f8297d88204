/*
 * A plain ApiException subtype: it adds no fields or logic, and every constructor delegates
 * straight to the same-shaped ApiException constructor.
 */
package com.talvivan.fortress.sdk.exception;

/**
 * Signals that a requested group does not exist.
 */
public class GroupNotFoundException extends ApiException {

	private static final long serialVersionUID = 158092847045414605L;

	public GroupNotFoundException() {}

	/**
	 * enableSuppression false makes addSuppressed a no-op; writableStackTrace false leaves the
	 * stack trace empty.
	 */
	public GroupNotFoundException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public GroupNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public GroupNotFoundException(String message) {
		super(message);
	}

	public GroupNotFoundException(Throwable cause) {
		super(cause);
	}
}
