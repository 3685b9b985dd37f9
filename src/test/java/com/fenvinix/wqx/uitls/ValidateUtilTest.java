/*
 * Checks ValidateUtil's input rules: mobile numbers, 15- or 18-character ID numbers, IPv4 server
 * addresses with an optional port, and mobileJ's masking of the middle of a phone number.
 */
package com.fenvinix.wqx.uitls;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValidateUtilTest {

    @Test
    public void mobileIsElevenDigitsStartingWithOne() {
        assertTrue(ValidateUtil.isMobile("13800001111"));
        assertFalse(ValidateUtil.isMobile("1380000111"));
        assertFalse(ValidateUtil.isMobile("138000011112"));
        assertFalse(ValidateUtil.isMobile("23800001111"));
        assertFalse(ValidateUtil.isMobile("1380000111a"));
        assertFalse(ValidateUtil.isMobile(null));
    }

    @Test
    public void idNumberIsFifteenDigitsOrEighteenWithItsCheckCharacter() {
        assertTrue(ValidateUtil.isValidateId("11010519491231002X"));
        // A lower-case x is accepted as the check character, like an upper-case X.
        assertTrue(ValidateUtil.isValidateId("11010519491231002x"));
        assertTrue(ValidateUtil.isValidateId("440524188001010014"));
        // These are the same first 17 digits as the first case but with a wrong 18th character, so
        // the check character is computed, not just tested for being a digit or X.
        assertFalse(ValidateUtil.isValidateId("110105194912310021"));
        assertTrue(ValidateUtil.isValidateId("110105491231002"));
        // 17 digits is neither of the accepted lengths.
        assertFalse(ValidateUtil.isValidateId("11010519491231002"));
        assertFalse(ValidateUtil.isValidateId(null));
    }

    @Test
    public void serverAddressIsIpv4WithAnOptionalPort() {
        assertTrue(ValidateUtil.ipCheck("127.0.0.1:8080"));
        assertTrue(ValidateUtil.ipCheck("192.168.1.255"));
        assertFalse(ValidateUtil.ipCheck("256.1.1.1"));
        assertFalse(ValidateUtil.ipCheck("1.2.3"));
        // The port is range-checked: 65536 is one past the largest port, while 8080 passes.
        assertFalse(ValidateUtil.ipCheck("1.2.3.4:65536"));
        assertFalse(ValidateUtil.ipCheck("app.service.example"));
    }

    @Test
    public void mobileJMasksTheMiddleOfAPhoneOnly() {
        assertEquals("138****1111", ValidateUtil.mobileJ("13800001111"));
        // A five-digit string comes back unchanged.
        assertEquals("12345", ValidateUtil.mobileJ("12345"));
    }
}
