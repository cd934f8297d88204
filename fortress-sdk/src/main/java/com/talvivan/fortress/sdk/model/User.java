package com.talvivan.fortress.sdk.model;

/**
 * Information about a user.
 * 
 */
public class User {

	/** Code of the user */
	private String code;

	/** Name of the user */
	private String name;

	/** Email address of the user */
	private String email;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
