/*
 * Starts a session and checks from its private fields that the start-up chain finished. The touch
 * manager must exist, both splash layers must be cleared, and the ready time must have moved off
 * Long.MAX_VALUE.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void initChainBuildsTheSceneAndTheSplashFadesOut() {
        Bigscreen b = Bigscreen.start();
        assertNotNull(b.field("mTouchManager"));
        assertNull(b.field("mSplashBg"));
        assertNull(b.field("mSplashLogo"));
        assertNotEquals(Long.MAX_VALUE, (long) b.<Long>field("mReadyTime"));
    }
}
