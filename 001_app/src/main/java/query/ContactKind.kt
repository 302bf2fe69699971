/*
 * Lowercases kind names with Kotlin's locale-independent lowercase, so "Teacher" gives "teacher".
 */
package query

/** Contact kinds as the school server names them. */
object ContactKind {
    fun of(kind: String) = kind.lowercase()
}
