/*
 * Static helper that lists the textual addresses of every interface that is both up and not
 * loopback, with each interface contributing all of its addresses.
 */
package com.talvivan.collect.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Network information of this host.
 */
public class NetworkUtil {

    /**
     * Private, so the class is used only through its static method.
     */
    private NetworkUtil() {
    }

    /**
     * @return the addresses of every network interface that is up, loopback excluded.
     */
    public static List<String> getIpAddresses() throws SocketException {
        List<String> ipAddresses = new ArrayList<>();
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            // Both checks can throw SocketException, which propagates to the caller.
            if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    // For IPv6 addresses with a scope, the text includes a "%scope" suffix.
                    ipAddresses.add(inetAddress.getHostAddress());
                }
            }
        }
        return ipAddresses;
    }
}
