package com.talvivan.fortress.desktop.sdk.model;

/**
 * A mutable holder for two boolean flags.
 */
public class UserStatus {

    private boolean sign;
    private boolean auth;

    /**
     * Both flags default to false until their setters run, because the constructor sets nothing.
     */
    public UserStatus() {
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }
}
