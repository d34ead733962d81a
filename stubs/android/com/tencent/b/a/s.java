/*
 * Stand-in for the outside SDK class com.tencent.b.a.s, whose source is not in the project: the
 * two static members that the Runnables t and u call. Plain no-ops.
 */
package com.tencent.b.a;

import java.util.List;

class s {

    static void access$3400(s owner, List list, int index, boolean flag) {
    }

    static void access$3500(s owner, List list, boolean flag) {
    }
}
