/*
 * Two holders that keep only their database, dispatcher, config and table names, plus an API
 * client for validation. They add no members to the Reports and Validation marker interfaces.
 */
package report

import config.Config
import datasource.ApiClient
import dispatch.Dispatcher
import reporting.Reports
import reporting.Validation
import tables.TableNames
import world.respect.datalayer.db.RespectSchoolDatabase

class ReportSource(
    val database: RespectSchoolDatabase,
    val config: Config,
    val dispatcher: Dispatcher,
    val tableNames: TableNames,
) : Reports

class ValidationSource(
    val database: RespectSchoolDatabase,
    val dispatcher: Dispatcher,
    val apiClient: ApiClient,
    val config: Config,
    val tableNames: TableNames,
) : Validation
