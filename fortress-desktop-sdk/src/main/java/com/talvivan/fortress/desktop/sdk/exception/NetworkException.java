/*
 * Reports a failure to reach the server or a broken connection. The tests expect it when the
 * socket drops at once and when a TLS handshake fails against an untrusted certificate.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * Thrown when the server could not be reached or the connection failed.
 */
public class NetworkException extends ApiException {
    private static final long serialVersionUID = -2765670983550582840L;

    public NetworkException() {
        super();
    }

    public NetworkException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }

}
