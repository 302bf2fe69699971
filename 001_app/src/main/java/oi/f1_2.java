package oi;

import java.util.ArrayList;
import java.util.List;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.SharingCommand;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

public final class f1_2 implements SharingStarted {
    @Override
    public final Flow<SharingCommand> command(StateFlow<Integer> scope) {
        return SharingStarted.Companion.WhileSubscribed(0, Long.MAX_VALUE).command(scope);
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
        List<String> share = new ArrayList<>(2);
        String str = String.join(", ", share);

        return new StringBuilder("SharingStarted.WhileSubscribed(").append(str).append(')').toString();
    }
}
