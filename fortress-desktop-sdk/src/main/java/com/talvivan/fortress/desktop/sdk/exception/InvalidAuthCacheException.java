/*
 * Provides a distinct ApiException type for catch blocks to match on. Each constructor hands its
 * arguments to ApiException untouched and keeps no state of its own.
 */
package com.talvivan.fortress.desktop.sdk.exception;

public class InvalidAuthCacheException extends ApiException {
    private static final long serialVersionUID = 3127826742351160078L;

    public InvalidAuthCacheException() {
        super();
    }

    public InvalidAuthCacheException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public InvalidAuthCacheException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidAuthCacheException(String message) {
        super(message);
    }

    /**
     * Passes only the cause, so no message is supplied here.
     */
    public InvalidAuthCacheException(Throwable cause) {
        super(cause);
    }


}
