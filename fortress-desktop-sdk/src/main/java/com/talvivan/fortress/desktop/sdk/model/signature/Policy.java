/*
 * Describes a signature policy by its identifier, a local description, the policy digest with its
 * algorithm, and content-hint text and type. Both SignatureConfiguration and
 * ExtendSignatureConfiguration refer to it.
 */
package com.talvivan.fortress.desktop.sdk.model.signature;

/**
 * Signature policy element.
 */
public class Policy {

    /**
     * Algorithms to calculate the digest.
     */
    public enum DigestAlgorithm {
        /**
         * These are the same constant names as Tsa.TimestampAlgorithm, but the two are separate
         * types, so converting between them goes through the constant name.
         */
        SHA1, SHA224, SHA256, SHA384, SHA512, RIPEMD160, MD2, MD5;
    }

    /**
     * Policy identifier.
     */
    private String id;

    /**
     * Policy identifier local description.
     */
    private String description;

    /**
     * Algorithm to calculate the policy digest.
     */
    private DigestAlgorithm digestAlgorithm;

    /**
     * Calculated policy digest.
     */
    private String digestValueB64;

    /**
     * Description of the policy hints.
     */
    private String contentHintsDescription;

    /**
     * Signature hint type.
     */
    private String contentHintsType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DigestAlgorithm getDigestAlgorithm() {
        return digestAlgorithm;
    }

    /**
     * Starts null, because no default applies here, unlike the SHA256 default in Tsa.
     */
    public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public String getDigestValueB64() {
        return digestValueB64;
    }

    /**
     * Stored as given; nothing here checks the value against digestAlgorithm or checks that it is
     * valid Base64.
     */
    public void setDigestValueB64(String digestValueB64) {
        this.digestValueB64 = digestValueB64;
    }

    public String getContentHintsDescription() {
        return contentHintsDescription;
    }

    public void setContentHintsDescription(String contentHintsDescription) {
        this.contentHintsDescription = contentHintsDescription;
    }

    public String getContentHintsType() {
        return contentHintsType;
    }

    public void setContentHintsType(String contentHintsType) {
        this.contentHintsType = contentHintsType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
