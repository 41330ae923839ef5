package com.melvetro.screen.prank.lib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Static helpers. They add a view to, or remove it from, a full-screen system overlay window, read
 * the display size, show toasts, and open store pages or the overlay settings. The overlay,
 * display and toast helpers read the shared gContext, so it must be assigned before they run. The
 * store, settings and package helpers take their own context instead.
 */
public class Tool {

    /**
     * Application context, set by the main activity; the helpers that use it throw a
     * NullPointerException if it is still null.
     */
    public static Context gContext;

    public static void openSystemAppManage(Context context) {
        // Targets the settings app's installed-app details screen by explicit component, with this
        // package as data; startActivity throws if the device has no such component.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        String pkg = "com.android.settings";
        String cls = "com.android.settings.applications.InstalledAppDetails";
        intent.setComponent(new ComponentName(pkg, cls));
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    public static int toastInfo(String msg) {
        return toastInfo(msg, Gravity.CENTER);
    }

    /**
     * show toast info and return the toast info duration
     */
    public static int toastInfo(String msg, int gravity) {
        Toast toast = Toast.makeText(gContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
        // Returns the duration constant, Toast.LENGTH_SHORT here, not a time in milliseconds.
        return toast.getDuration();
    }

    public static void printInfo(String info) {

    }

    public static WindowManager showViewToOtherApp(View view) {
        WindowManager wm = (WindowManager) gContext
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A system overlay window sits above other apps' windows, and the window manager needs the
        // overlay permission to add it.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // A translucent format lets the empty parts of the full-screen layout show the screen
        // beneath.
        params.format = PixelFormat.TRANSLUCENT;

        wm.addView(view, params);

        return wm;
    }

    public static void removeViewFromOtherApp(View view) {
        WindowManager wm = (WindowManager) gContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Removes the view at once instead of waiting for the next frame; the caller guards with
        // its started flag, because the view must still be attached.
        wm.removeViewImmediate(view);
    }

    @SuppressWarnings("deprecation")
    public static int getPhoneScreenWidth() {
        WindowManager wm = (WindowManager) gContext
                .getSystemService(Context.WINDOW_SERVICE);

        // The deprecated Display getters give the default display's size in pixels;
        // ActionImageView uses it to bound start and end positions.
        return wm.getDefaultDisplay().getWidth();
    }

    @SuppressWarnings("deprecation")
    public static int getPhoneScreenHeight() {
        WindowManager wm = (WindowManager) gContext
                .getSystemService(Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getHeight();
    }

    public static void openAppInStore(Context context, String uriString,
            String appstore) {
        if (!uriString.startsWith("market")
                && !uriString.startsWith("http")) {
            uriString = "market://details?id=" + uriString;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriString));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The store package is pinned only when given and installed; otherwise the system picks
        // any handler for the URI.
        if (!TextUtils.isEmpty(appstore) && isThereApp(context, appstore)) {
            intent.setPackage(appstore);
        }
        // Failures such as having no app to handle the URI are printed and otherwise ignored.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openInGooglePlay(Context context, String uriString) {
        openAppInStore(context, uriString, "com.android.vending");
    }

    public static void openAppInStore(Context context, String uriString) {
        openAppInStore(context, uriString, null);
    }

    public static boolean isThereApp(Context context, String pkg) {
        PackageInfo packageInfo;
        try {
            if (pkg.startsWith("market")) {
                pkg = pkg.replaceAll(".*id=", "");
            }
            // getPackageInfo throws when the package is not installed; the catch below turns that
            // into false.
            packageInfo = context.getPackageManager().getPackageInfo(
                    pkg,
                    PackageManager.GET_META_DATA);

            if (packageInfo != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
