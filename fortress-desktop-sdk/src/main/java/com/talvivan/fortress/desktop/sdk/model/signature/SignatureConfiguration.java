package com.talvivan.fortress.desktop.sdk.model.signature;

/**
 * Object to define the signature elements and properties.
 */
public class SignatureConfiguration {

    /**
     * Possible signature types.
     */
    public enum SignatureType {
        /**
         * PKCS1 and DESKTOP appear only here, not in the extend enum, so these types cannot be
         * carried into an extend request.
         */
        CADES_B, CADES_T, CADES_LT, CADES_LTA, PADES_B, PADES_T, PADES_LT, PADES_LTA, XADES_B, XADES_T, XADES_LT, XADES_LTA, PKCS1, DESKTOP;
    }

    /**
     * Supported signature algorithms.
     */
    public enum SignatureAlgorithm {
        /**
         * The same value names as the extend enum, but a distinct type.
         */
        RSA_MD5, RSA_SHA1, RSA_SHA224, RSA_SHA256, RSA_SHA384, RSA_SHA512;
    }

    /**
     * Types of packaging: enveloped (signature inside the document), enveloping (signature wraps the document), detached (signature and document separated)
     */
    public enum Packaging {
        /**
         * Only the value is recorded; this class does not check whether a packaging fits the
         * chosen signature type.
         */
        ENVELOPED, ENVELOPING, DETACHED;
    }

    /**
     * Unique identifier of the document to be signed.
     */
    private String ref;

    /**
     * Document details and content.
     */
    private Document document;

    /**
     * Signature type.
     */
    private SignatureType signatureType;

    /**
     * Signature algorithm.
     */
    private SignatureAlgorithm signatureAlgorithm;

    /**
     * Signature type packaging.
     */
    private Packaging packaging;

    /**
     * PAdES configuration.
     */
    private PadesConfiguration padesConfiguration;

    /**
     * XAdES configuration.
     */
    private XadesConfiguration xadesConfiguration;

    /**
     * Desktop configuration.
     */
    private DesktopConfiguration desktopConfiguration;

    /**
     * TSA timestamp server to apply to signature.
     */
    private Tsa tsa;

    /**
     * Element that indicates the signatures Policy.
     */
    private Policy policy;

    /**
     * Determines if the signed document will be downloaded.
     */
    private boolean download = true;

    /**
     * The ref is the key that the matching SignatureResponse returns, so it should be unique
     * within one request.
     */
    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    /**
     * The PAdES, XAdES and desktop settings are independent fields, and setting one does not clear
     * the others.
     */
    public PadesConfiguration getPadesConfiguration() {
        return padesConfiguration;
    }

    public void setPadesConfiguration(PadesConfiguration padesConfiguration) {
        this.padesConfiguration = padesConfiguration;
    }

    public XadesConfiguration getXadesConfiguration() {
        return xadesConfiguration;
    }

    public void setXadesConfiguration(XadesConfiguration xadesConfiguration) {
        this.xadesConfiguration = xadesConfiguration;
    }

    public DesktopConfiguration getDesktopConfiguration() {
        return desktopConfiguration;
    }

    public void setDesktopConfiguration(DesktopConfiguration desktopConfiguration) {
        this.desktopConfiguration = desktopConfiguration;
    }

    public SignatureType getSignatureType() {
        return signatureType;
    }

    public void setSignatureType(SignatureType signatureType) {
        this.signatureType = signatureType;
    }

    public SignatureAlgorithm getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(SignatureAlgorithm signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public Packaging getPackaging() {
        return packaging;
    }

    public void setPackaging(Packaging packaging) {
        this.packaging = packaging;
    }

    public Policy getPolicy() {
        return policy;
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }

    public Tsa getTsa() {
        return tsa;
    }

    public void setTsa(Tsa tsa) {
        this.tsa = tsa;
    }

    /**
     * Defaults to true when the field is never set, so only an explicit false turns off the
     * download.
     */
    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

}
