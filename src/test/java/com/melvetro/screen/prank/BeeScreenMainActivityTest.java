/*
 * Drives the bee screen activity through Robolectric as the launcher would, pressing its Start and
 * Exit buttons and checking the system-overlay windows it adds. Before each test, the activity's
 * static state is reset and the choreographer is paused with a fixed frame delay, so idling the
 * looper moves the endless bee animation in fixed steps. Helpers let time pass in 50 ms slices and
 * pick out the views added with the TYPE_SYSTEM_OVERLAY window type. The tests cover one overlay
 * per start, bee drawables and movement, clamping, stopping on Exit, and the broadcasts sent on
 * Exit or Back.
 */
package com.melvetro.screen.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.melvetro.screen.prank.lib.widget.ActionImageView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import screen.bee.prank.com.bee.R;

@RunWith(RobolectricTestRunner.class)
public class BeeScreenMainActivityTest {

    @Before
    public void setUp() throws Exception {
        // the activity keeps its state in static fields, which outlive a test
        for (String name : new String[] {"started", "mLayout"}) {
            // Reflection reaches the private statics, so a Start pressed in one test does not
            // leave an earlier test's flag or layout behind.
            Field field = BeeScreenMainActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            // The boolean started gets false; mLayout, a reference, gets null.
            field.set(null, name.equals("started") ? false : null);
        }
        // the bees animate for ever: let idleFor step frame by frame
        ShadowChoreographer.setPaused(true);
        // Frames are then spaced 15 ms apart, so each 50 ms idle step covers about three of them.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(15));
    }

    private static Activity press(Activity activity, int buttonId) {
        // The click runs synchronously, and returning the same activity lets a launch and a press
        // fit in one expression.
        activity.findViewById(buttonId).performClick();
        return activity;
    }

    /** Lets time pass in steps: one idleFor runs all its frames at its end. */
    private static void idle(Duration duration) {
        // One second gives 20 steps of 50 ms; a length that is not a multiple of 50 rounds up, so
        // 120 ms runs three steps (0, 50, 100).
        for (long ms = 0; ms < duration.toMillis(); ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The windows laid over other apps. */
    private static List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(RuntimeEnvironment
                .getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<>();
        for (View view : windowManager.getViews()) {
            // Views of any other window type are left out.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    private static ViewGroup overlay() {
        List<View> overlays = overlays();
        // The test fails unless exactly one overlay exists, so a repeated Start that added a
        // second window is caught here.
        assertEquals(1, overlays.size());
        return (ViewGroup) overlays.get(0);
    }

    @Test
    public void launchIntentOpensScreenWithStartAndExit() throws Exception {
        Activity activity = Launcher.launch();
        assertTrue(activity instanceof BeeScreenMainActivity);
        assertEquals("Start", ((Button) activity.findViewById(R.id.btnstart)).getText());
        assertEquals("Exit", ((Button) activity.findViewById(R.id.btnexit)).getText());
    }

    @Test
    public void startShowsCountBeesOnceAndFinishes() throws Exception {
        Activity activity = press(Launcher.launch(), R.id.btnstart);

        // With no "count" stored, two bees are expected, each its own child view.
        assertEquals(2, overlay().getChildCount());
        assertTrue(overlay().getChildAt(0) instanceof ActionImageView);
        assertEquals("Start!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A second Start while bees run must leave the overlay at two bees and the toast count at
        // one, and must not finish the activity.
        Activity again = press(Launcher.launch(), R.id.btnstart);
        assertEquals(2, overlay().getChildCount());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(again.isFinishing());
    }

    @Test
    public void beesCrawlAndStartAnotherActionForEver() throws Exception {
        // commit writes synchronously, so the single-bee count is stored before the launch reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("count", 1).commit();
        press(Launcher.launch(), R.id.btnstart);
        ViewGroup overlay = overlay();
        assertEquals(1, overlay.getChildCount());
        ImageView bee = (ImageView) overlay.getChildAt(0);
        float x = bee.getX(), y = bee.getY();

        idle(Duration.ofSeconds(1));
        List<Integer> frames = Arrays.asList(R.drawable.l1, R.drawable.l2, R.drawable.t1,
                R.drawable.t2, R.drawable.r1, R.drawable.r2, R.drawable.b1, R.drawable.b2);
        // The bee's current drawable must have been created from one of these eight resources.
        assertTrue(frames.contains(shadowOf(bee.getDrawable()).getCreatedFromResId()));
        // Movement on either axis counts, because a crawl may change only one coordinate.
        assertTrue(bee.getX() != x || bee.getY() != y);

        // an action ends with its crawl, within 6 s; the next one moves again
        for (int s = 0; s < 7 && ShadowLog.getLogsForTag("imageviewtest").isEmpty(); s++) {
            idle(Duration.ofSeconds(1));
        }
        assertFalse(ShadowLog.getLogsForTag("imageviewtest").isEmpty());
        // Positions are read again after the log, so the next check sees movement from the
        // following action.
        x = bee.getX();
        y = bee.getY();
        idle(Duration.ofSeconds(1));
        assertTrue(bee.getX() != x || bee.getY() != y);
    }

    @Test
    public void clampKeepsTargetWithinBounds() {
        ActionImageView view = new ActionImageView(RuntimeEnvironment.getApplication());
        // clamp bounds a value into [min, max]: -5 rises to 0, 4 passes through, and 15 drops to
        // 10.
        assertEquals(0, view.clamp(-5, 0, 10));
        assertEquals(4, view.clamp(4, 0, 10));
        assertEquals(10, view.clamp(15, 0, 10));
    }

    @Test
    public void exitWhileBeesRunStopsThemAndStays() throws Exception {
        press(Launcher.launch(), R.id.btnstart);
        ViewGroup overlay = overlay();
        // One second of frames puts the bees mid-action before Exit is pressed.
        idle(Duration.ofSeconds(1));
        View bee = overlay.getChildAt(0);

        // Exit is pressed on a fresh launch, as a user reopening the app would do.
        Activity activity = press(Launcher.launch(), R.id.btnexit);
        assertTrue(overlays().isEmpty());
        assertEquals(0, overlay.getChildCount());
        assertEquals("Stop!", ShadowToast.getTextOfLatestToast());
        // While bees run, Exit keeps the activity open, unlike the no-bee case below.
        assertFalse(activity.isFinishing());

        // a removed bee crawls no more, nor starts another action
        float x = bee.getX(), y = bee.getY();
        // Fourteen seconds exceed two of the at-most-6 s actions, so a bee that still scheduled
        // crawls would have moved by now.
        idle(Duration.ofSeconds(14));
        // A delta of 0 demands the exact same position.
        assertEquals(x, bee.getX(), 0);
        assertEquals(y, bee.getY(), 0);
    }

    @Test
    public void exitAndBackWithoutBeesBroadcastAndClose() throws Exception {
        Activity exited = press(Launcher.launch(), R.id.btnexit);
        Activity back = Launcher.launch();
        back.onBackPressed();

        assertTrue(exited.isFinishing());
        assertTrue(back.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Each closing, by Exit and then by Back, sends one broadcast with the same action and an
        // extra "m" of "bee".
        assertEquals(2, sent.size());
        for (Intent intent : sent) {
            assertEquals("screen.bee.prank.com.bee.mainactivity", intent.getAction());
            assertEquals("bee", intent.getStringExtra("m"));
        }
    }
}
