package com.talvivan.fortress.desktop.exception;

/**
 * The lock of the user's Fortress home is taken: another instance of the program is running.
 */
public class LockException extends FortressDesktopException {

    public LockException(String message) {
        super(message);
    }

    public LockException(String message, Throwable cause) {
        super(message, cause);
    }
}
