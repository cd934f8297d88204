package com.talvivan.fortress.sdk.model.signature;

/**
 * Answer to a signature request.
 * 
 */
public class SignatureRequestResponse {

	/** Code for the authorization page, authorizeSignature and getSignatureRequestStatus */
	private String authCode;

	/** Code for executeSignature */
	private String executionCode;

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getExecutionCode() {
		return executionCode;
	}

	public void setExecutionCode(String executionCode) {
		this.executionCode = executionCode;
	}
}
