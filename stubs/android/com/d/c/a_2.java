/*
 * Stand-in for an outside library's init call (com.d.c.a_2.a, called by HBApplication.onCreate).
 * Nothing in the code identifies the library, so this is a plain no-op.
 */
package com.d.c;

import android.content.Context;

public class a_2 {

    public static void a(Context context) {
    }
}
