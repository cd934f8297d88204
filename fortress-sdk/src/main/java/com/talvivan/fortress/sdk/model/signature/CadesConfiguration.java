package com.talvivan.fortress.sdk.model.signature;

public class CadesConfiguration {

	/**
	 * REQUEST. In CAdES signatures, to sign/countersign a signature, indicate the previous signature Id like "Signature_Id_0"
	 */
	String toCounterSignSignatureValueId;
	
	private Boolean hashSignature;
	
	private DigestAlgorithm hashDigestAlgorithm;

	/**
	 * REQUEST. Only used by CAdES signatures. Used to setup a detached Signature (hash)  
	 * @return The signature value Id to counter sign.
	 */
	public String getToCounterSignSignatureValueId() {
		return toCounterSignSignatureValueId;
	}

	/**
	 * REQUEST. Only used by CAdES signatures. Used to setup a detached Signature (hash)  
	 * @param toCounterSignSignatureValueId The signature value Id to counter sign.
	 */
	public void setToCounterSignSignatureValueId(String toCounterSignSignatureValueId) {
		this.toCounterSignSignatureValueId = toCounterSignSignatureValueId;
	}

	/**
	 * Boxed on purpose: null means the caller never chose, which differs from an explicit FALSE.
	 */
	public Boolean isHashSignature() {
		return hashSignature;
	}

	public void setHashSignature(Boolean hashSignature) {
		this.hashSignature = hashSignature;
	}

	public DigestAlgorithm getHashDigestAlgorithm() {
		return hashDigestAlgorithm;
	}

	/**
	 * Only meaningful together with hashSignature, since it names the algorithm that produced the
	 * hash.
	 */
	public void setHashDigestAlgorithm(DigestAlgorithm hashDigestAlgorithm) {
		this.hashDigestAlgorithm = hashDigestAlgorithm;
	}
	
}
