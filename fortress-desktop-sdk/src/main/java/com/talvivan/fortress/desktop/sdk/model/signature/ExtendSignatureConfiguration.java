/*
 * Bundles the settings for extending a signature on one document: the document, a second original
 * document, the signature format, packaging, PAdES and XAdES options, the timestamp server and the
 * policy. Every field starts null, and the setters assign without checks, so any validation must
 * happen in the code that reads an instance. An ExtendSignatureRequest carries a list of these.
 */
package com.talvivan.fortress.desktop.sdk.model.signature;

public class ExtendSignatureConfiguration {

    /**
     * Only the T, LT and LTA levels of each format are listed. This is a different type from
     * SignatureConfiguration.SignatureType, so values move between the two by constant name, and
     * that type's B, PKCS1 and DESKTOP constants have no match here.
     */
    public enum SignatureType {
        CADES_T, CADES_LT, CADES_LTA, PADES_T, PADES_LT, PADES_LTA, XADES_T, XADES_LT, XADES_LTA;
    }

    public enum SignatureAlgorithm {
        RSA_MD5, RSA_SHA1, RSA_SHA224, RSA_SHA256, RSA_SHA384, RSA_SHA512;
    }

    public enum Packaging {
        ENVELOPED, ENVELOPING, DETACHED;
    }

    private String ref;
    private Document document;
    private Document original;
    private SignatureType signatureType;
    private Packaging packaging;
    private PadesConfiguration padesConfiguration;
    private XadesConfiguration xadesConfiguration;
    /**
     * No Tsa is created by default, so this stays null until setTsa is called.
     */
    private Tsa tsa;
    private Policy policy;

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

    public SignatureType getSignatureType() {
        return signatureType;
    }

    public void setSignatureType(SignatureType signatureType) {
        this.signatureType = signatureType;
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

    public Document getOriginal() {
        return original;
    }

    public void setOriginal(Document original) {
        this.original = original;
    }
}
