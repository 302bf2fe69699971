/*
 * A single-method interface, so a lambda can serve as the resolver.
 */
package conflict

/** Settles a remote result against the local data, given the result's metadata (the server's version tag). */
fun interface ConflictResolver {
    fun resolve(metadata: String)
}
