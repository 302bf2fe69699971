package app.school;

import app.ext.HttpRequestExt;

/**
 * Request-builder callback that attaches the owner's token provider and validation helper to each
 * request. Kind only changes the label string passed first: 0 uses the getAsDataLoadState label,
 * any other value the getDataLoadResultAsFlow label.
 */
public final class DataLoadStateBlock implements wh.c_2 {
    public final int kind;
    public final KeyedDataSourceHttp owner;

    public DataLoadStateBlock(KeyedDataSourceHttp owner, int n) {
        this.kind = n;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.kind;
        hg.c_2 builder = (hg.c_2)object;
        switch (n) {
            default: {
                xh.k_2.e("$this$getDataLoadResultAsFlow", builder);
                HttpRequestExt.useTokenProvider(builder, this.owner.tokenProvider);
                HttpRequestExt.useValidationHelper(builder, this.owner.validationHelper);
                break;
            }
            case 0: {
                xh.k_2.e("$this$getAsDataLoadState", builder);
                HttpRequestExt.useTokenProvider(builder, this.owner.tokenProvider);
                HttpRequestExt.useValidationHelper(builder, this.owner.validationHelper);
                break;
            }
        }
        return hh.z_2.a;
    }
}
