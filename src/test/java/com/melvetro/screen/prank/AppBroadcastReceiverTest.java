/*
 * Checks with Robolectric that a boot-completed broadcast sent to the application makes the app
 * start the bee screen activity in a new task.
 */
package com.melvetro.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppBroadcastReceiverTest {

    @Test
    public void bootOpensTheScreenInANewTask() {
        Application application = RuntimeEnvironment.getApplication();
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast delivery is queued on the main looper, so it must be idled before any activity
        // start can be seen.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(BeeScreenMainActivity.class.getName(), started.getComponent().getClassName());
        // A start made outside an activity needs FLAG_ACTIVITY_NEW_TASK, so the test masks that
        // bit out of the intent's flags.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
