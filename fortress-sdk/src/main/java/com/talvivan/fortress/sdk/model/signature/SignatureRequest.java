package com.talvivan.fortress.sdk.model.signature;

import java.util.List;
import java.util.Map;

/**
 * Signature request.
 * 
 */
public class SignatureRequest {

	/**  REQUIRED. Signature file and configuration */
	private List<SignatureConfiguration> signatureConfigurations;
	
	/** See PollResponse#getUserCode or UserResponse#getCode. Required when the application is not working in ONE_TIME_TOKEN mode */
	private String userCode;
	
	/** 
	 * OPTIONAL. Set the certificate code to use for signing documents. 
	 * Use a SERVER_SIDE certificate code, UserCertificate#getCode or Certificate UserCertificate#getCode
	 */
	private String certificateCode;
	
	/** OPTIONAL. Server certificate password, only needed for some PKCS#1,#7 #12 and JKS archives */
	private String certificatePassword;
	
	/**	OPTIONAL. Force a SCA/Signature PIN authentication. */
	private Boolean multifactorAuth;
	
	/**	OPTIONAL. Certificate constraint object */
	private Map<String, List<String>> certificateFilter;
	
	/** If needed the SDK will do a polling, this is valid only if using authenticatedMessage/pollUrl */
	private Boolean async;
	
	/** Asynchronous call callback URL */
	private String callbackUrl;
	
	/**
	 * A list of tasks to be executed by Fortress
	 * 
	 * @return Signature configurations
	 */
	public List<SignatureConfiguration> getSignatureConfigurations() {
		// The list is returned as held, and each entry's ref should be unique.
		return signatureConfigurations;
	}

	/**
	 * A list of tasks to be executed by Fortress
	 * 
	 * @param signatureConfigurations Signatures configurations list
	 */
	public void setSignatureConfigurations(List<SignatureConfiguration> signatureConfigurations) {
		this.signatureConfigurations = signatureConfigurations;
	}

	/** REQUIRED. See PollResponse#getUserCode or UserResponse#getCode. If you are working in App Managed Scopes AM1 or AM2 you are required to provide your userCode in the request.
	 * @return User code
	 */
	public String getUserCode() {
		// Can be null here, though it is needed outside ONE_TIME_TOKEN mode and in AM1 or AM2
		// scopes.
		return userCode;
	}

	/** REQUIRED. See PollResponse#getUserCode or UserResponse#getCode. If you are working in App Managed Scopes AM1 or AM2 you are required to provide your userCode in the request.
	 * @param userCode User code
	 */
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	/**
	 * Set the certificate code to use for signing documents. 
	 * Use a SERVER_SIDE certificate code, UserCertificate.getCode or Certificate UserCertificate.getCode 
	 * @return Certificate code
	 */
	public String getCertificateCode() {
		return certificateCode;
	}

	/**
	 * Set the certificate code to use for signing documents. 
	 * Use a SERVER_SIDE certificate code, UserCertificate.getCode or Certificate UserCertificate.getCode 
	 * @param certificateCode Use getCode
	 */
	public void setCertificateCode(String certificateCode) {
		// When null, the certificate is chosen by other means such as certificateFilter or the
		// user.
		this.certificateCode = certificateCode;
	}

	/** 
	 * Server certificate password, only needed for some PKCS#1 archives 
	 * 
	 * @return Provided password. 
	 * */
	public String getCertificatePassword() {
		return certificatePassword;
	}

	/** 
	 * Server certificate password, only needed for some PKCS#1 archives 
	 * 
	 * @param certificatePassword See getCertificatePassword
	 *
	 * */
	public void setCertificatePassword(String certificatePassword) {
		// Kept as plain text in memory and sent with the request.
		this.certificatePassword = certificatePassword;
	}

	/**	OPTIONAL. Needed to force a SCA/Signature PIN authentication. */
	public Boolean isMultifactorAuth() {
		// Null when unset, which is not the same as FALSE.
		return multifactorAuth;
	}

	/**	OPTIONAL. Needed to force a SCA/Signature PIN authentication. */
	public void setMultifactorAuth(Boolean multifactorAuth) {
		this.multifactorAuth = multifactorAuth;
	}
	
	/**	OPTIONAL Certificate constraint object  */
	public Map<String, List<String>> getCertificateFilter() {
		// Maps each constraint name to its allowed values, and the map is returned without a copy.
		return certificateFilter;
	}
	
	/**	OPTIONAL Certificate constraint object  */
	public void setCertificateFilter(Map<String, List<String>> certificateFilter) {
		this.certificateFilter = certificateFilter;
	}

	/**
	 * If needed the SDK will do a polling, this is valid only if using authenticatedMessage/pollUrl
	 * 
	 * @return If true, the client will perform an asynchronous signature
	 */
	public Boolean isAsync() {
		// Null when unset, and only has an effect through the poll mechanism.
		return async;
	}

	/**
	 * If needed the SDK will do a polling, this is valid only if using authenticatedMessage/pollUrl
	 * @param async Flag
	 */
	public void setAsync(Boolean async) {
		this.async = async;
	}
	

	/**
	 * Callback URL to be called after an asynchronous operatinon is completed.
	 * @return URL
	 */
	public String getCallbackUrl() {
		return callbackUrl;
	}

	/**
	 * Callback URL to be called after an asynchronous operatinon is completed.
	 * @param callbackUrl URL of the callback
	 */
	public void setCallbackUrl(String callbackUrl) {
		// Only used when async is TRUE.
		this.callbackUrl = callbackUrl;
	}

}
