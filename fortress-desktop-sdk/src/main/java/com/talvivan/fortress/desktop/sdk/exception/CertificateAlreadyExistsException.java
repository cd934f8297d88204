/*
 * Gives callers a separate ApiException subtype they can catch on its own. The five constructors
 * add no fields or logic and pass their arguments unchanged to the ApiException constructor with
 * the same parameters.
 */
package com.talvivan.fortress.desktop.sdk.exception;

public class CertificateAlreadyExistsException extends ApiException {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible edits to this
     * class.
     */
    private static final long serialVersionUID = -2871707616629221823L;

    public CertificateAlreadyExistsException() {
        super();
    }

    public CertificateAlreadyExistsException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public CertificateAlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public CertificateAlreadyExistsException(String message) {
        super(message);
    }

    public CertificateAlreadyExistsException(Throwable cause) {
        super(cause);
    }

}
