package com.talvivan.fortress.sdk.model.signature;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

/**
 * 
 * This POJO is received by both POLLING or PUSH mechanisms at the end of the authorization and also during the authorization process in case of error.
 * 
 */
public class SignatureResponse {
	
	/**
	 * JsonProperty fixes the JSON name of each constant, so renaming a constant does not change
	 * the wire value.
	 */
	public enum MimeTypeEnum {
		@JsonProperty("BINARY") BINARY,
		@JsonProperty("XML") XML,
		@JsonProperty("PDF") PDF,
		@JsonProperty("PKCS7") PKCS7,
		@JsonProperty("ASICS") ASICS,
		@JsonProperty("ASICE") ASICE,
		@JsonProperty("TEXT") TEXT
	};
	
	/**
	 * PENDING is the only status that is not final, so polling stops on any other value.
	 */
	public enum Status {
		PENDING, // Waiting for user action.
		COMPLETED, // Signing completed.
		ERROR, // Error during signing.
		CANCELED,	// Canceled by user.
		EXPIRED; // Expired object.
	}

	/** The SignatureConfiguration reference */
	private String ref;
	
	/** In Server Side Signature this is the final signature result */
	private String bytesB64;

	/** Mime type of bytesB64 */
	private MimeTypeEnum mimeType;
	
	/** 
	 * Signature code of the generated signature. You can use it for example to construct:
	 * " + fortressDomainContext + "Download/{signatureCode}/download.pdf
	 */
	private String signatureCode;
	
	/** Use this code to download the result of the signature using a server side certificate */
	private String authCacheCode;

	/**
	 * [RESPONSE] PENDING,COMPLETED,ERROR,CANCELED,EXPIRED
	 * 
	 * @return The status of the signature.
	 */
	private Status status;
	
	/**
	 * After a synchronous operation has failed, use the flag errorDescription in the SignatureResponse object to debug your problem.
	 * Some sample error values are: 
	 * CERTIFICATE_SIGNING_TIME_CONSTRAINT_FAILED, 
	 * CERTIFICATE_VALIDATION_ERROR, 
	 * CERTIFICATE_USAGE_CONSTRAINT_FAILED, 
	 * CERTIFICATE_BASIC_CONSTRAINT_FAILED, 
	 * UNTRUSTED_SIGNER, USER_CANCELED, ERROR, 
	 * SIGNATURE_TIMEOUT, 
	 * FILE_SIZE_LIMIT_EXCEEDED, SIGNATURE_ERROR.
	 */
	String errorDescription;
	
	/** PEM encoded data */
	String pem;
	
	/**
	 * Final signature document in a byte array.
	 * 
	 * @return Byte array
	 */
	public byte[] getBytes() {
		// Blank input such as spaces gives null, unlike EncryptResponse.getBytes, which decodes
		// any non-null string.
		return StringUtils.isBlank(bytesB64)	? null : Base64.decodeBase64(bytesB64);
	}
	
	/**
	 * [RESPONSE] The SignatureConfiguration reference 
	 *  
	 * @return The reference used for this object.
	 */
	public String getRef() {
		return ref;
	}
	
	/**
	 * [RESPONSE] The SignatureConfiguration reference 
	 * 
	 * @param ref The SignatureConfiguration reference 
	 */
	public void setRef(String ref) {
		this.ref = ref;
	}

	/**
	 * [RESPONSE] In Server Side Signature, this is the final signature result in base 64.
	 * 
	 * @return The encoded signature
	 */
	public String getBytesB64() {
		return bytesB64;
	}

	/**
	 * [RESPONSE] In Server Side Signature this is the final signature result in base 64.
	 * 
	 * @param bytesB64 The encoded signature
	 */
	public void setBytesB64(String bytesB64) {
		this.bytesB64 = bytesB64;
	}

	/**
	 * 
	 * Mime type of the returned byte array
	 * 
	 */
	public MimeTypeEnum getMimeType() {
		return mimeType;
	}

	public void setMimeType(MimeTypeEnum mimeType) {
		this.mimeType = mimeType;
	}

	public String getSignatureCode() {
		return signatureCode;
	}

	public void setSignatureCode(String signatureCode) {
		this.signatureCode = signatureCode;
	}

	public String getAuthCacheCode() {
		return authCacheCode;
	}

	public void setAuthCacheCode(String authCacheCode) {
		this.authCacheCode = authCacheCode;
	}

	public Status getStatus() {
		// Read this before using bytesB64, since on ERROR the bytes are unset and errorDescription
		// holds the reason.
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
	
	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public String getPem() {
		return pem;
	}

	public void setPem(String pem) {
		this.pem = pem;
	}
}
