/*
 * Runs the general SDK's signature and encryption flow against a server given as the argument.
 * After a client token and alice's certificates, one document is submitted as a signature request.
 * The returned auth code drives the authorization page and the status check, and the execution
 * code runs the signing. The downloaded signature is then checked locally against the
 * certificate's public key. An encrypt and decrypt round trip with the same certificate and a
 * deliberate failing lookup finish the run.
 */
package com.talvivan.examples;

import com.talvivan.fortress.sdk.FortressApi;
import com.talvivan.fortress.sdk.configuration.FortressApiConfiguration;
import com.talvivan.fortress.sdk.exception.ApiException;
import com.talvivan.fortress.sdk.model.Certificate;
import com.talvivan.fortress.sdk.model.encryption.EncryptRequest;
import com.talvivan.fortress.sdk.model.signature.Document;
import com.talvivan.fortress.sdk.model.signature.SignatureConfiguration;
import com.talvivan.fortress.sdk.model.signature.SignatureRequest;
import com.talvivan.fortress.sdk.model.signature.SignatureRequestResponse;
import com.talvivan.fortress.sdk.model.signature.SignatureResponse;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;

/**
 * README example of the general SDK against the API server (argument, default the stand-in): a
 * client token, a user's certificates, a signature requested, authorized, executed, downloaded and
 * verified, an encrypt and decrypt round trip and a typed error.
 */
public class SdkExample {

    public static void main(String[] args) throws Exception {
        FortressApi api = new FortressApi(new FortressApiConfiguration(args.length > 0 ? args[0] : "http://localhost:8090/",
                "http://localhost:7080/fortress-desktop/sign/response", "fortress-desktop", "stand-in-secret"));
        String token = api.getClientAccessToken().getAccessToken();
        System.out.println("Client token: " + token);
        List<Certificate> certificates = api.getCertificates(token, "alice");
        certificates.forEach(c -> System.out.println("Certificate " + c.getCode() + ": " + c.getSubject() + " issued by " + c.getIssuer()));
        // This certificate's code picks the signing and encryption key, and its PEM provides the
        // public key for the local check.
        Certificate certificate = api.getCertificate(token, "alice", "alice-sign");

        // Kept so that the local verification runs over exactly the bytes that were sent for
        // signing.
        byte[] content = "Hello, signature".getBytes(StandardCharsets.UTF_8);
        Document document = new Document();
        document.setName("hello.txt");
        document.setBytes(content);
        SignatureConfiguration configuration = new SignatureConfiguration();
        configuration.setRef("hello");
        configuration.setDocument(document);
        // PKCS1 with RSA_SHA256 matches the SHA256withRSA verifier used below, so the raw
        // signature can be checked against the plain content.
        configuration.setSignatureType(SignatureConfiguration.SignatureType.PKCS1);
        configuration.setSignatureAlgorithm(SignatureConfiguration.SignatureAlgorithm.RSA_SHA256);
        SignatureRequest request = new SignatureRequest();
        request.setUserCode("alice");
        request.setCertificateCode(certificate.getCode());
        request.setSignatureConfigurations(List.of(configuration));
        // The response carries two codes: the auth code for the authorization page and status, and
        // the execution code for running the signature.
        SignatureRequestResponse requested = api.signatureRequest(token, request);

        // The user's browser accepts the authorization page
        HttpURLConnection page = (HttpURLConnection) new URL(api.getSignatureAuthorizationUri(requested.getAuthCode()) + "&action=accept")
                .openConnection();
        // getResponseCode sends the request and waits for the reply; joining with "&" assumes the
        // authorization URI already has a query string.
        System.out.println("Authorization page accepted: HTTP " + page.getResponseCode());
        System.out.println("Signature request status: " + api.getSignatureRequestStatus(token, requested.getAuthCode()).getStatus());

        // One result per signature configuration; a single configuration was sent, so the first is
        // the only one.
        SignatureResponse signed = api.executeSignature(token, requested.getExecutionCode()).get(0);
        byte[] signature = api.downloadDocument(token, signed.getSignatureCode());
        // The PEM field is decoded as bare Base64 DER, so it must hold no header or footer lines.
        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(certificate.getPem())));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(x509.getPublicKey());
        verifier.update(content);
        // verify returns false, rather than throwing, when the signature does not match.
        System.out.println("Downloaded signature verified with the certificate's public key: " + verifier.verify(signature));

        // A single request object is reused: the same certificate code for both directions, with
        // the bytes and mode switched between calls.
        EncryptRequest encryptRequest = new EncryptRequest();
        encryptRequest.setCertificateCode(certificate.getCode());
        encryptRequest.setBytes("Secret text".getBytes(StandardCharsets.UTF_8));
        encryptRequest.setMode(EncryptRequest.Mode.ENCRYPT);
        // The ciphertext replaces the plaintext, so the decrypt call below should give back
        // "Secret text".
        encryptRequest.setBytes(api.encrypt(token, encryptRequest).getBytes());
        encryptRequest.setMode(EncryptRequest.Mode.DECRYPT);
        System.out.println("Decrypted: " + new String(api.encrypt(token, encryptRequest).getBytes(), StandardCharsets.UTF_8));

        try {
            // An unknown user is expected to raise a typed ApiException.
            api.getUser(token, "nobody");
        } catch (ApiException e) {
            System.out.println("Unknown user: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }
}
