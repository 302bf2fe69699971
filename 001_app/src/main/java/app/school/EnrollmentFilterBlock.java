/*
 * Applies one set of enrollment list params in two ways, picked by the kind given at construction.
 * One way writes the non-null filters onto a request's URL query. The other tests an enrollment
 * against the same filters. Both paths read the same params object, so changing it affects both.
 */
package app.school;

import app.datasource.GetListParams;
import app.model.Enrollment;

import io.ktor.client.request.HttpRequestBuilder;
import io.ktor.http.ParametersBuilder;

/**
 * The enrollment list params applied by kind: 0 puts the class, role and person filters on an HTTP
 * page request; any other value keeps the enrollments (after mapping) that match them.
 */
public final class EnrollmentFilterBlock implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final GetListParams params;

    public EnrollmentFilterBlock(GetListParams params, int n) {
        this.kind = n;
        this.params = params;
    }

    @Override
    public final Object invoke(Object object) {
        // Kind 0 expects an HttpRequestBuilder and returns Unit; any other kind expects an
        // Enrollment and returns a Boolean.
        switch (kind) {
            case 0: {
                ParametersBuilder parameters = ((HttpRequestBuilder) object).getUrl().getParameters();
                if (params.classUid != null) {
                    parameters.append("classUid", params.classUid);
                }
                if (params.role != null) {
                    // The role goes out as its enum constant name.
                    parameters.append("role", params.role.name());
                }
                if (params.personUid != null) {
                    parameters.append("personUid", params.personUid);
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Enrollment enrollment = (Enrollment) object;
                // A null filter matches everything: with only role set, an enrollment passes
                // whenever its role is that same constant, whatever its class or person.
                return (params.classUid == null || params.classUid.equals(enrollment.getClassUid()))
                        && (params.role == null || params.role == enrollment.getRole())
                        && (params.personUid == null || params.personUid.equals(enrollment.getPersonUid()));
            }
        }
    }
}
