package com.talvivan.fortress.sdk.model.encryption;

import org.apache.commons.codec.binary.Base64;

/**
 * Result of an encryptation or decryptation operation
 * 
 */
public class EncryptResponse {

	/** The encrypted or decrypted file */
	private String bytesB64;

	/**
	 * @return The encrypted or decrypted file in a base64 binary string
	 */
	public String getBytesB64() {
		return bytesB64;
	}

	public void setBytesB64(String bytesB64) {
		this.bytesB64 = bytesB64;
	}

	/**
	 * Encodes into bytesB64, the only stored field, so this setter and setBytesB64 overwrite each
	 * other.
	 */
	public void setBytes(byte[] bytes) {
		setBytesB64(Base64.encodeBase64String(bytes));	
	}
	
	public byte[] getBytes() {
		// Decodes on every call and returns null when no base 64 string has been set.
		return bytesB64 !=null ? Base64.decodeBase64(bytesB64) : null;
	}
}
