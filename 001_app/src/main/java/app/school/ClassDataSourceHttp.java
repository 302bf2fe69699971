/*
 * An HTTP source of the school's classes, passing the name classes and the SchoolClass class to
 * the keyed base. Paging goes through QueryFactory.
 */
package app.school;

import app.datalayer.DataLoadParams;
import app.ext.TokenProvider;
import app.model.SchoolClass;
import app.params.ClassListParams;
import app.validation.ValidationHelper;

import io.ktor.client.HttpClient;

/** The school server's classes. */
public final class ClassDataSourceHttp extends KeyedDataSourceHttp<SchoolClass> {
    public ClassDataSourceHttp(HttpClient httpClient, TokenProvider tokenProvider, ValidationHelper validationHelper,
                               String schoolUrl) {
        super(httpClient, tokenProvider, validationHelper, schoolUrl, "classes", SchoolClass.class);
    }

    public QueryFactory listAsPagingSource(DataLoadParams loadParams, ClassListParams listParams) {
        // Kind 1 is this HTTP source's number, separate from 5, the database class query.
        return new QueryFactory(this, listParams, 1);
    }
}
