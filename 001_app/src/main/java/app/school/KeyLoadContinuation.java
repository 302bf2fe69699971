/*
 * Holds the request and state of a suspended KeyedDataSourceHttp.loadList call between suspension
 * and resume.
 */
package app.school;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.params.KeyedListParams;

public final class KeyLoadContinuation
extends ContinuationImpl {
    public Object input;
    public final KeyedDataSourceHttp owner;
    public int state;
    public KeyedListParams request;

    public KeyLoadContinuation(KeyedDataSourceHttp owner, ContinuationImpl completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.input = object;
        // Setting the sign bit keeps the low bits of state, which marks this re-entry as a
        // resumption. The null argument goes along with this continuation.
        this.state |= Integer.MIN_VALUE;
        return this.owner.loadList(null, this);
    }
}
