package com.melvetro.screen.prank;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvetro.screen.prank.lib.util.FlagModel;
import com.melvetro.screen.prank.lib.util.Tool;
import com.melvetro.screen.prank.lib.widget.ActionImageView;

import screen.bee.prank.com.bee.R;


/**
 * Shows start and exit buttons. Start lays a full-screen layout over other apps as a system
 * overlay window, fills it with a configurable number of animated images, then finishes the
 * activity. The layout and the started flag are static, so they outlive the activity and a later
 * instance can still remove the same overlay. When the overlay is running, exit tears it down;
 * otherwise it sends a package-named broadcast and then goes back. Tool.gContext is set first,
 * because Tool and ActionImageView reach the window manager through it.
 */
public class BeeScreenMainActivity extends Activity {

    private Handler mHandler = new Handler();

    /**
     * Static, so the overlay survives this activity finishing, and stop() removes the same view
     * that play() added.
     */
    private static RelativeLayout mLayout;
    /**
     * Shared by every instance: true from play() until stop(), and it decides which branch the
     * exit button takes.
     */
    private static boolean started = false;

    BeeScreenMainActivity mActivity = null;
    Button mStartBtn = null;
    Button mExitBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must be set before play(), since Tool's overlay, screen-size and toast helpers all read
        // this static context.
        Tool.gContext = this.getApplicationContext();

        setContentView(R.layout.prank);

        mStartBtn = findViewById(R.id.btnstart);
        mExitBtn = findViewById(R.id.btnexit);

        mStartBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts only once; the activity then finishes, and the overlay keeps running with
                // no screen of this app shown.
                if (!started) {
                    play();
                    started = true;
                    finish();
                }
            }
        });

        mExitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (started) {
                    stop();
                    started = false;
                } else {
                    onBackPressed();
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The action is built from the package name, so it differs per installed package; the
        // extra "m" carries "bee".
        intent.setAction(getPackageName() + ".mainactivity");
        intent.putExtra("m", "bee");
        sendBroadcast(intent);
        super.onBackPressed();
    }

    public void play() {
        

        if (!started) {
            started = true;
            // Inflated once, with the application context, so the overlay does not hold on to this
            // activity after it finishes; later runs reuse it.
            if (mLayout == null) {
                mLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.image_window, null);
            }

            // The layout is attached as an overlay window first, and the animated children are
            // added to it after.
            Tool.showViewToOtherApp(mLayout);

            int[] leftResIds = getResIds(R.array.action_prank_left);
            int[] topResIds = getResIds(R.array.action_prank_top);
            int[] rightResIds = getResIds(R.array.action_prank_right);
            int[] bottomResIds = getResIds(R.array.action_prank_bottom);

            // The first left frame's intrinsic size is used for every frame in all four
            // directions, so the left array must not be empty.
            Drawable bmp = mActivity.getResources()
                    .getDrawable(leftResIds[0]);
            int width = bmp.getIntrinsicWidth();
            int height = bmp.getIntrinsicHeight();

            // The image count comes from the "count" setting, 2 when unset, and is read again on
            // each loop check.
            for (int i = 0; i < FlagModel.getInt(mActivity, "count", 2); i++) {
                ActionImageView actionImage = new ActionImageView(getApplicationContext());
                actionImage.setResLeftIds(leftResIds);
                actionImage.setResTopIds(topResIds);
                actionImage.setResRightIds(rightResIds);
                actionImage.setResBottomIds(bottomResIds);
                actionImage.setActionBmpWidth(width);
                actionImage.setActionBmpHeight(height);
                actionImage.startAction();
                actionImage.setScaleType(ImageView.ScaleType.MATRIX);
                mLayout.addView(actionImage);
            }
            Toast.makeText(this, "Start!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns an array resource into plain drawable ids, 0 for any entry that is not a resource, and
     * recycles the TypedArray after use.
     */
    private int[] getResIds(int arrayId) {
        TypedArray arr = mActivity.getResources().obtainTypedArray(arrayId);
        int[] ids = new int[arr.length()];
        for (int i = 0; i < arr.length(); i++) {
            ids[i] = arr.getResourceId(i, 0);
        }
        arr.recycle();
        return ids;
    }

    private void stop() {
        if (started) {
            // Removing the window detaches the children, whose own detach handling cancels their
            // animations. Clearing the layout keeps the next play() from adding images on top of
            // old ones.
            Tool.removeViewFromOtherApp(mLayout);
            mLayout.removeAllViews();
            started = false;
            Toast.makeText(this, "Stop!", Toast.LENGTH_SHORT).show();
        }
    }

    public void exit() {
        // Ends the whole process, which also drops the static layout and started flag.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
