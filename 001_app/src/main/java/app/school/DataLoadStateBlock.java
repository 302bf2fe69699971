/*
 * Configures an HttpRequestBuilder with the owner's token provider and validation helper, acting
 * as a one-argument function that returns Unit. The owner's fields are read on every call, not
 * when the block is built.
 */
package app.school;

import app.ext.HttpRequestExt;

import io.ktor.client.request.HttpRequestBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DataLoadStateBlock implements Function1 {
    public final int kind;
    public final KeyedDataSourceHttp owner;

    public DataLoadStateBlock(KeyedDataSourceHttp owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object object) {
        HttpRequestBuilder builder = (HttpRequestBuilder)object;
        // Both branches do the same work. Kind only picks the receiver name a null builder is
        // reported under, so kinds 2 and 3, as QueryFactory passes them, take the default branch.
        switch (this.kind) {
            default: {
                Intrinsics.checkNotNullParameter(builder, "$this$getDataLoadResultAsFlow");
                HttpRequestExt.useTokenProvider(builder, this.owner.tokenProvider);
                HttpRequestExt.useValidationHelper(builder, this.owner.validationHelper);
                break;
            }
            case 0: {
                Intrinsics.checkNotNullParameter(builder, "$this$getAsDataLoadState");
                HttpRequestExt.useTokenProvider(builder, this.owner.tokenProvider);
                HttpRequestExt.useValidationHelper(builder, this.owner.validationHelper);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
