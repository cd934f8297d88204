package com.talvivan.fortress.desktop.service;

import com.talvivan.fortress.desktop.sdk.model.Certificate;
import com.talvivan.fortress.desktop.sdk.model.UpdateInfo;

import java.awt.SystemTray;
import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Linux: the PKCS #11 module asks the user socket for the session's enabled certificates, so
 * enabling or disabling one only changes that set; updates are handed to the system's installer.
 */
public class LinuxService extends SystemService {

    private static final Logger LOGGER = LoggerFactory.getLogger(LinuxService.class);

    protected LinuxService() {
    }

    @Override
    public void enableCertificate(Certificate certificate) {
        LOGGER.info("Certificate available to the PKCS #11 module: {}", certificate.getCode());
    }

    @Override
    public void disableCertificate(Certificate certificate) {
        LOGGER.info("Certificate removed from the PKCS #11 module: {}", certificate.getCode());
    }

    @Override
    public int[] getDefaultUserPorts() {
        return new int[]{0, 0};
    }

    @Override
    public UpdateInfo.VersionInfo getVersionInfo(UpdateInfo updateInfo) {
        return updateInfo.getLinux();
    }

    @Override
    public void executeUpdate(File file) throws IOException {
        new ProcessBuilder("xdg-open", file.getAbsolutePath()).start();
    }

    @Override
    public boolean isTraySupported() {
        return SystemTray.isSupported();
    }

    @Override
    public void installPkcs11() {
        // The PKCS #11 module is installed by the program's package
    }
}
