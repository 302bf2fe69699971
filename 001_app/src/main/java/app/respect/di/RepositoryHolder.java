/*
 * Holds the dependencies shared by all repositories and hands each repository out through an
 * interface getter backed by a lazily built value. The constructor stores the five injected
 * dependencies and derives the manifest URL, table names and change-history source. Each lazy
 * field pairs this holder with one RepositoryFactory index and builds its repository once, on the
 * first getValue. The getters, apart from getChangeHistoryDataSource, cast that result to the
 * class its index builds and return it as the interface type. The fields must be assigned before
 * any getter runs.
 */
package app.respect.di;

import config.Config;

import datasource.ApiClient;
import datasource.Holder;

import kotlin.LazyKt;

import dispatch.Dispatcher;

import kotlin.Lazy;

import parser.Parser;

import report.ReportSource;
import report.ValidationSource;

import reporting.Reports;
import reporting.Validation;

import repository.AccountRepository;
import repository.AuthRepository;
import repository.ClassRepository;
import app.enrollment.ChangeHistoryDataSource;
import app.enrollment.EnrollmentRepository;
import app.enrollment.IndicatorDataSource;
import app.enrollment.InviteRepository;
import repository.PersonRepository;
import app.enrollment.ReportRepository;
import repository.RosterRepository;
import app.enrollment.SchoolAppRepository;
import repository.SchoolRepository;
import repository.SessionRepository;
import repository.YearRepository;

import source.Auth;
import source.Classes;
import source.Enrollment;
import source.Grades;
import source.Groupings;
import source.Groups;
import source.Invites;
import source.ManifestSource;
import source.People;
import source.Roster;
import source.Schools;
import source.Terms;

import tables.TableNames;

import world.respect.datalayer.db.RespectSchoolDatabase;

public final class RepositoryHolder implements Holder {

    public final RespectSchoolDatabase database;

    public final Dispatcher dispatcher;

    public final ApiClient apiClient;

    public final Parser parser;

    public final Config config;

    public final String manifestUrl;

    public final TableNames tableNames;

    /**
     * Built eagerly in the constructor rather than lazily; index 9 and getChangeHistoryDataSource
     * both hand out this one instance.
     */
    public final ChangeHistoryDataSource changeHistoryDataSource;

    /**
     * Index 0 builds a GroupRepository. No getter returns it; the factory's default case reads it
     * to build the SchoolRepository behind classQueries.
     */
    public final Lazy dataSourceList =
            LazyKt.lazy(new RepositoryFactory(this, 0));

    public final Lazy personQueries =
            LazyKt.lazy(new RepositoryFactory(this, 15));

    /**
     * Index 16 has no case of its own, so it takes the factory default and yields a
     * SchoolRepository, which first resolves dataSourceList.
     */
    public final Lazy classQueries =
            LazyKt.lazy(new RepositoryFactory(this, 16));

    /**
     * Index 1 builds a PersonRepository; the first read also resolves userDao, since that case
     * needs the SessionRepository.
     */
    public final Lazy schoolSource =
            LazyKt.lazy(new RepositoryFactory(this, 1));

    public final Lazy termDao =
            LazyKt.lazy(new RepositoryFactory(this, 2));

    public final Lazy bulkWriter =
            LazyKt.lazy(new RepositoryFactory(this, 3));

    public final Lazy roleSource =
            LazyKt.lazy(new RepositoryFactory(this, 4));

    public final Lazy sessionSource =
            LazyKt.lazy(new RepositoryFactory(this, 5));

    public final Lazy permissionDao =
            LazyKt.lazy(new RepositoryFactory(this, 6));

    /**
     * Index 7 builds an AuthRepository and, like schoolSource, resolves userDao on first read, so
     * both receive the same SessionRepository instance.
     */
    public final Lazy yearSource =
            LazyKt.lazy(new RepositoryFactory(this, 7));

    public final Lazy rosterDao =
            LazyKt.lazy(new RepositoryFactory(this, 8));

    public final Lazy gradeDao =
            LazyKt.lazy(new RepositoryFactory(this, 9));

    public final Lazy enrolmentDao =
            LazyKt.lazy(new RepositoryFactory(this, 10));

