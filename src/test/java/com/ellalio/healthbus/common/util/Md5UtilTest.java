/*
 * Checks that Md5Util.md5 gives lower-case hexadecimal MD5 digests, since logins, registration and
 * password resets send that form.
 */
package com.ellalio.healthbus.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilTest {

    @Test
    public void passwordIsSentAsLowerCaseHexMd5() {
        // the login, registration and password reset send Md5Util.md5(password)
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.md5("123456"));
        // Empty input must still give a full 32-character digest rather than an empty result or an
        // error.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.md5(""));
    }
}
