package com.talvivan.fortress.sdk.model.signature;

/**
 * Status of a signature request.
 * 
 */
public class SignatureRequestStatus {

	/** Only AUTHORIZED requests can be executed. */
	public enum Status { PENDING, AUTHORIZED, CANCELED, COMPLETED }

	private Status status;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
