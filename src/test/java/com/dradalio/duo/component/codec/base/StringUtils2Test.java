package com.dradalio.duo.component.codec.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtils2Test {

    @Test
    public void textRoundTripsThroughBytes() {
        assertEquals("身份证 ID-42", StringUtils2.bytesToText(StringUtils2.stringToBytes("身份证 ID-42")));
        assertEquals("ID-42", StringUtils2.bytesToString(StringUtils2.stringToBytes("ID-42")));
        assertNotEquals("身份证", StringUtils2.bytesToString(StringUtils2.stringToBytes("身份证")));
        assertNull(StringUtils2.bytesToText(StringUtils2.stringToBytes(null)));
    }
}
