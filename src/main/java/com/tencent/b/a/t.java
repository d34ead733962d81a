package com.tencent.b.a;

import java.util.List;

// Hands the list to s, then clears it if requested.
class t implements Runnable {
    final s owner;
    final List list;
    final int index;
    final boolean flag;
    final boolean clearAfter;

    t(s owner, List<?> list, int index, boolean flag, boolean clearAfter)
    {
        this.owner = owner;
        this.list = list;
        this.index = index;
        this.flag = flag;
        this.clearAfter = clearAfter;
    }

    public void run()
    {
        s.access$3400(this.owner, this.list, this.index, this.flag);
        // list is the caller's own list object, so the caller sees it emptied. The clear happens
        // only after access$3400 returns.
        if (this.clearAfter)
            this.list.clear();
    }
}
