/*
 * Serves HTTP on the loopback address only, and sends each request through handle, which picks an
 * endpoint by path prefix. An ApiError becomes a JSON error with its own status, and any other
 * exception becomes a 500. Calls under /api/v1/ need a bearer token that token() issued: a
 * client-credentials grant maps the token to that client, and an authorization-code grant maps it
 * to the user, where each code from the authorization page works only once. A signature request is
 * saved under two codes and starts as PENDING. It becomes AUTHORIZED through the page's accept
 * link or through a stored auth cache code, and execute refuses it until then. Execute marks it
 * COMPLETED and keeps each signed document under a new code for later fetch or download. Every
 * certificate key, including the time-stamping one, is signed by a single authority key made in
 * memory at start, and all state lives only in memory.
 */
package com.talvivan.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

/**
 * API server stand-in, not the real server: a small working replacement, on this machine, of the
 * collect API and of the Fortress API that the collect client, both SDKs and the desktop program
 * call. Users, clients, certificates, app config, KSP URLs and update info come from
 * stand-in-data.json; the keys and X.509 certificates are generated at start with BouncyCastle,
 * and every answer is computed from the request. Arguments: [port, default 8090] [collect user]
 * [collect password] (with both, the collect API asks for that HTTP basic auth).
 */
public class ApiServerStandIn {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String AUTHORIZED = "AUTHORIZED";

    /** A generated key pair and certificate of the data file, owned by "user:code" or "client:id". */
    private record Credential(String owner, JsonNode data, PrivateKey key, X509Certificate certificate) {
    }

    /** A signature request, found by its authorization code and by its execution code. */
    private static class SignatureRequest {
        private String user;
        private Credential credential;
        private JsonNode body;
        private volatile String status = "PENDING";
    }

    /** An answer with the API's error JSON. */
    private static class ApiError extends RuntimeException {
        private final int status;
        private final String error;

        ApiError(int status, String error, String description) {
            super(description);
            this.status = status;
            this.error = error;
        }
    }

    private final JsonNode data;
    private final String baseUrl;
    private final String collectAuthorization;
    private final Map<String, Credential> credentials = new LinkedHashMap<>();
    private final Credential timestampAuthority;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> authorizationCodes = new ConcurrentHashMap<>();
    private final Map<String, String> authCaches = new ConcurrentHashMap<>();
    private final Map<String, SignatureRequest> signatureRequests = new ConcurrentHashMap<>();
    private final Map<String, ObjectNode> signedDocuments = new ConcurrentHashMap<>();
    private final AtomicLong collectIds = new AtomicLong();

    public ApiServerStandIn(int port, String collectUser, String collectPassword) throws Exception {
        data = MAPPER.readTree(ApiServerStandIn.class.getResource("/stand-in-data.json"));
        baseUrl = "http://localhost:" + port;
        collectAuthorization = collectUser == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString((collectUser + ":" + collectPassword).getBytes(StandardCharsets.UTF_8));
        KeyPair authority = generateKeyPair();
        for (JsonNode client : data.path("clients")) {
            addCredentials("client:" + client.path("clientId").asText(), client, authority);
        }
        for (JsonNode user : data.path("users")) {
            addCredentials("user:" + user.path("code").asText(), user, authority);
        }
        JsonNode tsa = MAPPER.createObjectNode().put("subject", "CN=Stand-in TSA").put("issuer", "CN=Stand-in TSA");
        timestampAuthority = createCredential("tsa", tsa, authority, true);
    }

    public static void main(String[] args) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        ApiServerStandIn standIn = new ApiServerStandIn(port, args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", standIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("API server stand-in listening on " + standIn.baseUrl + "/");
    }

    private void addCredentials(String owner, JsonNode holder, KeyPair authority) throws Exception {
        for (JsonNode certificate : holder.path("certificates")) {
            credentials.put(certificate.path("code").asText(), createCredential(owner, certificate, authority, false));
        }
    }

