/*
 * Base for the app's screens. onCreate hides the support action bar, sets the subclass layout when
 * getLayoutId is non-zero, runs initActivity (which by default calls initView), then pushes the
 * activity onto ActivityStack. onResume and onPause report to MobclickAgent. onDestroy pops the
 * activity from the stack and cancels its pending requests.
 */
package com.ellalio.healthbus.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.ellalio.healthbus.app.ActivityStack;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.util.Logger;

public abstract class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().hide();

		int layoutId = getLayoutId();
		if (layoutId != 0) {
			setContentView(layoutId);
		}
		// initActivity runs before the push, so an override such as TitleBarActivity's may replace
		// the content view set just above.
		initActivity(savedInstanceState);

		ActivityStack.getInstance().push(this);
		Logger.logInfo(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	protected void initActivity(Bundle savedInstanceState) {
		initView(savedInstanceState);
	}

	protected abstract void initView(Bundle savedInstanceState);

	/**
	 * 是否拦截掉返回键
	 */
	protected boolean shouldInterceptBack() {
		return false;
	}

	protected abstract int getLayoutId();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
		RequestManager.getInstance().cancelAll(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so Back does nothing while shouldInterceptBack returns
		// true.
		if (keyCode == KeyEvent.KEYCODE_BACK && shouldInterceptBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
