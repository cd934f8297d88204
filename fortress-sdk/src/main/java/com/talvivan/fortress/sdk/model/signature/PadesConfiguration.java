package com.talvivan.fortress.sdk.model.signature;

/**
 * Configuration of PAdES signatures.
 * 
 */
public class PadesConfiguration {

	/** [REQUEST] Required when using Pades format. Instance of Stamper (recommended)  */
	private Stamper stamper;
	
	/**  [REQUEST]  Secret code to access to the document (signature input) */
	private String password;
	
	/**
	 * REQUIRED For Pades documents. This stamper is inserted in the file.
	 * 
	 * @return
	 */
	public Stamper getStamper() {
		// Null unless set, even though PAdES formats need a stamper.
		return stamper;
	}
	
	/**
	 * REQUIRED For Pades documents. This stamper is inserted in the file.
	 * 
	 * @param stamper
	 */
	public void setStamper(Stamper stamper) {
		this.stamper = stamper;
	}

	/**
	 * If used, the user must enter this password before applying his signature.
	 * 
	 * @return
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	Secret code to access to the document (signature input) 
	 * @param password This password (can be null)
	 */
	public void setPassword(String password) {
		// Null is accepted and means no password is set for the document.
		this.password = password;
	}
		
}
