/*
 * Keeps one process-wide desktop session: a nested record holds the user code, access token and
 * expiry, certificates and enabled codes, main URL, user port, delegation flags and proxy
 * settings, while the stage, home path, secondary URL, auth cache code and the logged and ksp
 * flags live outside it and are never written to disk. Callers take the shared instance and must
 * set the home path before persist or restore, since both resolve session.json under it. restore
 * replaces the whole record from that file when it exists, and persist writes it back with
 * Jackson. close disables each enabled certificate through SystemService, clears the credential
 * fields and persists the result.
 */
package com.talvivan.fortress.desktop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.sdk.model.Certificate;
import com.talvivan.fortress.desktop.service.SystemService;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SessionService.class);

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public static final String FORTRESS_HOME_DIRECTORY = ".fortress";
    public static final String SESSION_FILE = "session.json";
    /**
     * Fixed port handed out by getDispatcherPort, which PortDispatcherService.init binds on the
     * loopback address.
     */
    private static final Integer DISPATCHER_PORT = 7654;

    /**
     * Created lazily by getInstance; the method is synchronized so two threads making the first
     * call still share one instance.
     */
    private static SessionService instance;

    /**
     * Fields from here to ksp belong to this object rather than the Session record, so persist
     * does not save them and restore does not change them.
     */
    private Stage stage;
    private String homePath;
    private String secondaryUrl;
    private String authCacheCode;
    private boolean logged;
    private boolean ksp;

    /**
     * Only this record is serialized; ignoreUnknown lets restore read a session.json that has
     * properties this class does not declare, instead of failing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class Session {
        private String userCode;
        private String accessToken;
        /**
         * Reset to 0 by close.
         */
        private long accessTokenExpiresOn;
        private boolean delegated;
        private boolean delegations;
        /**
         * Starts as an empty list and set, so getEnabledCertificates works on a session that was
         * never restored.
         */
        private List<Certificate> certificates = new ArrayList<>();
        private Set<String> enabledCertificates = new HashSet<>();
        private String mainUrl;
        private int userPort;

        private boolean useProxy;
        /**
         * Proxy text fields default to empty strings, and the port to 0, rather than null.
         */
        private String proxyHost = "";
        private int proxyPort = 0;
        private String proxyUser = "";
        private String proxyPassword = "";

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

    }

    /**
     * restore swaps in a new object, so a list or set obtained earlier from a getter no longer
     * belongs to the current session.
     */
    private Session session = new Session();

    public static synchronized SessionService getInstance() {
        if (instance == null) {
            instance = new SessionService();
        }
        return instance;
    }

    public String getUserCode() {
        return session.userCode;
    }

    public void setUserCode(String userCode) {
        session.userCode = userCode;
    }

    public String getAccessToken() {
        return session.accessToken;
    }

    public void setAccessToken(String accessToken) {
        session.accessToken = accessToken;
    }

    public long getAccessTokenExpiresOn() {
        return session.accessTokenExpiresOn;
    }

    public void setAccessTokenExpiresOn(long accessTokenExpiresOn) {
        session.accessTokenExpiresOn = accessTokenExpiresOn;
    }

    public List<Certificate> getCertificates() {
        return session.certificates;
    }

    public void setCertificates(List<Certificate> certificates) {
        session.certificates = certificates;
    }

    public Stage getStage() { return stage; }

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
     * Returns the live set, so adding or removing codes through it changes what
     * getEnabledCertificates and persist see.
     */
    public Set<String> getEnabledCertificateCodes() {
        return session.enabledCertificates;
    }

    public void setEnabledCertificateCodes(Set<String> enabledCertificates) {
        session.enabledCertificates = enabledCertificates;
    }

    /**
     * Keeps the certificate list order and filters by code: certificates A, B, C with enabled
     * codes {C, X} give [C]; a code with no matching certificate adds nothing.
     */
    public List<Certificate> getEnabledCertificates() {
        return session.certificates.stream()
                .filter(c -> session.enabledCertificates.contains(c.getCode()))
                .collect(Collectors.toList());
    }

    public int getUserPort() {
        return session.userPort;
    }

    /**
     * The Integer is unboxed into an int field, so passing null throws NullPointerException.
     */
    public void setUserPort(Integer userPort) {
        this.session.userPort = userPort;
    }

    public String getMainUrl() {
        return session.mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.session.mainUrl = mainUrl;
    }

    public String getSecondaryUrl() {
        return secondaryUrl;
    }

    public void setSecondaryUrl(String secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
    }

    public int getDispatcherPort() { return DISPATCHER_PORT; }

    public boolean isDelegations() {
        return session.isDelegations();
    }

    public void setDelegations(boolean delegations) {
        this.session.delegations = delegations;
    }

    public String getAuthCacheCode() {
        return authCacheCode;
    }

    public void setAuthCacheCode(String authCacheCode) {
        this.authCacheCode = authCacheCode;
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
        this.session.useProxy = useProxy;
    }

    public String getProxyHost() {
        return session.proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.session.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return session.proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.session.proxyPort = proxyPort;
    }

    public String getProxyUser() {
        return session.proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        this.session.proxyUser = proxyUser;
    }

    public String getProxyPassword() {
        return session.proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.session.proxyPassword = proxyPassword;
    }

    /**
     * Writes every record property, including the access token and proxy password, to
     * homePath/session.json, overwriting any earlier file; an IOException is wrapped in
     * FortressDesktopException.
     */
    public void persist() throws FortressDesktopException {
        try {
            Path sessionPath = Paths.get(homePath, SESSION_FILE);
            OBJECT_MAPPER.writeValue(sessionPath.toFile(), session);
        } catch (IOException e) {
            throw new FortressDesktopException("Failed to persist session", e);
        }
    }

    /**
     * A missing file leaves the current record untouched, and a read failure is only logged, so
     * the caller keeps whatever session it had.
     */
    public void restore() {
        try {
            Path sessionPath = Paths.get(homePath, SESSION_FILE);
            if (sessionPath.toFile().exists()) {
                // Assigned only after readValue returns, so a file that fails to parse never
                // leaves a half-filled record.
                session = OBJECT_MAPPER.readValue(sessionPath.toFile(), Session.class);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to restore session", e);
        }
    }

    public void close() throws FortressDesktopException {
        SystemService systemService = SystemService.getInstance();
        // Must run before the enabled codes are cleared below, because getEnabledCertificates
        // builds its list from those codes.
        for (Certificate certificate : getEnabledCertificates()) {
            systemService.disableCertificate(certificate);
        }
        setAccessToken(null);
        setAccessTokenExpiresOn(0);
        // Collections.emptyList() cannot be modified, so after close, adding to the list from
        // getCertificates throws UnsupportedOperationException until setCertificates is called
        // again.
        setCertificates(Collections.emptyList());
        setEnabledCertificateCodes(new HashSet<>());
        setAuthCacheCode(null);
        setDelegated(false);
        setDelegations(false);
        // The user code becomes an empty string, not null. The main URL, user port and proxy
        // settings, as well as the logged and ksp flags, survive close.
        setUserCode("");
        persist();
    }

}
