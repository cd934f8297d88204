/*
 * Holds the desktop app's state in one shared instance, in two layers. The persisted layer is a
 * Session object that Jackson writes to and reads from session.json under homePath. The
 * runtime-only layer (stage, homePath, secondary URL, logged, ksp) is never written. The service's
 * getters and setters read and write straight through the current Session, so restore, by swapping
 * that object, changes what every one of them returns. setHomePath has to run before persist or
 * restore, since both build the file path from it. close disables the enabled certificates through
 * SystemService, resets the login fields and persists.
 */
package com.talvivan.fortress.desktop.service;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.sdk.model.Certificate;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session service.
 */
public class SessionService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SessionService.class);
    /**
     * One mapper is shared by persist and restore; it serializes Session through its getters.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    /**
     * SystemService also resolves this folder under the user's home to find the ports file.
     */
    public static final String FORTRESS_HOME_DIRECTORY = ".fortress";
    /**
     * Resolved against homePath, not against the user's home folder.
     */
    public static final String SESSION_FILE = "session.json";

    /**
     * Fixed rather than stored in the session, so it never appears in session.json.
     */
    private static final Integer DISPATCHER_PORT = 7654;
    private static SessionService instance;

    /**
     * @return the unique instance of this singleton class.
     */
    public static synchronized SessionService getInstance() {
        // Lazily created under the class lock, so concurrent first calls share one instance; the
        // constructor is public, so this instance is only the shared one.
        if (instance == null) {
            instance = new SessionService();
        }
        return instance;
    }

    /**
     * Session persisted.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class Session {

        /**
         * Close resets it to an empty string rather than null.
         */
        private String userCode;
        private String accessToken;
        /**
         * Close resets it to 0.
         */
        private long accessTokenExpiresOn;

        private boolean delegated;
        private boolean delegations;
        /**
         * Field initializers serve as defaults both for a fresh session and for properties missing
         * from session.json, since Jackson only overwrites the properties the file contains.
         */
        private List<Certificate> certificates = new ArrayList<>();
        /**
         * Holds certificate codes, matched against Certificate.getCode in getEnabledCertificates,
         * not Certificate objects.
         */
        private Set<String> enabledCertificates = new HashSet<>();

        private String mainUrl;

        private int userPort;
        private int webSocketPort;

        private boolean useProxy;
        /**
         * Empty strings and port 0 mean no proxy details have been entered.
         */
        private String proxyHost = "";
        private int proxyPort = 0;
        private String proxyUser = "";
        private String proxyPassword = "";

        /**
         * The empty default makes getLocale build a Locale with an empty language.
         */
        private String language = "";

        private boolean forceKsp;
        /**
         * The only flag that defaults to true.
         */
        private boolean allActivate = true;

        private String authCacheCode;

        public String getUserCode() {
            return userCode;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public long getAccessTokenExpiresOn() {
            return accessTokenExpiresOn;
        }

        public boolean isDelegated() {
            return delegated;
        }

        public boolean isDelegations() {
            return delegations;
        }

        public List<Certificate> getCertificates() {
            return certificates;
        }

        public Set<String> getEnabledCertificates() {
            return enabledCertificates;
        }

        public String getMainUrl() {
            return mainUrl;
        }

        public Boolean isUseProxy() {
            return useProxy;
        }

        public Integer getUserPort() {
            return userPort;
        }

        public Integer getWebSocketPort() {
            return webSocketPort;
        }

        public String getProxyHost() {
            return proxyHost;
        }

        public Integer getProxyPort() {
            return proxyPort;
        }

        public String getProxyUser() {
            return proxyUser;
        }

        public String getProxyPassword() {
            return proxyPassword;
        }

        public boolean isForceKsp() {
            return forceKsp;
        }

        public boolean isAllActivate() {
            return allActivate;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getAuthCacheCode() {
            return authCacheCode;
        }

        public void setAuthCacheCode(String authCacheCode) {
            this.authCacheCode = authCacheCode;
        }
    }

    /**
     * Current session.
     */
    private Session session = new Session();

    /**
     * Runtime only; SocketService hides or iconifies this window when a socket operation fails.
     */
    private Stage stage;
    /**
     * Base folder for session.json and for the log folder that SupportService zips.
     */
    private String homePath;
    private String secondaryUrl;
    private boolean logged;
    /**
     * Runtime only, unlike forceKsp, which is persisted.
     */
    private boolean ksp;

    public SessionService() {
    }

    public String getUserCode() {
        return session.userCode;
    }

    public void setUserCode(String userCode) {
        this.session.userCode = userCode;
    }

    public String getAccessToken() {
        return session.accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.session.accessToken = accessToken;
    }

    public long getAccessTokenExpiresOn() {
        return session.accessTokenExpiresOn;
    }

    public void setAccessTokenExpiresOn(long accessTokenExpiresOn) {
        this.session.accessTokenExpiresOn = accessTokenExpiresOn;
    }

    /**
     * Returns the live list, so changes made by callers change the session; after close it is an
     * immutable empty list until setCertificates replaces it.
     */
    public List<Certificate> getCertificates() {
        return session.certificates;
    }

    public void setCertificates(List<Certificate> certificates) {
        session.certificates = certificates;
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public boolean isDelegated() {
        return session.delegated;
    }

    public void setDelegated(boolean delegated) {
        session.delegated = delegated;
    }

    public String getHomePath() {
        return homePath;
    }

    public void setHomePath(String homePath) {
        this.homePath = homePath;
    }

    /**
     * Returns the live set of codes that getEnabledCertificates filters by.
     */
    public Set<String> getEnabledCertificateCodes() {
        return session.enabledCertificates;
    }

    public void setEnabledCertificateCodes(Set<String> enabledCertificates) {
        session.enabledCertificates = enabledCertificates;
    }

    /**
     * Builds a new list in the order of the certificates, keeping those whose code is enabled;
     * enabled codes with no matching certificate are ignored. For example, certificates A, B, C
     * with codes {C, A, X} give [A, C].
     */
    public List<Certificate> getEnabledCertificates() {
        return session.certificates.stream().filter(c -> session.enabledCertificates.contains(c.getCode()))
                .collect(Collectors.toList());
    }

    public int getUserPort() {
        return session.userPort;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException.
     */
    public void setUserPort(Integer userPort) {
        session.userPort = userPort;
    }

    public int getWebSocketPort() {
        return session.webSocketPort;
    }

    public void setWebSocketPort(Integer webSocketPort) {
        session.webSocketPort = webSocketPort;
    }

    public String getMainUrl() {
        return session.mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        session.mainUrl = mainUrl;
    }

    public String getSecondaryUrl() {
        return secondaryUrl;
    }

    public void setSecondaryUrl(String secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
    }

    public int getDispatcherPort() {
        return DISPATCHER_PORT;
    }

    public boolean isDelegations() {
        return session.isDelegations();
    }

    public void setDelegations(boolean delegations) {
        session.delegations = delegations;
    }

    public String getAuthCacheCode() {
        return session.authCacheCode;
    }

    public void setAuthCacheCode(String authCacheCode) {
        session.authCacheCode = authCacheCode;
    }

    public boolean isKsp() {
        return ksp;
    }

    public void setKsp(boolean ksp) {
        this.ksp = ksp;
    }

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public boolean isUseProxy() {
        return session.useProxy;
    }

    public void setUseProxy(boolean useProxy) {
        session.useProxy = useProxy;
    }

    public String getProxyHost() {
        return session.proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        session.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return session.proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        session.proxyPort = proxyPort;
    }

    public String getProxyUser() {
        return session.proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        session.proxyUser = proxyUser;
    }

    public String getProxyPassword() {
        return session.proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        session.proxyPassword = proxyPassword;
    }

    public boolean isForceKsp() {
        return session.forceKsp;
    }

    public void setForceKsp(boolean forceKsp) {
        session.forceKsp = forceKsp;
    }

    public boolean isAllActivate() {
        return session.allActivate;
    }

    public void setAllActivate(boolean allActivate) {
        session.allActivate = allActivate;
    }

    public String getLanguage() {
        return session.language;
    }

    /**
     * Creates a new Locale from the stored language code on every call.
     */
    public Locale getLocale() {
        return new Locale(session.language);
    }

    public void setLanguage(String language) {
        session.language = language;
    }

    /**
     * Persist current session.
     */
    public void persist() throws FortressDesktopException {
        try {
            // Paths.get throws NullPointerException when homePath has not been set.
            Path sessionPath = Paths.get(homePath, SESSION_FILE);
            // Overwrites the whole file with the current Session, so every persisted field is
            // saved at once.
            OBJECT_MAPPER.writeValue(sessionPath.toFile(), session);
        } catch (IOException e) {
            // Wraps the I/O failure so callers deal with one exception type.
            throw new FortressDesktopException("Failed to persist session", e);
        }
    }

    /**
     * Restore last session.
     */
    public void restore() {
        try {
            Path sessionPath = Paths.get(homePath, SESSION_FILE);
            // A missing file keeps the current in-memory session, which is how a first start keeps
            // the defaults.
            if (sessionPath.toFile().exists()) {
                // Replaces the whole Session object: values set in memory before restore are lost,
                // and properties absent from the file take the Session field defaults.
                session = OBJECT_MAPPER.readValue(sessionPath.toFile(), Session.class);
            }
        } catch (IOException e) {
            // Failures are only logged, and the session from before the call stays in place.
            LOGGER.error("Failed to restore session", e);
        }
    }

    /**
     * Close the current session.
     */
    public void close() throws FortressDesktopException {
        SystemService systemService = SystemService.getInstance();
        // Disabling runs before the reset below because getEnabledCertificates depends on both the
        // certificates and the codes; if a disable throws, the loop stops and nothing is cleared
        // or persisted.
        for (Certificate certificate : getEnabledCertificates()) {
            systemService.disableCertificate(certificate);
        }
        // Only login state is reset; ports, URL, proxy, language and the KSP and activation flags
        // survive the close.
        setAccessToken(null);
        setAccessTokenExpiresOn(0);
        setCertificates(Collections.emptyList());
        setEnabledCertificateCodes(new HashSet<>());
        setAuthCacheCode(null);
        setDelegated(false);
        setDelegations(false);
        setUserCode("");

        // Saved so that the next restore starts logged out.
        persist();
    }
}
