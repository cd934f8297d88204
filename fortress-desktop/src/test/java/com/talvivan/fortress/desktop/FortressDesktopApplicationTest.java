/*
 * Runs the desktop program end to end: startProgram launches FortressDesktopApplication on its own
 * thread, and the ordered tests then act on its JavaFX scene, its local sockets and the files
 * under ~/.fortress. The tests share the SESSION singleton, whose stage lookup() searches, and the
 * volatile update fields that the MockWebServer dispatcher reads on its own thread. Each test
 * relies on what earlier ones left behind: the login in test 2 loads the certificates used through
 * test 8, and test 15 shuts the program down, so the order cannot change. UI work goes through fx,
 * which runs a callable on the FX thread and waits for it, while waitFor polls a condition.
 */
package com.talvivan.fortress.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvivan.fortress.desktop.cell.CertificateListCell;
import com.talvivan.fortress.desktop.controller.LoginController;
import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.exception.LockException;
import com.talvivan.fortress.desktop.sdk.model.Certificate;
import com.talvivan.fortress.desktop.service.FortressApiService;
import com.talvivan.fortress.desktop.service.LockService;
import com.talvivan.fortress.desktop.service.PortDispatcherService;
import com.talvivan.fortress.desktop.service.SessionService;
import com.talvivan.fortress.desktop.service.SocketService;
import com.talvivan.fortress.desktop.service.UpdateService;
import com.talvivan.fortress.desktop.service.WebExtensionService;
import com.talvivan.stubs.ApiServerStandIn;
import com.talvivan.stubs.HostStandIn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.Permission;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.concurrent.Worker;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.controlsfx.control.ToggleSwitch;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Drives the program as FortressDesktopApplication starts it, against the API stand-in (port
 * 18091) and another server (port 18092: update info, and a main server that doesn't know the
 * user), with the user's home in target/home. The jobs run in order, as a user runs them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FortressDesktopApplicationTest {

    /**
     * Base URL of the server that ApiServerStandIn.main starts on port 18091. The default update
     * URL points under it as well.
     */
    private static final String STAND_IN_URL = "http://localhost:18091/";
    /**
     * Read from user.home once, when the class loads. The program's log folder, session file,
     * ports file and lock file are all looked up under this folder.
     */
    private static final Path FORTRESS_HOME = Paths.get(System.getProperty("user.home"), ".fortress");
    /**
     * Locale.ROOT selects the base bundle whatever the machine's default locale is, so the
     * expected error texts do not depend on where the tests run.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.messages", Locale.ROOT);

    /**
     * The same singleton the program uses, so the tests read and change the program's live session
     * directly.
     */
    private static final SessionService SESSION = SessionService.getInstance();
    /**
     * Volatile because test 14 writes these fields while the MockWebServer dispatcher reads them
     * on its own thread. 1.1.0 is newer than the 1.0.0 checked in test 10, so the update button
     * starts out visible.
     */
    private static volatile String latestVersion = "1.1.0";
    private static volatile String updateUrl = STAND_IN_URL + "update/fortress-desktop-1.1.0.deb";
    private static volatile boolean mandatory;
    /**
     * Serves port 18092 for the whole run.
     */
    private static MockWebServer otherServer;

    @BeforeAll
    static void startProgram() throws Exception {
        // Must be running before the launch, because the session and the tests point the program
        // at port 18091.
        ApiServerStandIn.main(new String[]{"18091"});
        otherServer = new MockWebServer();
        // Routes each request by its path: update info is built from the volatile fields, any path
        // ending in /status gets a 404, and every other path gets the same JSON body.
        otherServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = new MockResponse().setHeader("Content-Type", "application/json");
                if (request.getPath().startsWith("/update/info")) {
                    return response.setBody("{\"linux\":{\"version\":\"" + latestVersion + "\",\"url\":\"" + updateUrl
                            + "\",\"mandatory\":" + mandatory + "}}");
                } else if (request.getPath().endsWith("/status")) {
                    // Test 2 relies on this 404 to make the login move on to the secondary URL.
                    return response.setResponseCode(404).setBody("{\"error\":\"user_not_found\"}");
                }
                // A token, the app config and the ping
                return response.setBody("{\"access_token\":\"other\",\"expires_in\":60,\"locales\":\"es\"}");
            }
        });
        // start throws if port 18092 is already taken.
        otherServer.start(18092);

        // Creating the folder first keeps Files.walk and the writes below from failing on a first
        // run.
        Files.createDirectories(FORTRESS_HOME.resolve("log"));
        // The try-with-resources closes the stream from Files.walk, which holds directory handles
        // open. Files left by earlier runs, such as the session, ports and lock files, are
        // deleted.
        try (var files = Files.walk(FORTRESS_HOME)) {
            // The log being written stays
            files.map(Path::toFile).filter(file -> file.isFile() && !file.getName().equals("fortress-desktop.log")).forEach(file -> file.delete());
        }
        // Dated eight days back so that the program's startup log cleanup removes it; test 1
        // expects this file to be gone.
        Path oldLog = Files.writeString(FORTRESS_HOME.resolve(Paths.get("log", "fortress-desktop.2020-01-01.log")), "old");
        oldLog.toFile().setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        // A session file holding only a user code, which test 1 expects the restored login field
        // to show.
        Files.writeString(FORTRESS_HOME.resolve(SessionService.SESSION_FILE), "{\"userCode\":\"alice\"}");

        // Application.launch blocks until the program exits, so it runs on its own thread. The
        // wait below keeps the tests from starting before the login scene exists.
        new Thread(() -> Application.launch(FortressDesktopApplication.class)).start();
        waitFor(() -> lookup("#userTextField") != null);
    }

    @Test
    @Order(1)
    void startsWithTheRestoredSessionDefaultLanguageSocketsAndOneInstance() throws Exception {
        assertEquals("alice", fx(() -> ((TextField) lookup("#userTextField")).getText()));
        // Expected with no language saved in the session file.
        assertEquals("es", SESSION.getLanguage());
        assertFalse(Files.exists(FORTRESS_HOME.resolve(Paths.get("log", "fortress-desktop.2020-01-01.log"))));
        assertTrue(Files.exists(FORTRESS_HOME.resolve(Paths.get("log", "fortress-desktop.log"))));
        // A positive port in the ports file shows the user socket was started.
        assertTrue(userPort() > 0);
        // A second lock attempt must fail while the running program holds the lock, which proves
        // only one instance can run.
        assertThrows(LockException.class, () -> LockService.getInstance().init());
        assertEquals("TLSv1.2,TLSv1.3", System.getProperty("https.protocols"));
    }

    @Test
    @Order(2)
    void logsInWithTheUserCodeThroughTheAuthPage() throws Exception {
        // A code of a single space is expected to fail validation rather than reach a server.
        fx(() -> {
            ((TextField) lookup("#userTextField")).setText(" ");
            ((Button) lookup("#enterButton")).fire();
            return null;
        });
        assertEquals(BUNDLE.getString("login.label.validate_error"), fx(() -> ((Label) lookup("#errorLabel")).getText()));

        // Nothing listens on port 1, so the connection is refused and a server error is expected.
        // useMainUrl follows each URL change so the API service switches to the new main URL.
        SESSION.setMainUrl("http://localhost:1/");
        FortressApiService.getInstance().useMainUrl();
        enter("alice");
        assertEquals(BUNDLE.getString("login.label.server_error"), fx(() -> ((Label) lookup("#errorLabel")).getText()));

        // A main server that doesn't know the user sends the user to the secondary one
        SESSION.setMainUrl(otherServer.url("/").toString());
        // The secondary URL is where the 404 from otherServer sends the login.
        SESSION.setSecondaryUrl(STAND_IN_URL);
        FortressApiService.getInstance().useMainUrl();
        enter("alice");
        // Waits for the auth page whose location carries user_code=alice, then presses its accept
        // button.
        clickInAuthPage("user_code=alice", "accept");
        waitFor(() -> lookup("#listView") != null);
        // After the fallback, the API client stays pointed at the secondary server.
        assertEquals(STAND_IN_URL, FortressApiService.getInstance().getFortressApi().getFortressApiConfiguration().getUrl());
        // The third certificate is delegated, which is why isDelegations is expected to be true.
        assertEquals(Set.of("alice-sign", "alice-auth", "bruno-delegated"), codes(SESSION.getCertificates()));
        assertTrue(SESSION.isDelegations());
        assertTrue(SESSION.getAccessTokenExpiresOn() > System.currentTimeMillis());
        // Later tests talk only to the server on 18091, and clearing the secondary URL leaves them
        // no fallback.
        SESSION.setMainUrl(STAND_IN_URL);
        SESSION.setSecondaryUrl(null);
    }

    @Test
    @Order(3)
    void listsSearchesAndActivatesCertificates() throws Exception {
        // Activate all mode: every certificate is enabled and the buttons are hidden
        assertEquals(codes(SESSION.getCertificates()), SESSION.getEnabledCertificateCodes());
        // Both activate and deactivate buttons are expected hidden while all-activate mode is on.
        assertFalse(fx(() -> lookup("#activateAllButton").isVisible()));

        // With all-activate off, deactivating everything in the my-certificates view leaves only
        // the delegated code enabled. So deactivation acts only on the certificates being shown.
        SESSION.setAllActivate(false);
        fire("#myCertificatesButton");
        fire("#deactivateAllButton");
        assertEquals(Set.of("bruno-delegated"), SESSION.getEnabledCertificateCodes());
        assertEquals(List.of("alice-sign", "alice-auth"), listed());

        // lookup returns the first toggle, the one in alice-sign's cell. The switch is selected
        // and then a synthesized primary-button click is fired on it; the assertions then expect
        // alice-sign enabled and written to the session file.
        fx(() -> {
            ToggleSwitch toggle = (ToggleSwitch) lookup(".toggle-switch");
            toggle.setSelected(true);
            Event.fireEvent(toggle, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, false, null));
            return null;
        });
        assertEquals(Set.of("alice-sign", "bruno-delegated"), SESSION.getEnabledCertificateCodes());
        // The enabled codes must reach the session file on disk, not just memory.
        assertTrue(Files.readString(FORTRESS_HOME.resolve(SessionService.SESSION_FILE)).contains("alice-sign"));

        // The upper-case text AUTH is expected to match the lower-case code alice-auth.
        fx(() -> {
            ((TextField) lookup("#searchTextField")).setText("AUTH");
            ((Button) lookup("#searchButton")).fire();
            return null;
        });
        assertEquals(List.of("alice-auth"), listed());
        // In the delegated view, deactivating and then activating everything, followed by a
        // reload, must leave the earlier set unchanged: alice-sign plus bruno-delegated.
        fire("#delegatedCertificatesButton");
        assertEquals(List.of("bruno-delegated"), listed());
        fire("#deactivateAllButton");
        fire("#activateAllButton");
        fire("#reloadButton");
        assertEquals(Set.of("alice-sign", "bruno-delegated"), SESSION.getEnabledCertificateCodes());
        fire("#myCertificatesButton");

        // An afternoon expiry, on the 24-hour clock; a reused cell resizes its current item alone
        Certificate afternoon = new Certificate();
        // The subject has only CN and the issuer is an empty map, the minimum the cell is given
        // here.
        afternoon.setCode("afternoon");
        afternoon.setSubjectMap(Map.of("CN", "Afternoon"));
        afternoon.setIssuerMap(Map.of());
        // 15:30 local time on 2 January 2030 must show as 02/01/2030 15:30:00, day first and on
        // the 24-hour clock.
        afternoon.setDateExpired(LocalDateTime.of(2030, 1, 2, 15, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        fx(() -> {
            // updateListView and updateIndex drive the cell the way a ListView would, with no
            // ListView on screen.
            CertificateListCell cell = new CertificateListCell(SESSION);
            cell.updateListView(new ListView<>(FXCollections.observableArrayList(afternoon, SESSION.getCertificates().get(0))));
            cell.updateIndex(0);
            HBox first = (HBox) cell.getGraphic();
            assertEquals("02/01/2030 15:30:00", ((Label) first.lookup("#expiredLabel")).getText());
            // Moving the cell to index 1 and resizing it to 500 wide gives the new graphic a
            // preferred width of 460, which is 40 less. The first item's HBox keeps
            // USE_COMPUTED_SIZE, so each item has its own graphic and only the current one is
            // resized.
            cell.updateIndex(1);
            cell.resize(500, 80);
            assertEquals(460, ((HBox) cell.getGraphic()).getPrefWidth());
            assertEquals(Region.USE_COMPUTED_SIZE, first.getPrefWidth());
            return null;
        });
    }

    @Test
    @Order(4)
    void keepsTheSessionAcrossARestart() throws Exception {
        // A fresh SessionService, not the singleton, restored from the same home path. Every match
        // below must therefore come from the session file: token, enabled codes, subject fields
        // and PEM.
        SessionService restarted = new SessionService();
        restarted.setHomePath(SESSION.getHomePath());
        restarted.restore();
        assertEquals("alice", restarted.getUserCode());
        assertEquals(SESSION.getAccessToken(), restarted.getAccessToken());
        assertEquals(SESSION.getEnabledCertificateCodes(), restarted.getEnabledCertificateCodes());
        Certificate certificate = restarted.getEnabledCertificates().get(0);
        assertEquals("Talvivan", certificate.getSubjectMap().get("O"));
        assertEquals(SESSION.getCertificates().get(0).getPem(), certificate.getPem());
    }

    @Test
    @Order(5)
    void answersTheNativeModulesOnTheUserSocket() throws Exception {
        // Enables every certificate so that all six object handles below are visible to the module
        // queries.
        fire("#activateAllButton");
        int userPort = userPort();
        // The expected handles pair each certificate (odd) with its private key (the next even
        // number): 1 and 2 are alice-sign, 3 and 4 are alice-auth.
        assertEquals("1,2,3,4,5,6", send(userPort, "PKCS11|FIND_OBJECTS_INIT"));
        assertEquals("1,3,5", send(userPort, "PKCS11|FIND_OBJECTS_INIT|CKA_CLASS=CKO_CERTIFICATE"));
        assertEquals("4", send(userPort, "PKCS11|FIND_OBJECTS_INIT|CKA_CLASS=CKO_PRIVATE_KEY|CKA_ID=alice-auth"));
        // An unknown CKA_ID gives an empty answer, not {error}.
        assertEquals("", send(userPort, "PKCS11|FIND_OBJECTS_INIT|CKA_ID=unknown"));
        assertEquals("alice-sign", send(userPort, "PKCS11|GET_ATTRIBUTE_VALUE|1|CKA_ID"));
        // For CKA_CLASS, the size request is expected to answer the class name itself.
        assertEquals("CKO_PRIVATE_KEY", send(userPort, "PKCS11|GET_ATTRIBUTE_SIZE|2|CKA_CLASS"));
        // CKA_VALUE comes back as Base64 DER. Comparing the key handle's CKA_MODULUS with this
        // certificate's key ties handle 2 to handle 1.
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.getDecoder().decode(send(userPort, "PKCS11|GET_ATTRIBUTE_VALUE|1|CKA_VALUE"))));
        RSAPublicKey publicKey = (RSAPublicKey) certificate.getPublicKey();
        // BigInteger(1, ...) reads the bytes as unsigned, so a high first byte does not make the
        // modulus negative.
        assertEquals(publicKey.getModulus(), new BigInteger(1, Base64.getDecoder().decode(send(userPort, "PKCS11|GET_ATTRIBUTE_VALUE|2|CKA_MODULUS"))));
        // 256 is the byte size of a signature from a 2048-bit key.
        assertEquals("256", send(userPort, "CSP|SIGN_SIZE|alice-sign"));
        // Unknown codes, unknown commands, a private key's CKA_VALUE and a malformed line are all
        // expected to get the text {error} as their answer.
        assertEquals("{error}", send(userPort, "PKCS11|SIGN_SIZE|unknown"));
        assertEquals("{error}", send(userPort, "PKCS11|UNKNOWN|alice-sign"));
        assertEquals("{error}", send(userPort, "PKCS11|GET_ATTRIBUTE_VALUE|2|CKA_VALUE"));
        assertEquals("{error}", send(userPort, "garbage"));

        // The sockets start again on their ports; a WebSocket port that is taken fails the start
        SocketService sockets = SocketService.getInstance();
        // Starting again on the same ports must leave the user socket answering.
        sockets.init(userPort, SESSION.getWebSocketPort());
        assertEquals("256", send(userPort, "CSP|SIGN_SIZE|alice-sign"));
        // ServerSocket(0) holds a free port open while init tries to bind the WebSocket to it.
        try (ServerSocket taken = new ServerSocket(0)) {
            assertThrows(FortressDesktopException.class, () -> sockets.init(userPort, taken.getLocalPort()));
        }
        // The no-argument init may choose its own ports, so the user port is read again from the
        // file.
        sockets.init();
        assertEquals("256", send(userPort(), "CSP|SIGN_SIZE|alice-sign"));
    }

    @Test
    @Order(6)
    void exportsThePublicKeyAsKspAndCspBlobs() throws Exception {
        RSAPublicKey publicKey = publicKey("alice-sign");
        // Expected layout, little-endian: a magic int, the bit length 2048, the exponent length,
        // the modulus length 256, eight zero bytes, then the exponent and the modulus, both
        // big-endian. For example, 2048 bits divided by 8 gives the 256 modulus bytes.
        ByteBuffer ksp = ByteBuffer.wrap(Base64.getDecoder().decode(send(userPort(), "KSP|EXPORT_KEY|alice-sign")))
                .order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x31415352, ksp.getInt());
        assertEquals(2048, ksp.getInt());
        int exponentLength = ksp.getInt();
        assertEquals(256, ksp.getInt());
        // The eight zero bytes are read as one long.
        assertEquals(0L, ksp.getLong());
        byte[] exponent = new byte[exponentLength];
        byte[] modulus = new byte[256];
        ksp.get(exponent).get(modulus);
        assertEquals(publicKey.getPublicExponent(), new BigInteger(1, exponent));
        assertEquals(publicKey.getModulus(), new BigInteger(1, modulus));

        ByteBuffer csp = ByteBuffer.wrap(Base64.getDecoder().decode(send(userPort(), "CSP|EXPORT_KEY|alice-sign")))
                .order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x06, csp.get());
        assertEquals(0x02, csp.get());
        assertEquals(0, csp.getShort());
        assertEquals(0xa400, csp.getInt());
        assertEquals(0x31415352, csp.getInt());
        assertEquals(2048, csp.getInt());
        // Compared through intValue, so the exponent must fit in 32 bits.
        assertEquals(publicKey.getPublicExponent().intValue(), csp.getInt());
        byte[] littleEndianModulus = new byte[256];
        csp.get(littleEndianModulus);
        // Reverses the modulus in place with 128 swaps, for example byte 0 with 255 and byte 127
        // with 128. This turns it into the big-endian order BigInteger expects.
        for (int i = 0; i < 128; i++) {
            byte swap = littleEndianModulus[i];
            littleEndianModulus[i] = littleEndianModulus[255 - i];
            littleEndianModulus[255 - i] = swap;
        }
        assertEquals(publicKey.getModulus(), new BigInteger(1, littleEndianModulus));
    }

    @Test
    @Order(7)
    void signsHashesAuthorizedInTheAuthViewAndThenByTheAuthCache() throws Exception {
        byte[] message = "hello".getBytes(StandardCharsets.UTF_8);
        // The request carries a Base64 SHA-256 digest of "hello", not the message itself. Its
        // fields are key code, hash, algorithm and the calling program.
        String hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(message));
        String request = "PKCS11|SIGN_HASH|alice-sign|" + hash + "|SHA256|/usr/bin/firefox";
        // With no auth cache code, the first signature has to be approved in the auth page.
        SESSION.setAuthCacheCode(null);
        int userPort = userPort();
        // send blocks until the user answers in the auth page, so it runs on another thread while
        // this one clicks accept.
        CompletableFuture<String> first = CompletableFuture.supplyAsync(() -> send(userPort, request));
        clickInAuthPage("signature_code=", "accept");
        // Verifying SHA256withRSA over the original message shows the program signed the digest as
        // a standard RSA signature.
        assertTrue(verifies("alice-sign", message, first.get(30, TimeUnit.SECONDS)));
        waitFor(() -> lookup("#listView") != null);

        // The same request, sent with no page click, must succeed, which is only possible with the
        // auth cache code obtained by the first approval.
        assertTrue(verifies("alice-sign", message, send(userPort, request)));

        // A refused auth cache code asks the user again; cancelling answers an error
        SESSION.setAuthCacheCode("refused");
        CompletableFuture<String> refused = CompletableFuture.supplyAsync(() -> send(userPort,
                "KSP|SIGN_HASH|alice-auth|" + hash + "|PKCS1|0|SHA256|C:\\chrome.exe"));
        clickInAuthPage("signature_code=", "cancel");
        assertEquals("{error}", refused.get(30, TimeUnit.SECONDS));
    }

    @Test
    @Order(8)
    void registersExtensionUrlsAndTurnsKspModeOn() throws Exception {
        WebExtensionService.getInstance().loadKspUrl();
        // The ports file holds "userPort,webSocketPort", so field 1 is the WebSocket port.
        String webSocketPort = Files.readString(FORTRESS_HOME.resolve("fortress.port")).split(",")[1];
        // A browser message with a URL loaded by loadKspUrl turns KSP mode on; a URL outside that
        // list turns it off. Both changes happen asynchronously, hence the waits.
        HostStandIn.main(new String[]{"websocket", webSocketPort, "chrome|https://ksp.example.com/login"});
        waitFor(SESSION::isKsp);
        HostStandIn.main(new String[]{"websocket", webSocketPort, "chrome|https://other.example.com/"});
        waitFor(() -> !SESSION.isKsp());
    }

    @Test
    @Order(9)
    void dispatchesTheUserPorts() throws Exception {
        // Port 7654 answers "user|P0RT" with the ports file's content for the current OS user, and
        // an empty answer for an unknown user.
        assertEquals(Files.readString(FORTRESS_HOME.resolve("fortress.port")), send(7654, System.getProperty("user.name") + "|P0RT"));
        assertEquals("", send(7654, "nobody-here|P0RT"));

        PortDispatcherService dispatcher = PortDispatcherService.getInstance();
        dispatcher.stop();
        // With the dispatcher stopped the connection fails, and send wraps that failure in
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> send(7654, "nobody-here|P0RT"));
        dispatcher.init();
        // Polls because the dispatcher may not be listening again the moment init returns.
        waitFor(() -> {
            try {
                return send(7654, "nobody-here|P0RT").isEmpty();
            } catch (IllegalStateException e) {
                return false;
            }
        });
    }

    @Test
    @Order(10)
    void showsHelpWithVersionAndLog() throws Exception {
        fire("#helpButton");
        assertEquals("1.0.0", fx(() -> ((Label) lookup("#fortressVersionLabel")).getText()));
        fx(() -> {
            // The same synthesized primary click as in test 3. It is fired on the label because a
            // label has no fire().
            Event.fireEvent(lookup("#logLabel"), new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, false, null));
            return null;
        });
        // The log opens in its own window, so every window's scene is searched for the text area.
        String log = fx(() -> Window.getWindows().stream().map(w -> w.getScene().lookup("#textAreaUI"))
                .filter(n -> n != null).map(n -> ((TextArea) n).getText()).findFirst().orElse(""));
        assertTrue(log.contains("Starting Talvivan Fortress Desktop 1.0.0"));
    }

    @Test
    @Order(11)
    void opensTheFaqLink() throws Exception {
        assertTrue(fx(() -> lookup("#faqButton").isVisible()));
        // fire rethrows anything the FAQ action throws, so this checks that opening the link does
        // not fail.
        fire("#faqButton");
    }

    @Test
    @Order(12)
    void signsOutClearingTheSession() throws Exception {
        // The auth cache can't be removed with the server down: sign out goes on
        SESSION.setMainUrl("http://localhost:1/");
        FortressApiService.getInstance().useMainUrl();
        fire("#signOutButton");
        waitFor(() -> lookup("#userTextField") != null);
        // Restored once sign-out has completed, so later tests talk to the server again.
        SESSION.setMainUrl(STAND_IN_URL);
        FortressApiService.getInstance().useMainUrl();
        assertEquals(null, SESSION.getAccessToken());
        // After sign-out the user code is expected to be the empty string, not null.
        assertEquals("", SESSION.getUserCode());
        assertTrue(SESSION.getCertificates().isEmpty());
        assertTrue(SESSION.getEnabledCertificateCodes().isEmpty());
        // The session file on disk must no longer hold the enabled codes.
        assertFalse(Files.readString(FORTRESS_HOME.resolve(SessionService.SESSION_FILE)).contains("alice-sign"));
    }

    @Test
    @Order(13)
    void validatesSavesAndCancelsSettings() throws Exception {
        fire("#settingsButton");
        // The language choices are expected in exactly this order: es, then en.
        assertEquals(List.of("es", "en"), fx(() -> ((ComboBox<?>) lookup("#languageComboBox")).getItems()));
        // Each bad value gets its own error text: a non-numeric port, proxy port "x", a server
        // nobody listens on, and a WebSocket port "x".
        assertEquals(BUNDLE.getString("settings.label.error_port"), saveSettings(STAND_IN_URL, "port", ""));
        assertEquals(BUNDLE.getString("settings.label.error_proxy"), saveSettings(STAND_IN_URL, String.valueOf(SESSION.getUserPort()), "x"));
        assertEquals(BUNDLE.getString("settings.label.error_server"), saveSettings("http://localhost:1", String.valueOf(SESSION.getUserPort()), ""));
        fx(() -> {
            ((TextField) lookup("#webSocketPortTextField")).setText("x");
            return null;
        });
        assertEquals(BUNDLE.getString("settings.label.error_save_port"), saveSettings(STAND_IN_URL, String.valueOf(SESSION.getUserPort()), ""));
        fx(() -> {
            ((TextField) lookup("#webSocketPortTextField")).setText(String.valueOf(SESSION.getWebSocketPort()));
            ((CheckBox) lookup("#allActivateCheckBox")).setSelected(true);
            return null;
        });

        // KSP is cleared first so the assertion below shows that saving settings does not turn it
        // on.
        SESSION.setKsp(false);
        // A valid save returns to the login scene. The stored main URL gains a trailing slash, so
        // ".../other" becomes ".../other/".
        saveSettings(otherServer.url("/other").toString(), String.valueOf(SESSION.getUserPort()), "");
        waitFor(() -> lookup("#userTextField") != null);
        assertEquals(otherServer.url("/other/").toString(), SESSION.getMainUrl());
        assertTrue(SESSION.isAllActivate());
        assertFalse(SESSION.isKsp());
        assertTrue(Files.readString(FORTRESS_HOME.resolve(SessionService.SESSION_FILE)).contains("/other/"));

        fire("#settingsButton");
        // Cancel must discard the edited URL, leaving the saved one.
        fx(() -> {
            ((TextField) lookup("#urlTextField")).setText("http://localhost:2/");
            ((Button) lookup("#cancelButton")).fire();
            return null;
        });
        assertEquals(otherServer.url("/other/").toString(), SESSION.getMainUrl());
        fire("#settingsButton");
        // Puts the main URL back on the server on port 18091 before the update tests.
        saveSettings(STAND_IN_URL, String.valueOf(SESSION.getUserPort()), "");
        waitFor(() -> lookup("#userTextField") != null);
    }

    @Test
    @Order(14)
    void offersTheUpdateOfANewerVersion() throws Exception {
        assertTrue(fx(() -> lookup("#updateButton").isVisible()));
        fire("#updateButton");
        assertEquals("1.1.0", fx(() -> ((Label) lookup("#newVersionLabel")).getText()));
        fire("#cancelButton");

        UpdateService updateService = UpdateService.getInstance();
        for (String version : List.of("1.0.1", "2.0.0", "1.0.0", "0.9.12", "1.0.0.1", "1")) {
            latestVersion = version;
            updateService.checkForUpdate();
            // The version is passed as the failure message, to name the case that failed.
            assertEquals(version.compareTo("1.0.0") > 0, updateService.isObsoleteVersion(), version);
        }

        // A mandatory update that fails shows the error and still can't be skipped
        latestVersion = "1.1.0";
        // Nothing listens on port 1, so the mandatory download fails.
        updateUrl = "http://localhost:1/fortress-desktop-1.1.0.deb";
        mandatory = true;
        updateService.checkForUpdate();
        fx(() -> {
            // Showing the login again makes the login screen pick up the mandatory update state
            // just fetched.
            LoginController.showLogin();
            return null;
        });
        // A mandatory update hides cancel, both before the failed attempt and after it.
        assertFalse(fx(() -> lookup("#cancelButton").isVisible()));
        fire("#updateButton");
        // The failure is shown as a dialog window whose scene root is a DialogPane.
        waitFor(() -> fx(() -> Window.getWindows().stream().anyMatch(w -> w.getScene().getRoot() instanceof DialogPane)));
        assertTrue(fx(() -> lookup("#updateButton").isVisible()));
        assertFalse(fx(() -> lookup("#cancelButton").isVisible()));
        fx(() -> {
            // Presses OK to close the error dialog before the next check.
            Window.getWindows().stream().filter(w -> w.getScene().getRoot() instanceof DialogPane).findFirst()
                    .ifPresent(w -> ((Button) ((DialogPane) w.getScene().getRoot()).lookupButton(ButtonType.OK)).fire());
            return null;
        });
        // Makes the update optional again so that cancel can close the update screen.
        mandatory = false;
        updateService.checkForUpdate();
        fire("#cancelButton");
    }

    @Test
    @Order(15)
    void exitsReleasingTheLock() throws Exception {
        // checkPermission does nothing, so every other permission is granted. Only an exit
        // requested on the FX thread is blocked, turning stop()'s System.exit into an exception
        // instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // stop() runs on the FX thread twice: here, and from the launcher after its Platform.exit()
                if (Platform.isFxApplicationThread()) {
                    throw new SecurityException("exit " + status);
                }
            }
        });
        // Completes with the exception from stop so the test thread can inspect it.
        CompletableFuture<Void> stopped = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                ((FortressDesktopApplication) FortressDesktopApplication.instance).stop();
                stopped.complete(null);
            } catch (SecurityException e) {
                stopped.completeExceptionally(e);
            }
        });
        // The ExecutionException from get carries the SecurityException as its cause, and its
        // message shows stop asked for exit status 0.
        assertEquals("exit 0", assertThrows(Exception.class, () -> stopped.get(30, TimeUnit.SECONDS)).getCause().getMessage());
        // tryLock succeeds only if stop released the program's lock. The try-with-resources closes
        // the channel, which also releases this test's lock.
        try (FileChannel channel = FileChannel.open(FORTRESS_HOME.resolve("fortress.lock"), StandardOpenOption.WRITE)) {
            assertTrue(channel.tryLock() != null);
        }
    }

    /**
     * Fills the server URL, port and proxy port, then presses save. Returns the error text, or
     * null when the error label is absent or hidden.
     */
    private static String saveSettings(String url, String port, String proxyPort) throws Exception {
        return fx(() -> {
            ((TextField) lookup("#urlTextField")).setText(url);
            ((TextField) lookup("#portTextField")).setText(port);
            ((TextField) lookup("#proxyPortTextField")).setText(proxyPort);
            ((Button) lookup("#saveButton")).fire();
            Node errorLabel = lookup("#errorLabel");
            // null means no visible error. This is also what saveSettings returns once a
            // successful save has moved to the login scene and left no visible error label.
            return errorLabel != null && errorLabel.isVisible() ? ((Label) errorLabel).getText() : null;
        });
    }

    private static void enter(String userCode) throws Exception {
        fx(() -> {
            ((TextField) lookup("#userTextField")).setText(userCode);
            ((Button) lookup("#enterButton")).fire();
            return null;
        });
    }

    /**
     * Presses a button of the stand-in's auth page, once the page with the given location has
     * loaded in the auth view.
     */
    private static void clickInAuthPage(String location, String button) throws Exception {
        // Polls on the FX thread, since the WebEngine is used only there. It waits until the page
        // has loaded, its location contains the given text, and an element with the button's id
        // exists.
        waitFor(() -> fx(() -> {
            WebView webView = (WebView) lookup(".web-view");
            return webView != null && webView.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED
                    && webView.getEngine().getLocation().contains(location)
                    && webView.getEngine().getDocument().getElementById(button) != null;
        }));
        // Clicks the button through the page's DOM, the same as a user pressing it.
        fx(() -> ((WebView) lookup(".web-view")).getEngine().executeScript("document.getElementById('" + button + "').click()"));
    }

    /**
     * The user socket's port, from the ports file, as the dispatcher answers it.
     */
    private static int userPort() throws Exception {
        // A file holding "5000,5001" would give 5000 here, while test 8 reads 5001 as the
        // WebSocket port.
        return Integer.parseInt(Files.readString(FORTRESS_HOME.resolve("fortress.port")).split(",")[0]);
    }

    private static List<String> listed() throws Exception {
        // Codes in the list view's display order, so the assertions also check the ordering.
        return fx(() -> ((ListView<?>) lookup("#listView")).getItems().stream().map(c -> ((Certificate) c).getCode())
                .collect(Collectors.toList()));
    }

    private static Set<String> codes(List<Certificate> certificates) {
        // A set, so the comparisons ignore order.
        return certificates.stream().map(Certificate::getCode).collect(Collectors.toCollection(HashSet::new));
    }

    private static RSAPublicKey publicKey(String code) throws Exception {
        // orElseThrow fails if the code is not in the session. The PEM field is decoded as plain
        // Base64 DER.
        Certificate certificate = SESSION.getCertificates().stream().filter(c -> c.getCode().equals(code)).findFirst().orElseThrow();
        return (RSAPublicKey) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(certificate.getPem()))).getPublicKey();
    }

    private static boolean verifies(String code, byte[] message, String signatureB64) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(publicKey(code));
        signature.update(message);
        return signature.verify(Base64.getDecoder().decode(signatureB64));
    }

    /**
     * Sends one line to a local socket and reads the answer up to the NUL.
     */
    private static String send(int port, String line) {
        // The 60-second read timeout covers sign requests that wait for a user's answer in the
        // auth page.
        try (Socket socket = new Socket("localhost", port)) {
            socket.setSoTimeout(60000);
            socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
            InputStream input = socket.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // read returns 0 for the NUL terminator and -1 at end of stream, and b > 0 stops on
            // both. Bytes 128 to 255 come back positive, so UTF-8 text is kept whole.
            for (int b = input.read(); b > 0; b = input.read()) {
                answer.write(b);
            }
            return answer.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Unchecked so that send can be called from supplyAsync lambdas; test 9 also expects
            // this exception type when the port is closed.
            throw new IllegalStateException(e);
        }
    }

    private static void fire(String button) throws Exception {
        fx(() -> {
            ((Button) lookup(button)).fire();
            return null;
        });
    }

    private static Node lookup(String selector) {
        Stage stage = SESSION.getStage();
        // Returns null until the stage and its scene exist, so waitFor can poll before the program
        // shows anything. Scene.lookup returns the first matching node.
        return stage == null || stage.getScene() == null ? null : stage.getScene().lookup(selector);
    }

    private static <T> T fx(Callable<T> callable) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        // Whatever the callable throws, assertion errors included, completes the future
        // exceptionally, so get rethrows it wrapped in ExecutionException and the calling test
        // fails.
        Platform.runLater(() -> {
            try {
                result.complete(callable.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        // Throws TimeoutException if the FX thread does not run the callable within 30 seconds.
        return result.get(30, TimeUnit.SECONDS);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 100 ms for up to 30 seconds, then fails with "timed out". An exception
        // thrown by the condition ends the wait at once.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(100);
        }
    }
}
