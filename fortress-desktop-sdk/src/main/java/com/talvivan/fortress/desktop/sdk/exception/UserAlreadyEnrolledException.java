/*
 * Declares an ApiException subtype that callers can match by type. Each of its five constructors
 * passes its arguments unchanged to ApiException.
 */
package com.talvivan.fortress.desktop.sdk.exception;

public class UserAlreadyEnrolledException extends ApiException {
    private static final long serialVersionUID = -2871707616629221823L;

    public UserAlreadyEnrolledException() {
        super();
    }

    public UserAlreadyEnrolledException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * Use this form when a lower-level exception triggered this one.
     */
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
