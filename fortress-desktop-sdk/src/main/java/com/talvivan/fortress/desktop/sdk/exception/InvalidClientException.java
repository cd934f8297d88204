/*
 * Reports rejected client credentials as its own ApiException subtype; it adds no state, and each
 * constructor only forwards its arguments to the ApiException constructor of the same shape.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * Thrown when the client credentials were rejected.
 */
public class InvalidClientException extends ApiException {
    /**
     * Declared explicitly so the serialized form keeps one id.
     */
    private static final long serialVersionUID = -6253438417090454437L;

    public InvalidClientException() {
        super();
    }

    public InvalidClientException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public InvalidClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidClientException(String message) {
        super(message);
    }

    public InvalidClientException(Throwable cause) {
        super(cause);
    }

}
