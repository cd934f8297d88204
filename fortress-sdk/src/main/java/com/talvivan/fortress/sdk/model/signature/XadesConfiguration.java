package com.talvivan.fortress.sdk.model.signature;

/**
 * Configuration of XAdES signatures.
 * 
 */
public class XadesConfiguration {

	/** OPTIONAL. XPath of the node where an enveloped signature is inserted */
	private String xpath;

	public String getXpath() {
		return xpath;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}
}
