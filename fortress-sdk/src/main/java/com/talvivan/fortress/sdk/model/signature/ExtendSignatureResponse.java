package com.talvivan.fortress.sdk.model.signature;

/**
 * Result of an extended signature
 * 
 */
public class ExtendSignatureResponse {

	/**
	 * Echoes ExtendSignatureConfiguration.getRef, so the caller can match this result to its
	 * input.
	 */
	private String ref;
	
	/**
	 * There is no byte[] helper here, unlike EncryptResponse, so callers decode this base 64
	 * string themselves.
	 */
	private String bytesB64;

	/**
	 * [RESPONSE] Reference associated to this extendSignature result 
	 * 
	 * @return
	 */
	public String getRef() {
		return ref;
	}

	/**
	 * [RESPONSE] Reference associated to this extendSignature result
	 * 
	 * @param ref
	 */
	public void setRef(String ref) {
		this.ref = ref;
	}

	/**
	 * [RESPONSE] This is the extended signature value in base 64
	 * 
	 * @return
	 */
	public String getBytesB64() {
		return bytesB64;
	}

	/**
	 * [RESPONSE] This is the extended signature value in base 64
	 * 
	 * @param bytesB64
	 */
	public void setBytesB64(String bytesB64) {
		this.bytesB64 = bytesB64;
	} 
}
