/*
 * Carries out the Windows side of SystemService. Certificates are installed and removed through
 * FortressCLI.exe in the resources directory, the Windows entry is taken from the update metadata,
 * and the downloaded installer is launched. enableCertificate decodes the certificate's Base64 PEM
 * field, writes it as a .cer file in the home path, and runs the CLI with "-ksp" when the session
 * uses KSP. disableCertificate passes the serial number to the CLI as reversed bytes. fortressCLI
 * waits for the process and turns a nonzero exit code into an IOException, which both callers wrap
 * in FortressDesktopException.
 */
package com.talvivan.fortress.desktop.service;

import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.sdk.model.Certificate;
import com.talvivan.fortress.desktop.sdk.model.UpdateInfo;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsService extends SystemService {

    public static final String FORTRESS_CLI = "FortressCLI.exe";

    public static final Logger LOGGER = LoggerFactory.getLogger(WindowsService.class);

    private final SessionService sessionService = SessionService.getInstance();

    protected WindowsService() {
    }

    @Override
    public void enableCertificate(Certificate certificate) throws FortressDesktopException {
        final String certificateCode = certificate.getCode();
        final String certificateDescription =
                certificate.getDescription() != null ? certificate.getDescription() : "";
        // The trailing space keeps the flag apart from the quoted path that follows; when the flag
        // is absent the string is empty and nothing is added.
        final String ksp = sessionService.isKsp() || sessionService.isForceKsp() ? "-ksp " : "";
        final Path certificatePath = Paths.get(sessionService.getHomePath(), certificateCode + ".cer");

        // Invalid Base64 throws IllegalArgumentException here, before any file is written.
        final byte[] pem = Base64.getDecoder().decode(certificate.getPem());

        try {
            Files.write(certificatePath, pem);

            fortressCLI("-certificate " + ksp + "\"" + certificatePath + "\" " + certificateCode + " \"" + certificateDescription + "\"");

            Files.deleteIfExists(certificatePath);
        } catch (IOException | InterruptedException e) {
            throw new FortressDesktopException("Failed to activate certificate: " + certificateCode, e);
        }
    }

    @Override
    public void disableCertificate(Certificate certificate) throws FortressDesktopException {
        try {
            // The hex serial is parsed and turned into big-endian bytes, then reversed to
            // little-endian. For example, "01A2" gives {0x01,0xA2}, reversed to {0xA2,0x01}, which
            // encodes as "ogE=". A serial whose high bit is set, like "80", gets a sign byte
            // first: {0x00,0x80} reverses to {0x80,0x00}.
            byte[] serialNumber = new BigInteger(certificate.getSerialNumber(), 16).toByteArray();
            ArrayUtils.reverse(serialNumber);

            fortressCLI("-remove " + Base64.getEncoder().encodeToString(serialNumber));
        } catch (IOException | InterruptedException e) {
            throw new FortressDesktopException("Failed to deactivate certificate: " + certificate.getCode(), e);
        }
    }

    private void fortressCLI(String params) throws IOException, InterruptedException {
        // The path is relative, so it is resolved against the process's working directory.
        String fortressCLI = Paths.get("resources", FORTRESS_CLI).toString();

        Process process = Runtime.getRuntime().exec(fortressCLI + " " + params);
        // waitFor blocks the calling thread until the CLI exits.
        if (process.waitFor() != 0) {
            throw new IOException(FORTRESS_CLI + " failed with exit code " + process.exitValue());
        }
    }

    @Override
    public int[] getDefaultUserPorts() {
        return new int[]{0, 0};
    }

    @Override
    public UpdateInfo.VersionInfo getVersionInfo(UpdateInfo updateInfo) {
        return updateInfo.getWindows();
    }

    @Override
    public void executeUpdate(File destination) throws IOException {
        // A .msi file is installed through "msiexec /i". Any other file is run directly through
        // cmd /c. Neither call waits for completion.
        if (destination.getName().endsWith(".msi")) {
            Runtime.getRuntime().exec(new String[]{"cmd", "/c", "msiexec", "/i", destination.getAbsolutePath()});
        } else {
            Runtime.getRuntime().exec("cmd /c \"" + destination.getAbsolutePath() + "\"");
        }
    }

    @Override
    public boolean isTraySupported() {
        return true;
    }

    @Override
    public void installPkcs11() {
    }
}
