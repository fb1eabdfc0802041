/*
 * Checks the float ball's hide flag. Once hidden, it stays hidden until three days after the
 * stored hide time, then reads as shown again and stays reset.
 */
package com.game.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "Hide the ball for 3 days": hidden until three days have passed, then shown again by itself. */
@RunWith(RobolectricTestRunner.class)
public class FloatHideStatusTest {
    @Test
    public void hiddenForThreeDaysThenBack() {
        Context c = RuntimeEnvironment.getApplication();
        assertTrue(JSUtils.getFloatStatus(c)); // never hidden
        JSUtils.setFloatStatus(c, false);
        assertFalse(JSUtils.getFloatStatus(c));
        long day = 24 * 3600_000L;
        // The hide time is backdated to one minute short of three days and then to exactly three
        // days, so the status must be false and then true.
        for (long ago : new long[]{3 * day - 60_000L, 3 * day}) {
            c.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE).edit()
                    .putBoolean("canshowfloat", false).putLong("float_time", System.currentTimeMillis() - ago).commit();
            assertTrue(ago >= 3 * day == JSUtils.getFloatStatus(c));
        }
        assertTrue(JSUtils.getFloatStatus(c)); // and it was reset
        JSUtils.setFloatStatus(c, true);
        assertTrue(JSUtils.getFloatStatus(c));
    }
}
