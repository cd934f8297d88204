package com.talvivan.fortress.desktop.sdk.model.signature;

/**
 * Status of a signature request.
 */
public class SignatureRequestStatus {

    /**
     * Possible statuses of a signature request.
     */
    public enum Status {
        PENDING, AUTHORIZED, CANCELED, COMPLETED;
    }

    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

}
