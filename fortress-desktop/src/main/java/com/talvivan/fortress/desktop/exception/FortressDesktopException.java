/*
 * Checked exception thrown by the desktop program's services, built from a message, a cause or
 * both. LockException extends it.
 */
package com.talvivan.fortress.desktop.exception;

/**
 * Desktop program error.
 */
public class FortressDesktopException extends Exception {

    public FortressDesktopException(String message) {
        super(message);
    }

    public FortressDesktopException(String message, Throwable cause) {
        super(message, cause);
    }

    public FortressDesktopException(Throwable cause) {
        super(cause);
    }
}
