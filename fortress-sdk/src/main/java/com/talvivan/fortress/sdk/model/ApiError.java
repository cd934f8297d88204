package com.talvivan.fortress.sdk.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Error body the server returns with a failed call.
 * 
 */
public class ApiError {

	/** Error code, for example user_not_found */
	private String error;

	/** Readable description of the error */
	@JsonProperty("error_description")
	private String errorDescription;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
