/*
 * Empty marker interfaces, and ManifestSource, which only stores the url it is given.
 */
package source

/** The types that RepositoryHolder hands its data sources out as. */
interface Auth

interface Classes

interface Enrollment

interface Grades

interface Groupings

interface Groups

interface Invites

interface People

interface Roster

interface Schools

interface Terms

/** The list of school manifests, read from url. */
class ManifestSource(val url: String)
