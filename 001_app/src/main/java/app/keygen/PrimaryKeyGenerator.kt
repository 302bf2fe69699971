package app.keygen

/** Hands out primary keys for new rows. */
class PrimaryKeyGenerator
