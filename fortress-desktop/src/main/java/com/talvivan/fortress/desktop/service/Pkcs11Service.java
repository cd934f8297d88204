/*
 * Answers the native modules' requests for the session's enabled certificates. It exposes each
 * certificate as PKCS #11 objects for lookup and attribute reads, exports the RSA public key as a
 * BCRYPT or CryptoAPI blob, and signs hashes through the API. Every call rereads the enabled
 * certificates from SessionService and reparses their DER, so handles and keys follow the current
 * session, and a certificate that isn't enabled is rejected. Signing may wait for the user, who
 * answers in an auth view on the JavaFX thread; the answer comes back through SocketService.
 */
package com.talvivan.fortress.desktop.service;

import com.talvivan.fortress.desktop.controller.AuthController;
import com.talvivan.fortress.desktop.controller.MainController;
import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.sdk.FortressApi;
import com.talvivan.fortress.desktop.sdk.exception.ApiException;
import com.talvivan.fortress.desktop.sdk.exception.InvalidAuthCacheException;
import com.talvivan.fortress.desktop.sdk.model.Certificate;
import com.talvivan.fortress.desktop.sdk.model.signature.AuthorizeSignatureRequest;
import com.talvivan.fortress.desktop.sdk.model.signature.DesktopConfiguration;
import com.talvivan.fortress.desktop.sdk.model.signature.Document;
import com.talvivan.fortress.desktop.sdk.model.signature.SignatureConfiguration;
import com.talvivan.fortress.desktop.sdk.model.signature.SignatureRequest;
import com.talvivan.fortress.desktop.sdk.model.signature.SignatureRequestResponse;
import com.talvivan.fortress.desktop.sdk.model.signature.SignatureResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers the native modules' operations on the user socket (PKCS #11, CSP and KSP) with the
 * session's enabled certificates, whose keys stay on the server: signatures are DESKTOP signatures
 * of the API.
 */
public class Pkcs11Service {

    private static final Logger LOGGER = LoggerFactory.getLogger(Pkcs11Service.class);

    /**
     * Attribute that tells a certificate object from the private key object of the same
     * certificate.
     */
    private static final String CKA_CLASS = "CKA_CLASS";
    /** BCRYPT_RSAPUBLIC_MAGIC and RSAPUBKEY magic: "RSA1". */
    private static final int RSA1_MAGIC = 0x31415352;
    /** CryptoAPI PUBLICKEYBLOB type, CUR_BLOB_VERSION and CALG_RSA_KEYX. */
    private static final byte PUBLICKEYBLOB = 0x06;
    private static final byte CUR_BLOB_VERSION = 0x02;
    private static final int CALG_RSA_KEYX = 0x0000a400;

    private static Pkcs11Service instance;

    private final SessionService sessionService = SessionService.getInstance();

    /**
     * @return the unique instance of this singleton class.
     */
    public static synchronized Pkcs11Service getInstance() {
        if (instance == null) {
            instance = new Pkcs11Service();
        }
        return instance;
    }

    /**
     * @return the signature size in bytes: the RSA modulus bits / 8.
     */
    public String signSize(String certificateCode) throws FortressDesktopException {
        // Example: a 2048-bit modulus gives "256". bitLength counts from the top set bit, so a
        // length that isn't a multiple of 8 rounds down.
        return String.valueOf(publicKey(certificateCode).getModulus().bitLength() / 8);
    }

