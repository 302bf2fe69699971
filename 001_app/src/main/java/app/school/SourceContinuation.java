/*
 * Stores the resumed value and state of a suspended SyncSource.fetch. Unlike the other
 * continuations, its completion may be any Continuation, not only a ContinuationImpl.
 */
package app.school;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

import app.sync.SyncSource;

/**
 * Resumable state for SyncSource.fetch; invokeSuspend records the resumed value and re-enters
 * fetch.
 */
public final class SourceContinuation
extends ContinuationImpl {
    public Object input;
    public final SyncSource owner;
    public int state;

    public SourceContinuation(SyncSource owner, Continuation completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.input = object;
        // The sign bit marks a resumption and keeps the low bits of state unchanged.
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetch(null, this);
    }
}
