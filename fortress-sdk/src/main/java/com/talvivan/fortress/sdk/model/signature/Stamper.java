package com.talvivan.fortress.sdk.model.signature;

/**
 * Visual indication of a PAdES signature; StamperLegacyDTO is the same under its older name.
 * 
 */
public class Stamper extends StamperLegacyDTO {

}
