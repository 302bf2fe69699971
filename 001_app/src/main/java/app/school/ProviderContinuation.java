/*
 * Keeps the HTTP client and state word of a suspended KeyedDataSourceHttp.fetchItem call, so the
 * call can carry on from where it stopped.
 */
package app.school;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import io.ktor.client.HttpClient;

/**
 * Resumable state for KeyedDataSourceHttp.fetchItem; invokeSuspend records the resumed value and
 * re-enters fetchItem.
 */
public final class ProviderContinuation
extends ContinuationImpl {
    public Object input;
    public final KeyedDataSourceHttp owner;
    public HttpClient source;
    public int state;

    public ProviderContinuation(KeyedDataSourceHttp owner, ContinuationImpl completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.input = object;
        // Setting the sign bit leaves the low bits intact, so the saved state survives while the
        // re-entry is marked as a resume.
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetchItem(null, this);
    }
}
