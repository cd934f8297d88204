/*
 * Reports a security error from the server as an ApiException subtype. Its simple name equals
 * java.lang.SecurityException, so code outside this package must import this class explicitly, or
 * the name resolves to the java.lang class.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * Thrown when the server reported a security error.
 */
public class SecurityException extends ApiException {
    private static final long serialVersionUID = 8628559007031691034L;

    public SecurityException() {
        super();
    }

    public SecurityException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public SecurityException(String message, Throwable cause) {
        super(message, cause);
    }

    public SecurityException(String message) {
        super(message);
    }

    public SecurityException(Throwable cause) {
        super(cause);
    }

}
