package com.melvetro.screen.prank.lib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.melvetro.screen.prank.lib.util.Constants;
import com.melvetro.screen.prank.lib.util.Tool;

import java.util.Random;

/**
 * Moves one image across the screen from a randomly chosen edge while cycling through that edge's
 * frame ids, then starts a new random pass when the run ends. The caller sets the four frame-id
 * arrays and the frame size, then calls startAction. Each pass picks a start point and a sideways
 * drift, tilts the view to match the path, and runs the frame, X and Y animators together in one
 * AnimatorSet. Screen size comes from Tool, so Tool.gContext must already be set. Detaching the
 * view cancels the running set, which ends the chain of passes.
 */
public class ActionImageView extends ImageView {

    public static final int LEFT_ACTION = 0;
    public static final int TOP_ACTION = 1;
    public static final int RIGHT_ACTION = 2;
    public static final int BOTTOM_ACTION = 3;

    /**
     * Frame size in pixels, used to start the view just off-screen and to bound random start
     * positions.
     */
    private int mActionBmpWidth;
    private int mActionBmpHeight;

    private int[] mResLeftIds;
    private int[] mResTopIds;
    private int[] mResRightIds;
    private int[] mResBottomIds;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * current action mode. {@link #LEFT_ACTION}{@link #TOP_ACTION}
     * {@link #RIGHT_ACTION}{@link #BOTTOM_ACTION}
     */
    private int mActionMode = -1;
    /**
     * Sideways drift in pixels, drawn each pass from 0 up to half the screen width.
     */
    private int mOffset;
    private Random mRandom;

    /**
     * Adds anti-aliasing and bitmap filtering on every draw, smoothing the edges of rotated
     * frames.
     */
    private PaintFlagsDrawFilter mPaintFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private TimeInterpolator mInterpolator = new LinearInterpolator();

    /**
     * The latest pass's set, kept so that detaching can cancel it.
     */
    private AnimatorSet mAnimatorSet;

    public ActionImageView(Context context) {
        this(context, null);
    }

    public ActionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResBottomIds(int[] resBottomIds) {
        this.mResBottomIds = resBottomIds;
    }

    public void setResLeftIds(int[] resLeftIds) {
        this.mResLeftIds = resLeftIds;
    }

    public void setResTopIds(int[] resTopIds) {
        this.mResTopIds = resTopIds;
    }

    public void setResRightIds(int[] resRightIds) {
        this.mResRightIds = resRightIds;
    }

    public void setActionBmpWidth(int actionBmpWidth) {
        this.mActionBmpWidth = actionBmpWidth;
    }

    public void setActionBmpHeight(int actionBmpHeight) {
        this.mActionBmpHeight = actionBmpHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mPaintFilter);
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimatorSet != null) {
            // Cancelling fires onAnimationCancel before onAnimationEnd, so the listener sees its
            // flag set and does not start another pass.
            mAnimatorSet.cancel();
        }
    }

    /**
     * Limits target to the range a to b: clamp(1200, 0, 1080) gives 1080, and clamp(-5, 0, 1080)
     * gives 0.
     */
    public int clamp(int target, int a, int b) {
        return target >= a ? (target < b ? target : b) : a;
    }

