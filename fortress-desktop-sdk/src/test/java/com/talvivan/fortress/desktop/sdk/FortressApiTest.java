/*
 * Exercises FortressApi against a local MockWebServer that is started fresh before each test and
 * shut down after it. Each test queues canned replies, calls the API, and only then takes the
 * recorded requests; MockWebServer answers and records requests in arrival order, so each
 * takeRequest matches the calls in the order they were made. The checks cover built authorization
 * URIs, token form bodies, request paths and headers, JSON mapping into model objects, proxy
 * authentication, TLS trust, and the mapping of error replies to typed exceptions.
 */
package com.talvivan.fortress.desktop.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvivan.fortress.desktop.sdk.configuration.FortressApiConfiguration;
import com.talvivan.fortress.desktop.sdk.exception.ApiException;
import com.talvivan.fortress.desktop.sdk.exception.InvalidAuthCacheException;
import com.talvivan.fortress.desktop.sdk.exception.InvalidResponseException;
import com.talvivan.fortress.desktop.sdk.exception.NetworkException;
import com.talvivan.fortress.desktop.sdk.exception.UserNotFoundException;
import com.talvivan.fortress.desktop.sdk.model.Certificate;
import com.talvivan.fortress.desktop.sdk.model.signature.AuthorizeSignatureRequest;
import com.talvivan.fortress.desktop.sdk.model.signature.ExtendSignatureRequest;
import com.talvivan.fortress.desktop.sdk.model.signature.SignatureRequest;
import com.talvivan.fortress.desktop.sdk.model.signature.SignatureRequestStatus;

