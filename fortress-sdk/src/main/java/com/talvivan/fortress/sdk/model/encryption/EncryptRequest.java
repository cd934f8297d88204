package com.talvivan.fortress.sdk.model.encryption;

import org.apache.commons.codec.binary.Base64;

/**
 * Request to encrypt a file using a server side certificate.
 * 
 */
public class EncryptRequest {
	
	/** Encrypt mode. */
	public enum Mode {ENCRYPT, DECRYPT};
	
	/** OPTIONAL. Certificate code, use UserCertificate.getCode or Certificate code */
	private String certificateCode;
	
	/** The certificate password if needed for encryption */
	private String certificatePassword;
	
	/** REQUIRED. base 64 bytes of the file */
	private String bytesB64;
	
	/** REQUIRED */
	private Mode mode;

	/** OPTIONAL. Certificate code, use UserCertificate.getCode or Certificate code. */
	public String getCertificateCode() {
		return certificateCode;
	}

	public void setCertificateCode(String certificateCode) {
		this.certificateCode = certificateCode;
	}

	/** OPTIONAL. The certificate password if needed for encryption */
	public String getCertificatePassword() {
		return certificatePassword;
	}

	public void setCertificatePassword(String certificatePassword) {
		this.certificatePassword = certificatePassword;
	}

	/** REQUIRED. Base 64 raw bytes of the file */
	public String getBytesB64() {
		return bytesB64;
	}

	/** REQUIRED. Base 64 raw bytes of the file */
	public void setBytesB64(String bytesB64) {
		this.bytesB64 = bytesB64;
	}

	/**
	 * Stores the bytes only as base 64, so a later setBytesB64 call replaces them and getBytes
	 * decodes that string instead.
	 */
	public void setBytes(byte[] bytes) {
		setBytesB64(Base64.encodeBase64String(bytes));
	}
	
	public byte[] getBytes() {
		// A null string gives null rather than an empty array, so callers can tell an unset file
		// from an empty one.
		return bytesB64 !=null ? Base64.decodeBase64(bytesB64) : null;
	}
	
	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}
}
