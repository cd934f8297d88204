package com.talvivan.fortress.desktop.service;

import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.sdk.FortressApi;
import com.talvivan.fortress.desktop.sdk.configuration.FortressApiConfiguration;
import com.talvivan.fortress.desktop.sdk.exception.ApiException;
import com.talvivan.fortress.desktop.sdk.model.AccessToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the Fortress API client of the session's server and the user's access token.
 */
public class FortressApiService {

    private static final Logger LOGGER = LoggerFactory.getLogger(FortressApiService.class);
    private static final String DEFAULT_LANGUAGE = "es";

    private static FortressApiService instance;

    private final ConfigurationService configurationService = ConfigurationService.getInstance();
    private final SessionService sessionService = SessionService.getInstance();

    private FortressApi fortressApi;

    /**
     * @return the unique instance of this singleton class.
     */
    public static synchronized FortressApiService getInstance() {
        if (instance == null) {
            instance = new FortressApiService();
        }
        return instance;
    }

    /**
     * Create the API client of the session's server, or of the configured one when the session has
     * none.
     */
    public void init() {
        if (StringUtils.isBlank(sessionService.getMainUrl())) {
            sessionService.setMainUrl(configurationService.getUrl());
        }
        sessionService.setSecondaryUrl(configurationService.getSecondaryUrl());
        useMainUrl();
    }

    public void useMainUrl() {
        fortressApi = createFortressApi(sessionService.getMainUrl());
    }

    public void useSecondaryUrl() {
        fortressApi = createFortressApi(sessionService.getSecondaryUrl());
    }

    public FortressApi getFortressApi() {
        return fortressApi;
    }

    public String getAccessToken() {
        return sessionService.getAccessToken();
    }

    public long getAccessTokenExpiresOn() {
        return sessionService.getAccessTokenExpiresOn();
    }

    /**
     * Keep the user's token in the session, with its expiry and the delegations of the app config.
     */
    public void setAccessToken(AccessToken accessToken) throws ApiException {
        sessionService.setAccessToken(accessToken.getAccessToken());
        sessionService.setAccessTokenExpiresOn(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(accessToken.getExpiresIn()));
        sessionService.setLogged(true);
        sessionService.setDelegations(fortressApi.getConfig(accessToken.getAccessToken()).isDelegations());
    }

    /**
     * Store the server URL and proxy settings in the session once the server answers a ping
     * through them.
     */
    public void updateSettings(String url, boolean useProxy, String proxyHost, int proxyPort, String proxyUser, String proxyPassword)
            throws ApiException {
        FortressApi newFortressApi = createFortressApi(url, useProxy, proxyHost, proxyPort, proxyUser, proxyPassword);
        newFortressApi.ping();
        fortressApi = newFortressApi;
        sessionService.setMainUrl(url);
        sessionService.setUseProxy(useProxy);
        sessionService.setProxyHost(proxyHost);
        sessionService.setProxyPort(proxyPort);
        sessionService.setProxyUser(proxyUser);
        sessionService.setProxyPassword(proxyPassword);
        try {
            sessionService.persist();
        } catch (FortressDesktopException e) {
            LOGGER.error("Failed to persist settings", e);
        }
    }

    /**
     * @return the default locale of the app config, or Spanish when the server can't be asked.
     */
    public String getDefaultLanguage() {
        try {
            return StringUtils.defaultIfBlank(fortressApi.getConfig(fortressApi.getClientAccessToken().getAccessToken()).getDefaultLocale(),
                    DEFAULT_LANGUAGE);
        } catch (ApiException e) {
            LOGGER.error("Failed to get default language", e);
            return DEFAULT_LANGUAGE;
        }
    }

    /**
     * @return the URLs whose pages use KSP, or none when the server can't be asked.
     */
    public List<String> getKspUrlList() {
        try {
            return fortressApi.getKspUrl(fortressApi.getClientAccessToken().getAccessToken());
        } catch (ApiException e) {
            LOGGER.error("Failed to get KSP URL list", e);
            return new ArrayList<>();
        }
    }

    private FortressApi createFortressApi(String url) {
        return createFortressApi(url, sessionService.isUseProxy(), sessionService.getProxyHost(), sessionService.getProxyPort(),
                sessionService.getProxyUser(), sessionService.getProxyPassword());
    }

    private FortressApi createFortressApi(String url, boolean useProxy, String proxyHost, int proxyPort, String proxyUser,
                                          String proxyPassword) {
        FortressApiConfiguration configuration = new FortressApiConfiguration(url, configurationService.getRedirectUri(),
                configurationService.getClientId(), configurationService.getClientSecret());
        if (useProxy) {
            configuration.setProxyHost(proxyHost);
            configuration.setProxyPort(proxyPort);
            configuration.setProxyUser(proxyUser);
            configuration.setProxyPassword(proxyPassword);
        }
        return new FortressApi(configuration);
    }
}