import okhttp3.Credentials;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FortressApiTest {

    private static final String REDIRECT = "http%3A%2F%2Flocalhost%2Fback";

    private MockWebServer server;
    private FortressApi api;

    @BeforeEach
    void start() throws Exception {
        server = new MockWebServer();
        server.start();
        // The root URL ends in /root, so every API path asserted below starts with /root. The
        // redirect, client id and secret reappear in URIs and token bodies.
        api = new FortressApi(new FortressApiConfiguration(server.url("/root").toString(), "http://localhost/back", "client", "secret"));
    }

    @AfterEach
    void stop() throws Exception {
        server.shutdown();
    }

    @Test
    void buildsUserSignatureAndDesktopAuthorizationUris() throws Exception {
        String base = server.url("/root/oauth2/v1/auth").toString();
        // Whole strings are compared, so the order of the parameters is part of the expected
        // result. The user URI carries response_type=code; the signature URIs do not.
        assertEquals(base + "?client_id=client&user_code=alice&scope=certificates&response_type=code&redirect_uri=" + REDIRECT,
                api.getAuthorizationUri("alice", "certificates"));
        assertEquals(base + "?signature_code=S1&scope=certificates&client_id=client&redirect_uri=" + REDIRECT,
                api.getSignatureAuthorizationUri("S1"));
        // Differs from the signature URI only in its scope, which is desktop instead of
        // certificates.
        assertEquals(base + "?signature_code=S1&scope=desktop&client_id=client&redirect_uri=" + REDIRECT,
                api.getDesktopAuthorizationUri("S1"));
    }

    @Test
    void getsClientAndUserAccessTokens() throws Exception {
        enqueue("{\"access_token\":\"T1\",\"expires_in\":3600}");
        assertEquals("T1", api.getClientAccessToken().getAccessToken());
        // Only the tail is fixed, so any parameters that come before grant_type in the client
        // credentials body are not checked.
        assertTrue(server.takeRequest().getBody().readUtf8().endsWith("grant_type=client_credentials&pem=false&user=false"));
        enqueue("{\"access_token\":\"T2\",\"expires_in\":60}");
        assertEquals(60, api.getUserAccessToken("CODE").getExpiresIn());
        // The user token body is matched exactly: the code, the client id and secret, the encoded
        // redirect, then pem and user set to true.
        assertEquals("code=CODE&client_id=client&client_secret=secret&redirect_uri=" + REDIRECT
                + "&grant_type=authorization_code&pem=true&user=true", server.takeRequest().getBody().readUtf8());
    }

    @Test
    void getsCertificatesWithTheirSubjectAndIssuerMaps() throws Exception {
        // One certificate JSON is reused for all four calls. dateExpired is in milliseconds and
        // needs a long, since 1700000000000 exceeds the int range.
        String certificate = "{\"code\":\"c1\",\"subject\":\"CN=A, O=Org\",\"subjectMap\":{\"CN\":\"A\",\"O\":\"Org\"},"
                + "\"issuerMap\":{\"CN\":\"CA\"},\"dateExpired\":1700000000000,\"serialNumber\":\"0a\",\"pem\":\"AQID\"}";
        enqueue("[" + certificate + "]");
        Certificate first = api.getCertificates("T", "alice").get(0);
        assertEquals("Org", first.getSubjectMap().get("O"));
        assertEquals(1700000000000L, first.getDateExpired());
        RecordedRequest request = server.takeRequest();
        // User certificates are requested with pem=true; the client variants below put the
        // configured client id, client, where the user code goes.
        assertEquals("/root/api/v1/user/alice/certificate?pem=true", request.getPath());
        assertEquals("Bearer T", request.getHeader("Authorization"));
        enqueue(certificate);
        assertEquals("CA", api.getCertificate("T", "alice", "c1").getIssuerMap().get("CN"));
        assertEquals("/root/api/v1/user/alice/certificate/c1?pem=true", server.takeRequest().getPath());
        enqueue("[" + certificate + "]");
        assertEquals("0a", api.getClientCertificates("T").get(0).getSerialNumber());
        assertEquals("/root/api/v1/client/client/certificate?pem=true", server.takeRequest().getPath());
        enqueue(certificate);
        assertEquals("c1", api.getClientCertificate("T", "c1").getCode());
        assertEquals("/root/api/v1/client/client/certificate/c1?pem=true", server.takeRequest().getPath());
    }

    @Test
    void readsUsersAndRemovesTheirAuthCache() throws Exception {
        enqueue("{\"sign\":true,\"auth\":true}");
        assertTrue(api.getUserStatus("T", "alice").isAuth());
        enqueue("{\"code\":\"alice\",\"name\":\"Alice\",\"groups\":[{\"name\":\"Sales\"}],\"roles\":[{\"id\":\"1\"}]}");
        assertEquals("Sales", api.getUser("T", "alice").getGroups().get(0).getName());
        // An empty 204 reply, because removeAuthCache returns nothing to read.
        server.enqueue(new MockResponse().setResponseCode(204));
        api.removeAuthCache("T", "alice");
        assertEquals("/root/api/v1/user/alice/status", server.takeRequest().getPath());
        assertEquals("/root/api/v1/user/alice", server.takeRequest().getPath());
        // The whole request line is checked, because the DELETE method is what sets this call
        // apart.
        assertEquals("DELETE /root/api/v1/user/alice/removeAuthCache HTTP/1.1", server.takeRequest().getRequestLine());
    }

    @Test
    void requestsAuthorizesAndExecutesSignaturesWithAuthCache() throws Exception {
        enqueue("{\"authCode\":\"A1\",\"executionCode\":\"E1\"}");
        assertEquals("A1", api.signatureRequest("T", new SignatureRequest()).getAuthCode());
        server.enqueue(new MockResponse().setResponseCode(204));
        // The path of this call is not asserted below; only its JSON body with the auth cache code
        // is.
        api.authorizeSignature("T", "A1", new AuthorizeSignatureRequest("AC"));
        enqueue("{\"status\":\"CANCELED\"}");
        assertEquals(SignatureRequestStatus.Status.CANCELED, api.getSignatureRequestStatus("T", "A1").getStatus());
        enqueue("[{\"ref\":\"r\",\"bytesB64\":\"AQI=\",\"authCacheCode\":\"AC2\"}]");
        // Execution results carry an authCacheCode, and the recorded path below shows that
        // execution asks for authCache=true.
        assertEquals("AC2", api.executeSignature("T", "E1").get(0).getAuthCacheCode());
        enqueue("{\"name\":\"doc.txt\",\"bytesB64\":\"AQI=\"}");
        assertEquals("doc.txt", api.getDocument("T", "S1").getName());
        enqueue("[{\"ref\":\"r\",\"bytesB64\":\"AQI=\"}]");
        assertEquals("AQI=", api.extendSignatureRequest("T", new ExtendSignatureRequest()).get(0).getBytesB64());

        // Requests are taken only now, one per call above, in the same order.
        assertEquals("/root/api/v1/signature", server.takeRequest().getPath());
        assertEquals("{\"authCacheCode\":\"AC\"}", server.takeRequest().getBody().readUtf8());
        assertEquals("/root/api/v1/signature/A1/status", server.takeRequest().getPath());
        assertEquals("/root/api/v1/signature/E1/execute?authCache=true", server.takeRequest().getPath());
        assertEquals("/root/api/v1/signature/S1", server.takeRequest().getPath());
        assertEquals("/root/api/v1/signature/extend", server.takeRequest().getPath());
    }

    @Test
    void readsAppConfigKspUrlsPingAndUpdateInfo() throws Exception {
        enqueue("{\"locales\":\"es,en\",\"defaultLocale\":\"es\",\"delegations\":true}");
        assertEquals("es,en", api.getConfig("T").getLocales());
        enqueue("[\"https://ksp.example.com\"]");
        assertEquals("https://ksp.example.com", api.getKspUrl("T").get(0));
        // A default MockResponse is a 200 with an empty body, which is all ping needs.
        server.enqueue(new MockResponse());
        api.ping();
        enqueue("{\"linux\":{\"version\":\"1.1.0\",\"url\":\"http://x/f.deb\",\"mandatory\":true}}");
        // checkUpdateInfo takes a full URL of its own, so its recorded path below has no /root
        // prefix. Only the linux entry is set in the reply.
        assertTrue(api.checkUpdateInfo(server.url("/elsewhere/info.json").toString()).getLinux().isMandatory());

        assertEquals("/root/api/v1/app/config", server.takeRequest().getPath());
        assertEquals("/root/api/v1/ksp/url", server.takeRequest().getPath());
        assertEquals("/root/api/v1/ping", server.takeRequest().getPath());
        assertEquals("/elsewhere/info.json", server.takeRequest().getPath());
    }

    @Test
    void sendsRequestsThroughTheConfiguredProxyWithItsCredentials() throws Exception {
        // A three-argument configuration without a redirect. The host api.example.test is never
        // contacted, because the proxy settings point at the mock server.
        FortressApiConfiguration configuration = new FortressApiConfiguration("http://api.example.test/", "client", "secret");
        configuration.setProxyHost(server.getHostName());
        configuration.setProxyPort(server.getPort());
        configuration.setProxyUser("proxy-user");
        configuration.setProxyPassword("proxy-password");
        // The first reply demands Basic proxy credentials, so the client has to repeat the request
        // with Proxy-Authorization; the second reply lets ping succeed.
        server.enqueue(new MockResponse().setResponseCode(407).setHeader("Proxy-Authenticate", "Basic realm=\"proxy\""));
        server.enqueue(new MockResponse());
        new FortressApi(configuration).ping();

        // Through an HTTP proxy, the request line carries the absolute target URL, which shows the
        // proxy was used.
        assertEquals("GET http://api.example.test/api/v1/ping HTTP/1.1", server.takeRequest().getRequestLine());
        // The retried request carries the configured proxy user and password as Basic credentials.
        assertEquals(Credentials.basic("proxy-user", "proxy-password"), server.takeRequest().getHeader("Proxy-Authorization"));
    }

    @Test
    void trustsAnyServerCertificateOnlyWhenInsecure() throws Exception {
        // A certificate issued for other.example.test and absent from the default trust store, so
        // the handshake against the local server fails.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("other.example.test").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        FortressApiConfiguration configuration = new FortressApiConfiguration(server.url("/").toString(), "client", "secret");
        // With default trust, the TLS failure surfaces as NetworkException; the reply for the next
        // ping is queued only after this.
        assertThrows(NetworkException.class, () -> new FortressApi(configuration).ping());
        configuration.setInsecure(true);
        server.enqueue(new MockResponse());
        // A new FortressApi is built after setInsecure, and it then accepts the same certificate.
        new FortressApi(configuration).ping();
    }

    @Test
    void turnsServerErrorsIntoTypedExceptions() {
        server.enqueue(error(404, "{\"error\":\"user_not_found\",\"error_description\":\"nobody\"}"));
        // The message of the typed exception is the error_description of the reply.
        assertEquals("nobody", assertThrows(UserNotFoundException.class, () -> api.getUser("T", "nobody")).getMessage());
        server.enqueue(error(400, "{\"error\":\"invalid_auth_cache\"}"));
        assertThrows(InvalidAuthCacheException.class, () -> api.authorizeSignature("T", "A", new AuthorizeSignatureRequest()));
        // There is no error code, so the test expects plain ApiException; the next checks compare
        // the exact class, so a subtype would fail.
        server.enqueue(error(500, "{\"error_description\":\"no code\"}"));
        ApiException unknown = assertThrows(ApiException.class, () -> api.getUser("T", "x"));
        assertEquals(ApiException.class, unknown.getClass());
        assertEquals("no code", unknown.getMessage());
        // A body that is not JSON, despite the JSON content type, must give
        // InvalidResponseException.
        server.enqueue(error(502, "<html>Bad gateway</html>"));
        assertThrows(InvalidResponseException.class, () -> api.getUser("T", "x"));
        // The connection closes before any reply, which must surface as NetworkException.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertThrows(NetworkException.class, () -> api.getUser("T", "x"));
    }

    /**
     * Queues a 200 reply with a JSON content type and the given body.
     */
    private void enqueue(String json) {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    /**
     * Like enqueue, but with the given status code, for the error-mapping test.
     */
    private static MockResponse error(int status, String body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body);
    }
}
