/*
 * Pairs a ref with a bytesB64 string. Unlike SignatureResponse it has no decoding getter, so
 * callers decode the text themselves.
 */
package com.talvivan.fortress.desktop.sdk.model.signature;

public class ExtendSignatureResponse {

    private String ref;
    private String bytesB64;

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getBytesB64() {
        return bytesB64;
    }

    public void setBytesB64(String bytesB64) {
        this.bytesB64 = bytesB64;
    }

}
