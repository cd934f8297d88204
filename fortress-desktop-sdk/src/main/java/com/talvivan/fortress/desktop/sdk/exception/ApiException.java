package com.talvivan.fortress.desktop.sdk.exception;

/**
 * Thrown when a call to the API fails; the base of every other exception of this package.
 */
public class ApiException extends Exception {
    private static final long serialVersionUID = -7553507098585928485L;

    public ApiException() {
        super();
    }

    public ApiException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

}
