/*
 * An HTTP source of the school's assignments, passing the name assignments and the Assignment
 * class to the keyed base. Paging goes through QueryFactory with kind 0. fetchByGuid is a
 * suspending call in continuation-passing form: it starts fetchItem once and returns the
 * suspension marker if that call suspends. When resumed, it returns fetchItem's result.
 */
package app.school;

import app.datalayer.DataLoadParams;
import app.datalayer.DataLoadState;
import app.ext.TokenProvider;
import app.model.Assignment;
import app.params.AssignmentListParams;
import app.validation.ValidationHelper;

import io.ktor.client.HttpClient;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** The school server's assignments. */
public final class AssignmentDataSourceHttp extends KeyedDataSourceHttp<Assignment> {
    public AssignmentDataSourceHttp(HttpClient httpClient, TokenProvider tokenProvider, ValidationHelper validationHelper,
                                    String schoolUrl) {
        super(httpClient, tokenProvider, validationHelper, schoolUrl, "assignments", Assignment.class);
    }

    public QueryFactory listAsPagingSource(DataLoadParams loadParams, AssignmentListParams listParams) {
        return new QueryFactory(this, listParams, 0);
    }

    /** The assignment with this guid, or notFound. */
    public Object fetchByGuid(DataLoadParams loadParams, String guid, Continuation<? super DataLoadState<Assignment>> completion) {
        SchoolSourceContinuation cont;
        // A continuation of this type with the top bit of state set means this call is being
        // resumed: the bit is cleared, and the saved state picks where to go on. Any other
        // continuation gets a fresh one that wraps the caller's.
        if (completion instanceof SchoolSourceContinuation && (((SchoolSourceContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            cont = (SchoolSourceContinuation) completion;
            cont.state -= Integer.MIN_VALUE;
        } else {
            cont = new SchoolSourceContinuation(this, (ContinuationImpl) completion);
        }
        Object result = cont.input;
        switch (cont.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                cont.source = httpClient;
                // The state moves to 1 before the call, so a resume after suspending lands in case
                // 1.
                cont.state = 1;
                result = fetchItem(guid, cont);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
                break;
            case 1:
                // The value passed in on resume is fetchItem's result; a failure is rethrown, and
                // anything else is returned as it is.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return result;
    }
}
