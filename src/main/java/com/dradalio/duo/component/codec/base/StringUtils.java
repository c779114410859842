package com.dradalio.duo.component.codec.base;

import com.dradalio.duo.component.codec.Charsets;

import java.nio.charset.Charset;

/**
 * <p> Operations on {@link String} that are null safe.</p>
 *
 * <p>如果输入为空引用，则返回null。</p>
 */
public class StringUtils {

    /**
     * Converts a byte array into a {@link String} using {@link Charsets#STRING_CHARSET}.
     *
     * @param bytes
     *            The byte array
     * @return A new {@link String}
     */

    public static String bytesToString(final byte[] bytes) {
        // Null in gives null out; no exception is thrown.
        return decodeBytes(bytes, Charsets.STRING_CHARSET);
    }

    /**
     * Converts a byte array into a {@link String}.
     *
     * @param bytes
     *         The byte array
     * @param charset
     *         A Charset
     * @return A new {@link String}
     */
    private static String decodeBytes(final byte[] bytes, final Charset charset) {
        return bytes == null ? null : new String(bytes, charset);
    }

    /**
     * Converts a String to a byte array using {@link Charsets#TEXT_CHARSET}.
     *
     * @param string The String to convert
     * @return byte[] containing the bytes for the String
     */
    public static byte[] stringToBytes(final String string) {
        // This uses TEXT_CHARSET while bytesToString uses STRING_CHARSET, so only bytesToText is
        // guaranteed to reverse this.
        return encodeString(string, Charsets.TEXT_CHARSET);
    }


    private static byte[] encodeString(final String string, final Charset charset) {
        // A null string yields null, and encode(String) then returns that null unchanged.
        return string == null ? null : string.getBytes(charset);
    }



    /**
     * Converts a byte array into a {@link String} using {@link Charsets#TEXT_CHARSET}.
     *
     * @param bytes
     *         The byte array
     * @return A new {@link String}
     */

    public static String bytesToText(final byte[] bytes) {
        return decodeBytes(bytes, Charsets.TEXT_CHARSET);
    }

}
