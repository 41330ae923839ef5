package com.melvetro.screen.prank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import screen.bee.prank.com.bee.R;

/**
 * The start: Robolectric plays the Android launcher. It opens the activity
 * that the package's launch intent names and prints what the screen shows.
 * Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is the same intent the home screen uses, and with no launcher activity declared it
        // is null and getComponent fails.
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activityClass = Class
                .forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the views are laid out and
        // clickable.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        // Prints the app label, then the two button texts.
        System.out.println(activity.getApplicationInfo()
                .loadLabel(activity.getPackageManager()));
        System.out.println("[" + ((Button) activity.findViewById(R.id.btnstart)).getText()
                + "] [" + ((Button) activity.findViewById(R.id.btnexit)).getText() + "]");
    }
}
