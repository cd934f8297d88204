package com.talvivan.fortress.sdk.model.signature;

import java.util.List;

/** 
 * 
 * Request/response unit of a signature operation. Each one of this configurations belongs to an AuthenticatedMessage
 * 
 */
public class SignatureConfiguration {
	/**
	 * Each constant joins a format and a level, for example PADES_LT is PAdES at the LT level, and
	 * the T, LT and LTA levels also need a tsa.
	 */
	public enum SignatureType { CADES_B, CADES_T, CADES_LT, CADES_LTA, PADES_B, PADES_T, PADES_LT, PADES_LTA, XADES_B, XADES_T, XADES_LT, XADES_LTA, PKCS1, PKCS7}
	/**
	 * RSA_SSA_PSS constants are separate from plain RSA ones, so picking RSA_SHA256 does not turn
	 * on PSS padding.
	 */
	public enum SignatureAlgorithm { RSA_RAW, RSA_MD5, RSA_SHA1, RSA_SHA224, RSA_SHA256, RSA_SHA384, RSA_SHA512, ECDSA_SHA1, ECDSA_SHA224, ECDSA_SHA256, ECDSA_SHA384, ECDSA_SHA512, RSA_SSA_PSS_RAW_MGF1, RSA_SSA_PSS_SHA1_MGF1, RSA_SSA_PSS_SHA224_MGF1, RSA_SSA_PSS_SHA256_MGF1, RSA_SSA_PSS_SHA384_MGF1, RSA_SSA_PSS_SHA512_MGF1}
	/**
	 * Null packaging is kept as null here, and the DETACHED default is applied somewhere else.
	 */
	public enum Packaging { ENVELOPED, ENVELOPING, DETACHED}

	
	/** REQUEST. Reference associated to this signature request. */
	private String ref;

	/**
	 *  OPTIONAL. Download the generated signature. This allows the user to download also the signatures not requested. The user is always able to download the final document.
	 */
	private Boolean download;

	/**	OPTIONAL. Checking/Verifying the signature, It can increase the document processing time */
	private Boolean autoVerify;

	/**	REQUIRED. Document to be signed */
	private Document document;

	/**	OPTIONAL. NON_REPUDIATION EXTENSION. Signs an existing signature. 
		This allows to digitally sign a document already signed.
		*/
	private Boolean counterSignSignature;

	/** REQUIRED */
	private SignatureType signatureType;
	
	/**
	 * OPTIONAL. The default is PKCS#1+SHA1 The hash will be signed, not the attached or detached document. 
	 */
	private SignatureAlgorithm signatureAlgorithm;

	/** 
	 * OPTIONAL, use this parameter for XADES sign RAW data
	 */
	private DigestAlgorithm digestAlgorithm;
	
	/** 
	 * OPTIONAL . The default is DETACHED 
	 */
	private Packaging packaging;

	/**
	 * OPTIONAL. Establish a PAdes configuration
	 */
	private PadesConfiguration padesConfiguration;
	
	/**
	 *	OPTIONAL. Establish a config for XADES signatures
	 */
	private XadesConfiguration xadesConfiguration;

	/**
	 * OPTIONAL. Establish a config for CADES signatures.
	 * 
	 */
	private CadesConfiguration cadesConfiguration;
	
	/**
	 * OPTIONAL. Sign with a signature policy. Can be included for CADES and PADES signature
	 */
	private Policy policy;
	
	/** OPTIONAL. REQUIRED in CAdES T and CAdES LT signatures, timestamp authority url */
	private Tsa tsa;	
	
	
	
	/** OPTIONAL, signature reason for PDF (Some viewers display this value)*/
	private String reason;
	
	/**	OPTIONAL, signature location for PDF (Some viewers display this value) */
	private String location;
	
	/** 
	 * OPTIONAL, iso country code of the signature (US, ES, UK)
	 */
	private String country;
	
	/** OPTIONAL, user state or province to store in the generated signature */
	private String stateOrProvince;
	
	/** OPTIONAL, Postal Code */
	private String postalCode;

	/** OPTIONAL, signature city location appears in the generated signature */
	private String city;
	
	/** OPTIONAL, Set of references to find a certificate */
	private List<Reference> references;
	
	
	
	/**
	 * Ties this request unit to its SignatureResponse.getRef, so refs should differ within one
	 * request.
	 */
	public String getRef() {
		return ref;
	}

