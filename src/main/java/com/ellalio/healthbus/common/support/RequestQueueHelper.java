package com.ellalio.healthbus.common.support;

import android.content.Context;

import com.a.a.a.l;
import com.a.a.m;

public class RequestQueueHelper extends l{
	/**
	 * Static entry point that forwards to the parent class, passing null as the second argument.
	 */
	public static m newRequestQueue(Context context){
		return a(context,null);
	}
}
