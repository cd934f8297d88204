package com.talvivan.fortress.desktop.sdk.model;

/**
 * Declares three private string fields and no methods, so only reflection-based mapping can set or
 * read them.
 */
public class UserRol {

	private String id;
	private String name;
	private String description;
	
}
