/*
 * Exercises FortressApi against a local MockWebServer: each test queues canned replies, calls the
 * client, then pulls the recorded requests to check paths, query strings, headers and bodies.
 * Replies are served and requests recorded first in, first out, so a test must take every earlier
 * request before the one it inspects, which is why some takeRequest results are thrown away. The
 * last test checks how HTTP error replies, unreadable bodies and a dropped connection become
 * exception types.
 */
package com.talvivan.fortress.sdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvivan.fortress.sdk.configuration.FortressApiConfiguration;
import com.talvivan.fortress.sdk.exception.ApiException;
import com.talvivan.fortress.sdk.exception.InvalidAuthCacheException;
import com.talvivan.fortress.sdk.exception.InvalidResponseException;
import com.talvivan.fortress.sdk.exception.NetworkException;
import com.talvivan.fortress.sdk.exception.UserNotFoundException;
import com.talvivan.fortress.sdk.model.Certificate;
import com.talvivan.fortress.sdk.model.encryption.EncryptRequest;
import com.talvivan.fortress.sdk.model.signature.AuthorizeSignatureRequest;
import com.talvivan.fortress.sdk.model.signature.ExtendSignatureRequest;
import com.talvivan.fortress.sdk.model.signature.SignatureRequest;
import com.talvivan.fortress.sdk.model.signature.SignatureRequestStatus;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FortressApiTest {

    /**
     * URL-encoded form of the redirect URI given to the configuration below, as it appears in
     * built URIs and form bodies.
     */
    private static final String REDIRECT = "http%3A%2F%2Flocalhost%2Fback";

    private MockWebServer server;
    private FortressApi api;

    @BeforeEach
    void start() throws Exception {
        // A fresh server per test keeps queued replies and recorded requests from leaking between
        // tests.
        server = new MockWebServer();
        server.start();
        // The base URL ends in /root, so every expected request path starts with /root; client and
        // secret reappear in token bodies and client certificate paths.
        api = new FortressApi(new FortressApiConfiguration(server.url("/root").toString(), "http://localhost/back", "client", "secret"));
    }

    @AfterEach
    void stop() throws Exception {
        server.shutdown();
    }

    @Test
    void buildsAuthorizationUrisOnThePublicUrlWhenSet() throws Exception {
        // Without a public URL the authorization endpoint sits on the base URL; the query
        // parameters come in a fixed order, so the comparison is exact.
        String base = server.url("/root/oauth2/v1/auth").toString();
        assertEquals(base + "?client_id=client&user_code=alice&scope=certificates&response_type=code&redirect_uri=" + REDIRECT,
                api.getAuthorizationUri("alice", "certificates"));
        assertEquals(base + "?signature_code=S1&scope=signature&client_id=client&redirect_uri=" + REDIRECT,
                api.getSignatureAuthorizationUri("S1"));
        // The configuration is shared with the client, so setting the public URL here changes the
        // next URI built; the public base has no /root.
        api.getFortressApiConfiguration().setPublicUrl("https://public.example.com");
        // The blank second argument yields no user_code parameter, redirect_uri takes the given x,
        // and state comes last.
        assertEquals("https://public.example.com/oauth2/v1/auth?client_id=client&scope=profile&response_type=code&redirect_uri=x&state=s",
                api.getAuthorizationUri("x", " ", "profile", "s"));
    }

    @Test
    void getsClientAndUserAccessTokens() throws Exception {
        enqueue("{\"access_token\":\"T1\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
        assertEquals("T1", api.getClientAccessToken().getAccessToken());
        RecordedRequest request = server.takeRequest();
        assertEquals("/root/oauth2/v1/token", request.getPath());
        // contains allows other form fields around this run, but the order of these four is fixed.
        assertTrue(request.getBody().readUtf8().contains("client_id=client&client_secret=secret&redirect_uri=" + REDIRECT
                + "&grant_type=client_credentials"));

        // token_type is absent here; only the expiry is checked, showing expires_in is read as a
        // number.
        enqueue("{\"access_token\":\"T2\",\"expires_in\":60}");
        assertEquals(60, api.getUserAccessToken("CODE").getExpiresIn());
        // The user token call puts the authorization code first in the form body.
        assertTrue(server.takeRequest().getBody().readUtf8().startsWith("code=CODE&client_id=client"));
    }

    @Test
    void getsClientAndUserCertificates() throws Exception {
        // One certificate JSON serves both list and single replies; the mock ignores the pem flag,
        // so getPem still returns AQID when pem=false is asked for.
        String certificate = "{\"code\":\"c1\",\"subject\":\"CN=A\",\"issuer\":\"CN=CA\",\"pem\":\"AQID\",\"delegated\":true}";
        enqueue("[" + certificate + "]");
        Certificate first = api.getCertificates("T", "alice").get(0);
        assertEquals("CN=A", first.getSubject());
        assertTrue(first.isDelegated());
        RecordedRequest request = server.takeRequest();
        // Without a pem argument the list call sends pem=true, and the token goes in a Bearer
        // header.
        assertEquals("/root/api/v1/user/alice/certificate?pem=true", request.getPath());
        assertEquals("Bearer T", request.getHeader("Authorization"));

        enqueue(certificate);
        assertEquals("AQID", api.getCertificate("T", "alice", "c1", false).getPem());
        assertEquals("/root/api/v1/user/alice/certificate/c1?pem=false", server.takeRequest().getPath());
        enqueue("[" + certificate + "]");
        assertEquals("c1", api.getClientCertificates("T").get(0).getCode());
        // Client certificate paths use the configured client id, here client, in place of a user
        // code.
        assertEquals("/root/api/v1/client/client/certificate?pem=true", server.takeRequest().getPath());
        enqueue(certificate);
        assertEquals("CN=CA", api.getClientCertificate("T", "c1").getIssuer());
        assertEquals("/root/api/v1/client/client/certificate/c1?pem=true", server.takeRequest().getPath());
    }

    @Test
    void readsUsersAndRemovesTheirAuthCache() throws Exception {
        enqueue("{\"sign\":true,\"auth\":false}");
        assertTrue(api.getUserStatus("T", "alice").isSign());
        assertEquals("/root/api/v1/user/alice/status", server.takeRequest().getPath());
        enqueue("{\"code\":\"alice\",\"name\":\"Alice\",\"email\":\"a@example.com\"}");
        assertEquals("Alice", api.getUser("T", "alice").getName());
        // A 204 with no body, since removeAuthCache returns nothing to parse.
        server.enqueue(new MockResponse().setResponseCode(204));
        api.removeAuthCache("T", "alice");
        // Throws away the getUser request, which was never taken, to reach the DELETE.
        server.takeRequest();
        RecordedRequest request = server.takeRequest();
        assertEquals("DELETE /root/api/v1/user/alice/removeAuthCache HTTP/1.1", request.getRequestLine());
    }

    @Test
    void requestsAuthorizesExecutesAndDownloadsSignatures() throws Exception {
        enqueue("{\"authCode\":\"A1\",\"executionCode\":\"E1\"}");
        SignatureRequest signatureRequest = new SignatureRequest();
        signatureRequest.setUserCode("alice");
        assertEquals("E1", api.signatureRequest("T", signatureRequest).getExecutionCode());
        // The request object is sent as JSON, with userCode under its field name.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"userCode\":\"alice\""));

        server.enqueue(new MockResponse().setResponseCode(204));
        api.authorizeSignature("T", "A1", new AuthorizeSignatureRequest("AC"));
        RecordedRequest authorize = server.takeRequest();
        assertEquals("/root/api/v1/signature/A1/authorize", authorize.getPath());
        // An exact match, so the body holds only authCacheCode.
        assertEquals("{\"authCacheCode\":\"AC\"}", authorize.getBody().readUtf8());

        enqueue("{\"status\":\"AUTHORIZED\"}");
        assertEquals(SignatureRequestStatus.Status.AUTHORIZED, api.getSignatureRequestStatus("T", "A1").getStatus());
        enqueue("[{\"ref\":\"r\",\"signatureCode\":\"S1\",\"bytesB64\":\"AQI=\",\"status\":\"COMPLETED\"}]");
        // The expected bytes 1 and 2 tie the base 64 in the reply to what getBytes decodes.
        assertArrayEquals(new byte[]{1, 2}, api.executeSignature("T", "E1").get(0).getBytes());
        // Throws away the status request so the next take returns the execute call.
        server.takeRequest();
        RecordedRequest execute = server.takeRequest();
        // Execute without options sends authCache=false and pem=false, with an empty JSON object
        // as body.
        assertEquals("/root/api/v1/signature/E1/execute?authCache=false&pem=false", execute.getPath());
        assertEquals("{}", execute.getBody().readUtf8());

        enqueue("{\"name\":\"doc.txt\",\"bytesB64\":\"AQI=\"}");
        assertEquals("doc.txt", api.getDocument("T", "S1").getName());
        // Raw bytes with no JSON content type; downloadDocument returns the body as is.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{7, 8})));
        assertArrayEquals(new byte[]{7, 8}, api.downloadDocument("T", "S1"));
        // Skips the getDocument request to reach the download one.
        server.takeRequest();
        assertEquals("/root/api/v1/signature/download/S1", server.takeRequest().getPath());

        enqueue("[{\"ref\":\"r\",\"bytesB64\":\"AQI=\"}]");
        assertEquals("r", api.extendSignatureRequest("T", new ExtendSignatureRequest()).get(0).getRef());
        assertEquals("/root/api/v1/signature/extend", server.takeRequest().getPath());
    }

    @Test
    void encryptsAndDecrypts() throws Exception {
        // The reply is fixed, so the decrypted bytes have nothing to do with the input byte 3; the
        // test checks the mode enum is sent by name.
        enqueue("{\"bytesB64\":\"AQI=\"}");
        EncryptRequest encryptRequest = new EncryptRequest();
        encryptRequest.setMode(EncryptRequest.Mode.DECRYPT);
        encryptRequest.setBytes(new byte[]{3});
        assertArrayEquals(new byte[]{1, 2}, api.encrypt("T", encryptRequest).getBytes());
        RecordedRequest request = server.takeRequest();
        assertEquals("/root/api/v1/encrypt", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"mode\":\"DECRYPT\""));
    }

    @Test
    void turnsServerErrorsIntoTypedExceptions() {
        server.enqueue(error(404, "{\"error\":\"user_not_found\",\"error_description\":\"nobody\"}"));
        // error_description becomes the exception message.
        assertEquals("nobody", assertThrows(UserNotFoundException.class, () -> api.getUser("T", "nobody")).getMessage());
        server.enqueue(error(400, "{\"error\":\"invalid_auth_cache\"}"));
        // The invalid_auth_cache code maps to its own type on a 400 reply.
        assertThrows(InvalidAuthCacheException.class, () -> api.authorizeSignature("T", "A", new AuthorizeSignatureRequest()));
        server.enqueue(error(500, "{\"error\":\"new_error\"}"));
        ApiException unknown = assertThrows(ApiException.class, () -> api.getUser("T", "x"));
        // assertThrows accepts subclasses, so the exact class is checked to show an unknown code
        // yields the base type, with the code in its message.
        assertEquals(ApiException.class, unknown.getClass());
        assertTrue(unknown.getMessage().contains("new_error"));
        // An empty body and, below, an HTML body under a JSON header both fail to parse and give
        // InvalidResponseException.
        server.enqueue(error(500, ""));
        assertThrows(InvalidResponseException.class, () -> api.getUser("T", "x"));
        server.enqueue(error(502, "<html>Bad gateway</html>"));
        assertThrows(InvalidResponseException.class, () -> api.getUser("T", "x"));
        // Dropping the connection before any reply surfaces as NetworkException.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertThrows(NetworkException.class, () -> api.getUser("T", "x"));
    }

    /**
     * Queues a reply with MockResponse's default status 200 and a JSON body.
     */
    private void enqueue(String json) {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    /**
     * Like enqueue but with the given status, for the error mapping test.
     */
    private static MockResponse error(int status, String body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body);
    }
}
