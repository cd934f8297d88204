package com.talvivan.fortress.desktop.sdk.model.signature;

/**
 * Answer to a signature request: one code to authorize it and follow its status, another to
 * execute it.
 */
public class SignatureRequestResponse {

    /**
     * Code for the authorization page, the authorization and the status of the request.
     */
    private String authCode;

    /**
     * Code to execute the request once it is authorized.
     */
    private String executionCode;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getExecutionCode() {
        return executionCode;
    }

    public void setExecutionCode(String executionCode) {
        this.executionCode = executionCode;
    }

}
