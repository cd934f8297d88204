/*
 * Carries one group's descriptive data and settings as a mutable bean with no constructor logic,
 * validation or derived values. Every getter returns its field as stored, and every setter
 * overwrites it. All fields start as null, so a new Group reports each value as unset until its
 * setter runs. No method reads another field, so the setters can be called in any order.
 */
package com.talvivan.fortress.desktop.sdk.model;

public class Group {

	private String name;
	private String description;
	private String status;
	/**
	 * The boxed Long lets a missing creation date stay null rather than zero, and the value is
	 * stored without any unit conversion.
	 */
	private Long creationDate;
	private String raId;

	/**
	 * These settings use Boolean and Integer rather than primitives so that null can mean not
	 * provided. Unboxing an unset one, as in if (g.getActive()), throws NullPointerException.
	 */
	private Boolean multifactorAuth;
	private Boolean sameCategoryAuth;
	private Boolean authCache;
	/**
	 * The two cache limits are stored independently, and nothing here relates one to the other or
	 * requires either to be positive.
	 */
	private Integer authCacheInactivityExp;
	private Integer authCacheMaxExp;
	private String invitationCode;
	private Boolean nextExpireNotify;
	private Boolean nextExpireAdminNotify;
	private Boolean allowDelegations;
	/**
	 * The active, disabled and removed flags are set separately, so any combination can be held,
	 * including all true or all null.
	 */
	private Boolean active;
	private Boolean disabled;
	private Boolean removed;

	// ############ GETTERS AND SETTERS ###############

	public String getName() { return this.name; }

	public void setName(String name) { this.name = name; }

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getCreationDate() {
		return this.creationDate;
	}

	public void setCreationDate(Long creationDate) {
		this.creationDate = creationDate;
	}

	public String getRaId() {
		return this.raId;
	}

	public void setRaId(String raId) {
		this.raId = raId;
	}

	public Boolean getMultifactorAuth() {
		return this.multifactorAuth;
	}

	public void setMultifactorAuth(Boolean multifactorAuth) {
		this.multifactorAuth = multifactorAuth;
	}

	public Boolean getSameCategoryAuth() {
		return this.sameCategoryAuth;
	}

	public void setSameCategoryAuth(Boolean sameCategoryAuth) {
		this.sameCategoryAuth = sameCategoryAuth;
	}

	public Boolean getAuthCache() {
		return this.authCache;
	}

	public void setAuthCache(Boolean authCache) {
		this.authCache = authCache;
	}

	public Integer getAuthCacheInactivityExp() {
		return this.authCacheInactivityExp;
	}

	public void setAuthCacheInactivityExp(Integer authCacheInactivityExp) {
		this.authCacheInactivityExp = authCacheInactivityExp;
	}

	public Integer getAuthCacheMaxExp() {
		return this.authCacheMaxExp;
	}

	public void setAuthCacheMaxExp(Integer authCacheMaxExp) {
		this.authCacheMaxExp = authCacheMaxExp;
	}

	public String getInvitationCode() {
		return this.invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public Boolean getNextExpireNotify() {
		return this.nextExpireNotify;
	}

	public void setNextExpireNotify(Boolean nextExpireNotify) {
		this.nextExpireNotify = nextExpireNotify;
	}

	public Boolean getNextExpireAdminNotify() {
		return this.nextExpireAdminNotify;
	}

	public void setNextExpireAdminNotify(Boolean nextExpireAdminNotify) {
		this.nextExpireAdminNotify = nextExpireAdminNotify;
	}

	public Boolean getAllowDelegations() {
		return this.allowDelegations;
	}

	public void setAllowDelegations(Boolean allowDelegations) {
		this.allowDelegations = allowDelegations;
	}

	public Boolean getActive() {
		return this.active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Boolean getDisabled() {
		return this.disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public Boolean getRemoved() {
		return this.removed;
	}

	public void setRemoved(Boolean removed) {
		this.removed = removed;
	}
}
