/*
 * Describes one event error by a numeric code, a message or a caught throwable; each constructor
 * fills only its own fields.
 */
package com.talvivan.collect.service.exception;

public class EventError {

    /**
     * Stays -1 unless the code constructor is used.
     */
    private int code=-1;
    private String message;
    private Throwable exception;


    public EventError(int code) {
        this.code = code;
    }

    public EventError(Throwable e) {
        // Calling getMessage on a null argument throws NullPointerException.
        this.message = e.getMessage();
        this.exception = e;
    }

    public EventError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "Code:"+this.code +"\t Message:" + this.message + "\t Exception:"+(this.exception==null?"null":this.exception.getMessage());
    }


}