    /**
     * This field uses index 11 (SessionRepository). RepositoryFactory cases 1 and 7 read it
     * directly, so it must keep index 11.
     */
    public final Lazy userDao =
            LazyKt.lazy(new RepositoryFactory(this, 11));

    public final Lazy groupSource =
            LazyKt.lazy(new RepositoryFactory(this, 12));

    public final Lazy apiCache =
            LazyKt.lazy(new RepositoryFactory(this, 13));

    public final Lazy tokenSource =
            LazyKt.lazy(new RepositoryFactory(this, 14));

    /**
     * The lazy fields above are already created when this body runs, but none is read here, so
     * their factories see the fields assigned below once they do run.
     */
    public RepositoryHolder (RespectSchoolDatabase database,
                             Dispatcher dispatcher,
                             ApiClient apiClient,
                             Parser parser,
                             Config config)
    {
        this.database = database;
        this.dispatcher = dispatcher;
        this.apiClient = apiClient;
        this.parser = parser;
        this.config = config;

        // Fixed here rather than injected; only index 14, the ManifestSource behind
        // getTokenSource, reads it.
        this.manifestUrl = "https://catalog.example/ds/manifestlist_ab9012e.json";
        // Shared by the repositories at indices 1, 7, 12 and 13.
        this.tableNames = new TableNames(RespectSchoolDatabase.TABLE_NAMES);
        this.changeHistoryDataSource = new ChangeHistoryDataSource(database);
    }

    /**
     * Reads the same lazy value as getSchoolSource, so both return one PersonRepository instance
     * under two different types.
     */
    @Override
    public final PersonRepository getPersonDataSource() {
        return (PersonRepository) schoolSource.getValue();
    }

    @Override
    public final ChangeHistoryDataSource getChangeHistoryDataSource() {
        return changeHistoryDataSource;
    }

    /**
     * Casts to SchoolRepository because index 16 falls through to the factory default; if that
     * mapping changes, this cast throws ClassCastException on first call.
     */
    @Override
    public final Groups getClassQueries() {
        return (SchoolRepository) classQueries.getValue();
    }

    @Override
    public final Schools getGradeDao() {
        return (EnrollmentRepository) gradeDao.getValue();
    }

    @Override
    public final People getPersonQueries() {
        return (SchoolAppRepository) personQueries.getValue();
    }

    @Override
    public final Invites getRosterDao() {
        return (InviteRepository) rosterDao.getValue();
    }

    @Override
    public final IndicatorDataSource getPermissionDao() {
        return (IndicatorDataSource) permissionDao.getValue();
    }

    @Override
    public final Auth getSchoolSource() {
        return (PersonRepository) schoolSource.getValue();
    }

    /**
     * Index 5 builds a ReportRepository from the database alone, so this getter resolves no other
     * lazy value.
     */
    @Override
    public final ReportRepository getSessionSource() {
        return (ReportRepository) sessionSource.getValue();
    }

    @Override
    public final Terms getTermDao() {
        return (ClassRepository) termDao.getValue();
    }

    @Override
    public final ManifestSource getTokenSource() {
        return (ManifestSource) tokenSource.getValue();
    }

    @Override
    public final Classes getUserDao() {
        // userDao uses index 11, which builds a SessionRepository. The same instance type is
        // passed into the repositories at indices 1 and 7.
        return (SessionRepository) userDao.getValue();
    }

    @Override
    public final Roster getYearSource() {
        return (AuthRepository) yearSource.getValue();
    }

    @Override
    public final Enrollment getEnrolmentDao() {
        return (AccountRepository) enrolmentDao.getValue();
    }

    @Override
    public final Groupings getRoleSource() {
        return (YearRepository) roleSource.getValue();
    }

    @Override
    public final Grades getBulkWriter() {
        return (RosterRepository) bulkWriter.getValue();
    }


    /**
     * Index 12 builds a ReportSource that also receives config and tableNames.
     */
    @Override
    public final Reports getGroupSource() {
        return (ReportSource) groupSource.getValue();
    }

    @Override
    public final Validation getApiCache() {
        return (ValidationSource) apiCache.getValue();
    }

}
