package com.talvivan.fortress.sdk.model.signature;

/**
 * Supported digest algorithms in CAdES and PAdES signatures
 * 
 */
public enum DigestAlgorithm {
		/**
		 * The order of these constants matters if anything stores them by ordinal, so add new ones
		 * at the end.
		 */
		SHA1,
		SHA224,
		SHA256,
		SHA384,
		SHA512,
		RIPEMD160,
		MD2,
		MD5;
}
