/*
 * Checks that MathUtil.modulus wraps a value into an inclusive start-to-end range, and that
 * RogueKiller.touch throws under this test build without changing the application's flags.
 */
package com.welnolix.manscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.prilaren.reinforce.RogueKiller;
import com.prilaren.utils.MathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The maker's modules: MathUtil's wrap-around and the anti-tamper check. */
@RunWith(RobolectricTestRunner.class)
public class MakerModulesTest {

    @Test
    public void modulusWrapsTimesBelowTheStart() {
        // The range 0 to 9 holds ten values, so -1 wraps to 9, -2 to 8 and 14 to 4.
        assertEquals(9, MathUtil.modulus(0, 9, -1));
        assertEquals(8, MathUtil.modulus(0, 9, -2));
        // The range 3 to 7 holds five values; 0 is 3 below the start, which wraps to 3 + 2 = 5.
        assertEquals(5, MathUtil.modulus(3, 7, 0));
        assertEquals(4, MathUtil.modulus(0, 9, 14));
    }

    @Test
    public void theTamperCheckRefusesThisBuildAndLeavesTheAppsFlags() {
        Context app = RuntimeEnvironment.getApplication();
        int flags = app.getApplicationInfo().flags;
        assertThrows(RuntimeException.class, () -> RogueKiller.touch(app, "message"));
        // Comparing the flags shows the failed check left the application info as it was.
        assertEquals(flags, app.getApplicationInfo().flags);
    }
}
