package com.talvivan.collect.response;

/**
 * Server answer holding one value, such as the id of a stored event; a non-empty error code means
 * the server refused the data even on a 2xx reply.
 */
public class SingleResultResponse {

    private String value;
    private String errorCode;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
