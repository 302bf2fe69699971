/*
 * Configures an HttpRequestBuilder with the owner's token provider and validation helper for
 * SchoolAppDataSourceHttp requests, returning Unit. The owner's fields are read on every call.
 */
package app.school;

import app.ext.HttpRequestExt;

import io.ktor.client.request.HttpRequestBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PagingLoadBlock implements Function1 {
    public final int kind;
    public final SchoolAppDataSourceHttp owner;

    public PagingLoadBlock(SchoolAppDataSourceHttp owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object object) {
        HttpRequestBuilder builder = (HttpRequestBuilder)object;
        // Both branches add the same token provider and validation helper. Kind only sets the
        // receiver name reported for a null builder, so kind 1, as QueryFactory passes it, reports
        // $this$OffsetLimitHttpPagingSource.
        switch (this.kind) {
            default: {
                Intrinsics.checkNotNullParameter(builder, "$this$OffsetLimitHttpPagingSource");
                HttpRequestExt.useTokenProvider(builder, this.owner.tokenProvider);
                HttpRequestExt.useValidationHelper(builder, this.owner.validationHelper);
                break;
            }
            case 0: {
                Intrinsics.checkNotNullParameter(builder, "$this$getDataLoadResultAsFlow");
                HttpRequestExt.useTokenProvider(builder, this.owner.tokenProvider);
                HttpRequestExt.useValidationHelper(builder, this.owner.validationHelper);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
