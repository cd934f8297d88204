package com.talvivan.fortress.sdk.model.signature;

import org.apache.commons.codec.binary.Base64;

/**
 * A document to sign or extend, or a signed one.
 * 
 */
public class Document {

	/** Name of the document, like contract.pdf */
	private String name;

	/** Base 64 bytes of the document */
	private String bytesB64;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBytesB64() {
		return bytesB64;
	}

	public void setBytesB64(String bytesB64) {
		this.bytesB64 = bytesB64;
	}

	/**
	 * Stores the bytes as base 64 in bytesB64.
	 */
	public void setBytes(byte[] bytes) {
		setBytesB64(Base64.encodeBase64String(bytes));
	}

	public byte[] getBytes() {
		return bytesB64 != null ? Base64.decodeBase64(bytesB64) : null;
	}
}