    public void startAction() {
        if (mRandom == null) {
            mRandom = new Random();
        }
        // Screen size is read again on every pass.
        mScreenWidth = Tool.getPhoneScreenWidth();
        mScreenHeight = Tool.getPhoneScreenHeight();
        // Draws 0 to 19, but only 0 to 3 match an edge; other values fall to the default case and
        // redraw, so one pass takes about five draws on average.
        mActionMode = mRandom.nextInt(20);
        mOffset = mRandom.nextInt(mScreenWidth / 2);
        // Picks the direction of the drift, -1 or 1.
        int flag = (mRandom.nextInt(2) == 0) ? -1 : 1;
        int x, y;
        float rotation;
        switch (mActionMode) {
        case LEFT_ACTION:
            y = mRandom.nextInt(mScreenHeight - mActionBmpHeight);
            setY(y);
            setX(-mActionBmpWidth);
            // Tilts by the drift angle over the crossing: an offset of 540 on a 1080-wide screen
            // gives atan2(540, 1080), about 26.6 degrees.
            rotation = (float) (Math.atan2(mOffset, mScreenWidth) * 180.0 / Math.PI)
                    * flag;
            setRotation(rotation);
            // With the view at the layout's top-left, the translations equal positions. The image
            // runs from -frameWidth to the right edge, and y drifts by the offset, clamped: y 500,
            // offset 300, flag -1 ends at 200.
            action(mScreenWidth, clamp(y + mOffset * flag, 0, mScreenHeight),
                    4000, -rotation, mResLeftIds);
            break;
        case TOP_ACTION:
            x = mRandom.nextInt(mScreenWidth - mActionBmpHeight);
            setX(x);
            setY(-mActionBmpHeight);
            rotation = (float) (Math.atan2(mOffset, mScreenHeight) * 180.0 / Math.PI)
                    * flag;
            setRotation(rotation);
            action(clamp(x + -flag * mOffset, 0, mScreenWidth), mScreenHeight,
                    6000, -rotation, mResTopIds);
            break;
        case RIGHT_ACTION:
            y = mRandom.nextInt(mScreenHeight - mActionBmpHeight);
            setY(y);
            setX(mScreenWidth + mActionBmpWidth);
            rotation = (float) (Math.atan2(mOffset, mScreenWidth) * 180.0 / Math.PI)
                    * flag;
            setRotation(rotation);
            // Ends at x = -screenWidth, far past the left edge, so the image leaves the screen
            // before the 6000 ms run ends.
            action(-mScreenWidth, clamp(y + -mOffset * flag, 0, mScreenHeight),
                    6000, -rotation, mResRightIds);
            break;
        case BOTTOM_ACTION:
            x = mRandom.nextInt(mScreenWidth);
            setX(x);
            setY(mScreenHeight + mActionBmpHeight);
            rotation = (float) (Math.atan2(mOffset, mScreenHeight) * 180.0 / Math.PI)
                    * flag;
            setRotation(rotation);
            action(clamp(x + mOffset * flag, 0, mScreenWidth), -mScreenHeight,
                    6000, -rotation, mResBottomIds);
            break;
        default:
            // no action mode picked, draw again
            startAction();
            break;
        }
    }

    private void action(final float offsetX, final float offsetY,
            final int duration, final float postRotation,
            final int... resIds) {
        ObjectAnimator imageAnimator = ObjectAnimator.ofInt(this,
                "imageResource", resIds);
        imageAnimator.setInterpolator(mInterpolator);
        imageAnimator.setDuration(Constants.ANIMATION_DURATION);
        // Repeats fill the move: 6000 / 1000 - 1 gives 5 repeats (6 cycles); the left pass's 4000
        // gives 3 repeats.
        imageAnimator.setRepeatCount(duration / Constants.ANIMATION_DURATION - 1);

        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(this,
                "TranslationX", offsetX);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this,
                "TranslationY", offsetY);
        translationXAnimator.setDuration(duration);
        translationYAnimator.setDuration(duration);

        AnimatorSet animatorSet = new AnimatorSet();
        mAnimatorSet = animatorSet;
        animatorSet.playTogether(imageAnimator, translationXAnimator,
                translationYAnimator);
        // Applies the linear interpolator to every child, so the image moves at constant speed.
        animatorSet.setInterpolator(mInterpolator);
        animatorSet.start();
        // Added after start(); the end and cancel callbacks come later, so this listener still
        // receives them.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Belongs to this pass's listener alone, so a cancel stops only this chain.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i("imageviewtest", "anmation end");
                // Reverses the tilt; if the next pass starts, it sets its own rotation right away.
                setRotation(postRotation);
                if (!mCanceled) {
                    // The next pass repositions the view with setX and setY, so it does not
                    // continue from where this one ended.
                    startAction();
                }
            }
        });
    }

}
