/*
 * Base for the OS-specific services. getInstance creates the Mac or Linux subclass when running on
 * those systems and the Windows one otherwise, and logs the device ID. Shared logic covers the
 * ports file .fortress/fortress.port in the user's home, holding "userPort,webSocketPort".
 * SocketService writes it through setUserPorts after binding, and getUserPorts reads it back, for
 * this user or another user on the same machine. A device ID derived from a network hardware
 * address is cached after the first success. Subclasses provide certificate enabling, default
 * ports, version info, updates, tray support and PKCS#11 installation.
 */
package com.talvivan.fortress.desktop.service;

import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.sdk.model.Certificate;
import com.talvivan.fortress.desktop.sdk.model.UpdateInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Enumeration;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OS specific configurations and methods.
 */
public abstract class SystemService {

    private static SystemService instance;
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemService.class);

    public static synchronized SystemService getInstance() {
        if (instance == null) {
            if (SystemUtils.IS_OS_MAC) {
                instance = new MacService();
            } else if (SystemUtils.IS_OS_LINUX) {
                instance = new LinuxService();
            } else {
                instance = new WindowsService();
            }
            // The first call computes the device ID and caches it when one is found.
            LOGGER.info("Device ID: {}", instance.getDeviceId());
        }
        return instance;
    }

    /**
     * Stays null when no interface qualifies or the lookup fails, so the lookup is repeated on the
     * next call.
     */
    private String deviceId;

    /**
     * Enable a certificate.
     */
    public abstract void enableCertificate(Certificate certificate) throws FortressDesktopException;

    /**
     * Disable a certificate.
     */
    public abstract void disableCertificate(Certificate certificate) throws FortressDesktopException;

    /**
     * Get default user and WebSocket ports.
     */
    public abstract int[] getDefaultUserPorts();

    /**
     * Set user and WebSocket ports.
     */
    public void setUserPorts(int userPort, int webSocketPort) throws FortressDesktopException {
        try {
            final Path fortressHomePath = Paths.get(System.getProperty("user.home"), SessionService.FORTRESS_HOME_DIRECTORY);
            final Path userPortFilePath = Paths.get(fortressHomePath.toString(), "fortress.port");

            // Creates the .fortress folder if it is missing, so the first write succeeds.
            Files.createDirectories(fortressHomePath);
            Files.deleteIfExists(userPortFilePath);
            // Ports 7001 and 7002 give the text "7001,7002", with no trailing newline.
            Files.writeString(userPortFilePath, userPort + "," + webSocketPort);
        } catch (IOException e) {
            throw new FortressDesktopException("Failed to write user ports into user home directory", e);
        }
    }

    /**
     * Get the user and WebSocket ports of a user of this machine, from the ports file in the
     * user's home (a sibling of this user's home).
     */
    public int[] getUserPorts(String userName) throws FortressDesktopException {
        Path userHome = Paths.get(System.getProperty("user.home"));
        // Another user's home is taken to be a sibling of this user's, so /home/alice becomes
        // /home/bob.
        if (!userName.equals(System.getProperty("user.name"))) {
            userHome = userHome.resolveSibling(userName);
        }
        try {
            // Trims the text, splits it on commas and parses each part: "7001,7002\n" gives [7001,
            // 7002], and the array length equals the number of fields.
            return Arrays.stream(Files.readString(userHome.resolve(Paths.get(SessionService.FORTRESS_HOME_DIRECTORY, "fortress.port"))).trim().split(","))
                    .mapToInt(Integer::parseInt).toArray();
        } catch (IOException | NumberFormatException e) {
            // A missing file or a non-numeric field both end in this exception.
            throw new FortressDesktopException("Failed to read user ports of " + userName, e);
        }
    }

    /**
     * @return the machine ID.
     */
    public String getDeviceId() {
        if (deviceId == null) {
            try {
                // Interfaces are scanned in the order the OS returns them; the first site-local
                // address whose interface has a hardware address decides the ID.
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = inetAddresses.nextElement();
                        if (inetAddress.isSiteLocalAddress()) {
                            byte[] mac = networkInterface.getHardwareAddress();
                            if (mac != null) {
                                // Uppercase hex of the hardware address, two characters per byte,
                                // so six bytes give twelve characters.
                                deviceId = Hex.encodeHexString(mac).toUpperCase();
                                return deviceId;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Failed to obtain machine ID", e);
                // Returns an empty string without caching it, so a later call tries again.
                return "";
            }
        }
        // Null when no interface has a site-local address with a hardware address.
        return deviceId;
    }

    /**
     * Get version info.
     */
    public abstract UpdateInfo.VersionInfo getVersionInfo(UpdateInfo updateInfo);

    /**
     * Execute the update.
     */
    public abstract void executeUpdate(File file) throws IOException;

    /**
     * @return true if the OS support system tray.
     */
    public abstract boolean isTraySupported();

    /**
     * Install PKCS #11 library.
     */
    public abstract void installPkcs11();

}
