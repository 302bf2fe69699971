/*
 * Holds the params and state of a suspended SchoolAppDataSourceHttp.loadList call across a resume.
 */
package app.school;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.params.SchoolAppListParams;

public final class StaticLoadContinuation
extends ContinuationImpl {
    public Object input;
    public final SchoolAppDataSourceHttp owner;
    public int state;
    public SchoolAppListParams request;

    public StaticLoadContinuation(SchoolAppDataSourceHttp owner, ContinuationImpl completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.input = object;
        this.state |= Integer.MIN_VALUE;
        // Re-enters through the static loadList, passing owner explicitly with null params
        // alongside this continuation.
        return SchoolAppDataSourceHttp.loadList(this.owner, null, this);
    }
}
