/*
 * Groups the SignatureConfiguration entries for one signing call with the user, the certificate
 * code and password used to sign, and a multifactor flag. Unlike ExtendSignatureRequest, it names
 * a certificate.
 */
package com.talvivan.fortress.desktop.sdk.model.signature;

import java.util.List;

/**
 * Model used to request a signature.
 */
public class SignatureRequest {

    /**
     * List of signature configuration objects.
     */
    private List<SignatureConfiguration> signatureConfigurations;

    /**
     * User code.
     */
    private String userCode;

    /**
     * Certificate code used to sign the documents.
     */
    private String certificateCode;

    /**
     * Certificate password
     */
    private String certificatePassword;

    /**
     * Indicates whether multifactor authorization is used.
     */
    private boolean multifactorAuth;

    /**
     * Returns the stored list reference, so callers adding entries change this request directly.
     */
    public List<SignatureConfiguration> getSignatureConfigurations() {
        return signatureConfigurations;
    }

    public void setSignatureConfigurations(List<SignatureConfiguration> signatureConfigurations) {
        this.signatureConfigurations = signatureConfigurations;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getCertificateCode() {
        return certificateCode;
    }

    public void setCertificateCode(String certificateCode) {
        this.certificateCode = certificateCode;
    }

    public String getCertificatePassword() {
        return certificatePassword;
    }

    /**
     * Kept as a plain String and returned unchanged by the getter; nothing here clears it.
     */
    public void setCertificatePassword(String certificatePassword) {
        this.certificatePassword = certificatePassword;
    }

    /**
     * A primitive, so it reads false unless setMultifactorAuth(true) is called.
     */
    public boolean isMultifactorAuth() {
        return multifactorAuth;
    }

    public void setMultifactorAuth(boolean multifactorAuth) {
        this.multifactorAuth = multifactorAuth;
    }

}