    /**
     * Sign a hash through the API: a DESKTOP signature request authorized with the session's auth
     * cache code or, without one or when it is refused, by the user in the auth view.
     *
     * @return the signature in base64
     */
    public String signHash(String certificateCode, String hashB64, String padding, int saltLength, String hashAlgorithm,
                           String processPath) throws FortressDesktopException, ApiException, InterruptedException {
        // Fails with FortressDesktopException when the certificate isn't enabled, before any
        // request reaches the API.
        certificate(certificateCode);
        FortressApi fortressApi = FortressApiService.getInstance().getFortressApi();
        String accessToken = sessionService.getAccessToken();

        DesktopConfiguration desktopConfiguration = new DesktopConfiguration();
        WebExtensionService webExtensionService = WebExtensionService.getInstance();
        // Holds the URL for the browser whose executable path made the request, or null when the
        // path matches no known browser.
        desktopConfiguration.setUrl(webExtensionService.getBrowserByPath(processPath).map(webExtensionService::getUrl).orElse(null));
        desktopConfiguration.setPadding(padding);
        desktopConfiguration.setSaltLength(saltLength);
        Document document = new Document();
        // The document is named after the requesting process path, and its bytes are the hash
        // itself, not a whole document.
        document.setName(processPath);
        document.setBytesB64(hashB64);
        SignatureConfiguration signatureConfiguration = new SignatureConfiguration();
        signatureConfiguration.setRef(certificateCode);
        signatureConfiguration.setDocument(document);
        signatureConfiguration.setSignatureType(SignatureConfiguration.SignatureType.DESKTOP);
        // Example: hashAlgorithm "sha-256" builds the name RSA_SHA256. valueOf throws
        // IllegalArgumentException when no constant has that name.
        signatureConfiguration.setSignatureAlgorithm(
                SignatureConfiguration.SignatureAlgorithm.valueOf("RSA_" + hashAlgorithm.replace("-", "").toUpperCase()));
        signatureConfiguration.setDesktopConfiguration(desktopConfiguration);
        SignatureRequest signatureRequest = new SignatureRequest();
        signatureRequest.setUserCode(sessionService.getUserCode());
        signatureRequest.setCertificateCode(certificateCode);
        signatureRequest.setSignatureConfigurations(List.of(signatureConfiguration));

        // The response carries an auth code to authorize and an execution code to run once
        // authorized.
        SignatureRequestResponse requestResponse = fortressApi.signatureRequest(accessToken, signatureRequest);
        // Tries the stored auth cache first and shows the auth view only when there is none or the
        // server refuses it. The exception is thrown only when the view also ends without an OK
        // answer.
        if (!authorizeWithAuthCache(fortressApi, accessToken, requestResponse.getAuthCode())
                && !authorizeInAuthView(requestResponse.getAuthCode())) {
            throw new FortressDesktopException("Signature not authorized: " + requestResponse.getAuthCode());
        }
        // Reads only the first response, because the request holds exactly one signature
        // configuration.
        SignatureResponse signatureResponse = fortressApi.executeSignature(accessToken, requestResponse.getExecutionCode()).get(0);
        // The auth cache code returned by this signature replaces the stored one and is persisted,
        // so the next signature can try it.
        sessionService.setAuthCacheCode(signatureResponse.getAuthCacheCode());
        sessionService.persist();
        return signatureResponse.getBytesB64();
    }

    private boolean authorizeWithAuthCache(FortressApi fortressApi, String accessToken, String authCode) throws ApiException {
        // Without a cached code, no authorization call is made.
        if (sessionService.getAuthCacheCode() == null) {
            return false;
        }
        try {
            fortressApi.authorizeSignature(accessToken, authCode, new AuthorizeSignatureRequest(sessionService.getAuthCacheCode()));
            return true;
        } catch (InvalidAuthCacheException e) {
            LOGGER.info("Auth cache refused, asking the user", e);
            return false;
        }
    }

