/*
 * A SharingStarted policy chosen by an int. Type 0 starts sharing at once. Any other value uses
 * the library's Lazily policy, which starts on the first subscriber and never stops.
 */
package oi;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingCommand;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

public final class StartedEagerlyOrLazily implements SharingStarted {
    public final int type;

    public StartedEagerlyOrLazily(int type) {
        this.type = type;
    }

    @Override
    public final Flow<SharingCommand> command(StateFlow<Integer> scope) {
        // Only 0 selects the eager command. Any other value, including negatives, takes the
        // default lazy branch.
        switch (type) {
            case 0:
                // flowOf emits START once and then completes, so sharing begins immediately and no
                // STOP ever follows.
                return FlowKt.flowOf(SharingCommand.START); // EAGERLY command
            default:
                return SharingStarted.Companion.getLazily().command(scope); // LAZILY command
        }
    }

    @Override
    public final String toString() {
        // This uses the same split as command(), so the text always names the command that command() returns.
        switch (type) {
            case 0:
                return "SharingStarted.Eagerly";
            default:
                return "SharingStarted.Lazily";
        }
    }
}
