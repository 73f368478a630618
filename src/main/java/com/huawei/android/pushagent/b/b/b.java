/*
 * Runs a named background thread that gets an f through j.a from the owner's c_3 and d(), passes
 * it to the owner if X() holds, and otherwise logs the failure.
 */
package com.huawei.android.pushagent.b.b;

import com.huawei.android.pushagent.a.f;
import com.huawei.android.pushagent.c.c.j;
import com.huawei.android.pushagent.c.e;

class b extends Thread {
    final a a_4;

    b(a trsQuery, String name) {
        super(name);
        this.a_4 = trsQuery;
    }

    @Override
    public void run() {
        try {
            f info = j.a(this.a_4.c_3, this.a_4.d());
            // A null result becomes a new f built from c_3, so X() is never called on null.
            if (info == null) {
                info = new f(this.a_4.c_3);
            }
            if (info.X()) {
                a.access$4800(this.a_4, info);
                return;
            }
            e.b("PushLogSC2559", "query trs error:" + this.a_4.c());
        } catch (Exception ex) {
            e.b("PushLogSC2559", ex.toString(), ex);
        }
    }
}
