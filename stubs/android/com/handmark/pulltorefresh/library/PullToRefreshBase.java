/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry serves
 * as a jar or aar: own code written from the app's callers, with only the members they use. A
 * downward pull from the top of the refreshable view (or setRefreshing()) shows the app's
 * loading layout (internal.RotateLoadingLayout) and calls onPullDownToRefresh; the
 * app's onRefreshComplete() hides it again. Pulling from the end is not offered.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellalio.healthbus.R;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** In the order of the ptrMode attribute's values (0 to 3). */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Distance in dp that a pull must pass before letting go starts a refresh. */
    private static final int REFRESH_DISTANCE_DP = 64;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final int mTouchSlop;
    private final float mRefreshDistance;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mPastRefreshDistance;
    private float mInitialX;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, mMode.ordinal())];
        mHeaderLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
        a.recycle();
        mHeaderLayout.setVisibility(GONE);

        mRefreshableView = createRefreshableView(context, attrs);
        // Takes all the height that the loading layout, when shown, leaves.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addLoadingLayout(mHeaderLayout);
    }

    /** Makes the view that is refreshed; it fills the widget. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Puts the loading layout above the refreshable view; lists put it in their first row. */
    protected void addLoadingLayout(LoadingLayout header) {
        super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Views declared inside the widget in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Starts a refresh as a pull from the start does on release: shows the loading layout and
     * calls onPullDownToRefresh. Does nothing while refreshing or when the mode allows no such pull.
     */
    public final void setRefreshing() {
        if (mRefreshing || !mMode.permitsPullFromStart()) {
            return;
        }
        mRefreshing = true;
        mHeaderLayout.setVisibility(VISIBLE);
        mHeaderLayout.refreshing();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onPullDownToRefresh(this);
        }
    }

    /** Ends the refresh: hides the loading layout and resets it. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        resetHeader();
    }

    private void resetHeader() {
        mHeaderLayout.reset();
        mHeaderLayout.setVisibility(GONE);
    }

    /** True when the refreshable view is scrolled to its top. */
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || !mMode.permitsPullFromStart()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = event.getX();
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                if (!mBeingDragged && dy > mTouchSlop && dy > Math.abs(event.getX() - mInitialX)
                        && isReadyForPullStart()) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing || !mMode.permitsPullFromStart()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. an empty list.
                mInitialX = event.getX();
                mInitialY = event.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                if (!mBeingDragged && dy > mTouchSlop && isReadyForPullStart()) {
                    startDrag();
                }
                if (mBeingDragged) {
                    onPulled(Math.max(0, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (mPastRefreshDistance && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        setRefreshing();
                    } else {
                        resetHeader();
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    private void startDrag() {
        mBeingDragged = true;
        mPastRefreshDistance = false;
        mHeaderLayout.setVisibility(VISIBLE);
        mHeaderLayout.pullToRefresh();
    }

    private void onPulled(float distance) {
        mHeaderLayout.onPull(distance / mRefreshDistance);
        boolean past = distance >= mRefreshDistance;
        if (past != mPastRefreshDistance) {
            mPastRefreshDistance = past;
            if (past) {
                mHeaderLayout.releaseToRefresh();
            } else {
                mHeaderLayout.pullToRefresh();
            }
        }
    }
}
