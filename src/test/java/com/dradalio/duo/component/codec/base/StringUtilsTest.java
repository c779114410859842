/*
 * Checks StringUtils byte conversions. bytesToText restores mixed Chinese and ASCII text from
 * stringToBytes and turns null back into null. bytesToString restores ASCII text but not Chinese
 * characters.
 */
package com.dradalio.duo.component.codec.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void textRoundTripsThroughBytes() {
        assertEquals("身份证 ID-42", StringUtils.bytesToText(StringUtils.stringToBytes("身份证 ID-42")));
        assertEquals("ID-42", StringUtils.bytesToString(StringUtils.stringToBytes("ID-42")));
        assertNotEquals("身份证", StringUtils.bytesToString(StringUtils.stringToBytes("身份证")));
        assertNull(StringUtils.bytesToText(StringUtils.stringToBytes(null)));
    }
}
