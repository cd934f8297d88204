/*
 * Gives this case its own ApiException type with no fields of its own. Its constructors do nothing
 * but call the same-shaped ApiException constructor.
 */
package com.talvivan.fortress.desktop.sdk.exception;

public class UserNotEnrolledException extends ApiException {
    private static final long serialVersionUID = -2871707616629221823L;

    /**
     * Builds the exception with no message and no cause.
     */
    public UserNotEnrolledException() {
        super();
    }

    public UserNotEnrolledException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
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
