/*
 * Reports a rejected authorization code or grant as a separate ApiException subtype, so a caller
 * can tell it apart from a rejected token or client.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * Thrown when the authorization code or grant was rejected.
 */
public class InvalidGrantException extends ApiException {
    /**
     * Explicit id, so serialization does not depend on a computed default.
     */
    private static final long serialVersionUID = 5481407794407684823L;

    public InvalidGrantException() {
        super();
    }

    public InvalidGrantException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public InvalidGrantException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidGrantException(String message) {
        super(message);
    }

    public InvalidGrantException(Throwable cause) {
        super(cause);
    }

}
