/*
 * Two fixed charsets: ASCII for encoded strings and UTF-8 for original text.
 */
package com.dradalio.duo.component.codec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 编解码使用的字符集：编码结果为 ASCII 字符，原文为 UTF-8 文本
 */
public class Charsets {
    public static final Charset STRING_CHARSET = StandardCharsets.US_ASCII;
    public static final Charset TEXT_CHARSET = StandardCharsets.UTF_8;
}
