package com.talvivan.fortress.desktop.sdk.model.signature;

/**
 * TSA timestamp server to be used in that signature.
 */
public class Tsa {

    /**
     * Possible TSA types.
     */
    public enum Type {
        /**
         * Each constructor sets the type according to which credential fields it fills; the
         * setters can later change any field without keeping the type consistent.
         */
        URL, USER, CERTIFICATE, CERTIFICATE_TLS;
    }

    /**
     * Supported timestamp algorithms.
     */
    public enum TimestampAlgorithm {
        SHA1, SHA224, SHA256, SHA384, SHA512, RIPEMD160, MD2, MD5;
    }

    /**
     * TSA type to include in the signature.
     */
    private Type type;

    /**
     * TSA Server URL.
     */
    private String url;

    /**
     * Login user of the TSA, only for USER type.
     */
    private String user;

    /**
     * Password to authenticate to the TSA, only for USER type.
     */
    private String password;

    /**
     * Certificate code, only for CERTIFICATE and CERTIFICATE_TLS type.
     */
    private String certificateCode;

    /**
     * Algorithm to be used to calculate the timestamp. If not specified, the default is SHA256.
     */
    private TimestampAlgorithm timestampAlgorithm = TimestampAlgorithm.SHA256;

    /**
     * Leaves type null, but the timestamp algorithm still starts at SHA256 from the field
     * initializer.
     */
    public Tsa() {

    }

    public Tsa(String url) {
        this.url = url;
        this.type = Type.URL;
    }

    public Tsa(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
        this.type = Type.USER;
    }

    /**
     * The boolean is what tells this constructor apart from the user and password one, which has
     * three String parameters.
     */
    public Tsa(String url, String certificateCode, boolean tls) {
        this.url = url;
        this.certificateCode = certificateCode;
        // true selects CERTIFICATE_TLS and false selects CERTIFICATE; both use the same
        // certificateCode.
        if (tls)
            this.type = Type.CERTIFICATE_TLS;
        else
            this.type = Type.CERTIFICATE;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCertificateCode() {
        return certificateCode;
    }

    public void setCertificateCode(String certificateCode) {
        this.certificateCode = certificateCode;
    }

    public TimestampAlgorithm getTimestampAlgorithm() {
        return timestampAlgorithm;
    }

    /**
     * Accepts null, which replaces the SHA256 default.
     */
    public void setTimestampAlgorithm(TimestampAlgorithm timestampAlgorithm) {
        this.timestampAlgorithm = timestampAlgorithm;
    }
}
