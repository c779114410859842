/*
 * Checks how FaceAuthErrorCode.getType maps raw error strings to constants. A code followed by
 * extra text still finds its constant, and an unrecognised string falls back to DEFAULT_CODE.
 */
package com.dradalio.duo.auth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FaceAuthErrorCodeTest {

    @Test
    public void codeWithTrailingTextMapsToItsConstant() {
        FaceAuthErrorCode code = FaceAuthErrorCode.getType("USER_TIMEOUT:3");
        assertEquals(FaceAuthErrorCode.USER_TIMEOUT, code);
        assertEquals("活体检测失败，请重试", code.getText());
        // This other spelling resolves to a separate constant, USER_TIME_OUT, and not to
        // USER_TIMEOUT.
        assertEquals(FaceAuthErrorCode.USER_TIME_OUT, FaceAuthErrorCode.getType("LIVENESS_TIME_OUT"));
    }

    @Test
    public void unknownCodeMapsToDefault() {
        assertEquals(FaceAuthErrorCode.DEFAULT_CODE, FaceAuthErrorCode.getType("SOMETHING_ELSE"));
    }
}
