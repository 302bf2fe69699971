/*
 * Serves the school server's app list over HTTP with the same request helpers as the keyed
 * sources, but with a fixed path and a status filter instead of a guid. listUrl decides what is
 * asked for, and both the flow and the one-shot load build on it. storeList posts apps back to the
 * path without the filter.
 */
package app.school;

import app.datalayer.DataLoadParams;
import app.datalayer.DataLoadState;
import app.datasource.DataSource;
import app.ext.HttpRequestExt;
import app.ext.TokenProvider;
import app.model.SchoolApp;
import app.params.SchoolAppListParams;
import app.validation.ValidationHelper;

import io.ktor.client.HttpClient;
import io.ktor.util.reflect.TypeInfo;

import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/** The school server's apps at schoolUrl/schoolapps; unless removed ones are asked for, only status 1. */
public final class SchoolAppDataSourceHttp implements DataSource {
    public final HttpClient httpClient;
    public final TokenProvider tokenProvider;
    public final ValidationHelper validationHelper;
    public final String schoolUrl;
    /**
     * Reuses the keyed source's helper, so app bodies decode as List<SchoolApp>.
     */
    public final TypeInfo listType = KeyedDataSourceHttp.listTypeInfo(SchoolApp.class);

    public SchoolAppDataSourceHttp(HttpClient httpClient, TokenProvider tokenProvider, ValidationHelper validationHelper,
                                   String schoolUrl) {
        this.httpClient = httpClient;
        this.tokenProvider = tokenProvider;
        this.validationHelper = validationHelper;
        this.schoolUrl = schoolUrl;
    }

    public String listUrl(SchoolAppListParams params) {
        // includeRemoved true gives schoolUrl/schoolapps; false adds ?status=1 to the query.
        return schoolUrl + "/schoolapps" + (params.includeRemoved ? "" : "?status=1");
    }

    public QueryFactory listAsPagingSource(DataLoadParams loadParams, SchoolAppListParams listParams) {
        // The factory is given this source, the list params and kind 3.
        return new QueryFactory(this, listParams, 3);
    }

    public Flow<DataLoadState<List<SchoolApp>>> getDataLoadResultAsFlow(SchoolAppListParams params) {
        // PagingLoadBlock kind 0 serves both this flow and storeList.
        return HttpRequestExt.getDataLoadResultAsFlow(httpClient, listUrl(params), listType, validationHelper,
                new PagingLoadBlock(this, 0));
    }

    /** The first state of the list's flow. */
    public static Object loadList(SchoolAppDataSourceHttp owner, SchoolAppListParams params,
                                  Continuation<? super DataLoadState<List<SchoolApp>>> completion) {
        // Static, so the source comes in as owner and is saved with the continuation. State 0
        // awaits the first flow element, and state 1 takes it from a resume.
        StaticLoadContinuation cont;
        if (completion instanceof StaticLoadContinuation && (((StaticLoadContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            cont = (StaticLoadContinuation) completion;
            cont.state -= Integer.MIN_VALUE;
        } else {
            cont = new StaticLoadContinuation(owner, (ContinuationImpl) completion);
        }
        Object result = cont.input;
        switch (cont.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                cont.request = params;
                cont.state = 1;
                // Only the first emission is returned; first throws if the flow completes empty.
                result = FlowKt.first(owner.getDataLoadResultAsFlow(params), cont);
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

    public Object storeList(List<SchoolApp> items, Continuation<? super kotlin.Unit> completion) {
        PagedListContinuation cont;
        if (completion instanceof PagedListContinuation && (((PagedListContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            cont = (PagedListContinuation) completion;
            cont.state -= Integer.MIN_VALUE;
        } else {
            cont = new PagedListContinuation(this, (ContinuationImpl) completion);
        }
        Object result = cont.input;
        switch (cont.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                cont.source = httpClient;
                cont.items = items;
                cont.state = 1;
                // Posts to the plain path; only a failure from the post reaches the caller,
                // otherwise the result is Unit.
                result = HttpRequestExt.postList(httpClient, schoolUrl + "/schoolapps", items, listType,
                        new PagingLoadBlock(this, 0), cont);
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
        return kotlin.Unit.INSTANCE;
    }
}
