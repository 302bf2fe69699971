/*
 * Maps a paged row entity to its model by kind. Each branch casts the entity to that kind's entity
 * class and calls its toModel, so a kind that does not match the entity throws ClassCastException.
 */
package app.convert

import app.entities.AssignmentEntity
import app.entities.ClassEntity
import app.entities.EnrollmentEntity
import app.entities.SchoolAppEntity
import app.util.toModel

/**
 * Turns an entity into its model; kind picks the entity: 5 assignments, 6 classes, 7 enrollments,
 * any other school apps. arity and receiver are the compiled function reference's, unused here.
 */
class EntityConverter(arity: Int, receiver: Any?, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(entity: Any?): Any? = when (kind) {
        5 -> (entity as AssignmentEntity).toModel()
        6 -> (entity as ClassEntity).toModel()
        7 -> (entity as EnrollmentEntity).toModel()
        else -> (entity as SchoolAppEntity).toModel()
    }
}
