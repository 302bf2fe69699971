/*
 * Wrappers that only hold the school database they were built with; they declare no queries.
 */
package schooldao

import world.respect.datalayer.db.RespectSchoolDatabase

class ApiCacheDao(val db: RespectSchoolDatabase)

class GradeDao(val db: RespectSchoolDatabase)

class RosterDao(val db: RespectSchoolDatabase)

class TermDao(val db: RespectSchoolDatabase)

class YearDao(val db: RespectSchoolDatabase)
