/*
 * Builds one DAO over a single database when invoked, picking the DAO class from an integer index
 * fixed at construction. Indices 0 to 23 each map to one class through the switch. Any other value
 * falls to the default branch. Implementing Function0 lets the factory be passed wherever a
 * no-argument supplier is expected.
 */
package app.respect.di;

import kotlin.jvm.functions.Function0;

import app.dao.ClassDao;
import app.dao.EnrollmentDao;

import dao.ApiDao;
import dao.BulkWriterDao;
import dao.DataSourceDao;
import dao.GroupDao;
import dao.GroupSourceDao;
import dao.IndicatorDao;
import dao.InviteDao;
import dao.ManifestDao;
import dao.PermissionDao;
import dao.PersonDao;
import dao.ProgressDao;
import dao.ReportDao;
import dao.RoleDao;
import dao.SchoolDao;
import dao.SessionDao;
import dao.TermQueriesDao;
import dao.TokenDao;
import dao.UserDao;

import schooldao.ApiCacheDao;
import schooldao.GradeDao;
import schooldao.RosterDao;
import schooldao.TermDao;
import schooldao.YearDao;

import world.respect.datalayer.db.RespectSchoolDatabase_Impl;

// Creates the DAO selected by index for the given database.
public final class DaoFactory implements Function0 {

    /**
     * Selects the DAO class in invoke and never changes, so one factory instance always builds the
     * same DAO type.
     */
    public final int index;

    public final RespectSchoolDatabase_Impl database;

    public DaoFactory(RespectSchoolDatabase_Impl database, int index) {
        this.index = index;
        this.database = database;
    }

    /**
     * Builds a new DAO on every call and keeps no reference to it, so any reuse has to come from
     * whatever holds this factory.
     */
    @Override
    public final Object invoke() {
        // Case order has no effect: 15 to 17 appear first, but each label matches only its own
        // value.
        switch (index) {
            case 15:
                return new BulkWriterDao(database);
            case 16:
                return new GroupSourceDao(database);
            case 17:
                return new TermQueriesDao(database);
            case 0:
                return new PersonDao(database);
            case 1:
                return new ClassDao(database);
            case 2:
                return new GroupDao(database);
            case 3:
                return new RosterDao(database);
            case 4:
                return new YearDao(database);
            case 5:
                return new TermDao(database);
            case 6:
                return new EnrollmentDao(database);
            case 7:
                return new GradeDao(database);
            case 8:
                return new SchoolDao(database);
            case 9:
                return new RoleDao(database);
            case 10:
                return new UserDao(database);
            case 11:
                return new SessionDao(database);
            case 12:
                return new ApiCacheDao(database);
            case 13:
                return new PermissionDao(database);
            case 14:
                return new TokenDao(database);
            case 18:
                return new ManifestDao(database);
            case 19:
                return new ReportDao(database);
            case 20:
                return new ProgressDao(database);
            case 21:
                return new DataSourceDao(database);
            case 22:
                return new ApiDao(database);
            case 23:
                return new IndicatorDao(database);
            // Any index not listed above, for example 24 or -1, lands here, so an out-of-range
            // index yields an InviteDao instead of an error.
            default:
                return new InviteDao(database);
        }
    }
}
