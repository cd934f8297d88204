package com.talvivan.fortress.desktop.sdk.model;

import java.util.Map;

/**
 * Certificate of a user or a client. Every getter is a plain property with its setter, so the
 * object can be written to a file and read back by a plain ObjectMapper.
 */
public class Certificate {

	private String code;
	private String subject;
	private String issuer;
	/**
	 * Serial number in hexadecimal.
	 */
	private String serialNumber;
	/**
	 * Expiry date in milliseconds since the epoch.
	 */
	private long dateExpired;
	private String description;
	private boolean delegated;
	/**
	 * Base64 of the DER encoded certificate, without the PEM header.
	 */
	private String pem;
	/**
	 * Attributes of the subject by name, for example "CN" and "O".
	 */
	private Map<String, String> subjectMap;
	/**
	 * Attributes of the issuer by name, for example "CN" and "O".
	 */
	private Map<String, String> issuerMap;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public long getDateExpired() {
		return dateExpired;
	}

	public void setDateExpired(long dateExpired) {
		this.dateExpired = dateExpired;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDelegated() {
		return delegated;
	}

	public void setDelegated(boolean delegated) {
		this.delegated = delegated;
	}

	public String getPem() {
		return pem;
	}

	public void setPem(String pem) {
		this.pem = pem;
	}

	public Map<String, String> getSubjectMap() {
		return subjectMap;
	}

	public void setSubjectMap(Map<String, String> subjectMap) {
		this.subjectMap = subjectMap;
	}

	public Map<String, String> getIssuerMap() {
		return issuerMap;
	}

	public void setIssuerMap(Map<String, String> issuerMap) {
		this.issuerMap = issuerMap;
	}
}
