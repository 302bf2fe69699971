package tables

/** The names of the database's tables. */
class TableNames(val names: Array<String>)
