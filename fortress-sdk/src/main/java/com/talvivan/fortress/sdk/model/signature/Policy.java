package com.talvivan.fortress.sdk.model.signature;

/**
 * Policy of a CAdES or PAdES signature
 * 
 */
public class Policy {

	/** REQUEST. Identifier of the PDF signature policy */
	private String id;
	
	/**
	 * Stored and returned as is, with none of the REQUEST rules given for the other fields.
	 */
	private String description;
	
	/** REQUEST. Hash algorithm used for PDF signature policy auto digest */
	private DigestAlgorithm digestAlgorithm;

	/** REQUEST. Base64 value of the PDF signature policy hash. When used, the parameter "digestAlgorithm" is required. */ 
	private String digestValueB64;

	/** OPTIONAL. Content-hints of the PDF signature policy */
	private String contentHintsDescription;

	/** OPTIONAL. Type of content-hints of the PDF signature policy */
	private String contentHintsType;

	/**
	 * Gets the identifier
	 * 
	 * @return The ID
	 */
	public String getId() {
		return id;
	}
	
	/**
	 *  [REQUEST] Identifier of the PDF signature policy.
	 *  
	 * @param id The ID
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Gets the algorithm that has been used to digest.
	 * @return The DigestAlgorithm enum
	 */
	public DigestAlgorithm getDigestAlgorithm() {
		return digestAlgorithm;
	}
	
	/**
	 * [REQUEST] Hash algorithm used for PDF signature policy auto digest, if the signature refers to a document, the document must be inserted in this attribute in base 64
	 * @param digestAlgorithm The algorithm used for digest
	 */
	public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	/**
	 * Returns the value of the policy id in a base 64 format.
	 * @return digest value
	 */
	public String getDigestValueB64() {
		// Meaningful only with digestAlgorithm set, since the digest cannot be checked without
		// knowing its algorithm.
		return digestValueB64;
	}
	
	/**
	 *  [REQUEST] Base64 value of the PDF signature policy hash. When used, the parameter "digestAlgorithm" is required.
	 *  
	 * @param digestValueB64 Digest value of policy id.
	 */
	public void setDigestValueB64(String digestValueB64) {
		// Setting this without setDigestAlgorithm leaves the policy hash without a stated
		// algorithm.
		this.digestValueB64 = digestValueB64;
	}

	/**
	 * [REQUEST] Content-hints of the PDF signature policy.
	 * 
	 * @return Content hints description.
	 */
	public String getContentHintsDescription() {
		return contentHintsDescription;
	}
	
	/**
	 * [REQUEST] Content-hints of the PDF signature policy.
	 * 
	 * @param contentHintsDescription Hints
	 */
	public void setContentHintsDescription(String contentHintsDescription) {
		this.contentHintsDescription = contentHintsDescription;
	}

	/**
	 * OPTIONAL. Type of Content-hint
	 * @return Type of content hint
	 */
	public String getContentHintsType() {
		return contentHintsType;
	}
	
	/**
	 * Type of Content-hint
	 * @param contentHintsType Type of content
	 */
	public void setContentHintsType(String contentHintsType) {
		this.contentHintsType = contentHintsType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
