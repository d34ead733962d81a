/*
 * Wraps each subclass layout under a shared title bar. initActivity inflates the title bar and
 * wires its back area, right text and two right icons to overridable click hooks. It then makes
 * the bar the content view and inflates the subclass layout into it before initView runs. Setters
 * show and fill the title and side controls, and every default click hook finishes the activity.
 */
package com.ellalio.healthbus.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellalio.healthbus.R;

public abstract class TitleBarActivity extends BaseActivity {

	@Override
	protected abstract int getLayoutId();

	@Override
	protected abstract void initView(Bundle savedInstanceState);

	protected ViewGroup titleBarView;
	LinearLayout backLayout;
	ImageView leftButton;
	TextView titleText;
	ImageView titleImage;
	TextView leftText;
	ImageView rightButton;
	ImageView rightButton2;
	TextView rightText;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// 初始化titlebar布局
		titleBarView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.activity_title_base, null);
		backLayout = (LinearLayout) titleBarView
				.findViewById(R.id.back_layout);
		leftButton = (ImageView) titleBarView.findViewById(R.id.leftButton);
		leftText = (TextView) titleBarView.findViewById(R.id.leftText);
		rightButton = (ImageView) titleBarView.findViewById(R.id.rightButton);
		rightButton2 = (ImageView) titleBarView.findViewById(R.id.rightButton2);
		rightText = (TextView) titleBarView.findViewById(R.id.rightText);
		titleText = (TextView) titleBarView.findViewById(R.id.titleText);
		titleImage = (ImageView) titleBarView.findViewById(R.id.titleImage);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLeftClick();
			}
		});
		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRightTextClick();
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRightClick();
			}
		});

		rightButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRightClick2();
			}
		});
		// This replaces the content view BaseActivity.onCreate set from getLayoutId, so the
		// subclass layout is inflated a second time below as a child of titleBarView.
		setContentView(titleBarView);
		if (getLayoutId() != 0) {
			// With a root given, inflate attaches the layout to titleBarView, appending it after
			// the title bar's own children.
			LayoutInflater.from(this).inflate(getLayoutId(), titleBarView);
		}
		// initView runs last, so a subclass's findViewById sees the combined layout.
		super.initActivity(savedInstanceState);
	}

	public void setRightText(String text) {
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(text);
	}

	public void showRightText() {
		rightText.setVisibility(View.VISIBLE);
	}

	public void hideRightText() {
		rightText.setVisibility(View.GONE);
	}

	public void setLeftIcon(int resId) {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(resId);
	}

	public void setRightIcon(int resId) {
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(resId);
	}

	public void setRightIcon2(int resId) {
		rightButton2.setVisibility(View.VISIBLE);
		rightButton2.setImageResource(resId);
	}

	/**
	 * Overloads Activity's setTitle for a String argument and writes to the title bar text instead
	 * of the window title.
	 */
	public void setTitle(String title) {
		titleText.setText(title);
		titleText.setVisibility(View.VISIBLE);
	}

	/**
	 * Default back behaviour; subclasses override these hooks to react otherwise.
	 */
	protected void onLeftClick() {
		finish();
	}

	protected void onRightTextClick() {
		finish();
	}

	protected void onRightClick() {
		finish();
	}

	protected void onRightClick2() {
		finish();
	}
}
