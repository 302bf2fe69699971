/*
 * Holds the signed-in user and serves the fixed token given at construction to whatever asks the
 * TokenProvider.
 */
package config

import app.datalayer.AuthenticatedUser
import app.ext.TokenProvider

/** The signed-in account: its user and the token that its requests carry. */
class Config(
    @JvmField val authenticatedUser: AuthenticatedUser,
    private val token: String,
) : TokenProvider {
    override fun provideToken() = token
}
