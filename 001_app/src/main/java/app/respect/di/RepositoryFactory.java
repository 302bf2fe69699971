/*
 * Builds one repository or data source, chosen by an integer index, from the shared dependencies
 * held by a RepositoryHolder. The holder wraps each index in a kotlin lazy value, so invoke runs
 * once, the first time that value is read. Cases 1, 7 and the default read other lazy values of
 * the same holder (indices 11 and 0). Those are built first, in order of first access rather than
 * declaration order. Indices 0 and 11 read no lazy values themselves, so no chain loops back.
 */
package app.respect.di;

import app.keygen.PrimaryKeyGenerator;
import app.sync.UidNumberMapper;
import kotlin.jvm.functions.Function0;

import report.ReportSource;
import report.ValidationSource;

import repository.AccountRepository;
import repository.AuthRepository;
import repository.ClassRepository;
import app.enrollment.EnrollmentRepository;
import repository.GroupRepository;
import app.enrollment.IndicatorDataSource;
import app.enrollment.InviteRepository;
import repository.PersonRepository;
import app.enrollment.ReportRepository;
import repository.RosterRepository;
import app.enrollment.SchoolAppRepository;
import repository.SchoolRepository;
import repository.SessionRepository;
import repository.YearRepository;

import source.ManifestSource;

// Creates the data source selected by index from the holder's dependencies.
public final class RepositoryFactory implements Function0 {
    public final int index;
    /**
     * Read only inside invoke, so the holder's plain fields must be assigned before any lazy value
     * built from this factory is first read; earlier, cases would receive null dependencies.
     */
    public final RepositoryHolder owner;

    public RepositoryFactory(RepositoryHolder owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Dependencies are taken from the owner at call time, so a case sees whatever the holder's
        // fields hold when its lazy value is first read.
        switch (index) {
            case 15:
                return new SchoolAppRepository(owner.apiClient, owner.dispatcher, owner.database);
            case 0:
                return new GroupRepository(owner.apiClient, owner.dispatcher, owner.database);
            case 1:
                // owner.userDao holds the result of index 11, which builds a SessionRepository, so
                // the cast holds. Index 11 needs only the database and the dispatcher, so cases 1
                // and 7 can resolve it without looping back to themselves.
                return new PersonRepository(owner.database,
                        owner.dispatcher,
                        owner.apiClient,
                        owner.parser,
                        (SessionRepository) owner.userDao.getValue(),
                        owner.tableNames);
            case 2:
                return new ClassRepository(owner.apiClient, owner.dispatcher, owner.database);
            case 3:
                return new RosterRepository(owner.apiClient,
                        owner.dispatcher,
                        owner.parser,
                        owner.database);
            case 4:
                return new YearRepository(owner.apiClient,
                        owner.dispatcher,
                        owner.parser,
                        owner.database);
            case 5:
                return new ReportRepository(owner.database);
            case 6:
                return new IndicatorDataSource(owner.database);
            case 7:
                return new AuthRepository(owner.database,
                        owner.dispatcher,
                        owner.apiClient,
                        (SessionRepository) owner.userDao.getValue(),
                        owner.tableNames);
            case 8:
                return new InviteRepository(owner.apiClient,
                        owner.dispatcher,
                        owner.parser,
                        owner.database);
            // Each call creates its own UidNumberMapper and PrimaryKeyGenerator, and reads
            // config.authenticatedUser as it stands at that moment.
            case 9:
                return new EnrollmentRepository(owner.database,
                        new UidNumberMapper(),
                        owner.config.authenticatedUser,
                        owner.changeHistoryDataSource,
                        new PrimaryKeyGenerator());
            case 10:
                return new AccountRepository(owner.apiClient, owner.dispatcher, owner.database);
            case 11:
                // Cases 1 and 7 read this result through owner.userDao. Adding a dependency
                // here on either of them would create a cycle.
                return new SessionRepository(owner.database,
                        owner.dispatcher);
            case 12:
                return new ReportSource(owner.database,
                        owner.config,
                        owner.dispatcher,
                        owner.tableNames);
            case 13:
                return new ValidationSource(owner.database,
                        owner.dispatcher,
                        owner.apiClient,
                        owner.config,
                        owner.tableNames);
            // Needs no database or dispatcher, only the manifest URL that the holder sets in its
            // constructor.
            case 14:
                return new ManifestSource(owner.manifestUrl);
            // Any index without a case lands here, including 16, which the holder uses for
            // classQueries. It forces owner.dataSourceList, built by index 0 as a GroupRepository,
            // so the cast holds; index 0 reads no other lazy value, so this cannot cycle.
            default:
                return new SchoolRepository(owner.database.getIndicatorDao(),
                        owner.dispatcher,
                        owner.apiClient,
                        (GroupRepository) owner.dataSourceList.getValue());
        }
    }
}
