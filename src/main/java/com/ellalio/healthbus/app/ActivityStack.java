/*
 * Keeps one lazily created instance holding a stack of activities: push adds an activity and
 * creates the stack on first use, and removeActivity takes one out and finishes it, ignoring null.
 */
package com.ellalio.healthbus.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity管理类
 *
 */

public class ActivityStack {
	private ActivityStack() {

	}

	private static Stack<Activity> stack;

	private static ActivityStack instance;

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void push(Activity activity) {
		if (stack == null) {
			stack = new Stack<Activity>();
		}
		stack.add(activity);
	}

	public void removeActivity(Activity activity) {
		if (activity != null) {
			stack.remove(activity);
			activity.finish();
		}
	}
}
