/*
 * Builds a new PagingSource on each create call, chosen by kind from the source and params given
 * at construction. Kinds 0 to 3 page over HTTP: each one combines a local load lambda, the
 * source's HttpClient and ValidationHelper, a TypeInfo for the expected List of models, and a
 * request block that adds the token provider and validation to each request. Kinds 4 to 6 and the
 * default run a Room raw query through DaoPagingSource, then map rows with an EntityConverter
 * under a filter. Both source and input are cast according to kind, so a mismatch fails with
 * ClassCastException inside create.
 */
package app.school;

import app.common.CommonListParams;
import app.convert.EntityConverter;
import app.dao.AssignmentDao;
import app.dao.ClassDao;
import app.dao.ClassQueryBinder;
import app.dao.DaoPagingSource;
import app.dao.EnrollmentDao;
import app.dao.EnrollmentQueryBinder;
import app.dao.SchoolAppDao;
import app.dao.SchoolAppQueryBinder;
import app.datasource.DataSource;
import app.datasource.GetListParams;
import app.enrollment.AssignmentDataSourceDb;
import app.enrollment.ClassDataSourceDb;
import app.enrollment.EnrollmentRepository;
import app.enrollment.SchoolAppRepository;
import app.http.OffsetLimitHttpPagingSource;
import app.lambda.DataSourceLambda;
import app.mapping.MappedPagingSource;
import app.model.Assignment;
import app.model.Enrollment;
import app.model.EnrollmentRole;
import app.model.PassThroughFilter;
import app.model.SchoolApp;
import app.model.SchoolClass;
import app.paging.PagingDefaults;
import app.paging.PagingSourceFactory;
import app.params.AssignmentListParams;
import app.params.ClassListParams;
import app.params.SchoolAppListParams;
import app.query.AssignmentQueryBinder;
import app.sync.UidNumberMapper;
import app.util.ModelMappers;
import app.validation.ValidationHelper;

import androidx.paging.PagingSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;

import io.ktor.client.HttpClient;
import io.ktor.util.reflect.TypeInfo;

import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;

import kotlinx.datetime.Instant;
import kotlinx.datetime.LocalDate;

public final class QueryFactory implements PagingSourceFactory {
    /** The enrollment query of kind 6, also run by EnrollmentDao.list. */
    public static final String ENROLLMENT_LIST_SQL = "\n          WITH \n            AuthenticatedPermissionPersonUids(uidNum) AS (\n                SELECT ? AS uidNum\n                UNION\n                SELECT PersonRelatedPersonEntity.prpOtherPersonUidNum AS uidNum\n                  FROM PersonRelatedPersonEntity\n                 WHERE 5 IN \n                       (SELECT PersonRoleEntity.prRoleEnum\n                          FROM PersonRoleEntity\n                         WHERE PersonRoleEntity.prPersonGuidHash = ?)\n                   AND PersonRelatedPersonEntity.prpPersonUidNum = ?)     \n        ,  \n               \n            AuthenticatedPersonClassPermissions AS (\n                SELECT ClassPermissionEntity.*\n                  FROM ClassPermissionEntity\n                 WHERE (ClassPermissionEntity.cpeToEnrollmentRole, ClassPermissionEntity.cpeClassUidNum) IN \n                       (SELECT EnrollmentEntity.eRole, EnrollmentEntity.eClassUidNum\n                          FROM EnrollmentEntity\n                         WHERE EnrollmentEntity.ePersonUidNum IN \n                               (\n            SELECT AuthenticatedPermissionPersonUids.uidNum\n              FROM AuthenticatedPermissionPersonUids\n        )\n                           AND EnrollmentEntity.eStatus = 1)\n            )\n        \n            \n        SELECT EnrollmentEntity.*\n          FROM EnrollmentEntity\n         WHERE (? <= 0 OR EnrollmentEntity.eStored > ?)\n           AND (? = 0 OR EnrollmentEntity.eUidNum = ?)\n           AND (? = 0 OR EnrollmentEntity.eClassUidNum = ?)\n           AND (? = 0 OR EnrollmentEntity.eRole = ?)\n           AND (? = 0 OR EnrollmentEntity.ePersonUidNum = ?)\n           AND (? OR EnrollmentEntity.eStatus = 1)\n           AND (? = 0 \n                OR (     (? >= COALESCE(EnrollmentEntity.eBeginDate, 0))\n                    AND ((? - 86399999) < COALESCE(EnrollmentEntity.eEndDate, 9223372036854775807))))\n           AND (? = 0 OR EnrollmentEntity.eRemovedAt > ?)\n           AND (   EnrollmentEntity.ePersonUidNum IN \n                   (\n            SELECT AuthenticatedPermissionPersonUids.uidNum\n              FROM AuthenticatedPermissionPersonUids\n        ) \n                OR EXISTS(\n                     SELECT 1\n                       FROM SchoolPermissionGrantEntity\n                      WHERE SchoolPermissionGrantEntity.spgToRole IN \n                            (SELECT PersonRoleEntity.prRoleEnum\n                               FROM PersonRoleEntity\n                              WHERE PersonRoleEntity.prPersonGuidHash IN \n                                    (SELECT AuthenticatedPermissionPersonUids.uidNum\n                                       FROM AuthenticatedPermissionPersonUids)\n                                AND (SchoolPermissionGrantEntity.spgPermissions & (\n            CASE(EnrollmentEntity.eRole)\n            WHEN 2 THEN 4\n            WHEN 4 THEN 4\n            WHEN 1 THEN 64\n            WHEN 3 THEN 64\n            ELSE 9223372036854775807\n            END\n        )) > 0))  \n                OR EXISTS(\n                     SELECT 1\n                       FROM AuthenticatedPersonClassPermissions\n                      WHERE AuthenticatedPersonClassPermissions.cpeClassUidNum = EnrollmentEntity.eClassUidNum\n                        AND (AuthenticatedPersonClassPermissions.cpePermissions & (\n            CASE(EnrollmentEntity.eRole)\n            WHEN 2 THEN 4\n            WHEN 4 THEN 4\n            WHEN 1 THEN 64\n            WHEN 3 THEN 64\n            ELSE 9223372036854775807\n            END\n        )) > 0)\n               )\n      ORDER BY CASE(?)\n                    WHEN 20 THEN EnrollmentEntity.eStored\n                    ELSE EnrollmentEntity.eUidNum\n               END\n        ";

