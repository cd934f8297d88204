/*
 * Reports a failed signature operation as an ApiException subtype with no added state. It shares
 * its simple name with java.security.SignatureException, so a file that needs both must write one
 * of them fully qualified.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * Thrown when a signature operation failed.
 */
public class SignatureException extends ApiException {
    private static final long serialVersionUID = -6318204861421624996L;

    public SignatureException() {
        super();
    }

    public SignatureException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public SignatureException(String message, Throwable cause) {
        super(message, cause);
    }

    public SignatureException(String message) {
        super(message);
    }

    public SignatureException(Throwable cause) {
        super(cause);
    }

}
