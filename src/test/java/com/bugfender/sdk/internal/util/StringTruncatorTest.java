package com.bugfender.sdk.internal.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Method;

public class StringTruncatorTest {

    /** The fallback is the path a device whose default charset is not UTF-8 takes. */
    @Test
    public void theFallbackKeepsAMessageUnderTheLimitWhole() throws Exception {
        Method truncateFallback = StringTruncator.class.getDeclaredMethod("truncateFallback", String.class, int.class);
        truncateFallback.setAccessible(true);
        assertEquals("short message", truncateFallback.invoke(null, "short message", 100));
    }
}