    /**
     * Show the auth view of the signature and wait for the user's answer; the window goes back to
     * the main view afterwards.
     */
    private boolean authorizeInAuthView(String authCode) throws InterruptedException {
        // The stage is read here but changed only inside runLater, because JavaFX scene changes
        // must run on the application thread.
        Stage stage = sessionService.getStage();
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/auth.fxml"));
                loader.setResources(ResourceBundle.getBundle(MainController.MESSAGES_BUNDLE, sessionService.getLocale()));
                stage.setScene(new Scene(loader.load()));
                AuthController controller = loader.getController();
                // While the auth view is open, a close request also reaches the controller's
                // handler. The handler is removed again once an answer arrives.
                stage.setOnCloseRequest(event -> controller.handleCloseAuthWindow());
                controller.authSignature(authCode);
                stage.show();
            } catch (IOException e) {
                LOGGER.error("Failed to load auth FXML", e);
                // On a load failure, the error response is offered here so that the poll below
                // still gets an answer and the signature is refused.
                SocketService.getInstance().offerRequestResponse(SocketService.ERROR_RESPONSE);
            }
        });
        // Takes the answer that the auth view or the error path above offers to SocketService.
        // Only after that does the window go back to the main view.
        String response = SocketService.getInstance().pollRequestResponse();
        Platform.runLater(() -> {
            stage.setOnCloseRequest(null);
            MainController.showMain();
        });
        // Any answer other than OK_RESPONSE, including ERROR_RESPONSE or null, counts as refused.
        return SocketService.OK_RESPONSE.equals(response);
    }

    /**
     * @return the base64 BCRYPT_RSAPUBLIC_BLOB of the certificate's public key.
     */
    public String exportKeyKsp(String certificateCode) throws FortressDesktopException {
        RSAPublicKey publicKey = publicKey(certificateCode);
        byte[] exponent = unsigned(publicKey.getPublicExponent());
        byte[] modulus = unsigned(publicKey.getModulus());
        // The 24-byte header is six little-endian ints: magic, bit length, exponent length,
        // modulus length and two prime lengths, which are zero for a public blob. The big-endian
        // exponent and modulus follow. Example: a 2048-bit key with exponent 65537 gives 24 + 3 +
        // 256 = 283 bytes.
        ByteBuffer blob = ByteBuffer.allocate(24 + exponent.length + modulus.length).order(ByteOrder.LITTLE_ENDIAN);
        blob.putInt(RSA1_MAGIC).putInt(publicKey.getModulus().bitLength()).putInt(exponent.length).putInt(modulus.length)
                .putInt(0).putInt(0).put(exponent).put(modulus);
        return Base64.getEncoder().encodeToString(blob.array());
    }

    /**
     * @return the base64 CryptoAPI PUBLICKEYBLOB of the certificate's public key.
     */
    public String exportKeyCsp(String certificateCode) throws FortressDesktopException {
        RSAPublicKey publicKey = publicKey(certificateCode);
        byte[] modulus = unsigned(publicKey.getModulus());
        // CryptoAPI stores the modulus little-endian, so the big-endian magnitude is reversed. The
        // exponent goes in as a 32-bit int instead, which holds common exponents such as 65537.
        ArrayUtils.reverse(modulus);
        // The 20-byte header is an 8-byte BLOBHEADER (type, version, reserved short, algorithm id)
        // and a 12-byte RSAPUBKEY (magic, bit length, exponent). Example: a 2048-bit key gives 276
        // bytes.
        ByteBuffer blob = ByteBuffer.allocate(20 + modulus.length).order(ByteOrder.LITTLE_ENDIAN);
        blob.put(PUBLICKEYBLOB).put(CUR_BLOB_VERSION).putShort((short) 0).putInt(CALG_RSA_KEYX)
                .putInt(RSA1_MAGIC).putInt(publicKey.getModulus().bitLength()).putInt(publicKey.getPublicExponent().intValue()).put(modulus);
        return Base64.getEncoder().encodeToString(blob.array());
    }

    /**
     * @param template attribute=value pairs that the objects must all match
     * @return the comma-separated handles of the matching objects
     */
    public String findObjectInit(String[] template) throws FortressDesktopException {
        List<Map<String, String>> objects = objects();
        // Handles are 1-based positions in objects(). An empty template matches every object, no
        // match gives an empty string, and a pair without '=' matches nothing. Only the first '='
        // splits a pair. Example: with two enabled certificates, CKA_CLASS=CKO_PRIVATE_KEY gives
        // "2,4".
        return IntStream.range(0, objects.size())
                .filter(i -> Arrays.stream(template).map(a -> a.split("=", 2))
                        .allMatch(a -> a.length == 2 && a[1].equals(objects.get(i).get(a[0]))))
                .mapToObj(i -> String.valueOf(i + 1))
                .collect(Collectors.joining(","));
    }

    /**
     * @return the attribute's value of an object, binary values in base64.
     */
    public String getObjectAttributeValue(String handle, String attribute) throws FortressDesktopException {
        // Handle "1" is the first certificate object. A non-numeric or out-of-range handle throws
        // NumberFormatException or IndexOutOfBoundsException, not FortressDesktopException.
        String value = objects().get(Integer.parseInt(handle) - 1).get(attribute);
        if (value == null) {
            throw new FortressDesktopException("Unknown attribute " + attribute + " of object " + handle);
        }
        return value;
    }

    /**
     * A certificate object and a private key object for each enabled certificate; an object's
     * handle is its position, from 1.
     */
    private List<Map<String, String>> objects() throws FortressDesktopException {
        List<Map<String, String>> objects = new ArrayList<>();
        for (Certificate certificate : sessionService.getEnabledCertificates()) {
            X509Certificate x509Certificate = x509Certificate(certificate);
            RSAPublicKey publicKey = (RSAPublicKey) x509Certificate.getPublicKey();
            Map<String, String> certificateObject = new HashMap<>();
            certificateObject.put("CKA_ID", certificate.getCode());
            // The label is the subject's CN, or the certificate code when the subject has none.
            certificateObject.put("CKA_LABEL", certificate.getSubjectMap().getOrDefault("CN", certificate.getCode()));
            certificateObject.put("CKA_SUBJECT", base64(x509Certificate.getSubjectX500Principal().getEncoded()));
            // Copied before the class is set, so the private key object shares only CKA_ID,
            // CKA_LABEL and CKA_SUBJECT with its certificate object. A search by CKA_ID therefore
            // finds both.
            Map<String, String> privateKeyObject = new HashMap<>(certificateObject);
            certificateObject.put(CKA_CLASS, "CKO_CERTIFICATE");
            // CKA_VALUE holds the base64 text from getPem unchanged.
            certificateObject.put("CKA_VALUE", certificate.getPem());
            certificateObject.put("CKA_ISSUER", base64(x509Certificate.getIssuerX500Principal().getEncoded()));
            byte[] serialNumber = x509Certificate.getSerialNumber().toByteArray();
            // Prefixes the INTEGER tag 0x02 and a short-form length byte to the two's-complement
            // serial, making a DER INTEGER. Example: serial 0x1234 gives bytes 02 02 12 34.
            certificateObject.put("CKA_SERIAL_NUMBER", base64(ArrayUtils.insert(0, serialNumber, (byte) 0x02, (byte) serialNumber.length)));
            privateKeyObject.put(CKA_CLASS, "CKO_PRIVATE_KEY");
            // Modulus and exponent are stored without the sign byte, as unsigned big-endian
            // values.
            privateKeyObject.put("CKA_MODULUS", base64(unsigned(publicKey.getModulus())));
            privateKeyObject.put("CKA_PUBLIC_EXPONENT", base64(unsigned(publicKey.getPublicExponent())));
            objects.add(certificateObject);
            objects.add(privateKeyObject);
        }
        return objects;
    }

    private Certificate certificate(String certificateCode) throws FortressDesktopException {
        // Searches only the enabled certificates, so a loaded but disabled certificate is rejected
        // as well.
        return sessionService.getEnabledCertificates().stream().filter(c -> c.getCode().equals(certificateCode)).findFirst()
                .orElseThrow(() -> new FortressDesktopException("Certificate not enabled: " + certificateCode));
    }

    private RSAPublicKey publicKey(String certificateCode) throws FortressDesktopException {
        return (RSAPublicKey) x509Certificate(certificate(certificateCode)).getPublicKey();
    }

    private static X509Certificate x509Certificate(Certificate certificate) throws FortressDesktopException {
        try {
            // Uses the basic base64 decoder, so getPem must hold bare base64 DER without header
            // lines or line breaks. Bad base64 throws IllegalArgumentException, which is not
            // wrapped.
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(certificate.getPem())));
        } catch (GeneralSecurityException e) {
            throw new FortressDesktopException("Invalid certificate: " + certificate.getCode(), e);
        }
    }

    /**
     * @return the big-endian magnitude, without the sign byte.
     */
    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        // Example: a 2048-bit modulus with its top bit set gives 257 bytes from toByteArray with a
        // leading 0, trimmed to 256. Zero stays a single 0 byte because of the length check.
        return bytes[0] == 0 && bytes.length > 1 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
