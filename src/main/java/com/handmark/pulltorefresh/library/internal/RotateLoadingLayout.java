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

    private final boolean j;
    private float h;
    private float i;
    private final Matrix g;
    private final Animation f;

    public RotateLoadingLayout(Context context, com.handmark.pulltorefresh.library.PullToRefreshBase.Mode scrollDirection, com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation mode,
             TypedArray attrs) {
        super(context, scrollDirection, mode, attrs);

        // Attribute index 15, default true, picks which angle mapping a(float) uses.
        j = attrs.getBoolean(15, true);

        mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
        g = new Matrix();
        mHeaderImage.setImageMatrix(g);

        // Two full turns (720 degrees) about the view's centre every 1200 ms, repeating until d()
        // clears it.
        f = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        f.setInterpolator(ANIMATION_INTERPOLATOR);
        f.setDuration(1200);
        f.setRepeatCount(Animation.INFINITE);
        f.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // The pivot is half the intrinsic size, rounded: a 45x45 drawable gives 23,23. A null
            // drawable keeps the previous pivot, which starts at 0,0.
            h = Math.round((float) imageDrawable.getIntrinsicWidth() / 2f);
            i = Math.round((float) imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void pullToRefreshImpl() {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        float angle;
        // True gives 90 degrees per unit of scale with no clamp, so 2.0 gives 180. False stays at
        // 0 up to 0.5, then rises to 180 at 1.0, so 0.75 gives 90.
        if (j) {
            angle = 90f * scaleOfLayout;
        } else {
            angle = Math.max(0, Math.min(180, 360f * scaleOfLayout - 180));
        }
        //angle为旋转角度，h，i为旋转中心点
        g.setRotate(angle, h, i);
        mHeaderImage.setImageMatrix(g);
    }

    @Override
    protected void refreshingImpl() {
        mHeaderImage.startAnimation(f);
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
        // Clear the spin first, then reset the matrix so the image returns to no rotation.
        mHeaderImage.clearAnimation();
        k();
    }

    private void k() {
        if (null != g) {
            g.reset();
            mHeaderImage.setImageMatrix(g);
        }
    }
}
