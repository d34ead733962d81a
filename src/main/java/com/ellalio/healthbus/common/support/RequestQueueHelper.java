/*
 * Adds a one-argument newRequestQueue that calls Volley's own with a null HTTP stack, so Volley
 * picks its default stack.
 */
package com.ellalio.healthbus.common.support;

import android.content.Context;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;

public class RequestQueueHelper extends Volley{
	public static RequestQueue newRequestQueue(Context context){
		return newRequestQueue(context,null);
	}
}
