package oi;

public final class c1_2 implements b1_2 {
    public final int a;

    public c1_2(int type) {
        a = type;
    }

    @Override
    public final i a(pi.y_2 scope) {
        // Only 0 selects the eager command. Any other value, including negatives, takes the
        // default lazy branch.
        switch (a) {
            case 0:
                return new b9.m_2(4, z0_2.START); // EAGERLY command
            default:
                return new b9.m_2(new i2.k_2(scope, null, 26)); // LAZILY command
        }
    }

    @Override
    public final String toString() {
        // This uses the same split as a(), so the text always names the command that a() returns.
        switch (a) {
            case 0:
                return "SharingStarted.Eagerly";
            default:
                return "SharingStarted.Lazily";
        }
    }
}
