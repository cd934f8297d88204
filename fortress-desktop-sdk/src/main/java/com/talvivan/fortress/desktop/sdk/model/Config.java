package com.talvivan.fortress.desktop.sdk.model;

/**
 * Plain holder of settings with no checks on any value. Every boolean starts false, the two count
 * fields start at 0, and the two strings start null until their setters are called.
 */
public class Config {

	private boolean showResetPassword;
	private boolean delegations;
	private boolean certificateImport;
	private boolean certificatePassword;
	/**
	 * Held as a float although it counts failures, so a value like 3.5 is accepted unchanged.
	 * Compare or round it with care when it is used as a limit.
	 */
	private float certificatePasswordFailsToLock;
	private boolean privateSignUp;
	private boolean publicSignUp;
	private boolean publicEnroll;
	private boolean certificateRequests;
	private boolean invitationCode;
	/**
	 * A single String, not a list, with no format imposed here. Any splitting into separate
	 * locales has to happen wherever the value is read.
	 */
	private String locales;
	/**
	 * Nothing here checks that this value appears in locales, so the two can disagree.
	 */
	private String defaultLocale; 
	private boolean showAuthCache;
	/**
	 * Both this flag and singleFactor are stored as given. Nothing stops both from being true or
	 * both false at once.
	 */
	private boolean multifactorAuth;
	private boolean singleFactor;
	/**
	 * Also a float count that starts at 0. Setting it to a fraction or a negative number is not
	 * rejected.
	 */
	private float idpUserFailsToLock;
	private boolean authCache;
	private boolean subdelegations;
	private boolean delayRepudiation;
	
	/**
	 * Returns false until the setter is called, because primitive booleans default to false.
	 */
	public boolean isShowResetPassword() {
		return showResetPassword;
	}
	/**
	 * @param showResetPassword the showResetPassword to set
	 */
	public void setShowResetPassword(boolean showResetPassword) {
		this.showResetPassword = showResetPassword;
	}
	
	
	/**
	 * @return the delegations
	 */
	public boolean isDelegations() {
		return delegations;
	}
	/**
	 * @param delegations the delegations to set
	 */
	public void setDelegations(boolean delegations) {
		this.delegations = delegations;
	}
	/**
	 * @return the certificateImport
	 */
	public boolean isCertificateImport() {
		return certificateImport;
	}
	/**
	 * @param certificateImport the certificateImport to set
	 */
	public void setCertificateImport(boolean certificateImport) {
		this.certificateImport = certificateImport;
	}
	/**
	 * @return the certificatePassword
	 */
	public boolean isCertificatePassword() {
		return certificatePassword;
	}
	/**
	 * @param certificatePassword the certificatePassword to set
	 */
	public void setCertificatePassword(boolean certificatePassword) {
		this.certificatePassword = certificatePassword;
	}
	/**
	 * @return the certificatePasswordFailsToLock
	 */
	public float getCertificatePasswordFailsToLock() {
		return certificatePasswordFailsToLock;
	}
	/**
	 * @param certificatePasswordFailsToLock the certificatePasswordFailsToLock to set
	 */
	public void setCertificatePasswordFailsToLock(float certificatePasswordFailsToLock) {
		this.certificatePasswordFailsToLock = certificatePasswordFailsToLock;
	}
	/**
	 * @return the privateSignUp
	 */
	public boolean isPrivateSignUp() {
		return privateSignUp;
	}
	/**
	 * @param privateSignUp the privateSignUp to set
	 */
	public void setPrivateSignUp(boolean privateSignUp) {
		this.privateSignUp = privateSignUp;
	}
	/**
	 * @return the publicSignUp
	 */
	public boolean isPublicSignUp() {
		return publicSignUp;
	}
	/**
	 * @param publicSignUp the publicSignUp to set
	 */
	public void setPublicSignUp(boolean publicSignUp) {
		this.publicSignUp = publicSignUp;
	}
	/**
	 * @return the publicEnroll
	 */
	public boolean isPublicEnroll() {
		return publicEnroll;
	}
	/**
	 * @param publicEnroll the publicEnroll to set
	 */
	public void setPublicEnroll(boolean publicEnroll) {
		this.publicEnroll = publicEnroll;
	}
	/**
	 * @return the certificateRequests
	 */
	public boolean isCertificateRequests() {
		return certificateRequests;
	}
	/**
	 * @param certificateRequests the certificateRequests to set
	 */
	public void setCertificateRequests(boolean certificateRequests) {
		this.certificateRequests = certificateRequests;
	}
	/**
	 * @return the invitationCode
	 */
	public boolean isInvitationCode() {
		return invitationCode;
	}
	/**
	 * @param invitationCode the invitationCode to set
	 */
	public void setInvitationCode(boolean invitationCode) {
		this.invitationCode = invitationCode;
	}
	/**
	 * @return the locales
	 */
	public String getLocales() {
		return locales;
	}
	/**
	 * @param locales the locales to set
	 */
	public void setLocales(String locales) {
		this.locales = locales;
	}
	/**
	 * @return the defaultLocale
	 */
	public String getDefaultLocale() {
		return defaultLocale;
	}
	/**
	 * @param defaultLocale the defaultLocale to set
	 */
	public void setDefaultLocale(String defaultLocale) {
		this.defaultLocale = defaultLocale;
	}
	/**
	 * @return the showAuthCache
	 */
	public boolean isShowAuthCache() {
		return showAuthCache;
	}
	/**
	 * @param showAuthCache the showAuthCache to set
	 */
	public void setShowAuthCache(boolean showAuthCache) {
		this.showAuthCache = showAuthCache;
	}
	/**
	 * @return the multifactorAuth
	 */
	public boolean isMultifactorAuth() {
		return multifactorAuth;
	}
	/**
	 * @param multifactorAuth the multifactorAuth to set
	 */
	public void setMultifactorAuth(boolean multifactorAuth) {
		this.multifactorAuth = multifactorAuth;
	}
	/**
	 * @return the singleFactor
	 */
	public boolean isSingleFactor() {
		return singleFactor;
	}
	/**
	 * @param singleFactor the singleFactor to set
	 */
	public void setSingleFactor(boolean singleFactor) {
		this.singleFactor = singleFactor;
	}
	/**
	 * @return the idpUserFailsToLock
	 */
	public float getIdpUserFailsToLock() {
		return idpUserFailsToLock;
	}
	/**
	 * @param idpUserFailsToLock the idpUserFailsToLock to set
	 */
	public void setIdpUserFailsToLock(float idpUserFailsToLock) {
		this.idpUserFailsToLock = idpUserFailsToLock;
	}
	/**
	 * @return the authCache
	 */
	public boolean isAuthCache() {
		return authCache;
	}
	/**
	 * @param authCache the authCache to set
	 */
	public void setAuthCache(boolean authCache) {
		this.authCache = authCache;
	}



	/**
	 * @return the subdelegations
	 */
	public boolean isSubdelegations() {
		return subdelegations;
	}

	/**
	 * @param subdelegations the subdelegations to set
	 */
	public void setSubdelegations(boolean subdelegations) {
		this.subdelegations = subdelegations;
	}

	/**
	 * @return the delayRepudiation
	 */
	public boolean isDelayRepudiation() {
		return delayRepudiation;
	}

	/**
	 * @param delayRepudiation the delayRepudiation to set
	 */
	public void setDelayRepudiation(boolean delayRepudiation) {
		this.delayRepudiation = delayRepudiation;
	}
	
	 
 
}
