package com.talvivan.fortress.desktop.sdk.model.signature;

/**
 * XAdES settings: where an enveloped signature is inserted.
 */
public class XadesConfiguration {

    /**
     * XPath of the node where an enveloped signature is inserted.
     */
    private String xpath;

    public String getXpath() {
        return xpath;
    }

    public void setXpath(String xpath) {
        this.xpath = xpath;
    }

}
