package com.talvivan.fortress.sdk.model.signature;

/**
 * A reference to find a certificate.
 * 
 */
public class Reference {

	/** Type of the reference */
	private String type;

	/** Value of the reference */
	private String value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
