/*
 * Marks a failed lookup of a signed document as its own ApiException subtype, so callers can catch
 * it apart from other API failures. Each constructor passes its arguments unchanged to
 * ApiException's matching constructor.
 */
package com.talvivan.fortress.desktop.sdk.exception;

/**
 * Thrown when a requested signed document does not exist.
 */
public class DocumentNotFoundException extends ApiException {
    /**
     * Fixed, so serialized instances keep a stable id.
     */
    private static final long serialVersionUID = -6624625754411290495L;

    public DocumentNotFoundException() {
        super();
    }

    public DocumentNotFoundException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public DocumentNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public DocumentNotFoundException(String message) {
        super(message);
    }

    public DocumentNotFoundException(Throwable cause) {
        super(cause);
    }

}
