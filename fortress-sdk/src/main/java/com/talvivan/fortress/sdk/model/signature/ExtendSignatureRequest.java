package com.talvivan.fortress.sdk.model.signature;

import java.util.List;

/**
 * Carries one ExtendSignatureConfiguration per document, with results matched back through each
 * ref.
 */
public class ExtendSignatureRequest {

	/**	[Request] List of documents to be extended */
	private List<ExtendSignatureConfiguration> extendSignatureConfigurations;

	/** [Request] See AuthenticatedMessage.getCertificateFilter */
	private String userCode; 
	
	/**
	 * List of documents to be processed
	 * [REQUEST]
	 * 
	 * @return
	 */
	public List<ExtendSignatureConfiguration> getExtendSignatureConfigurations() {
		// The list is returned as held, without a copy, so changes made through it change this
		// request.
		return extendSignatureConfigurations;
	}

	/**
	 * List of documents to be processed
	 * [REQUEST]
	 * 
	 * @param extendSignatureConfigurations
	 */
	public void setExtendSignatureConfigurations(
			List<ExtendSignatureConfiguration> extendSignatureConfigurations) {
		// The reference is kept, not copied, so later edits to the caller's list show up here.
		this.extendSignatureConfigurations = extendSignatureConfigurations;
	}

	/** [Request] See AuthenticatedMessage.getCertificateFilter */
	public String getUserCode() {
		return userCode;
	}

	/** [Request] See AuthenticatedMessage.getCertificateFilter */
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
}
