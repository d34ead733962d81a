/*
 * Delays building a fragment's real content until it is visible to the user. When the view is
 * created while hidden, an empty FrameLayout becomes the root view, and the first
 * setUserVisibleHint(true) calls onCreateViewLazy, whose setContentView or setRootView calls are
 * redirected into that placeholder. The final lifecycle overrides forward to the lazy hooks only
 * once content is loaded, and onVisible and onInvisible follow both the visibility hint and start
 * and stop. It relies on BaseViewFragment calling onCreate, then onCreateView, then initView.
 */
package com.shizhefei.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 当界面可见时加载界面，而不是像系统那样先加载。
 * <br>
 * lazyLoad如果设为false，则没有懒加载功能，加载时直接执行onCreateViewLazy()方法
 */
public class LazyFragment extends BaseViewFragment {
    /**
     * 是否延迟加载,默认为true
     */
    private boolean lazyLoad = true;
    /**
     * True once onCreateViewLazy has run for the current view; cleared when the view is destroyed.
     */
    private boolean loaded = false;
    /**
     * Whether onVisible was the last of the two visibility hooks fired.
     */
    private boolean visible = false;
    private FrameLayout lazyContainer;
    private Bundle savedState;

    @Override
    @Deprecated
    protected final void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An argument under this key can turn lazy loading off; without it the field keeps its
            // current value, true by default.
            lazyLoad = bundle.getBoolean("intent_boolean_lazyLoad", lazyLoad);
        }
        if (lazyLoad) {
            // Kept so that a later load from setUserVisibleHint receives this view's saved state.
            this.savedState = savedInstanceState;
            // Already visible when the view is created, so content is built right away and no
            // placeholder is used.
            if (getUserVisibleHint() && !loaded) {
                loaded = true;
                onCreateViewLazy(savedInstanceState);
            } else {
                // getAppContext is null until onCreate(Bundle) has run, so that must come first.
                lazyContainer = new FrameLayout(getAppContext());
                lazyContainer.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                super.setRootView(lazyContainer);
            }
        } else {
            loaded = true;
            onCreateViewLazy(savedInstanceState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loaded) {
            // A null root means onCreateView has not run yet; the load then happens in initView,
            // which sees the hint as true.
            if (getRootView() != null) {
                loaded = true;
                onCreateViewLazy(savedState);
                // onResume skips onResumeLazy while nothing is loaded, so it is called here after
                // the late load.
                onResumeLazy();
            }
        }
        // Because loaded was just set above, a first load is followed at once by onVisible; the
        // order is onCreateViewLazy, onResumeLazy, onVisible.
        if (loaded) {
            if (getRootView() != null) {
                if (isVisibleToUser) {
                    visible = true;
                    onVisible();
                } else {
                    visible = false;
                    onInvisible();
                }
            }
        }
    }

    /**
     * 如果对该fragment不可见时进行了处理，必须在这里恢复
     */
    @Override
    @Deprecated
    public final void onStart() {
        super.onStart();
        // The visible flag keeps onVisible and onInvisible strictly alternating across this and
        // setUserVisibleHint(boolean).
        if (loaded && !visible) {
            if (getUserVisibleHint()) {
                visible = true;
                onVisible();
            }
        }
    }

    @Override
    @Deprecated
    public final void onStop() {
        super.onStop();
        if (loaded && visible) {
            if (getUserVisibleHint()) {
                visible = false;
                onInvisible();
            }
        }
    }

    @Deprecated
    @Override
    public final void onResume() {
        super.onResume();
        if (loaded) {
            onResumeLazy();
        }
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {

    }

    protected void onResumeLazy() {

    }

    protected void onPauseLazy() {

    }

    protected void onDestroyViewLazy() {

    }

    @Deprecated
    @Override
    public final void onPause() {
        super.onPause();
        if (loaded) {
            onPauseLazy();
        }
    }

    @Deprecated
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (loaded) {
            onDestroyViewLazy();
        }
        // Reset so the next view creation runs onCreateViewLazy again.
        loaded = false;
    }

    @Override
    public void setContentView(int layoutResID) {
        // onCreateView has already returned the placeholder, so replacing the root now would not be
        // shown. Once the placeholder has a parent, content goes inside lazyContainer instead.
        if (!lazyLoad || getRootView() == null || getRootView().getParent() == null) {
            super.setContentView(layoutResID);
        } else {
            lazyContainer.removeAllViews();
            View view = inflater.inflate(layoutResID, lazyContainer, false);
            lazyContainer.addView(view);
        }
    }

    @Override
    public void setRootView(View rootView) {
        // Same test as setContentView: before the placeholder is attached, the view simply
        // replaces the root; afterwards it becomes the only child of lazyContainer.
        if (!lazyLoad || getRootView() == null || getRootView().getParent() == null) {
            super.setRootView(rootView);
        } else {
            lazyContainer.removeAllViews();
            lazyContainer.addView(rootView);
        }
    }
}
