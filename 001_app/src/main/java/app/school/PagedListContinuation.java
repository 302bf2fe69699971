package app.school;

import java.util.List;

/**
 * Resumable state for SchoolAppDataSourceHttp.storeList, holding the source and items across the
 * suspension.
 */
public final class PagedListContinuation
extends nh.c_2 {
    public Object input;
    public final SchoolAppDataSourceHttp owner;
    public wf.c_2 source;
    public int state;
    public List items;

    public PagedListContinuation(SchoolAppDataSourceHttp owner, nh.c_2 completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object t(Object object) {
        this.input = object;
        // OR sets the sign bit and keeps the lower bits of state.
        this.state |= Integer.MIN_VALUE;
        return this.owner.storeList(null, this);
    }
}
