/*
 * Pulls one list from a keyed HTTP source and, when it arrives ready, writes it to a local source.
 * fetch runs as a resumable state machine with up to two suspension points: first the remote load,
 * then the local update.
 */
package app.sync;

import app.datalayer.DataReadyState;
import app.params.KeyedListParams;
import app.school.KeyedDataSourceHttp;
import app.school.SourceContinuation;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Loads a list from the school server and hands it to the local data source. */
public final class SyncSource<T> {
    public final KeyedDataSourceHttp<T> remote;
    public final LocalModelDataSource<T> local;

    public SyncSource(KeyedDataSourceHttp<T> remote, LocalModelDataSource<T> local) {
        this.remote = remote;
        this.local = local;
    }

    @SuppressWarnings("unchecked")
    public Object fetch(KeyedListParams params, Continuation<? super Unit> completion) {
        SourceContinuation cont;
        if (completion instanceof SourceContinuation && (((SourceContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            cont = (SourceContinuation) completion;
            cont.state -= Integer.MIN_VALUE;
        } else {
            cont = new SourceContinuation(this, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object result = cont.input;
        switch (cont.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                cont.state = 1;
                // State 1 is set first, so a suspended load resumes in case 1 with the loaded
                // state.
                result = remote.loadList(params, cont);
                if (result == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            case 2:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Only a ready state reaches the local source; loading, error and not-found states end the
        // call without touching local data.
        if (result instanceof DataReadyState) {
            // State 2 is set before the update, so its resume returns Unit straight from case 2.
            cont.state = 2;
            // The cast relies on the remote decoding its body as List<T>.
            if (local.updateLocal((List<T>) ((DataReadyState<?>) result).getData(), cont) == suspended) {
                return suspended;
            }
        }
        return Unit.INSTANCE;
    }
}
