/*
 * Holds one Stamper, which stays null until setStamper is called.
 */
package com.talvivan.fortress.desktop.sdk.model.signature;

public class PadesConfiguration {

    private Stamper stamper;

    public Stamper getStamper() {
        return stamper;
    }

    public void setStamper(Stamper stamper) {
        this.stamper = stamper;
    }

}
