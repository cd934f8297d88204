/*
 * Holds timestamp authority settings for a signature: a URL, credentials, and a type that says
 * which credentials apply. The three constructors that take arguments each set the type to match
 * what they receive: a URL only, a user and password, or a certificate code with a TLS flag. The
 * no-argument constructor and the setters leave it to the caller to keep the type and fields
 * consistent. timestampAlgorithm starts as SHA256 whichever constructor is used.
 */
package com.talvivan.fortress.sdk.model.signature;

/**
 * CAdES,PAdes and XAdES signatures timestamper
 * 
 */
public class Tsa {
	public enum Type { URL, USER, CERTIFICATE, CERTIFICATE_TLS }
	
	public enum TimestampAlgorithm { SHA1, SHA224, SHA256, SHA384, SHA512, RIPEMD160, MD2, MD5 }
	
	/** OPTIONAL */
	private Type type;
	
	/** REQUIRED for a PDF or CADES signature */
	private String url;

	/** REQUIRED in USER type */
	private String user;
	
	/** REQUIRED in USER mode */
	private String password;
	
	/** REQUIRED in CERTIFICATE and CERTIFICATE_TLS types */
	private String certificateCode;
	
	/** OPTIONAL. The default is SHA256 */
	private TimestampAlgorithm timestampAlgorithm = TimestampAlgorithm.SHA256;
	
	/**
	 * Leaves type null, so callers set it and the matching fields through setters.
	 */
	public Tsa(){
	}
	
	public Tsa(String url){
		this.url = url;
		this.type = Type.URL;
	}


	public Tsa(String url, String user, String password){
		this.url = url;
		this.user = user;
		this.password = password;
		this.type = Type.USER;
	}


	/**
	 * The tls flag picks CERTIFICATE_TLS over CERTIFICATE; for example, new Tsa(url, code, true)
	 * gets type CERTIFICATE_TLS.
	 */
	public Tsa(String url, String certificateCode,  boolean tls){
		this.url = url;
		this.certificateCode = certificateCode;
		if(tls) {
			this.type = Type.CERTIFICATE_TLS;
		} else {
			this.type = Type.CERTIFICATE;
		}
	}

	public Type getType() {
		return type;
	}

	/**
	 * Changing the type clears no fields, so a USER instance switched to URL still carries its
	 * user and password.
	 */
	public void setType(Type type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	public String getCertificateCode() {
		return certificateCode;
	}

	public void setCertificateCode(String certificateCode) {
		this.certificateCode = certificateCode;
	}

	public TimestampAlgorithm getTimestampAlgorithm() {
		return timestampAlgorithm;
	}

	public void setTimestampAlgorithm(TimestampAlgorithm timestampAlgorithm) {
		this.timestampAlgorithm = timestampAlgorithm;
	}
}
