package com.talvivan.fortress.sdk.model;

/**
 * Certificate of a user or a client.
 * 
 */
public class Certificate {

	/** Code of the certificate, used to name it in other calls */
	private String code;

	/** Subject distinguished name */
	private String subject;

	/** Issuer distinguished name */
	private String issuer;

	/** Serial number in hexadecimal */
	private String serialNumber;

	/** Expiry date in milliseconds since the epoch */
	private long dateExpired;

	/** Description given to the certificate */
	private String description;

	/** The certificate is delegated to the user by another one */
	private boolean delegated;

	/** Base 64 of the DER encoded certificate, without the PEM header */
	private String pem;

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

	/**
	 * Set only when the certificates were asked for with pem true.
	 * 
	 * @return Base 64 of the DER encoded certificate
	 */
	public String getPem() {
		return pem;
	}

	public void setPem(String pem) {
		this.pem = pem;
	}
}
