/*
 * Reports a request the server rejected as malformed, as an ApiException subtype that carries only
 * what its constructors forward: a message, a cause, or both.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * Thrown when the server rejected the request as malformed.
 */
public class InvalidRequestException extends ApiException {
    private static final long serialVersionUID = -6907145164057095462L;

    public InvalidRequestException() {
        super();
    }

    /**
     * The two boolean flags go to ApiException unchanged.
     */
    public InvalidRequestException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public InvalidRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidRequestException(String message) {
        super(message);
    }

    public InvalidRequestException(Throwable cause) {
        super(cause);
    }

}
