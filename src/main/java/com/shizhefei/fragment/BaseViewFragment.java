package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * 这里限制了接口的调用顺序 onCreate -> onCreateView -> initView ->onActivityCreated ->
 * onViewCreated...
 */
public class BaseViewFragment extends Fragment {
    private View rootView;
    private ViewGroup container;
    private Context appContext;
    protected LayoutInflater inflater;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = getActivity().getApplicationContext();
    }

    /**
     * Final, so subclasses build their view in initView. It runs first, and if it set no root
     * view, the superclass's result is returned.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        initView(savedInstanceState);
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return rootView;
        }
    }

    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references. Then setContentView fails until onCreateView runs again.
        rootView = null;
        container = null;
        inflater = null;
    }

    /**
     * 返回ApplicationContext，在onCreate(Bundle)执行之前为null
     */
    public Context getAppContext() {
        return appContext;
    }

    /**
     * Only valid while inflater is set, from onCreateView until onDestroyView. The layout's root
     * must be a ViewGroup or the cast throws.
     */
    public void setContentView(int layoutResID) {
        setRootView((ViewGroup) inflater.inflate(layoutResID, container, false));
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public View findViewById(int layoutResID) {
        if (rootView != null) {
            return rootView.findViewById(layoutResID);
        } else {
            return null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears Fragment's mChildFragmentManager by reflection, after super.onDetach(). If that
        // field is renamed or absent, this throws RuntimeException.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
