package com.tencent.b.a;

import java.util.List;

// Hands the list to s, then clears it if requested.
class t implements Runnable {
    final s e;
    final List a;
    final int b;
    final boolean c;
    final boolean d;

    t(s owner, List<?> list, int index, boolean flag, boolean clearAfter)
    {
        this.e = owner;
        this.a = list;
        this.b = index;
        this.c = flag;
        this.d = clearAfter;
    }

    public void run()
    {
        s.access$3400(this.e, this.a, this.b, this.c);
        // a is the caller's own list object, so the caller sees it emptied. The clear happens only
        // after access$3400 returns.
        if (this.d)
            this.a.clear();
    }
}
