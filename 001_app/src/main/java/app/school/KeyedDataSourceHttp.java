/*
 * Reads and writes one named resource on the school server over HTTP, decoding bodies as a list of
 * the item class. URLs are built from schoolUrl and resource, with an optional guid query.
 * loadList and getDataLoadResultAsFlow fetch the list, fetchItem narrows it to its first element,
 * and storeList posts a list back. Each suspend method keeps its step and arguments in its own
 * continuation type, so a resume re-enters at the saved state. The same ValidationHelper is handed
 * to every read.
 */
package app.school;

import app.datalayer.DataLoadState;
import app.datalayer.DataLoadStates;
import app.datalayer.DataReadyState;
import app.datalayer.NoDataLoadedState;
import app.datasource.DataSource;
import app.ext.HttpRequestExt;
import app.ext.TokenProvider;
import app.params.KeyedListParams;
import app.validation.ValidationHelper;

import io.ktor.client.HttpClient;
import io.ktor.util.reflect.TypeInfo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KTypeProjection;

import kotlinx.coroutines.flow.Flow;

/**
 * A resource of the school server: its list at schoolUrl/resource, filtered by the list params,
 * an item by guid, and lists posted back. The suspend methods are the compiled state machines.
 */
public class KeyedDataSourceHttp<T> implements DataSource {
    public final HttpClient httpClient;
    public final TokenProvider tokenProvider;
    public final ValidationHelper validationHelper;
    public final String schoolUrl;
    public final String resource;
    /**
     * The Ktor type info for List<T>. It is built once in the constructor and passed to every read
     * and post, so bodies decode as the item list.
     */
    public final TypeInfo listType;

    public KeyedDataSourceHttp(HttpClient httpClient, TokenProvider tokenProvider, ValidationHelper validationHelper,
                               String schoolUrl, String resource, Class<T> itemClass) {
        this.httpClient = httpClient;
        this.tokenProvider = tokenProvider;
        this.validationHelper = validationHelper;
        this.schoolUrl = schoolUrl;
        this.resource = resource;
        this.listType = listTypeInfo(itemClass);
    }

    /**
     * Builds both the runtime class List and the full type List<itemClass> with an invariant
     * argument; the class alone would lose the element type.
     */
    static TypeInfo listTypeInfo(Class<?> itemClass) {
        return new TypeInfo(Reflection.getOrCreateKotlinClass(List.class), Reflection.typeOf(List.class,
                KTypeProjection.Companion.invariant(Reflection.typeOf(itemClass))));
    }

    public String listUrl(KeyedListParams params) {
        String guid = params.common.guid;
        // The guid is URL-encoded as UTF-8, so a guid "a b" becomes ?guid=a+b; with no guid, the
        // bare resource URL is used.
        return schoolUrl + "/" + resource + (guid != null ? "?guid=" + URLEncoder.encode(guid, StandardCharsets.UTF_8) : "");
    }

    public Flow<DataLoadState<List<T>>> getDataLoadResultAsFlow(KeyedListParams params) {
        // The flow variant passes block kind 1, while the one-shot reads and the post pass kind 0.
        return HttpRequestExt.getDataLoadResultAsFlow(httpClient, listUrl(params), listType, validationHelper,
                new DataLoadStateBlock(this, 1));
    }

    public Object loadList(KeyedListParams params, Continuation<? super DataLoadState<List<T>>> completion) {
        KeyLoadContinuation cont;
        if (completion instanceof KeyLoadContinuation && (((KeyLoadContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            cont = (KeyLoadContinuation) completion;
            cont.state -= Integer.MIN_VALUE;
        } else {
            cont = new KeyLoadContinuation(this, (ContinuationImpl) completion);
        }
        // On the first entry input carries no result; throwOnFailure in each case rethrows a
        // failure that a resume delivered.
        Object result = cont.input;
        switch (cont.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                cont.request = params;
                // The state moves to 1 before the call, so if the request suspends, the resume
                // lands in case 1 with the loaded state as input.
                cont.state = 1;
                result = HttpRequestExt.getAsDataLoadState(httpClient, listUrl(params), listType, validationHelper,
                        new DataLoadStateBlock(this, 0), cont);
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

    /** The item with this guid: the first of the list filtered by guid, or notFound when there is none. */
    public Object fetchItem(String guid, Continuation<? super DataLoadState<T>> completion) {
        ProviderContinuation cont;
        if (completion instanceof ProviderContinuation && (((ProviderContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            cont = (ProviderContinuation) completion;
            cont.state -= Integer.MIN_VALUE;
        } else {
            cont = new ProviderContinuation(this, (ContinuationImpl) completion);
        }
        Object result = cont.input;
        switch (cont.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                cont.source = httpClient;
                cont.state = 1;
                // The guid must be non-null, since URLEncoder.encode rejects null. Both the direct
                // and the resumed path pass through firstItem, so the caller gets a single-item
                // state either way.
                result = HttpRequestExt.getAsDataLoadState(httpClient,
                        schoolUrl + "/" + resource + "?guid=" + URLEncoder.encode(guid, StandardCharsets.UTF_8),
                        listType, validationHelper, new DataLoadStateBlock(this, 0), cont);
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
        return firstItem((DataLoadState<?>) result);
    }

    private static DataLoadState<?> firstItem(DataLoadState<?> state) {
        // Loading, error and other non-ready states pass through unchanged.
        if (!(state instanceof DataReadyState)) {
            return state;
        }
        DataReadyState<?> ready = (DataReadyState<?>) state;
        List<?> items = (List<?>) ready.getData();
        // An empty list becomes notFound. Otherwise only the first item is kept, with the list's
        // meta info, so a list of three yields its first item and drops the rest.
        return items.isEmpty() ? DataLoadStates.notFound(NoDataLoadedState.Companion)
                : new DataReadyState<>(items.get(0), ready.getMetaInfo());
    }

    public Object storeList(List<T> items, Continuation<? super kotlin.Unit> completion) {
        ListLoadContinuation cont;
        if (completion instanceof ListLoadContinuation && (((ListLoadContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            cont = (ListLoadContinuation) completion;
            cont.state -= Integer.MIN_VALUE;
        } else {
            cont = new ListLoadContinuation(this, (ContinuationImpl) completion);
        }
        Object result = cont.input;
        switch (cont.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                cont.source = httpClient;
                cont.items = items;
                cont.state = 1;
                // Posts to the bare resource URL with no guid. The post's result is only checked
                // for failure, and the method then returns Unit.
                result = HttpRequestExt.postList(httpClient, schoolUrl + "/" + resource, items, listType,
                        new DataLoadStateBlock(this, 0), cont);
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
