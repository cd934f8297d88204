package com.talvivan.fortress.desktop.sdk.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * OAuth access token returned by the token endpoint. The JSON names are snake case, the Java
 * properties camel case.
 */
public class AccessToken {

	@JsonProperty("access_token")
	private String accessToken;
	@JsonProperty("token_type")
	private String tokenType;
	/**
	 * Lifetime of the token in seconds, counted from when it was issued.
	 */
	@JsonProperty("expires_in")
	private long expiresIn;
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
