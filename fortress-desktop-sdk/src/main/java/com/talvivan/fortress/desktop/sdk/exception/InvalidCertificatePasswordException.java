/*
 * Supplies an ApiException subtype that callers can tell apart by type alone. It holds no fields
 * besides its serial id, and every constructor is a direct pass-through to ApiException.
 */
package com.talvivan.fortress.desktop.sdk.exception;

public class InvalidCertificatePasswordException extends ApiException {
    private static final long serialVersionUID = -2871707616629221823L;

    public InvalidCertificatePasswordException() {
        super();
    }

    /**
     * The two booleans are forwarded in the same order they are received.
     */
    public InvalidCertificatePasswordException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public InvalidCertificatePasswordException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidCertificatePasswordException(String message) {
        super(message);
    }

    public InvalidCertificatePasswordException(Throwable cause) {
        super(cause);
    }

}
