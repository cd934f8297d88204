/*
 * Runs a background thread that listens on the loopback dispatcher port and answers one-line
 * requests with a user's two ports. init starts that thread: while another process holds the port
 * it retries every 5 seconds, and once bound it serves one connection at a time. A request such as
 * "user1|P0RT" is split on '|', the ports come from SystemService.getUserPorts, and the reply is
 * "a,b" followed by a NUL character. stop interrupts the thread, closes the socket and waits up to
 * 5 seconds for it to end.
 */
package com.talvivan.fortress.desktop.service;

import com.talvivan.fortress.desktop.exception.FortressDesktopException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service that answers user port requests on a local socket
 */
public class PortDispatcherService {
    private static final Logger LOGGER = LoggerFactory.getLogger(PortDispatcherService.class);

    private static PortDispatcherService instance;

    private final SystemService systemService;
    private final SessionService sessionService;

    private Thread dispatcherThread;
    /**
     * Volatile because the dispatcher thread sets it and stop reads it on the caller's thread; it
     * stays null until the first successful bind.
     */
    private volatile ServerSocket serverSocket;

    public static synchronized PortDispatcherService getInstance() throws FortressDesktopException {
        if (instance == null) {
            instance = new PortDispatcherService();
        }
        return instance;
    }

    private PortDispatcherService() throws FortressDesktopException {
        systemService = SystemService.getInstance();
        sessionService = SessionService.getInstance();
    }

    /**
     * Init service port dispatcher with default port
     */
    public void init() {
        // Each call starts a new thread and replaces dispatcherThread, so stop only reaches the
        // thread started last.
        this.init(sessionService.getDispatcherPort());
    }

    /**
     * Stop service
     */
    public void stop() {
        if (dispatcherThread != null) {
            dispatcherThread.interrupt();
            // accept does not notice the interrupt: closing the socket ends the thread, and the
            // port is free once it has ended, after the request it may be answering
            IOUtils.closeQuietly(serverSocket);
            try {
                dispatcherThread.join(TimeUnit.SECONDS.toMillis(5));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void init(int port) {
        LOGGER.info("Init port dispatcher service");
        dispatcherThread = new Thread(() -> {
            for (;;) {
                // Bound to the loopback address with a backlog of 50, so only local clients can
                // connect; try-with-resources closes the socket when the loop exits.
                try (ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
                    this.serverSocket = serverSocket;
                    LOGGER.info("Dispatcher port acquired: {}", port);
                    // Requests are served one at a time on this thread until stop() interrupts it
                    // and closes the socket.
                    while (!Thread.currentThread().isInterrupted()) {
                        accept(serverSocket);
                    }
                    // Returning here prevents the outer loop from binding the port again after
                    // stop.
                    return;
                } catch (BindException e) {
                    // Port held by another instance: retry later
                    LOGGER.trace("Dispatcher already running", e);
                    try {
                        Thread.sleep(TimeUnit.SECONDS.toMillis(5));
                    } catch (InterruptedException e1) {
                        LOGGER.debug("Dispatcher service interrupted", e1);
                        Thread.currentThread().interrupt();
                        return;
                    }
                } catch (IOException e) {
                    LOGGER.error("Failed to init port dispatcher socket", e);
                    break;
                }
            }
        }, "dispatcherService");
        dispatcherThread.start();
    }

    private void accept(ServerSocket serverSocket) {
        // Each connection carries one request line and one reply, and the socket is closed
        // afterwards.
        try (Socket socket = serverSocket.accept();
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                PrintWriter writer = new PrintWriter(socket.getOutputStream(), true)) {
            String request = reader.readLine();
            // A null line means the client closed the connection without sending anything, so no
            // reply is written.
            if (request != null) {
                String[] params = request.split("\\|");
                String response = processOperation(params);
                LOGGER.debug("Port dispatcher request: {} ({})", request, response);
                // The reply ends with a NUL character and then the line separator that println
                // adds.
                writer.println(response + '\0');
            }
        } catch (Exception e) {
            LOGGER.error("Port dispatcher operation error", e);
        }
    }

    private String processOperation(String[] params) throws FortressDesktopException {
        // split drops trailing empty strings, so "user1|" gives one element and is rejected here;
        // any fields after the second are ignored.
        if (params.length < 2) {
            throw new FortressDesktopException("Invalid request");
        }
        String operationCode = params[1];
        if ("P0RT".equals(operationCode)) {
            String userName = params[0];
            int[] userPorts = systemService.getUserPorts(userName);
            // Uses the first two entries of the returned array: {9001, 9002} becomes "9001,9002".
            return userPorts[0] + "," + userPorts[1];
        } else {
            throw new FortressDesktopException("Invalid operation code: " + operationCode);
        }
    }

}