    private static KeyPair generateKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static Credential createCredential(String owner, JsonNode data, KeyPair authority, boolean timestamping) throws Exception {
        KeyPair keyPair = generateKeyPair();
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(data.path("issuer").asText()),
                new BigInteger(64, RANDOM), new Date(now - TimeUnit.DAYS.toMillis(1)), new Date(now + TimeUnit.DAYS.toMillis(365)),
                new X500Name(data.path("subject").asText()), keyPair.getPublic());
        if (timestamping) {
            builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        }
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(authority.getPrivate())));
        return new Credential(owner, data, keyPair.getPrivate(), certificate);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/collect/v1/")) {
                collect(exchange, path.substring("/collect/v1/".length()));
            } else if (path.equals("/oauth2/v1/auth")) {
                authorizationPage(exchange, query);
            } else if (path.equals("/oauth2/v1/token")) {
                sendJson(exchange, token(parameters(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
            } else if (path.equals("/api/v1/ping")) {
                send(exchange, 200, "application/json", new byte[0]);
            } else if (path.equals("/faq")) {
                send(exchange, 200, "text/html; charset=utf-8", "<html><body><h2>Preguntas frecuentes</h2><p>Stand-in FAQ page</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/update/")) {
                update(exchange, path.substring("/update/".length()));
            } else if (path.startsWith("/api/v1/")) {
                String owner = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", ""));
                if (owner == null) {
                    throw new ApiError(401, "invalid_token", "Unknown access token");
                }
                Object answer = api(exchange.getRequestMethod(), path.substring("/api/v1/".length()).split("/"), query,
                        owner, exchange.getRequestBody().readAllBytes());
                if (answer instanceof byte[] bytes) {
                    send(exchange, 200, "application/octet-stream", bytes);
                } else if (answer == null) {
                    send(exchange, 204, null, null);
                } else {
                    sendJson(exchange, (JsonNode) answer);
                }
            } else {
                throw new ApiError(404, "invalid_request", "Unknown path: " + path);
            }
        } catch (ApiError e) {
            ObjectNode error = MAPPER.createObjectNode().put("error", e.error).put("error_description", e.getMessage());
            send(exchange, e.status, "application/json", MAPPER.writeValueAsBytes(error));
        } catch (Exception e) {
            e.printStackTrace();
            ObjectNode error = MAPPER.createObjectNode().put("error", "server_error").put("error_description", e.toString());
            send(exchange, 500, "application/json", MAPPER.writeValueAsBytes(error));
        }
    }

    /**
     * Collect API: stores each event and session and answers its new id; an event without a type
     * answers an error code.
     */
    private void collect(HttpExchange exchange, String kind) throws IOException {
        if (collectAuthorization != null && !collectAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, null, null);
            return;
        }
        JsonNode body = MAPPER.readTree(exchange.getRequestBody());
        ObjectNode answer = MAPPER.createObjectNode();
        if ("event".equals(kind) && !body.hasNonNull("eventType")) {
            answer.put("errorCode", "MISSING_EVENT_TYPE");
        } else {
            long id = collectIds.incrementAndGet();
            System.out.println("Collect " + kind + " stored with id " + id + ": " + body);
            answer.put("value", String.valueOf(id));
        }
        sendJson(exchange, answer);
    }

    /**
     * The authorization page: shows the user code or the signature, and its two buttons redirect
     * to the redirect URI with the code, or with access_denied.
     */
    private void authorizationPage(HttpExchange exchange, Map<String, String> query) throws IOException {
        client(query.get("client_id"));
        String redirectUri = query.get("redirect_uri");
        SignatureRequest signatureRequest = query.containsKey("signature_code") ? signatureRequest(query.get("signature_code")) : null;
        String user = signatureRequest != null ? signatureRequest.user : user(query.get("user_code")).path("code").asText();
        String action = query.getOrDefault("action", "");
        if (action.equals("accept")) {
            String code = query.get("signature_code");
            if (signatureRequest != null) {
                signatureRequest.status = AUTHORIZED;
            } else {
                code = newCode();
                authorizationCodes.put(code, user);
            }
            redirect(exchange, redirectUri + "?code=" + code);
        } else if (action.equals("cancel")) {
            if (signatureRequest != null) {
                signatureRequest.status = "CANCELED";
            }
            redirect(exchange, redirectUri + "?error=access_denied");
        } else {
            StringBuilder page = new StringBuilder("<html><body><h2>Stand-in authorization</h2><p>User: ").append(escape(user)).append("</p>");
            if (signatureRequest != null) {
                page.append("<p>Signature with certificate: ").append(escape(signatureRequest.credential.data.path("subject").asText())).append("</p>");
                for (JsonNode configuration : signatureRequest.body.path("signatureConfigurations")) {
                    page.append("<p>Document: ").append(escape(configuration.path("document").path("name").asText(configuration.path("ref").asText())));
                    if (configuration.path("desktopConfiguration").hasNonNull("url")) {
                        page.append(", page: ").append(escape(configuration.path("desktopConfiguration").path("url").asText()));
                    }
                    page.append("</p>");
                }
            }
            String self = "auth?" + exchange.getRequestURI().getRawQuery() + "&action=";
            page.append("<p><a id=\"accept\" href=\"").append(escape(self)).append("accept\">Aceptar</a> &nbsp; <a id=\"cancel\" href=\"")
                    .append(escape(self)).append("cancel\">Cancelar</a></p></body></html>");
            send(exchange, 200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonNode token(Map<String, String> form) {
        JsonNode client = client(form.get("client_id"));
        if (!client.path("clientSecret").asText().equals(form.get("client_secret"))) {
            throw new ApiError(401, "invalid_client", "Invalid client secret");
        }
        String owner;
        if ("client_credentials".equals(form.get("grant_type"))) {
            owner = "client:" + form.get("client_id");
        } else if ("authorization_code".equals(form.get("grant_type"))) {
            String user = authorizationCodes.remove(String.valueOf(form.get("code")));
            if (user == null) {
                throw new ApiError(400, "invalid_grant", "Unknown authorization code");
            }
            owner = "user:" + user;
        } else {
            throw new ApiError(400, "invalid_request", "Unsupported grant type: " + form.get("grant_type"));
        }
        String token = newCode();
        tokens.put(token, owner);
        return MAPPER.createObjectNode().put("access_token", token).put("token_type", "Bearer").put("expires_in", 3600);
    }

    private Object api(String method, String[] path, Map<String, String> query, String owner, byte[] body) throws Exception {
        boolean pem = Boolean.parseBoolean(query.get("pem"));
        switch (path[0]) {
            case "client":
                client(path[1]);
                return certificates("client:" + path[1], path.length > 3 ? path[3] : null, pem);
            case "user":
                JsonNode user = user(path[1]);
                if (path.length == 2) {
                    return MAPPER.createObjectNode().put("code", path[1]).put("name", user.path("name").asText())
                            .put("email", user.path("email").asText());
                } else if (path[2].equals("status")) {
                    return MAPPER.createObjectNode().put("sign", user.path("sign").asBoolean()).put("auth", user.path("auth").asBoolean());
                } else if (path[2].equals("removeAuthCache")) {
                    authCaches.values().removeIf(path[1]::equals);
                    return null;
                }
                return certificates("user:" + path[1], path.length > 3 ? path[3] : null, pem);
            case "signature":
                return signature(method, path, query, owner, body);
            case "encrypt":
                return encrypt(MAPPER.readTree(body));
            case "app":
                return data.path("config");
            case "ksp":
                return data.path("kspUrls");
            default:
                throw new ApiError(404, "invalid_request", "Unknown path: " + String.join("/", path));
        }
    }

    private Object signature(String method, String[] path, Map<String, String> query, String owner, byte[] body) throws Exception {
        if (path.length == 1) {
            return requestSignature(MAPPER.readTree(body), owner);
        } else if (path[1].equals("extend")) {
            return extend(MAPPER.readTree(body));
        } else if (path[1].equals("download")) {
            return Base64.getDecoder().decode(signedDocument(path[2]).path("bytesB64").asText());
        } else if (path.length == 2) {
            return signedDocument(path[1]);
        }
        SignatureRequest signatureRequest = signatureRequest(path[1]);
        switch (path[2]) {
            case "authorize":
                String authCacheCode = MAPPER.readTree(body).path("authCacheCode").asText();
                if (!signatureRequest.user.equals(authCaches.get(authCacheCode))) {
                    throw new ApiError(400, "invalid_auth_cache", "Invalid auth cache code");
                }
                signatureRequest.status = AUTHORIZED;
                return null;
            case "status":
                return MAPPER.createObjectNode().put("status", signatureRequest.status);
            case "execute":
                return execute(signatureRequest, Boolean.parseBoolean(query.get("authCache")));
            default:
                throw new ApiError(404, "invalid_request", "Unknown operation: " + path[2]);
        }
    }

    private JsonNode requestSignature(JsonNode body, String owner) {
        SignatureRequest signatureRequest = new SignatureRequest();
        signatureRequest.user = body.hasNonNull("userCode") ? body.path("userCode").asText() : owner.substring(owner.indexOf(':') + 1);
        user(signatureRequest.user);
        signatureRequest.credential = credential(body.path("certificateCode").asText());
        if (!signatureRequest.credential.owner.equals("user:" + signatureRequest.user)) {
            throw new ApiError(404, "certificate_not_found", "Certificate not found for user: " + signatureRequest.user);
        }
        if (body.path("signatureConfigurations").isEmpty()) {
            throw new ApiError(400, "invalid_request", "No signature configurations");
        }
        signatureRequest.body = body;
        String authCode = newCode();
        String executionCode = newCode();
        signatureRequests.put(authCode, signatureRequest);
        signatureRequests.put(executionCode, signatureRequest);
        return MAPPER.createObjectNode().put("authCode", authCode).put("executionCode", executionCode);
    }

    /**
     * Signs every document of an authorized request with the certificate's key: PKCS#1 for PKCS1,
     * PKCS#1 or, when its padding asks for it, PSS of the given hash for DESKTOP, and a CMS
     * signature for the other types.
     */
    private JsonNode execute(SignatureRequest signatureRequest, boolean authCache) throws Exception {
        if (!AUTHORIZED.equals(signatureRequest.status)) {
            throw new ApiError(403, "not_authorized_signature", "Signature not authorized: " + signatureRequest.status);
        }
        String authCacheCode = null;
        if (authCache) {
            authCacheCode = newCode();
            authCaches.put(authCacheCode, signatureRequest.user);
        }
        ArrayNode responses = MAPPER.createArrayNode();
        for (JsonNode configuration : signatureRequest.body.path("signatureConfigurations")) {
            String type = configuration.path("signatureType").asText("PKCS1");
            String algorithm = configuration.path("signatureAlgorithm").asText("RSA_SHA1");
            byte[] content = Base64.getDecoder().decode(configuration.path("document").path("bytesB64").asText());
            Credential credential = signatureRequest.credential;
            byte[] signed;
            if (type.equals("PKCS1") || type.equals("DESKTOP")) {
                if (!algorithm.startsWith("RSA_")) {
                    throw new ApiError(400, "signature_error", "Unsupported signature algorithm for RSA keys: " + algorithm);
                }
                String[] parts = algorithm.split("_");
                String digest = parts[parts.length - (algorithm.contains("PSS") ? 2 : 1)].replace("RAW", "NONE");
                Signature signature;
                JsonNode desktop = configuration.path("desktopConfiguration");
                if (type.equals("DESKTOP") && desktop.path("padding").asText().contains("PSS")) {
                    // The document holds the hash: RSASSA-PSS over it, MGF1 with the same hash
                    String digestName = digest.replaceFirst("^SHA(\\d)", "SHA-$1");
                    signature = Signature.getInstance("NONEwithRSASSA-PSS", "BC");
                    signature.setParameter(new PSSParameterSpec(digestName, "MGF1", new MGF1ParameterSpec(digestName),
                            desktop.path("saltLength").asInt(), 1));
                } else if (type.equals("DESKTOP")) {
                    // The document holds the hash: sign its DigestInfo with the raw RSA operation
                    signature = Signature.getInstance("NONEwithRSA");
                    ASN1ObjectIdentifier digestOid = new DefaultDigestAlgorithmIdentifierFinder()
                            .find(digest.replaceFirst("^SHA(\\d)", "SHA-$1")).getAlgorithm();
                    content = new DigestInfo(new AlgorithmIdentifier(digestOid, DERNull.INSTANCE), content).getEncoded();
                } else {
                    signature = Signature.getInstance(digest + "withRSA" + (algorithm.contains("PSS") ? "andMGF1" : ""));
                }
                signature.initSign(credential.key);
                signature.update(content);
                signed = signature.sign();
            } else {
                CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
                generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(credential.key), credential.certificate));
                generator.addCertificate(new JcaX509CertificateHolder(credential.certificate));
                signed = generator.generate(new CMSProcessableByteArray(content), "ENVELOPING".equals(configuration.path("packaging").asText()))
                        .getEncoded();
            }
            String signatureCode = newCode();
            String bytesB64 = Base64.getEncoder().encodeToString(signed);
            signedDocuments.put(signatureCode, MAPPER.createObjectNode()
                    .put("name", configuration.path("document").path("name").asText(configuration.path("ref").asText()))
                    .put("bytesB64", bytesB64));
            responses.addObject().put("ref", configuration.path("ref").asText()).put("bytesB64", bytesB64)
                    .put("mimeType", type.startsWith("PKCS") || type.equals("DESKTOP") ? "BINARY" : "PKCS7")
                    .put("signatureCode", signatureCode).put("authCacheCode", authCacheCode).put("status", "COMPLETED");
        }
        signatureRequest.status = "COMPLETED";
        return responses;
    }

    /**
     * Extends CMS signatures with a signature time-stamp of the stand-in's own time-stamping
     * authority.
     */
    private JsonNode extend(JsonNode body) throws Exception {
        TimeStampTokenGenerator tokenGenerator = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", timestampAuthority.key, timestampAuthority.certificate),
                new JcaDigestCalculatorProviderBuilder().build().get(new DefaultDigestAlgorithmIdentifierFinder().find("SHA-256")),
                new ASN1ObjectIdentifier("1.3.6.1.4.1.99999.1"));
        ArrayNode responses = MAPPER.createArrayNode();
        for (JsonNode configuration : body.path("extendSignatureConfigurations")) {
            CMSSignedData signedData;
            try {
                signedData = new CMSSignedData(Base64.getDecoder().decode(configuration.path("document").path("bytesB64").asText()));
            } catch (CMSException | IllegalArgumentException e) {
                throw new ApiError(400, "signature_error", "Not a CMS signature: " + configuration.path("ref").asText());
            }
            List<SignerInformation> signers = new ArrayList<>();
            for (SignerInformation signer : signedData.getSignerInfos().getSigners()) {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(signer.getSignature());
                AttributeTable unsigned = signer.getUnsignedAttributes() != null ? signer.getUnsignedAttributes() : new AttributeTable(new ASN1EncodableVector());
                unsigned = unsigned.add(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, tokenGenerator.generate(
                        new TimeStampRequestGenerator().generate(TSPAlgorithms.SHA256, hash), new BigInteger(64, RANDOM), new Date())
                        .toCMSSignedData().toASN1Structure());
                signers.add(SignerInformation.replaceUnsignedAttributes(signer, unsigned));
            }
            byte[] extended = CMSSignedData.replaceSigners(signedData, new SignerInformationStore(signers)).getEncoded();
            responses.addObject().put("ref", configuration.path("ref").asText()).put("bytesB64", Base64.getEncoder().encodeToString(extended));
        }
        return responses;
    }

    /**
     * Encrypts for the certificate into CMS enveloped data, or decrypts such data with its key.
     */
    private JsonNode encrypt(JsonNode body) throws Exception {
        Credential credential = credential(body.path("certificateCode").asText());
        byte[] bytes = Base64.getDecoder().decode(body.path("bytesB64").asText());
        byte[] result;
        if ("DECRYPT".equals(body.path("mode").asText())) {
            result = new CMSEnvelopedData(bytes).getRecipientInfos().getRecipients().iterator().next()
                    .getContent(new JceKeyTransEnvelopedRecipient(credential.key));
        } else {
            CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
            generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(credential.certificate));
            result = generator.generate(new CMSProcessableByteArray(bytes), new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).build())
                    .getEncoded();
        }
        return MAPPER.createObjectNode().put("bytesB64", Base64.getEncoder().encodeToString(result));
    }

    /**
     * Update info of the data file, with its file paths made absolute, and the update files it
     * names.
     */
    private void update(HttpExchange exchange, String name) throws IOException {
        ObjectNode updateInfo = data.path("update").deepCopy();
        for (JsonNode versionInfo : updateInfo) {
            String url = versionInfo.path("url").asText();
            if (url.equals("/update/" + name)) {
                send(exchange, 200, "application/octet-stream", ("Stand-in update package " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            ((ObjectNode) versionInfo).put("url", url.startsWith("/") ? baseUrl + url : url);
        }
        if (!name.equals("info")) {
            throw new ApiError(404, "document_not_found", "Unknown update file: " + name);
        }
        sendJson(exchange, updateInfo);
    }

    private JsonNode certificates(String owner, String code, boolean pem) {
        if (code != null) {
            Credential credential = credential(code);
            if (!credential.owner.equals(owner)) {
                throw new ApiError(404, "certificate_not_found", "Certificate not found: " + code);
            }
            return certificate(credential, pem);
        }
        ArrayNode list = MAPPER.createArrayNode();
        credentials.values().stream().filter(c -> c.owner.equals(owner)).forEach(c -> list.add(certificate(c, pem)));
        return list;
    }

    private JsonNode certificate(Credential credential, boolean pem) {
        ObjectNode certificate = credential.data.deepCopy();
        certificate.put("serialNumber", credential.certificate.getSerialNumber().toString(16));
        certificate.put("dateExpired", credential.certificate.getNotAfter().getTime());
        certificate.set("subjectMap", names(credential.data.path("subject").asText()));
        certificate.set("issuerMap", names(credential.data.path("issuer").asText()));
        if (pem) {
            try {
                certificate.put("pem", Base64.getEncoder().encodeToString(credential.certificate.getEncoded()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return certificate;
    }

    private static ObjectNode names(String distinguishedName) {
        ObjectNode names = MAPPER.createObjectNode();
        for (RDN rdn : new X500Name(distinguishedName).getRDNs()) {
            names.put(BCStyle.INSTANCE.oidToDisplayName(rdn.getFirst().getType()), rdn.getFirst().getValue().toString());
        }
        return names;
    }

    private JsonNode client(String clientId) {
        for (JsonNode client : data.path("clients")) {
            if (client.path("clientId").asText().equals(clientId)) {
                return client;
            }
        }
        throw new ApiError(401, "invalid_client", "Unknown client: " + clientId);
    }

    private JsonNode user(String userCode) {
        for (JsonNode user : data.path("users")) {
            if (user.path("code").asText().equals(userCode)) {
                return user;
            }
        }
        throw new ApiError(404, "user_not_found", "User not found: " + userCode);
    }

    private Credential credential(String code) {
        Credential credential = credentials.get(code);
        if (credential == null) {
            throw new ApiError(404, "certificate_not_found", "Certificate not found: " + code);
        }
        return credential;
    }

    private SignatureRequest signatureRequest(String code) {
        SignatureRequest signatureRequest = signatureRequests.get(code);
        if (signatureRequest == null) {
            throw new ApiError(404, "document_not_found", "Signature request not found: " + code);
        }
        return signatureRequest;
    }

    private ObjectNode signedDocument(String signatureCode) {
        ObjectNode document = signedDocuments.get(signatureCode);
        if (document == null) {
            throw new ApiError(404, "document_not_found", "Document not found: " + signatureCode);
        }
        return document;
    }

    private static String newCode() {
        return new BigInteger(96, RANDOM).toString(36);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> parameters(String encoded) {
        Map<String, String> parameters = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] keyValue = pair.split("=", 2);
                parameters.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return parameters;
    }

    /**
     * Redirects with a page that loads the location, as a browser's page would, so that an
     * embedded browser sees the load of the redirect URI start.
     */
    private static void redirect(HttpExchange exchange, String location) throws IOException {
        String page = "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + escape(location) + "\"></head></html>";
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(HttpExchange exchange, JsonNode body) throws IOException {
        send(exchange, 200, "application/json", MAPPER.writeValueAsBytes(body));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
