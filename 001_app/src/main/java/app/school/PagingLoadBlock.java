package app.school;

import app.ext.HttpRequestExt;

/**
 * Request-builder callback for SchoolAppDataSourceHttp that attaches the owner's token provider
 * and validation helper. Kind 0 uses the getDataLoadResultAsFlow label; any other value, such as
 * the 1 passed by QueryFactory, uses the OffsetLimitHttpPagingSource label.
 */
public final class PagingLoadBlock implements wh.c_2 {
    public final int kind;
    public final SchoolAppDataSourceHttp owner;

    public PagingLoadBlock(SchoolAppDataSourceHttp owner, int n) {
        this.kind = n;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.kind;
        hg.c_2 builder = (hg.c_2)object;
        switch (n) {
            default: {
                xh.k_2.e("$this$OffsetLimitHttpPagingSource", builder);
                HttpRequestExt.useTokenProvider(builder, this.owner.tokenProvider);
                HttpRequestExt.useValidationHelper(builder, this.owner.validationHelper);
                break;
            }
            case 0: {
                xh.k_2.e("$this$getDataLoadResultAsFlow", builder);
                HttpRequestExt.useTokenProvider(builder, this.owner.tokenProvider);
                HttpRequestExt.useValidationHelper(builder, this.owner.validationHelper);
                break;
            }
        }
        return hh.z_2.a;
    }
}
