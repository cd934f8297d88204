package com.talvivan.fortress.desktop.sdk.model.signature;

/**
 * Settings of a DESKTOP signature: the page that asked for it and the RSA padding to use.
 */
public class DesktopConfiguration {

    /**
     * URL of the page that requested the signature.
     */
    private String url;

    /**
     * RSA padding, for example PKCS1 or PSS.
     */
    private String padding;

    /**
     * Salt length in bytes, used with PSS padding.
     */
    private int saltLength;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public int getSaltLength() {
        return saltLength;
    }

    public void setSaltLength(int saltLength) {
        this.saltLength = saltLength;
    }

}
