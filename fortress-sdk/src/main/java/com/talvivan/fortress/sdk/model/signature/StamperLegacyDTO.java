package com.talvivan.fortress.sdk.model.signature;

/**
 * This DTO is needed to visually identify which elements to include in the visual indication when starting the signature process 
 * using the QRCodeProcessSigning and BarCodeProcessSigning tasks
 * 
 */
public class StamperLegacyDTO {
	
	/** Include the QR code in the visual indication */
	private boolean includeQRCode = true;
	
	/** Include the bar code in the visual indication */
	private boolean includeBarCode = true;

	/** Include the verification URL in the visual indication */
	private boolean includeVerificationURL = true;

	/** Include the text in the visual indication */
	private boolean includeText = true;
	
	/**
	 * Is the QRCode going to be inserted in the visual indication?
	 * 
	 * @return flag
	 */
	public boolean isIncludeQRCode() {
		return includeQRCode;
	}
	public void setIncludeQRCode(boolean includeQRCode) {
		this.includeQRCode = includeQRCode;
	}

	/**
	 * Is the bar code going to be inserted in the visual indication?
	 * 
	 * @return flag
	 */
	public boolean isIncludeBarCode() {
		return includeBarCode;
	}
	public void setIncludeBarCode(boolean includeBarCode) {
		this.includeBarCode = includeBarCode;
	}

	/**
	 * Is the verificationURL going to be inserted in the visual indication?
	 * 
	 * @return flag
	 */
	public boolean isIncludeVerificationURL() {
		return includeVerificationURL;
	}
	public void setIncludeVerificationURL(boolean includeVerificationURL) {
		this.includeVerificationURL = includeVerificationURL;
	}

	/**
	 * Is the text going to be inserted in the visual indication?
	 * @return flag
	 */
	public boolean isIncludeText() {
		return includeText;
	}
	public void setIncludeText(boolean includeText) {
		this.includeText = includeText;
	}
	
}
