package com.tencent.b.a;

import java.util.List;

// Hands the list to s, then clears it if requested.
class u implements Runnable {
    final s d;
    final List a;
    final boolean b;
    final boolean c;

    u(s owner, List<?> list, boolean flag, boolean clearAfter)
    {
        this.d = owner;
        this.a = list;
        this.b = flag;
        this.c = clearAfter;
    }

    public void run()
    {
        s.access$3500(this.d, this.a, this.b);
        // Clears the caller's own list, and only after access$3500 has returned.
        if (this.c)
            this.a.clear();
    }
}
