/*
 * Holds the HTTP client, the item list and the state of a suspended KeyedDataSourceHttp.storeList
 * call across a resume.
 */
package app.school;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import io.ktor.client.HttpClient;

import java.util.List;

public final class ListLoadContinuation
extends ContinuationImpl {
    public Object input;
    public final KeyedDataSourceHttp owner;
    public HttpClient source;
    public int state;
    public List items;

    public ListLoadContinuation(KeyedDataSourceHttp owner, ContinuationImpl completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.input = object;
        // The sign bit marks a resumption and leaves the low bits of state intact. storeList
        // receives null as its first argument, paired with this continuation.
        this.state |= Integer.MIN_VALUE;
        return this.owner.storeList(null, this);
    }
}
