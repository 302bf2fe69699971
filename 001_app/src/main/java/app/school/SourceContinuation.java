package app.school;

import app.sync.SyncSource;

/**
 * Resumable state for SyncSource.fetch; t records the resumed value and re-enters fetch.
 */
public final class SourceContinuation
extends nh.c_2 {
    public Object input;
    public final SyncSource owner;
    public int state;

    public SourceContinuation(SyncSource owner, lh.c_2 completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object t(Object object) {
        this.input = object;
        // OR sets the sign bit and keeps the lower bits of state.
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetch(null, this);
    }
}
