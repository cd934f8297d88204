package com.talvivan.fortress.sdk.model.signature;

/**
 * One of the documents whose signature is to be extended
 *
 */
public class ExtendSignatureConfiguration {
	/**
	 * These enums are separate from the ones in SignatureConfiguration, and this SignatureType has
	 * no B level or PKCS entries, so only timestamped levels can be extended.
	 */
	public enum SignatureType { CADES_T, CADES_LT, CADES_LTA, PADES_T, PADES_LT, PADES_LTA, XADES_T, XADES_LT, XADES_LTA}
	/**
	 * Unlike SignatureConfiguration.SignatureAlgorithm, this one has no RAW, ECDSA or PSS choices.
	 */
	public enum SignatureAlgorithm { RSA_MD5, RSA_SHA1, RSA_SHA224, RSA_SHA256, RSA_SHA384, RSA_SHA512 };
	public enum Packaging { ENVELOPED, ENVELOPING, DETACHED}

	/** REQUEST. Reference associated to this extendSignature */
	private String ref;
	
	/** REQUEST. Document to be extended */
	private Document document;
	
	/**	REQUEST. Original document, required for pades LTA signatures */
	private Document original;
	
	/** REQUEST. One of the available signature formats */
	private SignatureType signatureType;
	
	/** OPTIONAL. The default is DETACHED */
	private Packaging packaging;
	
	/** OPTIONAL. Required for PADES configurations */
	private PadesConfiguration padesConfiguration;
	 
	/** OPTIONAL. Required for XADES configurations */
	private XadesConfiguration xadesConfiguration;
	
	/** OPTIONAL. A timestamp authority, required for T,LT and LTA signatures */
	private Tsa tsa;
	
	/** OPTIONAL. Sign with a signature policy */
	private Policy policy;
	

	
	
	/**
	 * Custom reference for this document, will be used to associate the result of the signatures/files with your orginal documents.
	 * In the response, use ExtendSignatureResponse.getRef()
	 *  
	 * @return REQUIRED.
	 */
	public String getRef() {
		// The same ref comes back in ExtendSignatureResponse, so it should be unique within one
		// request to tell the results apart.
		return ref;
	}

	/**
	 * Custom reference for this document, will be used to associate the result of the signatures/files with your orginal documents.
	 * In the response, use ExtendSignatureResponse.getRef()
	 * 
	 * @param ref  REQUIRED
	 */
	public void setRef(String ref) {
		this.ref = ref;
	}

	/**
	 * REQUIRED. Document to extend
	 * @return
	 */
	public Document getDocument() {
		return document;
	}

	/**
	 * REQUIRED. Document to extend
	 * @param document
	 */
	public void setDocument(Document document) {
		this.document = document;
	}

	public PadesConfiguration getPadesConfiguration() {
		return padesConfiguration;
	}

	/**
	 * Required for PADES configurations
	 * @param padesConfiguration
	 */
	public void setPadesConfiguration(PadesConfiguration padesConfiguration) {
		this.padesConfiguration = padesConfiguration;
	}

	/**
	 * Required for XADES configurations
	 * 
	 * @return
	 */
	public XadesConfiguration getXadesConfiguration() {
		return xadesConfiguration;
	}

	/**
	 * Required for XADES configurations
	 * 
	 * @param xadesConfiguration
	 */
	public void setXadesConfiguration(XadesConfiguration xadesConfiguration) {
		this.xadesConfiguration = xadesConfiguration;
	}

	public SignatureType getSignatureType() {
		return signatureType;
	}

	/**
	 * [REQUEST] One of the available signature formats
	 * 
	 * @param signatureType
	 */
	public void setSignatureType(SignatureType signatureType) {
		this.signatureType = signatureType;
	}

	/**
	 * [REQUEST] The default value is detached
	 * 
	 * @return
	 */
	public Packaging getPackaging() {
		// Null is returned as is, and the DETACHED default is not applied here.
		return packaging;
	}

	/**
	 * [REQUEST] The default value is detached
	 * 
	 * @param packaging
	 */
	public void setPackaging(Packaging packaging) {
		this.packaging = packaging;
	}

	public Policy getPolicy() {
		return policy;
	}

	/**
	 *	 [REQUEST] Can be included when using CADES/PADES configuration. 
	 */
	public void setPolicy(Policy policy) {
		this.policy = policy;
	}

	public Tsa getTsa() {
		return tsa;
	}

	/**
	 * [REQUEST] Recommended when using CADES/PADES configuration
	 * 
	 * @param tsa
	 */
	public void setTsa(Tsa tsa) {
		this.tsa = tsa;
	}

	public Document getOriginal() {
		// Null unless set, so a PAdES LTA extension must set it explicitly.
		return original;
	}

	/**
	 * [REQUEST] Required only for PADES LTA signatures. When using other PADES signature formats, an empty document is recommended.
	 * 
	 * @param original
	 */
	public void setOriginal(Document original) {
		this.original = original;
	}
	
}
