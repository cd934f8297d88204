/*
 * Holds one authCacheCode string, the same field SignatureResponse returns. It can be set through
 * either constructor or the setter, which suits both direct and bean-style construction.
 */
package com.talvivan.fortress.desktop.sdk.model.signature;

public class AuthorizeSignatureRequest {

    private String authCacheCode;

    public AuthorizeSignatureRequest() {
    }

    public AuthorizeSignatureRequest(String authCacheCode) {
        this.authCacheCode = authCacheCode;
    }

    public String getAuthCacheCode() {
        return authCacheCode;
    }

    public void setAuthCacheCode(String authCacheCode) {
        this.authCacheCode = authCacheCode;
    }

}
