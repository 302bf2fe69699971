package app.school;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.params.FlowListParams;

/**
 * Resumable state for FlowDataSourceHttp.loadList; invokeSuspend records the resumed value and
 * re-enters loadList with this object.
 */
public final class FlowCollectContinuation
extends ContinuationImpl {
    public Object input;
    public final FlowDataSourceHttp owner;
    public FlowListParams request;
    public int state;

    public FlowCollectContinuation(FlowDataSourceHttp owner, ContinuationImpl completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.input = object;
        // OR sets the sign bit and leaves the lower bits of state unchanged.
        this.state |= Integer.MIN_VALUE;
        return this.owner.loadList(null, this);
    }
}
