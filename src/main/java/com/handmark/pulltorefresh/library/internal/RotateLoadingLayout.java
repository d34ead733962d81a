/*
 * Draws the pull-to-refresh indicator as an image that turns with the pull and then spins while
 * refreshing. During a pull, onPullImpl rotates the image through its matrix about the drawable's
 * centre. Once refreshing starts, a repeating rotate animation runs, and resetImpl stops the
 * animation and clears the matrix back to no rotation.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ellalio.healthbus.R;

/**
 * 刷新视图指示器（下拉旋转指示器）
 */
public class RotateLoadingLayout extends LoadingLayout {

    private final boolean mRotateDrawableWhilePulling;
    private float mRotationPivotX;
    private float mRotationPivotY;
    private final Matrix mHeaderImageMatrix;
    private final Animation mRotateAnimation;

    public RotateLoadingLayout(Context context, com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode, com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation orientation,
             TypedArray attrs) {
        super(context, mode, orientation, attrs);

        // Default true, picks which angle mapping onPullImpl uses.
        mRotateDrawableWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

        // MATRIX scale type is needed so that the rotation set on mHeaderImageMatrix is applied to
        // the drawable.
        mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
        mHeaderImageMatrix = new Matrix();
        mHeaderImage.setImageMatrix(mHeaderImageMatrix);

        // Two full turns (720 degrees) about the view's centre every 1200 ms, repeating until
        // resetImpl() clears it.
        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(1200);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // The pivots are the drawable's intrinsic centre, rounded, e.g. a 45 by 30 drawable
            // pivots at 23, 15; a null drawable keeps the previous pivots.
            mRotationPivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            mRotationPivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void pullToRefreshImpl() {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        float angle;
        if (mRotateDrawableWhilePulling) {
            // Here the image turns a quarter turn per full pull, e.g. scale 0.5 gives 45 degrees.
            angle = 90f * scaleOfLayout;
        } else {
            // Otherwise nothing turns until half a pull, then the angle runs from 0 to 180 degrees
            // across the second half and is clamped outside it, e.g. scale 0.4 gives 0, 0.75 gives
            // 90 and 1.2 gives 180.
            angle = Math.max(0, Math.min(180, 360f * scaleOfLayout - 180));
        }
        //angle为旋转角度，mRotationPivotX，mRotationPivotY为旋转中心点
        mHeaderImageMatrix.setRotate(angle, mRotationPivotX, mRotationPivotY);
        mHeaderImage.setImageMatrix(mHeaderImageMatrix);
    }

    @Override
    protected void refreshingImpl() {
        mHeaderImage.startAnimation(mRotateAnimation);
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.mipmap.default_ptr_rotate;
    }

    @Override
    protected void resetImpl() {
        // The animation is cleared first and the matrix is then reset, so the image returns to its
        // unrotated position after refreshing ends.
        mHeaderImage.clearAnimation();
        resetImageRotation();
    }

    private void resetImageRotation() {
        if (null != mHeaderImageMatrix) {
            mHeaderImageMatrix.reset();
            mHeaderImage.setImageMatrix(mHeaderImageMatrix);
        }
    }
}