	/**
	 * [REQUEST] Reference associated to this signature result, it's suggested to use the document reference. 
	 * 
	 * @param ref Provided reference
	 */
	public void setRef(String ref) {
		this.ref = ref;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * [REQUEST]
	 * 
	 * @param document Document to be signed
	 */
	public void setDocument(Document document) {
		this.document = document;
	}

	public PadesConfiguration getPadesConfiguration() {
		return padesConfiguration;
	}

	/**
	 * [REQUEST] Required when using a PADES format
	 * 
	 * @param padesConfiguration PadesConfiguration object
	 */
	public void setPadesConfiguration(PadesConfiguration padesConfiguration) {
		this.padesConfiguration = padesConfiguration;
	}

	public XadesConfiguration getXadesConfiguration() {
		return xadesConfiguration;
	}

	/**
	 * [REQUEST] Required in a XADES sign.
	 * 
	 * @param xadesConfiguration XadesConfiguration instance.
	 */
	public void setXadesConfiguration(XadesConfiguration xadesConfiguration) {
		this.xadesConfiguration = xadesConfiguration;
	}

	public CadesConfiguration getCadesConfiguration() {
		return cadesConfiguration;
	}

	/**
	 * [REQUEST] Supported only by CAdES Signatures, optional
	 * CAdES sign (counter sign) a signature ID.   
	 */
	public void setCadesConfiguration(
			CadesConfiguration cadesConfiguration) {
		this.cadesConfiguration = cadesConfiguration;
	}

	public SignatureType getSignatureType() {
		return signatureType;
	}

	/**
	 * [REQUEST] Signature type and format
	 * 
	 * @param signatureType Signature format to use.
	 */
	public void setSignatureType(SignatureType signatureType) {
		this.signatureType = signatureType;
	}

	/**
	 * Null is returned as is, and the PKCS#1+SHA1 default is not applied by this class.
	 */
	public SignatureAlgorithm getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	/**
	 * OPTIONAL. The default is PKCS#1+SHA1 The hash will be signed, not the attached or detached document. 
	 * 
	 * @param signatureAlgorithm Algorithm (Use null for default algorithm)
	 */
	public void setSignatureAlgorithm(SignatureAlgorithm signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}
	
	/**
     * While creating an XadES signature, Fortress can perform a Raw Sign and insert the signature into Unsigned Properties.
     *
	 * @return Algorithm to use for the signature.
	 */
	public DigestAlgorithm getDigestAlgorithm() {
		// Only used for XAdES raw signing, and null when not set.
		return digestAlgorithm;
	}

	/**
	 * While creating an XadES signature, Fortress can perform a Raw Sign and insert the signature into Unsigned Properties.
	 * 
	 * @param digestAlgorithm Algorithm to use.
	 */
	public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	public Packaging getPackaging() {
		return packaging;
	}

	/**
	 * [REQUEST] The default value is DETACHED
	 * 
	 * @param packaging DETACHED/ENVELOPING ENVELOPED
	 */
	public void setPackaging(Packaging packaging) {
		this.packaging = packaging;
	}

	/**
	 * [REQUEST] Can be included when using CADES/PADES_B configuration. 
	 * In PADES_B-T, CADES-T and higher levels this field is recommended
	 * 
	 * @return  The signature policy
	 * */
	public Policy getPolicy() {
		return policy;
	}

	/**
	 *	 [REQUEST] Can be included when using CADES/PADES configuration. 
	 *	In PADES_B-T, CADES-T and higher this field is recommended
	 *
	 * @param policy policy instance.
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
	 * @param tsa Timestamp authority configuration
	 */
	public void setTsa(Tsa tsa) {
		this.tsa = tsa;
	}
	
	public Boolean isDownload() {
		// Null when unset, even though the documented default is TRUE, so callers must treat null
		// as TRUE.
		return download;
	}

	/**
	 * OPTIONAL. Download the generated signature. This allows the user to download also the signatures not requested. The user is always able to download the final document.
	 * (TRUE/FALSE) The default value is TRUE
	 *
	 *
	 * @param download Flag
	 */
	public void setDownload(Boolean download) {
		this.download = download;
	}
	
	public Boolean isAutoVerify() {
		return autoVerify;
	}
/**
	 * [REQUEST] Checking/Verifying the signature with a Time Stamp Authority configured on the application or a timestamper url provided. It can increase the document processing time
	 * 
	 * @param autoVerify Flag
	 */
	public void setAutoVerify(Boolean autoVerify) {
		this.autoVerify = autoVerify;
	}
	
	public Boolean isCounterSignSignature() {
		// When TRUE, the document must already hold a signature, because a counter signature needs
		// a signature to sign.
		return counterSignSignature;
	}

	/**
	 * OPTIONAL. If true, this document will be counter signed instead of signed. 
	 * To counter sign a document it has to be signed first 
	 * 
	 * @param counterSignSignature Flag
	 */
	public void setCounterSignSignature(Boolean counterSignSignature) {
		this.counterSignSignature = counterSignSignature;
	}
	
	public String getReason() {
		return reason;
	}

	/**
	 * Signature reason for PDF (Some viewers display this value)
	 * 
	 * @param reason Provided text
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}
	
	public String getLocation() {
		return location;
	}

	/** 
	 * Signature location for PDF (Some viewers display this value) 
	 *  
	 * @param location Location description
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	public String getCountry() {
		// A free string, so the ISO code is not checked here.
		return country;
	}

	/**
	 * iso country code of the signature (US, ES, UK, PL...)
	 * 
	 * @param country Provided country ISO code
	 */
	public void setCountry(String country) {
		this.country = country;
	}
	
	public String getCity() {
		return city;
	}

	/**
	 * Signature city location appears in the generated signature
	 * @param city City location
	 */
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getStateOrProvince() {
		return stateOrProvince;
	}

	/**
	 * OPTIONAL, user state or province to store in the generated signature
	 * 
	 * @param stateOrProvince Provided province
	 */
	public void setStateOrProvince(String stateOrProvince) {
		this.stateOrProvince = stateOrProvince;
	}
	
	public String getPostalCode() {
		return postalCode;
	}

	/**
	 * OPTIONAL, user PostalCode to store in the generated signature
	 * 
	 * @param postalCode Postal code of the user address
	 */
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public List<Reference> getReferences() {
		// The list is returned as held, without a copy.
		return references;
	}
	
	/**
	 * OPTIONAL, Set of references to find a certificate.
	 * @param references List of references
	 */
	public void setReferences(List<Reference> references) {
		this.references = references;
	}

	
}
