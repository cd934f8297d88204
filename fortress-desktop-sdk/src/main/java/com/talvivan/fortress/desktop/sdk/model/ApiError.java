package com.talvivan.fortress.desktop.sdk.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Error body the server returns with a failed call: an error code such as user_not_found and its
 * description.
 */
public class ApiError {

	private String error;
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
