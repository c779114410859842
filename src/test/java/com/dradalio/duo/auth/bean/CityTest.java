/*
 * Checks City.toString: names of up to five characters print whole, and longer ones keep five
 * characters followed by an ellipsis.
 */
package com.dradalio.duo.auth.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CityTest {

    @Test
    public void cityNameIsCutAfterFiveCharacters() {
        assertEquals("北京市", new City("11", "北京市").toString());
        assertEquals("ABCDE", new City("1", "ABCDE").toString());
        assertEquals("新疆维吾尔…", new City("65", "新疆维吾尔自治区").toString());
    }
}
