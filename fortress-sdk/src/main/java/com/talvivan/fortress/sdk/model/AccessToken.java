package com.talvivan.fortress.sdk.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * OAuth access token returned by the token endpoint.
 * 
 */
public class AccessToken {

	/** The token to send as Bearer in the Authorization header */
	@JsonProperty("access_token")
	private String accessToken;

	/** Type of the token, usually Bearer */
	@JsonProperty("token_type")
	private String tokenType;

	/** Lifetime of the token in seconds */
	@JsonProperty("expires_in")
	private long expiresIn;

	/** Scopes granted to the token */
	private String scope;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	/**
	 * @return Lifetime of the token in seconds, counted from when it was issued.
	 */
	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
}
