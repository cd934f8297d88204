package com.talvivan.fortress.sdk.model;

/**
 * 
 * Contains the available actions for the user.
 * 
*/
public class UserStatus {

	/** The user is able to sign using a one time token for any certificate. */
	private Boolean sign;
	
	/** The user is able to authenticate using a server side certificate */
	private Boolean auth;

	/**
	 * 
	 * The user is able to sign using a one time token for any certificate.
	 * 
	 * @return TRUE if the user can sign.
	 */
	public Boolean isSign() {
		// Returns the boxed field as is, so callers get null when the flag was never set and must
		// not unbox it directly.
		return sign;
	}

	public void setSign(Boolean sign) {
		this.sign = sign;
	}

	/**
	 * The user is able to authenticate using a server side certificate.
	 * 
	 * @return TRUE if the user can authenticate.
	 */
	public Boolean isAuth() {
		// Null when unset, like isSign, so a missing value is not the same as FALSE.
		return auth;
	}

	public void setAuth(Boolean auth) {
		this.auth = auth;
	}
	
	
}
