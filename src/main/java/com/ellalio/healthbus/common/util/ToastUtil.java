/*
 * Shows short or long toasts through one shared Toast, so a new message replaces the text of the
 * visible one instead of queueing behind it.
 */
package com.ellalio.healthbus.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static Toast toast;

	public static void showShort(Context context, CharSequence text) {
		if (toast == null) {
			// Built from the application context, so the static field keeps no activity alive;
			// later calls only change the text and duration.
			toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * The int overloads take a string resource id instead of text.
	 */
	public static void showShort(Context context, int id) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), id, Toast.LENGTH_SHORT);
		} else {
			toast.setText(id);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	public static void showLong(Context context, CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}

	public static void showLong(Context context, int id) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), id, Toast.LENGTH_LONG);
		} else {
			toast.setText(id);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}
}
