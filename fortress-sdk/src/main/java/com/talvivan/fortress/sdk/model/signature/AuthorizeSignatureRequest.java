package com.talvivan.fortress.sdk.model.signature;

/**
 * 
 * Used for OTP signatures, following this workflow:
 * 
 * - Fortress SDK retrieves the authorization from our servers using the redirectURL
 * - If a pin is created for the signature, fortress prompts the user to enter it.
 * - Fortress SDK calls your application to start the signature process. Your application allows the user to
 * add signature configurations and finally send the signatureRequest to the end user server using the
 * SDK. 
 * - The response is sent to the client application (fortress) will be enveloped inside an AuthorizeSignatureRequest object.
 * - Fortress SDK sends the request above to the authorizeRequestUrl, to be accepted by the PSS server and the client endpoint.
 */
public class AuthorizeSignatureRequest {

	/** The code provided by the PSS */
	private String authCacheCode;

	/**
	 * The empty constructor leaves authCacheCode null, for code that builds the object first and
	 * fills it later.
	 */
	public AuthorizeSignatureRequest(){	
	}
	
	/**
	 * The code passed here should be the authCacheCode the PSS returned, so the authorization can
	 * be matched to it.
	 */
	public AuthorizeSignatureRequest(String authCacheCode) {
		this.authCacheCode = authCacheCode;
	}
	
	public String getAuthCacheCode() {
		return authCacheCode;
	}

	public void setAuthCacheCode(String authCacheCode) {
		this.authCacheCode = authCacheCode;
	}

}
