/*
 * Integration tests that drive the CollectClient singleton against a MockWebServer and check what
 * reaches the server, which callback fires, and how failed sends are stored in and resent from the
 * pending file. Every test shares one client and one static temp folder, so settings changed in a
 * test (URL, credentials, application id, pending file contents) carry into the next one. Each
 * test gets a new server on a new port, and the client URL is set again before each test.
 */
package com.talvivan.collect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talvivan.collect.model.CollectEvent;
import com.talvivan.collect.model.CollectSession;
import com.talvivan.collect.service.exception.EventError;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.Credentials;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The surefire configuration sets COLLECT_DEFAULT_APPLICATION, COLLECT_API_USER,
 * COLLECT_API_PASSWORD and COLLECT_INCLUDE_SESSION_NETWORK for this JVM.
 */
class CollectClientTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * A single instance for the whole class; this is why the configuration test restores
     * credentials and application id in its finally block.
     */
    private static final CollectClient CLIENT = CollectClient.getInstance();

    @TempDir
    static Path unsentFolder;

    private MockWebServer server;

    @BeforeAll
    static void setUnsentFolder() throws Exception {
        CLIENT.setUnsentFolder(unsentFolder.toString());
        // The resend pass started by setUnsentFolder deletes the still empty file
        waitFor(() -> !CLIENT.getPendingFile().exists());
    }

    @BeforeEach
    void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // The server's port changes per test, so the client must be pointed at it before anything
        // is sent.
        CLIENT.setUrl(server.url("/").toString());
    }

    @AfterEach
    void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    void sendsAnEventAndReportsTheServerId() throws Exception {
        // The body's value field is what the callback receives as the saved id, so 42 here is
        // checked against the completed future.
        server.enqueue(json("{\"value\":\"42\"}"));
        CompletableFuture<String> result = new CompletableFuture<>();
        CLIENT.sendEventAsync("client-1", "LOGIN", callback(result));

        assertEquals("42", result.get(10, TimeUnit.SECONDS));
        RecordedRequest request = server.takeRequest();
        assertEquals("/collect/v1/event", request.getPath());
        JsonNode event = MAPPER.readTree(request.getBody().readUtf8());
        assertEquals("LOGIN", event.get("eventType").asText());
        assertEquals("client-1", event.get("clientId").asText());
        // The expected user and password match the environment described in the class comment.
        assertEquals(Credentials.basic("collector", "secret"), request.getHeader("Authorization"));
    }

    @Test
    void sendsTheSessionWithSystemPropertiesNetworkAndProcessSessionId() throws Exception {
        server.enqueue(json("{\"value\":\"7\"}"));
        // Planted so the loop below can check that no metadata value carries the proxy password.
        System.setProperty("http.proxyPassword", "proxy-secret");
        CompletableFuture<String> result = new CompletableFuture<>();
        CLIENT.sendAsync(new CollectSession(), new SessionEventCallback() {
            @Override
            public void onSaved(String id) {
                result.complete(id);
            }

            @Override
            public void onError(EventError exception) {
                result.complete("error " + exception);
            }
        });

        assertEquals("7", result.get(10, TimeUnit.SECONDS));
        JsonNode session = MAPPER.readTree(server.takeRequest().getBody().readUtf8());
        assertEquals(CLIENT.getCurrentCollectSessionId(), session.get("sessionId").asText());
        // The process session id must parse as a time-based, version 1 UUID.
        assertEquals(1, UUID.fromString(CLIENT.getCurrentCollectSessionId()).version());
        assertEquals("collect-test", session.get("applicationId").asText());
        // The addresses are sent as one JSON string rather than an array.
        assertTrue(session.get("ipList").isTextual());
        boolean javaVersion = false;
        for (JsonNode item : session.get("metadataItems")) {
            // Becomes true once any item pairs the java.version key with this JVM's value; the OR
            // keeps it true over later items.
            javaVersion |= item.get("key").asText().equals("java.version")
                    && item.get("value").asText().equals(System.getProperty("java.version"));
            assertFalse(item.get("value").asText().contains("proxy-secret"));
        }
        assertTrue(javaVersion);
        System.clearProperty("http.proxyPassword");
    }

    @Test
    void storesFailedSendsAndDeletesTheFileOnlyWhenEveryResendSucceeds() throws Exception {
        File unsentFile = CLIENT.getPendingFile();
        // A 200 reply that carries an errorCode counts as a refusal: the callback gets code -1
        // with the error code as message, and the event is still stored as one line.
        server.enqueue(json("{\"errorCode\":\"MISSING_EVENT_TYPE\"}"));
        CompletableFuture<String> refused = new CompletableFuture<>();
        CLIENT.sendEventAsync("client-2", "REFUSED", callback(refused));
        assertEquals("error -1 MISSING_EVENT_TYPE", refused.get(10, TimeUnit.SECONDS));
        waitFor(() -> lines(unsentFile) == 1);

        // A plain 500 with no body reaches the callback as code 500 with a null message, and the
        // file grows to two lines.
        server.enqueue(new MockResponse().setResponseCode(500));
        CompletableFuture<String> failed = new CompletableFuture<>();
        CLIENT.sendEventAsync("client-3", "FAILED", callback(failed));
        assertEquals("error 500 null", failed.get(10, TimeUnit.SECONDS));
        waitFor(() -> lines(unsentFile) == 2);
        assertTrue(CLIENT.isPendingEvents());
        // Drains the two failed requests so the later takeRequest sees the first resend.
        server.takeRequest();
        server.takeRequest();

        // Of the two stored lines, one resend fails and one succeeds, so the file must stay.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(json("{\"value\":\"8\"}"));
        CLIENT.processUnsentEvents();
        assertTrue(unsentFile.exists());

        // Now both resends succeed, and only then is the file deleted and nothing reported as
        // pending.
        server.enqueue(json("{\"value\":\"9\"}"));
        server.enqueue(json("{\"value\":\"10\"}"));
        CLIENT.processUnsentEvents();
        assertFalse(unsentFile.exists());
        assertFalse(CLIENT.isPendingEvents());
        // Both stored lines are events, so the resent request goes to the event path.
        assertEquals("/collect/v1/event", server.takeRequest().getPath());
    }

    @Test
    void storesFailuresOfBothKindsAtOnceAndKeepsThemWhileTheServerIsDown() throws Exception {
        // A session and an event fail at the same time; both must end up as separate lines of the
        // one pending file.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(503));
        CLIENT.sendAsync(new CollectSession());
        CLIENT.sendEventAsync("client-4", "CONCURRENT");
        waitFor(() -> lines(CLIENT.getPendingFile()) == 2);
        server.takeRequest();
        server.takeRequest();

        // Port 1 refuses the connection, so no resend can succeed and the file is kept.
        CLIENT.setUrl("http://localhost:1/");
        CLIENT.processUnsentEvents();
        assertTrue(CLIENT.getPendingFile().exists());

        CLIENT.setUrl(server.url("/").toString());
        server.enqueue(json("{\"value\":\"11\"}"));
        server.enqueue(json("{\"value\":\"12\"}"));
        CLIENT.processUnsentEvents();
        assertFalse(CLIENT.getPendingFile().exists());
        // The resend order is not fixed, so the two paths are concatenated and checked for both.
        String paths = server.takeRequest().getPath() + server.takeRequest().getPath();
        assertTrue(paths.contains("/collect/v1/session") && paths.contains("/collect/v1/event"));
    }

    @Test
    void resendsOnOneDaemonScheduleWhenTheFolderIsSetAgain() throws Exception {
        // Setting the same folder twice must still leave a single scheduler thread waiting on its
        // delayed queue, and that thread must be a daemon.
        CLIENT.setUnsentFolder(unsentFolder.toString());
        CLIENT.setUnsentFolder(unsentFolder.toString());
        waitFor(() -> {
            // Surefire has a scheduler of its own
            List<Thread> schedulers = Thread.getAllStackTraces().entrySet().stream()
                    .filter(thread -> Arrays.toString(thread.getValue()).contains("DelayedWorkQueue.take")
                            && !thread.getKey().getName().startsWith("surefire"))
                    .map(Map.Entry::getKey).collect(Collectors.toList());
            return schedulers.size() == 1 && schedulers.get(0).isDaemon();
        });
    }

    @Test
    void takesItsConfigurationFromTheEnvironmentAndAtRunTime() throws Exception {
        // Values read from the environment show up in the dumpInfo text.
        assertTrue(CLIENT.dumpInfo().contains("API_USER:collector"));
        assertTrue(CLIENT.dumpInfo().contains("APPLICATION_ID:collect-test"));
        try {
            // Setters at run time override the environment values for the next request; the
            // finally block restores them for the tests that follow.
            CLIENT.setApiAuth("other", "password");
            CLIENT.setDefaultApplicationId("changed");
            server.enqueue(json("{\"value\":\"12\"}"));
            CLIENT.sendAsync(new CollectSession());
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals(Credentials.basic("other", "password"), request.getHeader("Authorization"));
            assertEquals("changed", MAPPER.readTree(request.getBody().readUtf8()).get("applicationId").asText());
            assertTrue(CLIENT.dumpInfo().contains("COLLECT_SERVER:" + server.url("/")));
        } finally {
            CLIENT.setApiAuth("collector", "secret");
            CLIENT.setDefaultApplicationId("collect-test");
        }
    }

    /**
     * MockResponse defaults to status 200, so this gives a successful JSON reply.
     */
    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Turns the callback into a future: the id on success, or "error <code> <message>" on failure,
     * the form the store tests compare against.
     */
    private static SaveEventCallback callback(CompletableFuture<String> result) {
        return new SaveEventCallback() {
            @Override
            public void onSaved(CollectEvent saved, String id) {
                result.complete(id);
            }

            @Override
            public void onError(CollectEvent event, EventError exception) {
                result.complete("error " + exception.getCode() + " " + exception.getMessage());
            }
        };
    }

    /**
     * A missing file counts as 0 lines; a read error gives -1, so waitFor keeps polling instead of
     * throwing.
     */
    private static long lines(File file) {
        try {
            return file.exists() ? Files.readAllLines(file.toPath()).size() : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Polls up to 100 times, 100 ms apart, about 10 seconds, and then asserts once more so a
     * condition that never holds fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
