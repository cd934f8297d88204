package com.talvivan.fortress.desktop.sdk.model.signature;

/**
 * Visible stamp of a PAdES signature.
 */
public class Stamper {

    /**
     * Text of the visible stamp.
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
