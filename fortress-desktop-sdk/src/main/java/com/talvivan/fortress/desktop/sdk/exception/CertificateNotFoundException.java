/*
 * Exception for a certificate that does not exist, caught alone or as any ApiException. Each
 * constructor passes its arguments straight to the matching ApiException constructor.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * Thrown when a requested certificate does not exist.
 */
public class CertificateNotFoundException extends ApiException {
    private static final long serialVersionUID = 7459671235719589202L;

    public CertificateNotFoundException() {
        super();
    }

    /**
     * Lets the thrower turn off suppression or stack trace capture.
     */
    public CertificateNotFoundException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public CertificateNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public CertificateNotFoundException(String message) {
        super(message);
    }

    public CertificateNotFoundException(Throwable cause) {
        super(cause);
    }

}
