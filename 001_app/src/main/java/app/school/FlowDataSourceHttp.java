/*
 * Extends the keyed HTTP source with a one-shot load that takes the first state emitted by the
 * list flow instead of making a separate request. URL building, the list type and validation all
 * come from the superclass.
 */
package app.school;

import app.datalayer.DataLoadState;
import app.ext.TokenProvider;
import app.params.FlowListParams;
import app.validation.ValidationHelper;

import io.ktor.client.HttpClient;

import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.flow.FlowKt;

/** A keyed resource whose list is loaded through its flow: loadList gives the flow's first state. */
public class FlowDataSourceHttp<T> extends KeyedDataSourceHttp<T> {
    public FlowDataSourceHttp(HttpClient httpClient, TokenProvider tokenProvider, ValidationHelper validationHelper,
                              String schoolUrl, String resource, Class<T> itemClass) {
        super(httpClient, tokenProvider, validationHelper, schoolUrl, resource, itemClass);
    }

    /**
     * Runs as a resumable state machine. State 0 saves the params and awaits the flow's first
     * element; if that suspends, the sentinel is returned, and a later resume re-enters with state
     * 1 and the value in input.
     */
    public Object loadList(FlowListParams params, Continuation<? super DataLoadState<List<T>>> completion) {
        FlowCollectContinuation cont;
        // A set sign bit marks a continuation of this method that is being resumed, and clearing
        // it restores the saved step; any other continuation gets a fresh wrapper.
        if (completion instanceof FlowCollectContinuation && (((FlowCollectContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            cont = (FlowCollectContinuation) completion;
            cont.state -= Integer.MIN_VALUE;
        } else {
            cont = new FlowCollectContinuation(this, (ContinuationImpl) completion);
        }
        Object result = cont.input;
        switch (cont.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                cont.request = params;
                cont.state = 1;
                // first stops collecting after one emission, so later states of the flow are never
                // seen here; an empty flow ends in an exception.
                result = FlowKt.first(getDataLoadResultAsFlow(params), cont);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return result;
    }
}
