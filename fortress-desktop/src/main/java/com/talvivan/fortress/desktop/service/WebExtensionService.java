/*
 * Records the URL each browser's extension last reported. The Browser enum maps an executable path
 * to a browser by its file-name suffix. registerUrl ignores blank and new-tab pages and repeats of
 * the stored URL. For a new URL it stores it and, unless the session forces KSP, sets the
 * certificate service's KSP mode from whether the URL contains any entry of the KSP list. The list
 * starts empty, so until loadKspUrl runs no URL counts as KSP.
 */
package com.talvivan.fortress.desktop.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Class to store the registered URL of the web extension for each browser.
 */
public class WebExtensionService {

    public enum Browser {

        IE("iexplore.exe"),
        /**
         * Brave is treated as Chrome.
         */
        CHROME("chrome.exe", "brave.exe"),
        EDGE("msedge.exe"),
        OPERA("opera.exe"),
        FIREFOX("firefox.exe", "firefox", "firefox-bin");

        private final String[] executables;

        Browser(String... executables) {
            this.executables = executables;
        }

        private boolean pathMatch(String path) {
            // Only the path is lowercased, so the executable names must stay lowercase. For
            // example, "C:\Program Files\Google\Chrome\Application\chrome.exe" matches CHROME.
            return Arrays.stream(executables).anyMatch(p -> path.toLowerCase().endsWith(p));
        }

        public static Optional<Browser> getByPath(String path) {
            // Gives an empty Optional when no executable suffix matches the path.
            return Arrays.stream(Browser.values()).filter(b -> b.pathMatch(path)).findAny();
        }

    }

    /**
     * Matched exactly and with case, so "About:Blank" is not ignored.
     */
    private static final String[] BLACK_LIST = {"", "about:blank", "chrome://newtab/", "edge://newtab/", "about:NewsFeed" };
    
    /**
     * Static, so every instance shares the same map, holding at most one URL per browser.
     */
    private static final Map<Browser, String> EXTENSION_URL = new EnumMap<>(Browser.class);

    private List<String> kspUrlList;

    private static WebExtensionService instance;

    private final CertificateService certificateService;

    public static synchronized WebExtensionService getInstance() {
        if (instance == null) {
            instance = new WebExtensionService();
        }

        return instance;
    }

    private WebExtensionService() {

        kspUrlList = new ArrayList<>();

        certificateService = CertificateService.getInstance();
    }

    public void registerUrl(Browser browser, String url) {
        // A repeat of the stored URL changes nothing, including the KSP mode.
        if (Arrays.stream(BLACK_LIST).noneMatch(url::equals)
                && (EXTENSION_URL.get(browser) == null || !EXTENSION_URL.get(browser).equals(url))) {
            EXTENSION_URL.put(browser, url);

            if (!SessionService.getInstance().isForceKsp()) {
                // The URL is lowercased before the check, but the list entries are compared as
                // they are.
                certificateService.setKspMode(isKspUrl(url.toLowerCase()));
            }
        }
    }

    public String getUrl(Browser browser) {
        return EXTENSION_URL.get(browser);
    }

    public Optional<Browser> getBrowserByPath(String path) {
        return Browser.getByPath(path);
    }
    
    public boolean isKspUrl(String url) {
        // This is a substring test, so a list entry "sign" matches any URL that contains "sign".
        return kspUrlList.stream().anyMatch(url::contains);
    }

    public void loadKspUrl() {
        // The whole list is replaced. URLs already registered are not checked again until a
        // different URL arrives.
        kspUrlList = FortressApiService.getInstance().getKspUrlList();
    }
}
