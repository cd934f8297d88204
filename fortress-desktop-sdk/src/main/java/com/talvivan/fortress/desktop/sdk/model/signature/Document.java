package com.talvivan.fortress.desktop.sdk.model.signature;

/**
 * A document to sign or extend, or a signed one; its content is held only as base64 text.
 */
public class Document {

    /**
     * Name of the document, for example contract.pdf.
     */
    private String name;

    /**
     * Document content in Base64 format.
     */
    private String bytesB64;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBytesB64() {
        return bytesB64;
    }

    public void setBytesB64(String bytesB64) {
        this.bytesB64 = bytesB64;
    }

}
