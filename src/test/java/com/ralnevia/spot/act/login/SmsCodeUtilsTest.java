package com.ralnevia.spot.act.login;

import com.ralnevia.spot.act.sms.SmsCodeUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The verification code format: a code is a run of exactly four digits in the SMS. */
public class SmsCodeUtilsTest {

    @Test
    public void theLastRunOfExactlyFourDigitsIsTheCode() {
        assertEquals("4821", SmsCodeUtils.extractCode("[Spot] ref 123456, old code 1111, new code 4821"));
        assertEquals("", SmsCodeUtils.extractCode("your code is 48213"));
    }
}
