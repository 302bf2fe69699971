package oi;

import dc.zh_2;

public final class f1_2 implements b1_2 {
    @Override
    public final i a(pi.y_2 scope) {
        cg.d_2 flowOptions = new cg.d_2(2, null, 1);

        bv.c_2 build = new bv.c_2(
                new pi.j_2(
                        new e1_2(this, null),
                        scope,
                        lh.i.X,
                        -2,
                        ni.a_2.SUSPEND
                ),
                flowOptions,
                4
        );

        return n_2.l(build);
    }

    @Override
    public final boolean equals(Object other) {
        // Every f1_2 equals every other f1_2, because the class holds no state of its own.
        if (other instanceof f1_2) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The result is a constant, so it agrees with equals, which treats all instances as equal.
        return 31 * (int) 0L + (int) ((long) 9223372034707292160L);
    }

    @Override
    public final String toString() {
        jh.b_2 share = zh_2.c(new jh.b_2(2));
        String str = ih.m_2.H(share, null, null, null, null, 63);

        return androidx.lifecycle.f1_2.t(new StringBuilder("SharingStarted.WhileSubscribed("), str, ')');
    }
}
