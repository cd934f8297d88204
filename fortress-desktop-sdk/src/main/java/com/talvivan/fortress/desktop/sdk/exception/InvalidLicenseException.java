/*
 * Signals that the server holds no valid license for the operation. It is a subtype of
 * ApiException with no fields of its own, and its constructors forward to the matching
 * ApiException ones.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * Thrown when the server has no valid license for the operation.
 */
public class InvalidLicenseException extends ApiException {
    private static final long serialVersionUID = -460589307238722493L;

    public InvalidLicenseException() {
        super();
    }

    /**
     * Both boolean flags reach ApiException as given, along with the message and cause.
     */
    public InvalidLicenseException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public InvalidLicenseException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidLicenseException(String message) {
        super(message);
    }

    public InvalidLicenseException(Throwable cause) {
        super(cause);
    }

}
