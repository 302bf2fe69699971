package app.school;

/**
 * Resumable state for AssignmentDataSourceHttp.fetchByGuid; t records the resumed value and
 * re-enters fetchByGuid.
 */
public final class SchoolSourceContinuation
extends nh.c_2 {
    public Object input;
    public final AssignmentDataSourceHttp owner;
    public wf.c_2 source;
    public int state;

    public SchoolSourceContinuation(AssignmentDataSourceHttp owner, nh.c_2 completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object t(Object object) {
        this.input = object;
        // OR sets the sign bit and keeps the lower bits of state.
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetchByGuid(null, null, this);
    }
}
