/*
 * An HTTP source of the school's enrollments, passing the name enrollments and the Enrollment
 * class to the keyed base.
 */
package app.school;

import app.datalayer.DataLoadParams;
import app.datasource.GetListParams;
import app.ext.TokenProvider;
import app.model.Enrollment;
import app.validation.ValidationHelper;

import io.ktor.client.HttpClient;

/** The school server's enrollments. */
public final class EnrollmentDataSourceHttp extends KeyedDataSourceHttp<Enrollment> {
    public EnrollmentDataSourceHttp(HttpClient httpClient, TokenProvider tokenProvider, ValidationHelper validationHelper,
                                    String schoolUrl) {
        super(httpClient, tokenProvider, validationHelper, schoolUrl, "enrollments", Enrollment.class);
    }

    public QueryFactory listAsPagingSource(DataLoadParams loadParams, GetListParams listParams) {
        // Kind 2 is this HTTP source's number, apart from 6, the database enrollment query. The
        // GetListParams filters go along to QueryFactory.
        return new QueryFactory(this, listParams, 2);
    }
}
