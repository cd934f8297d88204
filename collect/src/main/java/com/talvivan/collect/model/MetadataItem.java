/*
 * Holds one key/value metadata pair whose value is kept as text; the numeric getters parse that
 * text on each call and return null when it does not parse.
 */
package com.talvivan.collect.model;

public class MetadataItem  {


    /**
     * Limit applied by the two-argument constructor, so a 3000-character value keeps only its
     * first 2048 characters.
     */
    private static final int MAX_VALUE_LENGTH = 2048;

    private String key;

    private String value;

    private Integer intValue;
    private Double doubleValue;

    public MetadataItem() {

    }

    public MetadataItem(String key, String value) {
        this.key = key;
        // A null value is stored as null, not truncated.
        if(value!=null)
        	this.value = value.substring(0,Math.min(MAX_VALUE_LENGTH,value.length())); // truncate to the maximum stored length
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getIntValue() {
        try {
            // Yields null for null or non-integer text, such as "12.5" or a number beyond int
            // range.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return null;
        }

    }

    public void setIntValue(Integer intValue) {
        this.intValue = intValue;
    }

    public Double getDoubleValue() {
        try {
            final Double result = Double.parseDouble(value);
            // Text such as "NaN" or "Infinity" parses without error, so those results are turned
            // into null here.
            if (result.isInfinite() || result.isNaN()) {
                return null;
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public void setDoubleValue(Double doubleValue) {
        // Non-finite inputs are stored as null, like a null argument.
        if (doubleValue == null || doubleValue.isInfinite() || doubleValue.isNaN()) {
            this.doubleValue=null;
            return;
        }
        this.doubleValue = doubleValue;
    }



}
