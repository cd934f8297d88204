/*
 * Pins down the value rules of MetadataItem: long text is cut, null passes through, and the
 * numeric getters return null for text that is not a usable number.
 */
package com.talvivan.collect.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class MetadataItemTest {

    @Test
    void truncatesLongValuesAndKeepsNull() {
        // 3000 characters are cut to 2048.
        assertEquals(2048, new MetadataItem("key", "x".repeat(3000)).getValue().length());
        assertEquals("short", new MetadataItem("key", "short").getValue());
        assertNull(new MetadataItem("key", null).getValue());
    }

    @Test
    void parsesNumbersFromTheTextAndRejectsInvalidOnes() {
        assertEquals(12, new MetadataItem("key", "12").getIntValue());
        // Larger than an int can hold, so null rather than an overflowed number.
        assertNull(new MetadataItem("key", "99999999999").getIntValue());
        assertNull(new MetadataItem("key", null).getIntValue());
        assertEquals(1.5, new MetadataItem("key", "1.5").getDoubleValue());
        // Beyond the range of double, so null, as for NaN and non-numeric text.
        assertNull(new MetadataItem("key", "1e400").getDoubleValue());
        assertNull(new MetadataItem("key", "NaN").getDoubleValue());
        assertNull(new MetadataItem("key", "abc").getDoubleValue());
    }
}
