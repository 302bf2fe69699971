/*
 * A stateless SharingStarted that delegates to WhileSubscribed with a zero stop timeout and a
 * replay cache that never expires. Sharing stops as soon as the last subscriber leaves, but the
 * last value is kept.
 */
package oi;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.SharingCommand;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

public final class StartedWhileSubscribed implements SharingStarted {
    @Override
    public final Flow<SharingCommand> command(StateFlow<Integer> scope) {
        return SharingStarted.Companion.WhileSubscribed(0, Long.MAX_VALUE).command(scope);
    }

    @Override
    public final boolean equals(Object other) {
        // Every StartedWhileSubscribed equals every other one, because the class holds no state of its own.
        if (other instanceof StartedWhileSubscribed) {
            return true;
        }
        return false;
    }

    /**
     * Long.hashCode(0L) is 0 and Long.hashCode(Long.MAX_VALUE) is Integer.MIN_VALUE, so every
     * instance hashes to -2147483648.
     */
    @Override
    public final int hashCode() {
        // The result is a constant, so it agrees with equals, which treats all instances as equal.
        return 31 * Long.hashCode(0L) + Long.hashCode(Long.MAX_VALUE);
    }

    @Override
    public final String toString() {
        return "SharingStarted.WhileSubscribed()";
    }
}
