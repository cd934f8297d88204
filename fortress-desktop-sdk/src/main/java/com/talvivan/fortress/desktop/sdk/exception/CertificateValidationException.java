/*
 * Declares an ApiException subtype with no state of its own, so a catch block can single out this
 * failure and let other ApiException types pass. Each constructor only delegates to its
 * ApiException counterpart.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * 
 * This exception is thrown when a certificate fails validation
 * 
 * 
 */
public class CertificateValidationException extends ApiException {
    private static final long serialVersionUID = -2338908794207110815L;

    public CertificateValidationException() {
        super();
    }

    /**
     * Both flags go straight to the four-argument ApiException constructor.
     */
    public CertificateValidationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public CertificateValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    public CertificateValidationException(String message) {
        super(message);
    }

    public CertificateValidationException(Throwable cause) {
        super(cause);
    }

}
