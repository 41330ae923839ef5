/*
 * Tests the Tool helpers against Robolectric's shadow application and package manager: the
 * overlay-permission settings screen, store links with and without the store app installed,
 * installed-package checks, and a centred toast. Each check reads the activity intent its own call
 * has just produced.
 */
package com.melvetro.screen.prank.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

import com.melvetro.screen.prank.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {

    private final Application application = RuntimeEnvironment.getApplication();

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so the next call yields the
        // following start, or null if none is left.
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void openSystemAppManageAsksForThisPackagesOverlayPermission() throws Exception {
        Activity activity = Launcher.launch();
        Tool.openSystemAppManage(activity);
        // Read from the activity's shadow, which records starts made through that activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("com.android.settings.applications.InstalledAppDetails",
                intent.getComponent().getClassName());
        // The data URI must name this app's own package.
        assertEquals("package:screen.bee.prank.com.bee", intent.getDataString());
    }

    @Test
    public void storeAddressesAndStorePackage() {
        Tool.openInGooglePlay(application, "com.example.game");
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.game", intent.getDataString());
        // With no store package installed, the intent is left without a package, so any handler of
        // the market link may open it.
        assertNull(intent.getPackage());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Once a package named com.android.vending is installed, the helper pins the intent to it.
        shadowOf(application.getPackageManager()).installPackage(store);
        // A full market URL works as well as a bare id and gives the same data string.
        Tool.openInGooglePlay(application, "market://details?id=com.example.game");
        intent = started();
        assertEquals("market://details?id=com.example.game", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());

        Tool.openAppInStore(application, "https://example.com/game");
        intent = started();
        assertEquals("https://example.com/game", intent.getDataString());
        // A plain https link gets no package even with the store installed.
        assertNull(intent.getPackage());
    }

    @Test
    public void isThereAppOnlyForInstalledPackages() {
        assertTrue(Tool.isThereApp(application, "screen.bee.prank.com.bee"));
        // A market URL whose id names an installed package is also reported as present.
        assertTrue(Tool.isThereApp(application, "market://details?id=screen.bee.prank.com.bee"));
        assertFalse(Tool.isThereApp(application, "com.example.absent"));
    }

    @Test
    public void toastInfoShowsCentredAndReturnsDuration() {
        // toastInfo takes no context, so the static gContext must be set before the call.
        Tool.gContext = application;
        // The returned value is the duration constant used for the toast.
        assertEquals(Toast.LENGTH_SHORT, Tool.toastInfo("hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }
}
