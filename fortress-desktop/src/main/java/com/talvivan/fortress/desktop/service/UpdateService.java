/*
 * Checks a configured URL for update metadata and keeps the installed version, the newest version,
 * whether the installed one is older, whether the update is mandatory and the download URL. The
 * constructor runs the check, so the first getInstance call makes a network request. Getters
 * return what the last successful check stored, or null and false before any. updateVersion uses
 * the stored download URL, so it needs a prior successful check. It downloads the file into the
 * home path, hands it to the platform's executeUpdate and then exits the JavaFX application.
 */
package com.talvivan.fortress.desktop.service;

import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.sdk.exception.ApiException;
import com.talvivan.fortress.desktop.sdk.model.UpdateInfo;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Paths;

import javafx.application.Platform;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateService.class);

    private static UpdateService instance;

    private final SystemService systemService = SystemService.getInstance();

    private final FortressApiService fortressApiService = FortressApiService.getInstance();

    private String installedVersion;

    private String lastVersion;

    private boolean obsoleteVersion;

    private boolean mandatory;

    private String downloadUrl;

    public static synchronized UpdateService getInstance() {
        if (instance == null) {
            instance = new UpdateService();
        }
        return instance;
    }

    public UpdateService() {
        checkForUpdate();
    }

    public synchronized void checkForUpdate() {
        final String updateInfoUrl = ConfigurationService.getInstance().getUpdateUrl();

        // The check is skipped when the URL is empty or equals the literal
        // "@fortress.update.url@", leaving every field at its default.
        if (StringUtils.isNotEmpty(updateInfoUrl) && !updateInfoUrl.equals("@fortress.update.url@")) {
            try {
                LOGGER.info("Checking for update info from url: {}", updateInfoUrl);
                final UpdateInfo updateInfo = fortressApiService.getFortressApi().checkUpdateInfo(updateInfoUrl);
                // A null result means the metadata has no entry for this platform, so the fields
                // keep their earlier values.
                final UpdateInfo.VersionInfo versionInfo = systemService.getVersionInfo(updateInfo);

                if (versionInfo != null) {
                    installedVersion = ConfigurationService.getInstance().getFortressVersion();
                    lastVersion = versionInfo.getVersion();
                    // A segment that is not a number makes Integer.parseInt throw
                    // NumberFormatException, which the ApiException handler below does not catch.
                    obsoleteVersion = isObsoleteVersion(installedVersion, lastVersion);
                    downloadUrl = versionInfo.getUrl();
                    mandatory = versionInfo.isMandatory();

                    LOGGER.info("Installed version: {}", installedVersion);
                    LOGGER.info("Last version: {}", lastVersion);
                    LOGGER.info("Mandatory version: {}", mandatory);
                }
            } catch (ApiException e) {
                // On an API failure only a log entry is made; the values from any earlier check
                // stay in place.
                LOGGER.error("Failed to check update info", e);
            }
        }

    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isObsoleteVersion() {
        return obsoleteVersion;
    }

    public String getInstalledVersion() {
        return installedVersion;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void updateVersion() throws FortressDesktopException {
        try {
            final URL source = new URL(downloadUrl);
            // The extension keeps its dot, e.g. ".../setup.msi" gives ".msi" and the destination
            // "fortress-desktop.msi", which lets executeUpdate pick the launch method.
            final String extension = downloadUrl.substring(downloadUrl.lastIndexOf("."));
            final File destination = Paths.get(SessionService.getInstance().getHomePath(), "fortress-desktop" + extension).toFile();

            // Both the connect and the read timeout are 90,000 ms.
            FileUtils.copyURLToFile(source, destination, 1000 * 90, 1000 * 90);
            systemService.executeUpdate(destination);

            // Runtime.exec does not wait for the installer, so the application quits as soon as
            // the installer has started.
            Platform.exit();
        } catch (IOException e) {
            throw new FortressDesktopException("Failed to update version from: " + downloadUrl, e);
        }
    }

    /**
     * Segments are compared as numbers from left to right, and the first one that differs decides.
     * For example, 1.2 against 1.10 compares 2 with 10 and returns true, where a string comparison
     * would not. Equal versions return false.
     */
    private boolean isObsoleteVersion(String currentVersion, String updateVersion) {
        final String[] currentVersionSplit = currentVersion.split("\\.");
        final String[] updateVersionSplit = updateVersion.split("\\.");

        // A missing part counts as 0: 1.1 is 1.1.0
        for (int i = 0; i < Math.max(currentVersionSplit.length, updateVersionSplit.length); i++) {
            int cV = i < currentVersionSplit.length ? Integer.parseInt(currentVersionSplit[i]) : 0;
            int uV = i < updateVersionSplit.length ? Integer.parseInt(updateVersionSplit[i]) : 0;

            if (cV < uV) {
                return true;
            } else if (cV > uV) {
                return false;
            }
        }
        return false;
    }
}
