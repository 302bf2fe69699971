/*
 * Carries the HTTP client and state word of a suspended AssignmentDataSourceHttp.fetchByGuid call
 * between suspension and resume.
 */
package app.school;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import io.ktor.client.HttpClient;

/**
 * Resumable state for AssignmentDataSourceHttp.fetchByGuid; invokeSuspend records the resumed value
 * and re-enters fetchByGuid.
 */
public final class SchoolSourceContinuation
extends ContinuationImpl {
    public Object input;
    public final AssignmentDataSourceHttp owner;
    public HttpClient source;
    public int state;

    public SchoolSourceContinuation(AssignmentDataSourceHttp owner, ContinuationImpl completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.input = object;
        // Setting the sign bit keeps the low bits of state while marking the re-entry as a resume.
        this.state |= Integer.MIN_VALUE;
        // Both leading arguments are passed as null; only this continuation goes along with the
        // call.
        return this.owner.fetchByGuid(null, null, this);
    }
}