    /**
     * Selects the branch in create: 0 assignments, 1 classes, 2 enrollments and 3 school apps over
     * HTTP; 4 assignments, 5 classes and 6 enrollments from the database; any other value gives
     * school apps from the database.
     */
    public final int kind;
    /**
     * Cast in create to the data source type the kind expects; its client, helpers, database and
     * uid mapper are read there.
     */
    public final DataSource source;
    /**
     * Cast in create to the params type the chosen kind reads.
     */
    public final Object input;

    public QueryFactory(DataSource source, Object input, int kind) {
        this.kind = kind;
        this.source = source;
        this.input = input;
    }

    /**
     * Nothing is cached in fields, so every call builds its own query, paging source and converter
     * objects.
     */
    @Override
    public final PagingSource create() {
        // Kinds 4, 5 and the default hand this filter to MappedPagingSource; kind 6 passes a
        // params-bound EnrollmentFilterBlock in its place.
        PassThroughFilter defaultFilter = PagingDefaults.defaultFilter;
        // Declared outside the switch and left null when a typeOf call below throws; in that case
        // TypeInfo gets only the raw List class.
        KType listType = null;
        switch (this.kind) {
            case 0: {
                AssignmentDataSourceHttp httpSource = (AssignmentDataSourceHttp)this.source;
                AssignmentListParams params = (AssignmentListParams)this.input;
                DataSourceLambda loadLocal = new DataSourceLambda(httpSource, params, null, 18);
                HttpClient httpClient = httpSource.httpClient;
                ValidationHelper validationHelper = httpSource.validationHelper;
                KClass listClass = Reflection.getOrCreateKotlinClass(List.class);
                try {
                    listType = Reflection.typeOf(List.class, KTypeProjection.Companion.invariant(Reflection.typeOf(Assignment.class)));
                }
                catch (Throwable ignored) {
                }
                // TypeInfo pairs the runtime List class with the full List-of-Assignment type, or
                // with null if building that type failed.
                TypeInfo typeInfo = new TypeInfo(listClass, listType);
                // Kind 2 takes DataLoadStateBlock's default branch, so a null builder is reported
                // as $this$getDataLoadResultAsFlow; the token and validation are added either way.
                DataLoadStateBlock requestBlock = new DataLoadStateBlock(httpSource, 2);
                return new OffsetLimitHttpPagingSource(loadLocal, httpClient, validationHelper, typeInfo, requestBlock);
            }
            case 1: {
                // Same shape as kind 0 for classes; only the model type, the DataSourceLambda
                // number and the request block kind differ.
                ClassDataSourceHttp httpSource = (ClassDataSourceHttp)this.source;
                ClassListParams params = (ClassListParams)this.input;
                DataSourceLambda loadLocal = new DataSourceLambda(httpSource, params, null, 21);
                HttpClient httpClient = httpSource.httpClient;
                ValidationHelper validationHelper = httpSource.validationHelper;
                KClass listClass = Reflection.getOrCreateKotlinClass(List.class);
                try {
                    listType = Reflection.typeOf(List.class, KTypeProjection.Companion.invariant(Reflection.typeOf(SchoolClass.class)));
                }
                catch (Throwable ignored) {
                }
                TypeInfo typeInfo = new TypeInfo(listClass, listType);
                DataLoadStateBlock requestBlock = new DataLoadStateBlock(httpSource, 3);
                return new OffsetLimitHttpPagingSource(loadLocal, httpClient, validationHelper, typeInfo, requestBlock);
            }
            case 2: {
                // GetListParams feeds both the local lambda and, below, the filter block, so one
                // params object drives both.
                EnrollmentDataSourceHttp httpSource = (EnrollmentDataSourceHttp)this.source;
                GetListParams params = (GetListParams)this.input;
                DataSourceLambda loadLocal = new DataSourceLambda(httpSource, params, null, 22);
                HttpClient httpClient = httpSource.httpClient;
                ValidationHelper validationHelper = httpSource.validationHelper;
                KClass listClass = Reflection.getOrCreateKotlinClass(List.class);
                try {
                    listType = Reflection.typeOf(List.class, KTypeProjection.Companion.invariant(Reflection.typeOf(Enrollment.class)));
                }
                catch (Throwable ignored) {
                }
                TypeInfo typeInfo = new TypeInfo(listClass, listType);
                DataLoadStateBlock requestBlock = new DataLoadStateBlock(httpSource, 2);
                // Enrollments pass a params-bound filter block where the other HTTP kinds pass none,
                // so the list params also shape the HTTP page.
                EnrollmentFilterBlock filterBlock = new EnrollmentFilterBlock(params, 0);
                return new OffsetLimitHttpPagingSource(loadLocal, httpClient, validationHelper, typeInfo, requestBlock, filterBlock);
            }
            case 3: {
                // School apps use SchoolAppLoadLambda and PagingLoadBlock in place of
                // DataSourceLambda and DataLoadStateBlock.
                SchoolAppDataSourceHttp httpSource = (SchoolAppDataSourceHttp)this.source;
                SchoolAppListParams params = (SchoolAppListParams)this.input;
                SchoolAppLoadLambda loadLocal = new SchoolAppLoadLambda(httpSource, params, null, 1);
                HttpClient httpClient = httpSource.httpClient;
                ValidationHelper validationHelper = httpSource.validationHelper;
                KClass listClass = Reflection.getOrCreateKotlinClass(List.class);
                try {
                    listType = Reflection.typeOf(List.class, KTypeProjection.Companion.invariant(Reflection.typeOf(SchoolApp.class)));
                }
                catch (Throwable ignored) {
                }
                TypeInfo typeInfo = new TypeInfo(listClass, listType);
                PagingLoadBlock requestBlock = new PagingLoadBlock(httpSource, 1);
                return new OffsetLimitHttpPagingSource(loadLocal, httpClient, validationHelper, typeInfo, requestBlock);
            }
            case 4: {
                AssignmentDataSourceDb dbSource = (AssignmentDataSourceDb)this.source;
                AssignmentListParams params = (AssignmentListParams)this.input;
                AssignmentDao dao = dbSource.schoolDb.getAssignmentDao();
                UidNumberMapper uidNumberMapper = dbSource.uidNumberMapper;
                // The SQL compares hashed uids only, so every guid goes through this same
                // UidNumberMapper before binding.
                long authenticatedUid = uidNumberMapper.map(dbSource.authenticatedUser.guid);
                String guid = params.common.guid;
                // A null params guid gives 0, which the SQL's ? = 0 OR clause treats as no uid
                // filter, so every visible assignment is returned.
                long guidNum = guid != null ? uidNumberMapper.map(guid) : 0L;
                // Returns AssignmentEntity rows joined to ClassEntity by cGuidHash, so an
                // assignment with no local class row is never listed. A row is visible when a
                // school grant with spgStatusEnum 1 for a viewer role, or a class permission for
                // the role of a viewer enrollment with eStatus 1 in that class, holds every bit of
                // the bound mask. For example, with mask 12, permissions 13 pass (13 & 12 = 12)
                // but 4 fail. The viewer set is the first bound uid, plus that person's related
                // persons when PersonRoleEntity lists role 5 for the bound person hash.
                RoomRawQuery query = new RoomRawQuery("\n          WITH \n            AuthenticatedPermissionPersonUids(uidNum) AS (\n                SELECT ? AS uidNum\n                UNION\n                SELECT PersonRelatedPersonEntity.prpOtherPersonUidNum AS uidNum\n                  FROM PersonRelatedPersonEntity\n                 WHERE 5 IN \n                       (SELECT PersonRoleEntity.prRoleEnum\n                          FROM PersonRoleEntity\n                         WHERE PersonRoleEntity.prPersonGuidHash = ?)\n                   AND PersonRelatedPersonEntity.prpPersonUidNum = ?)     \n        ,\n               \n        AuthenticatedUserEnrollments AS (\n             SELECT EnrollmentEntity.*\n               FROM EnrollmentEntity\n              WHERE EnrollmentEntity.ePersonUidNum IN\n                    (SELECT AuthenticatedPermissionPersonUids.uidNum\n                       FROM AuthenticatedPermissionPersonUids)\n                AND EnrollmentEntity.eStatus = 1\n        )\n        \n              \n        SELECT AssignmentEntity.*\n          FROM AssignmentEntity\n               JOIN ClassEntity \n                    ON ClassEntity.cGuidHash = AssignmentEntity.aeClassUidNum\n         WHERE (? = 0 OR AssignmentEntity.aeUidNum = ?)\n           AND (\n                EXISTS(\n                   SELECT 1\n                     FROM SchoolPermissionGrantEntity\n                    WHERE SchoolPermissionGrantEntity.spgToRole IN (\n                          SELECT PersonRoleEntity.prRoleEnum\n                            FROM PersonRoleEntity\n                           WHERE PersonRoleEntity.prPersonGuidHash IN\n                                 (\n            SELECT AuthenticatedPermissionPersonUids.uidNum\n              FROM AuthenticatedPermissionPersonUids\n        )) \n                      AND (SchoolPermissionGrantEntity.spgPermissions & ?) = ?\n                      AND SchoolPermissionGrantEntity.spgStatusEnum = 1)\n                OR EXISTS(\n                   SELECT 1\n                     FROM ClassPermissionEntity\n                    WHERE ClassPermissionEntity.cpeClassUidNum = ClassEntity.cGuidHash\n                      AND ClassPermissionEntity.cpeToEnrollmentRole IN \n                          (SELECT AuthenticatedUserEnrollments.eRole\n                             FROM AuthenticatedUserEnrollments\n                            WHERE AuthenticatedUserEnrollments.eClassUidNum = ClassEntity.cGuidHash)\n                      AND (ClassPermissionEntity.cpePermissions & ?) = ?)\n        )\n    ", new AssignmentQueryBinder(authenticatedUid, guidNum));
                RoomDatabase db = dao.db;
                // Lists each table the SQL reads, plus AssignmentLearningResourceRefEntity.
                String[] tables = new String[]{"AssignmentLearningResourceRefEntity", "PersonRelatedPersonEntity", "PersonRoleEntity", "EnrollmentEntity", "AssignmentEntity", "ClassEntity", "SchoolPermissionGrantEntity", "ClassPermissionEntity"};
                // The trailing number differs for each database kind: 0 here, 1 for classes, 2 for
                // enrollments and 3 for school apps.
                DaoPagingSource pagingSource = new DaoPagingSource(query, dao, db, tables, 0);
                // Every database kind builds EntityConverter with 2 and null, and only the last
                // value varies: 5 here, then 6, 7 and 9.
                EntityConverter converter = new EntityConverter(2, null, 5);
                return new MappedPagingSource(pagingSource, converter, defaultFilter);
            }
            case 5: {
                ClassDataSourceDb dbSource = (ClassDataSourceDb)this.source;
                ClassListParams params = (ClassListParams)this.input;
                ClassDao dao = dbSource.schoolDb.getClassDao();
                UidNumberMapper uidNumberMapper = dbSource.uidNumberMapper;
                long authenticatedUid = uidNumberMapper.map(dbSource.authenticatedUser.guid);
                CommonListParams common = params.common;
                Instant since = common.since;
                // A null since gives 0. The class SQL has no ? <= 0 guard on cStored > ?, so a
                // since of 0 still excludes rows whose cStored is 0 or less.
                long sinceMillis = since != null ? since.toEpochMilliseconds() : 0L;
                String guid = common.guid;
                long guidNum = guid != null ? uidNumberMapper.map(guid) : 0L;
                // Classes come back ordered by cTitle. Visibility uses the same all-bits mask test
                // as assignments, applied to ClassEntity directly, and the final ? IS NULL clause
                // lets every class through when its bound invite value is null.
                RoomRawQuery query = new RoomRawQuery("\n        WITH \n            AuthenticatedPermissionPersonUids(uidNum) AS (\n                SELECT ? AS uidNum\n                UNION\n                SELECT PersonRelatedPersonEntity.prpOtherPersonUidNum AS uidNum\n                  FROM PersonRelatedPersonEntity\n                 WHERE 5 IN \n                       (SELECT PersonRoleEntity.prRoleEnum\n                          FROM PersonRoleEntity\n                         WHERE PersonRoleEntity.prPersonGuidHash = ?)\n                   AND PersonRelatedPersonEntity.prpPersonUidNum = ?)     \n        ,\n              \n        AuthenticatedUserEnrollments AS (\n             SELECT EnrollmentEntity.*\n               FROM EnrollmentEntity\n              WHERE EnrollmentEntity.ePersonUidNum IN\n                    (SELECT AuthenticatedPermissionPersonUids.uidNum\n                       FROM AuthenticatedPermissionPersonUids)\n                AND EnrollmentEntity.eStatus = 1\n        )\n        \n            \n       SELECT ClassEntity.* \n         FROM ClassEntity\n        WHERE ClassEntity.cStored > ? \n          AND (? = 0 OR ClassEntity.cGuidHash = ?)\n          AND (\n                EXISTS(\n                   SELECT 1\n                     FROM SchoolPermissionGrantEntity\n                    WHERE SchoolPermissionGrantEntity.spgToRole IN (\n                          SELECT PersonRoleEntity.prRoleEnum\n                            FROM PersonRoleEntity\n                           WHERE PersonRoleEntity.prPersonGuidHash IN\n                                 (\n            SELECT AuthenticatedPermissionPersonUids.uidNum\n              FROM AuthenticatedPermissionPersonUids\n        )) \n                      AND (SchoolPermissionGrantEntity.spgPermissions & ?) = ?\n                      AND SchoolPermissionGrantEntity.spgStatusEnum = 1)\n                OR EXISTS(\n                   SELECT 1\n                     FROM ClassPermissionEntity\n                    WHERE ClassPermissionEntity.cpeClassUidNum = ClassEntity.cGuidHash\n                      AND ClassPermissionEntity.cpeToEnrollmentRole IN \n                          (SELECT AuthenticatedUserEnrollments.eRole\n                             FROM AuthenticatedUserEnrollments\n                            WHERE AuthenticatedUserEnrollments.eClassUidNum = ClassEntity.cGuidHash)\n                      AND (ClassPermissionEntity.cpePermissions & ?) = ?)\n        )\n          \n          AND (? IS NULL \n                OR ClassEntity.cStudentInviteGuid = ?\n                OR ClassEntity.cTeacherInviteGuid = ?)\n     ORDER BY ClassEntity.cTitle\n        ", new ClassQueryBinder(authenticatedUid, sinceMillis, guidNum, 1));
                RoomDatabase db = dao.db;
                String[] tables = new String[]{"ClassPermissionEntity", "PersonRelatedPersonEntity", "PersonRoleEntity", "EnrollmentEntity", "ClassEntity", "SchoolPermissionGrantEntity"};
                DaoPagingSource pagingSource = new DaoPagingSource(query, dao, db, tables, 1);
                EntityConverter converter = new EntityConverter(2, null, 6);
                return new MappedPagingSource(pagingSource, converter, defaultFilter);
            }
            case 6: {
                // Enrollments get their DAO through getEnrollmentEntityDao and run
                // ENROLLMENT_LIST_SQL rather than an inline string.
                EnrollmentRepository dbSource = (EnrollmentRepository)this.source;
                GetListParams params = (GetListParams)this.input;
                EnrollmentDao dao = dbSource.schoolDb.getEnrollmentEntityDao();
                UidNumberMapper uidNumberMapper = dbSource.uidNumberMapper;
                long authenticatedUid = uidNumberMapper.map(dbSource.authenticatedUser.guid);
                CommonListParams common = params.common;
                Instant since = common.since;
                // A since of 0 turns the stored-time filter off here, because the enrollment SQL
                // tests ? <= 0 before eStored > ?.
                long sinceMillis = since != null ? since.toEpochMilliseconds() : 0L;
                String guid = common.guid;
                long guidNum = guid != null ? uidNumberMapper.map(guid) : 0L;
                String classUid = params.classUid;
                // Each optional uid maps to 0 when absent; in the SQL, a 0 in its ? = 0 OR pair
                // lets every row through for that column.
                long classUidNum = classUid != null ? uidNumberMapper.map(classUid) : 0L;
                EnrollmentRole role = params.role;
                // A null role gives flag 0, so rows of any eRole match.
                int roleFlag = role != null ? role.flag : 0;
                String personUid = params.personUid;
                long personUidNum = personUid != null ? uidNumberMapper.map(personUid) : 0L;
                Boolean includeDeleted = common.includeDeleted;
                // A null includeDeleted counts as false, which keeps only rows with eStatus 1;
                // true drops that test.
                boolean includeDeletedFlag = includeDeleted != null ? includeDeleted.booleanValue() : false;
                LocalDate activeOnDay = params.date;
                // A null date gives 0 and turns the date window off. With day millis D, a row
                // passes when its eBeginDate (null counts as 0) is at most D and its eEndDate
                // (null counts as the largest long) is above D - 86399999. For D = 86400000, an
                // end of 2 passes and an end of 1 does not.
                long activeOnDayMillis = activeOnDay != null ? ModelMappers.dateToEpochMillis(activeOnDay) : 0L;
                // sortOrder and its field are dereferenced with no null check, so both must be
                // set. Flag 20 orders by eStored; any other value orders by eUidNum.
                int sortFlag = params.sortOrder.field.flag;
                // Beyond the column filters, a row shows only if its person is in the viewer set,
                // or if a school grant or a class permission shares a bit with the mask its eRole
                // picks. Roles 2 and 4 need bit 4, roles 1 and 3 need bit 64, and any other role
                // matches any positive permissions. For role 3, permissions 66 pass because 66 &
                // 64 = 64. Class permissions count only where a viewer enrollment with eStatus 1
                // has the same role and class.
                RoomRawQuery query = new RoomRawQuery(ENROLLMENT_LIST_SQL, new EnrollmentQueryBinder(authenticatedUid, sinceMillis, guidNum, classUidNum, roleFlag, personUidNum, includeDeletedFlag, activeOnDayMillis, sortFlag));
                RoomDatabase db = dao.db;
                // Lists each table the SQL reads, including ClassPermissionEntity, which is read
                // only through its CTE.
                String[] tables = new String[]{"PersonRelatedPersonEntity", "PersonRoleEntity", "ClassPermissionEntity", "EnrollmentEntity", "SchoolPermissionGrantEntity"};
                DaoPagingSource pagingSource = new DaoPagingSource(query, dao, db, tables, 2);
                // Kind 6 passes this params-bound block where the other database kinds pass
                // defaultFilter; kind 2 builds the same class with 0.
                EnrollmentFilterBlock filterBlock = new EnrollmentFilterBlock(params, 1);
                EntityConverter converter = new EntityConverter(2, null, 7);
                return new MappedPagingSource(pagingSource, converter, filterBlock);
            }
            default: {
                // School apps from the database, the only database kind that binds no mapped uid
                // and applies no viewer permission test.
                SchoolAppRepository dbSource = (SchoolAppRepository)this.source;
                SchoolAppListParams params = (SchoolAppListParams)this.input;
                SchoolAppDao dao = dbSource.schoolDb.getSchoolAppDao();
                boolean includeRemoved = params.includeRemoved;
                // The ? OR saStatus = 1 test returns every app when includeRemoved is true, and
                // only apps with saStatus 1 when it is false.
                RoomRawQuery query = new RoomRawQuery("\n        SELECT SchoolAppEntity.*\n          FROM SchoolAppEntity \n         WHERE (? OR SchoolAppEntity.saStatus = 1)  \n    ", new SchoolAppQueryBinder(includeRemoved, 2));
                RoomDatabase db = dao.db;
                String[] tables = new String[]{"SchoolAppEntity"};
                DaoPagingSource pagingSource = new DaoPagingSource(query, dao, db, tables, 3);
                EntityConverter converter = new EntityConverter(2, null, 9);
                return new MappedPagingSource(pagingSource, converter, defaultFilter);
            }
        }
    }
}
