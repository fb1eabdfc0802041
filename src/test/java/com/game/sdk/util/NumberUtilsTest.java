package com.game.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilsTest {
    @Test
    public void serverNumbersThatAreNotPlainIntegersReadAsZero() {
        assertEquals(42, NumberUtils.INSTANCE.toInt("42"));
        assertEquals(0, NumberUtils.INSTANCE.toInt("3.5"));
        assertEquals(0, NumberUtils.INSTANCE.toInt("99999999999"));
        assertEquals(99999999999L, NumberUtils.INSTANCE.toLong("99999999999"));
    }
}
