package app.school;

import app.params.KeyedListParams;

/**
 * Resumable state for KeyedDataSourceHttp.loadList; request keeps the list params across the
 * suspension.
 */
public final class KeyLoadContinuation
extends nh.c_2 {
    public Object input;
    public final KeyedDataSourceHttp owner;
    public int state;
    public KeyedListParams request;

    public KeyLoadContinuation(KeyedDataSourceHttp owner, nh.c_2 completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object t(Object object) {
        this.input = object;
        // OR sets the sign bit and keeps the lower bits of state.
        this.state |= Integer.MIN_VALUE;
        return this.owner.loadList(null, this);
    }
}
