package app.school;

/**
 * Resumable state for KeyedDataSourceHttp.fetchItem; t records the resumed value and re-enters
 * fetchItem.
 */
public final class ProviderContinuation
extends nh.c_2 {
    public Object input;
    public final KeyedDataSourceHttp owner;
    public wf.c_2 source;
    public int state;

    public ProviderContinuation(KeyedDataSourceHttp owner, nh.c_2 completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object t(Object object) {
        this.input = object;
        // OR sets the sign bit and keeps the lower bits of state.
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetchItem(null, this);
    }
}
