package com.talvivan.fortress.sdk.model.signature;

/**
 * Information to execute an authorized signature request.
 * 
 */
public class ExecuteRequest {

	/** OPTIONAL. The certificate password if needed for the signature */
	private String certificatePassword;

	public String getCertificatePassword() {
		return certificatePassword;
	}

	public void setCertificatePassword(String certificatePassword) {
		this.certificatePassword = certificatePassword;
	}
}
