package com.talvivan.fortress.desktop.sdk.model.signature;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Base64;

import org.apache.commons.lang3.StringUtils;

/**
 * Model used to respond to an order for signature.
 */
public class SignatureResponse {

    /**
     * Type of documents mimetype signature type
     **/
    public enum MimeTypeEnum {

        /**
         * Each JsonProperty name matches its constant, so the serialized names stay fixed even if
         * a constant is renamed.
         */
        @JsonProperty("BINARY") BINARY,
        @JsonProperty("XML") XML,
        @JsonProperty("PDF") PDF,
        @JsonProperty("PKCS7") PKCS7,
        @JsonProperty("ASICS") ASICS,
        @JsonProperty("ASICE") ASICE,
        @JsonProperty("TEXT") TEXT
    }

    /**
     * Unique identifier of the document signed.
     */
    private String ref;

    /**
     * Signature content in Base64 format.
     */
    private String bytesB64;

    /**
     * Type of document returned in the signature.
     */
    private MimeTypeEnum mimeType;

    /**
     * Code of the signature.
     */
    private String signatureCode;

    /**
     * Code to authorize a signature.
     */
    private String authCacheCode;

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * Returns null for both a null and an empty string, never an empty array. Base64.getDecoder()
     * throws IllegalArgumentException for malformed input. Each call decodes again, so every call
     * returns a new array; for example, "AAE=" decodes to the two bytes 0 and 1.
     */
    public byte[] getBytes() {
        return StringUtils.isEmpty(bytesB64) ? null : Base64.getDecoder().decode(bytesB64);
    }

    public String getBytesB64() {
        return bytesB64;
    }

    public void setBytesB64(String bytesB64) {
        this.bytesB64 = bytesB64;
    }

    public MimeTypeEnum getMimeType() {
        return mimeType;
    }

    public void setMimeType(MimeTypeEnum mimeType) {
        this.mimeType = mimeType;
    }

    public String getSignatureCode() {
        return signatureCode;
    }

    public void setSignatureCode(String signatureCode) {
        this.signatureCode = signatureCode;
    }

    /**
     * The value to send back in AuthorizeSignatureRequest when the signature needs further
     * authorization.
     */
    public String getAuthCacheCode() {
        return authCacheCode;
    }

    public void setAuthCacheCode(String authCacheCode) {
        this.authCacheCode = authCacheCode;
    }
}
