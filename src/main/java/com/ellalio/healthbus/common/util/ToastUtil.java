package com.ellalio.healthbus.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static Toast toast;

	public static void showShort(Context context, CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void showShort(Context context, int id) {
		if (toast == null) {
			toast = Toast.makeText(context, id, Toast.LENGTH_SHORT);
		} else {
			toast.setText(id);
		}
		toast.show();
	}

	public static void showLong(Context context, CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void showLong(Context context, int id) {
		if (toast == null) {
			toast = Toast.makeText(context, id, Toast.LENGTH_LONG);
		} else {
			toast.setText(id);
		}
		toast.show();
	}
}
