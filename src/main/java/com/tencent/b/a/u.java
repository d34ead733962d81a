/*
 * Stores an owner, a list and two flags at construction and uses them only when run is called;
 * clearing empties the same list object the caller passed in, after access$3500 returns.
 */
package com.tencent.b.a;

import java.util.List;

// Hands the list to s, then clears it if requested.
class u implements Runnable {
    final s owner;
    final List list;
    final boolean flag;
    final boolean clearAfter;

    u(s owner, List<?> list, boolean flag, boolean clearAfter)
    {
        this.owner = owner;
        this.list = list;
        this.flag = flag;
        this.clearAfter = clearAfter;
    }

    public void run()
    {
        s.access$3500(this.owner, this.list, this.flag);
        if (this.clearAfter)
            this.list.clear();
    }
}
