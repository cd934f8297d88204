/*
 * Carries a batch of ExtendSignatureConfiguration entries together with the userCode they are
 * submitted under.
 */
package com.talvivan.fortress.desktop.sdk.model.signature;

import java.util.List;

public class ExtendSignatureRequest {

    private List<ExtendSignatureConfiguration> extendSignatureConfigurations;

    private String userCode;

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this request; it
     * is null until set.
     */
    public List<ExtendSignatureConfiguration> getExtendSignatureConfigurations() {
        return extendSignatureConfigurations;
    }

    public void setExtendSignatureConfigurations(List<ExtendSignatureConfiguration> extendSignatureConfigurations) {
        this.extendSignatureConfigurations = extendSignatureConfigurations;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

}
