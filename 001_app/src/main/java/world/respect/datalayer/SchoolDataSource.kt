/*
 * One school's person and change-history sources, with DataLoadParams also made reachable from
 * this package.
 */
package world.respect.datalayer

import app.enrollment.ChangeHistoryDataSource
import repository.PersonRepository

typealias DataLoadParams = app.datalayer.DataLoadParams

/** The data sources of one school, as the shared UI sees them. */
interface SchoolDataSource {
    val personDataSource: PersonRepository
    val changeHistoryDataSource: ChangeHistoryDataSource
}
