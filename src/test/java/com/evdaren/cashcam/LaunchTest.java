/*
 * Tests the splash screen. On a normal start it opens Main after a delay and finishes. If it is
 * launched from the launcher into a task where it is not the root, it finishes at once and starts
 * nothing.
 */
package com.evdaren.cashcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashOpensMainAfterDelay() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Nothing starts until main-looper time moves on.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 1000 ms of looper time is enough to run the delayed start of Main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void relaunchIntoRunningTaskClosesExtraSplash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<ActivitySplash> controller = Robolectric.buildActivity(ActivitySplash.class, launcher);
        // Set before setup so that onCreate already sees the activity as not the task root.
        shadowOf(controller.get()).setIsTaskRoot(false);
        ActivitySplash splash = controller.setup().get();
        // The extra splash finishes during setup, without waiting for the delay.
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The same 1000 ms that opens Main in the other test shows that no delayed start was left
        // pending.
        assertNull(shadowOf(splash).getNextStartedActivity());
        controller.destroy();
    }
}
