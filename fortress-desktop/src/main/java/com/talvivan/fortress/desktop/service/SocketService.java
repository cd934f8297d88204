/*
 * Runs two loopback-only servers. A plain TCP socket takes one pipe-separated request per
 * connection from external apps and hands it to the PKCS#11 or web-extension service. A WebSocket
 * receives URL registrations from browser extensions. init takes the ports from the session,
 * falling back to the system defaults and persisting them, stops any earlier servers, starts new
 * ones and records the ports in use through SystemService. A one-slot queue carries a single
 * response from offerRequestResponse to a caller blocked in pollRequestResponse, and a counter
 * tracks how many callers are waiting.
 */
package com.talvivan.fortress.desktop.service;

import com.talvivan.fortress.desktop.controller.MainController;
import com.talvivan.fortress.desktop.exception.FortressDesktopException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fortress socket and web socket.
 */
public class SocketService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SocketService.class);
    /**
     * Returned for unknown operations and for any operation that throws.
     */
    public static final String ERROR_RESPONSE = "{error}";
    public static final String OK_RESPONSE = "{ok}";

    private static SocketService instance;

    private final WebExtensionService webExtensionService;
    private final Pkcs11Service pkcs11Service;
    private final SystemService systemService;
    private final SessionService sessionService;

    /**
     * Capacity one: while a response sits unread, a further offer returns false.
     */
    private final ArrayBlockingQueue<String> requestResponseQueue = new ArrayBlockingQueue<>(1);

    private Thread userThread;
    private ServerSocket userServerSocket;
    private Thread extensionThread;
    /**
     * Number of callers currently blocked in pollRequestResponse, which offerRequestResponse
     * checks before queuing an error.
     */
    private final AtomicInteger pendingResponses = new AtomicInteger();

    /**
     * @return the unique instance of this singleton class.
     */
    public static synchronized SocketService getInstance() {
        if (instance == null) {
            instance = new SocketService();
        }
        return instance;
    }

    /**
     * The other services are resolved once, so each one is the shared instance of its class.
     */
    private SocketService() {
        this.webExtensionService = WebExtensionService.getInstance();
        this.pkcs11Service = Pkcs11Service.getInstance();
        this.systemService = SystemService.getInstance();
        this.sessionService = SessionService.getInstance();
    }

    /**
     * Create user socket and WebSocket.
     */
    public void init() throws FortressDesktopException {
        int userPort = sessionService.getUserPort();
        int webSocketPort = sessionService.getWebSocketPort();
        int[] defaultUserPorts = systemService.getDefaultUserPorts();
        // A port of 0 means none is saved; index 0 of the defaults is the user port and index 1
        // the WebSocket port.
        if (userPort == 0) {
            userPort = defaultUserPorts[0];
            sessionService.setUserPort(userPort);
            // Persisted right away so later starts reuse the same port.
            sessionService.persist();
        }
        if (webSocketPort == 0) {
            webSocketPort = defaultUserPorts[1];
            sessionService.setWebSocketPort(webSocketPort);
            sessionService.persist();
        }

        init(userPort, webSocketPort);
    }

    /**
     * Create user socket and WebSocket.
     */
    public void init(int userPort, int extensionPort) throws FortressDesktopException {
        try {
            // Stops the earlier servers first so that their ports are released before rebinding.
            stop();
            // The returned port is the one actually bound, which differs from the argument when 0
            // lets the OS choose.
            int userSocketPort = initUserSocketServer(userPort);
            int webSocketPort = initExtensionWebSocketServer(extensionPort);

            LOGGER.info("User socket port: {}, WebSocket port: {}", userSocketPort, webSocketPort);
            // Records the bound ports in the user's ports file, where getUserPorts can read them.
            systemService.setUserPorts(userSocketPort, webSocketPort);
        } catch (IOException | InterruptedException e) {
            // Both I/O and interruption during start are reported as one exception type.
            throw new FortressDesktopException(e);
        }
    }

    /**
     * Stop user thread and extension thread, and wait until they free their ports.
     */
    public void stop() {
        if (userThread != null) {
            userThread.interrupt();
            // accept does not notice the interrupt: closing the socket ends the thread's loop
            IOUtils.closeQuietly(userServerSocket);
        }
        if (extensionThread != null) {
            extensionThread.interrupt();
        }
        // A port is free once its thread has ended, after the request it may be answering
        try {
            for (Thread thread : new Thread[]{userThread, extensionThread}) {
                if (thread != null) {
                    // Waits up to five seconds for each thread, so stop can block for about ten
                    // seconds; a thread still alive after that still holds its port.
                    thread.join(TimeUnit.SECONDS.toMillis(5));
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; any thread not yet joined is left unwaited.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Init socket to manage requests coming from external apps.
     */
    private int initUserSocketServer(int port) throws IOException {
        LOGGER.info("Init user socket");
        // A backlog of 50, bound to the loopback address, so only processes on this machine can
        // connect.
        final ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        // Kept so that stop can close it and end the accept loop.
        userServerSocket = serverSocket;
        userThread = new Thread(() -> {
            // After stop closes the socket, the pending accept throws, the error is logged, and
            // this check ends the loop.
            while (!serverSocket.isClosed()) {
                // Try-with-resources closes each connection after a single request, so clients
                // connect once per request.
                try (Socket socket = serverSocket.accept()) {
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    final PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
                    // Only the first line is read; it is null when the client disconnects without
                    // sending one, and then no reply is written.
                    String request = reader.readLine();
                    if (request != null) {
                        // Fields are separated by pipes: "KSP|SIGN_HASH|a|b|c|5|d|e" gives
                        // params[0] "KSP" and the operation "SIGN_HASH".
                        String[] params = request.split("\\|");
                        // A request without an operation answers the error of an unknown one
                        String operation = params.length > 1 ? params[1] : "";
                        String response = processOperation(params, operation);
                        // Empty responses, such as the one for URL, and all GET_ATTRIBUTE_SIZE
                        // responses are left out of the log.
                        if (StringUtils.isNotEmpty(response) && !"GET_ATTRIBUTE_SIZE".equals(operation)) {
                            LOGGER.info("Request: {} ({})", request, response);
                        }
                        // A NUL character after the response marks its end for the client; println
                        // then also adds a line separator.
                        writer.println(response + '\0');
                    }
                } catch (IOException e) {
                    // Errors are logged per connection, and the loop goes on accepting.
                    LOGGER.error("Accept error", e);
                }
            }
        }, "userSocket");
        // Read before the thread starts so the bound port is returned even when 0 was requested.
        int serverSocketPort = serverSocket.getLocalPort();
        userThread.start();
        return serverSocketPort;
    }

    /**
     * Init WebSocket.
     */
    public int initExtensionWebSocketServer(int port) throws InterruptedException, IOException {
        LOGGER.info("Init extension WebSocket");
        // Released by onStart on success or by onError on failure, whichever comes first.
        CountDownLatch waitForStart = new CountDownLatch(1);
        ExtensionWebSocketServer extensionWebSocketServer = new ExtensionWebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), waitForStart);
        extensionThread = new Thread(extensionWebSocketServer, "webSocket");
        extensionThread.start();

        // Waits without a timeout until the server reports that it started or failed.
        waitForStart.await();
        // startError is set before the latch is released, so it is visible here.
        if (extensionWebSocketServer.startError != null) {
            throw new IOException("WebSocket not started on port " + port, extensionWebSocketServer.startError);
        }
        return extensionWebSocketServer.getPort();
    }

    /**
     * Receive messages from the extension.
     */
    private class ExtensionWebSocketServer extends WebSocketServer {

        private final CountDownLatch waitForStart;

        /**
         * The error that kept the server from starting (its port taken, say), set before the latch
         * is released.
         */
        private Exception startError;

        public ExtensionWebSocketServer(InetSocketAddress address, CountDownLatch waitForStart) {
            super(address);
            this.waitForStart = waitForStart;
        }

        /**
         * New connection from the extension.
         */
        @Override
        public void onOpen(WebSocket webSocket, ClientHandshake clientHandshake) {
        }

        /**
         * Close connection from the extension.
         */
        @Override
        public void onClose(WebSocket webSocket, int code, String reason, boolean remote) {
        }

        /**
         * Extension message.
         */
        @Override
        public void onMessage(WebSocket webSocket, String message) {
            try {
                // Expects "browser|url"; the browser field is uppercased to match a Browser
                // constant, and an unknown name throws IllegalArgumentException, which the catch
                // below logs. Messages with fewer than two fields are ignored, and any fields
                // after the second are dropped.
                String[] parts = message.split("\\|");
                if (parts.length > 1) {
                    WebExtensionService.Browser browser = WebExtensionService.Browser.valueOf(parts[0].toUpperCase());
                    webExtensionService.registerUrl(browser, parts[1]);
                }
            } catch (Exception e) {
                LOGGER.error("Invalid extension message: {}", message, e);
            }
        }

        /**
         * WebSocket connection error.
         */
        @Override
        public void onError(WebSocket webSocket, Exception e) {
            LOGGER.error("WebSocket error", e);
            // The count is above zero only before start, so errors on later connections never
            // overwrite startError; counting down a latch that is already released does nothing.
            if (waitForStart.getCount() > 0) {
                startError = e;
            }
            waitForStart.countDown();
        }

        /**
         * On connection init.
         */
        @Override
        public void onStart() {
            LOGGER.info("WebSocket started");
            waitForStart.countDown();
        }
    }

    /**
     * Process operation.
     */
    private String processOperation(String[] params, String operation) {
        String response;
        try {
            // An empty operation, from a request without a second field, reaches the default
            // branch.
            switch (operation) {
                case "URL":
                    // URLs from the user socket are always registered for IE, and an empty
                    // response is returned.
                    webExtensionService.registerUrl(WebExtensionService.Browser.IE, params[2]);
                    response = "";
                    break;

                case "SIGN_SIZE":
                    response = pkcs11Service.signSize(params[2]);
                    break;

                case "SIGN_HASH":
                    // The first field picks the form: KSP requests carry six arguments, with field
                    // 5 parsed as an integer; other requests carry four, and "PKCS1" and 0 are
                    // filled in. Missing fields or a non-numeric field 5 throw and end in the
                    // error response.
                    if (params[0].equals("KSP")) {
                        response = pkcs11Service.signHash(params[2], params[3], params[4], Integer.parseInt(params[5]), params[6], params[7]);
                    } else {
                        response = pkcs11Service.signHash(params[2], params[3], "PKCS1", 0, params[4], params[5]);
                    }
                    break;

                case "EXPORT_KEY":
                    if (params[0].equals("KSP")) {
                        response = pkcs11Service.exportKeyKsp(params[2]);
                    } else {
                        response = pkcs11Service.exportKeyCsp(params[2]);
                    }
                    break;

                case "FIND_OBJECTS_INIT":
                    // Passes every field after the operation, so the count of arguments can vary.
                    response = pkcs11Service.findObjectInit(Arrays.stream(params).skip(2).toArray(String[]::new));
                    break;

                case "GET_ATTRIBUTE_SIZE":
                case "GET_ATTRIBUTE_VALUE":
                    // Both operations make the same call and get the same value; they differ only
                    // in that GET_ATTRIBUTE_SIZE responses are not logged.
                    response = pkcs11Service.getObjectAttributeValue(params[2], params[3]);
                    break;

                default:
                    LOGGER.error("Invalid operation: {}", operation);
                    response = ERROR_RESPONSE;
                    break;

            }
        } catch (Exception e) {
            LOGGER.error("Operation error", e);
            response = ERROR_RESPONSE;
            // This runs on the socket thread, so window changes go through Platform.runLater; with
            // a system tray the window is hidden, and otherwise it is iconified and the main view
            // is shown.
            if (systemService.isTraySupported()) {
                Platform.runLater(() -> sessionService.getStage().hide());
            } else {
                Platform.runLater(() -> {
                    sessionService.getStage().setIconified(true);
                    MainController.showMain();
                });
            }
        }
        return response;
    }

    public String pollRequestResponse() throws InterruptedException {
        pendingResponses.incrementAndGet();
        // The counter goes up before the wait so an offer can see a waiter. The wait lasts up to
        // one minute and returns null on timeout.
        String value = requestResponseQueue.poll(1, TimeUnit.MINUTES);
        pendingResponses.decrementAndGet();
        return value;
    }

    public boolean offerRequestResponse(String response) {
        // An error with no waiting caller is dropped yet reported as accepted, so a stale error
        // cannot reach the next caller; non-error responses are queued even when no one waits.
        if (pendingResponses.get() == 0 && ERROR_RESPONSE.equals(response)) {
            LOGGER.info("No pending request");
            return true;
        }
        // Returns false when the single slot is already taken.
        return requestResponseQueue.offer(response);
    }
}
