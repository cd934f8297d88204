/*
 * Holds the settings a client needs to reach a server: a base URL, an optional public URL, client
 * credentials, a redirect URI, two flags and two timeouts in seconds. Values come in through the
 * constructors or setters and are read back through getters. The two URL getters add a trailing
 * slash when they read, so a relative path can be appended directly.
 */
package com.talvivan.fortress.sdk.configuration;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class FortressApiConfiguration {

	/**
	 * Five minutes converted to seconds, so both defaults are 300. The timeout fields hold
	 * seconds, not milliseconds.
	 */
	private static final long DEFAULT_CONNECTION_TIMEOUT = TimeUnit.MINUTES.toSeconds(5);
	private static final long DEFAULT_READ_TIMEOUT = TimeUnit.MINUTES.toSeconds(5);


	private String url;
	private String publicUrl;
	private String clientId;
	private String clientSecret;
	private boolean debug;
	private String redirectUri;
	private boolean insecure;
	/**
	 * Starts at the default above. No constructor sets either timeout, so only the setters change
	 * them.
	 */
	private long connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
	private long readTimeout = DEFAULT_READ_TIMEOUT;

	public FortressApiConfiguration() {}

	/**
	 * Sets only the base URL and credentials. publicUrl and redirectUri stay null, and debug and
	 * insecure stay false.
	 */
	public FortressApiConfiguration(String url, String clientId, String clientSecret) {
		this.url = url;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	public FortressApiConfiguration(String url, String publicUrl, String redirectUri,
			String clientId, String clientSecret) {
		this(url, clientId, clientSecret);
		this.publicUrl = publicUrl;
		this.redirectUri = redirectUri;
	}

	/**
	 * The argument order differs from the five-argument form: redirectUri comes second here.
	 * publicUrl is not taken and stays null.
	 */
	public FortressApiConfiguration(String url, String redirectUri,
			String clientId, String clientSecret) {
		this(url, clientId, clientSecret);
		this.redirectUri = redirectUri;
	}

	public String getUrl() {
		// A non-blank value without a trailing slash gets one, so "base" reads back as "base/".
		// The stored field is not changed. Null, empty or whitespace-only values are returned as
		// they are.
		if (StringUtils.isNotBlank(url) && !url.endsWith("/")) {
			return url + "/";
		}
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPublicUrl() {
		// Applies the same trailing-slash rule as getUrl, but to publicUrl.
		if (StringUtils.isNotBlank(publicUrl) && !publicUrl.endsWith("/")) {
			return publicUrl + "/";
		}
		return publicUrl;
	}

	public void setPublicUrl(String publicUrl) {
		this.publicUrl = publicUrl;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public long getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * Set connection timeout in seconds.
	 *
	 * @param connectionTimeout timeout in seconds
	 */
	public void setConnectionTimeout(long connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public long getReadTimeout() {
		return readTimeout;
	}

	/**
	 * Set read timeout in seconds.
	 *
	 * @param readTimeout timeout in seconds
	 */
	public void setReadTimeout(long readTimeout) {
		this.readTimeout = readTimeout;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public boolean isInsecure() {
		return insecure;
	}

	public void setInsecure(boolean insecure) {
		this.insecure = insecure;
	}
}
