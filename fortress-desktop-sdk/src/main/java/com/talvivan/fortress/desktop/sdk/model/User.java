/*
 * Plain data holder for a user: code, name, email, and the lists of groups and roles, each with a
 * getter and a setter.
 */
package com.talvivan.fortress.desktop.sdk.model;

import java.util.List;

/**
 * Information about a user, with the groups and roles the user belongs to.
 */
public class User {

	private String code;
	private String name;
	private String email;
	/**
	 * The setters keep the given lists by reference, so later changes made by the caller show
	 * through the getters; both lists stay null until set.
	 */
	private List<Group> groups;
	private List<UserRol> roles;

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

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public List<UserRol> getRoles() {
		return roles;
	}

	public void setRoles(List<UserRol> roles) {
		this.roles = roles;
	}
}
