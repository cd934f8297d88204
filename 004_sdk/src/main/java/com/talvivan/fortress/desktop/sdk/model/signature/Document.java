package com.talvivan.fortress.desktop.sdk.model.signature;

import java.util.Base64;

import org.apache.commons.lang3.StringUtils;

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

    /**
     * Returns null for a null or empty bytesB64, and decodes it again on every call.
     */
    public byte[] getBytes() {
        return StringUtils.isEmpty(bytesB64) ? null : Base64.getDecoder().decode(bytesB64);
    }

    public void setBytes(byte[] bytes) {
        this.bytesB64 = Base64.getEncoder().encodeToString(bytes);
    }

}
