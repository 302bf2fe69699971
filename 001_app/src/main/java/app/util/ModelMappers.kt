/*
 * Converts between server models and database entities. Instants become epoch milliseconds, dates
 * become UTC-midnight milliseconds, and guids also get the numbers from UidNumberMapper. The
 * entity-to-model mappers undo these conversions, dropping the guid numbers and keeping the guid
 * strings.
 */
@file:JvmName("ModelMappers")

package app.util

import app.entities.AssignmentEntity
import app.entities.ClassEntity
import app.entities.EnrollmentEntity
import app.entities.ItemEntity
import app.entities.PersonEntity
import app.entities.SchoolAppEntity
import app.model.Assignment
import app.model.Enrollment
import app.model.EnrollmentRole
import app.model.Item
import app.model.SchoolApp
import app.model.SchoolClass
import app.sync.UidNumberMapper
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import world.respect.datalayer.school.model.Person

/** The start of the day, UTC, in milliseconds. */
fun dateToEpochMillis(date: LocalDate): Long = date.atStartOfDayIn(TimeZone.UTC).toEpochMilliseconds()

/**
 * Counts whole days of 86 400 000 ms, rounding down: 86 400 000 gives 1970-01-02 and -1 gives
 * 1969-12-31, so values from dateToEpochMillis round-trip exactly.
 */
private fun Long.toDate() = LocalDate.fromEpochDays(Math.floorDiv(this, 86_400_000L).toInt())

/**
 * Both return null for an empty list.
 */
fun latestInstant(list: List<Enrollment>): Instant? = list.maxOfOrNull { it.lastModified }

fun earliestInstant(list: List<Enrollment>): Instant? = list.minOfOrNull { it.lastModified }

/**
 * The enrollment, class and person guids are each stored both as text and as a mapped number; the
 * role is stored as its flag.
 */
fun Enrollment.toEntity(mapper: UidNumberMapper) = EnrollmentEntity(
    uidNum = mapper.map(guid),
    guid = guid,
    classUid = classUid,
    classUidNum = mapper.map(classUid),
    personUid = personUid,
    personUidNum = mapper.map(personUid),
    role = role.flag,
    beginDate = beginDate?.let { dateToEpochMillis(it) },
    endDate = endDate?.let { dateToEpochMillis(it) },
    status = status,
    lastModified = lastModified.toEpochMilliseconds(),
    stored = stored.toEpochMilliseconds(),
)

/**
 * Throws NoSuchElementException when no role has the stored flag.
 */
fun EnrollmentEntity.toModel() = Enrollment(
    guid = guid,
    classUid = classUid,
    personUid = personUid,
    role = EnrollmentRole.entries.first { it.flag == role },
    beginDate = beginDate?.toDate(),
    endDate = endDate?.toDate(),
    status = status,
    lastModified = Instant.fromEpochMilliseconds(lastModified),
    stored = Instant.fromEpochMilliseconds(stored),
)

/**
 * Only the guid and lastModified come from the item.
 */
fun Item.toItemEntity(mapper: UidNumberMapper) =
    ItemEntity(mapper.map(guid), guid, lastModified.toEpochMilliseconds(), Instant.DISTANT_PAST)

fun AssignmentEntity.toModel() = Assignment(guid, classUid, title, Instant.fromEpochMilliseconds(lastModified))

fun ClassEntity.toModel() = SchoolClass(guid, title, Instant.fromEpochMilliseconds(lastModified))

fun SchoolAppEntity.toModel() = SchoolApp(guid, title, status)

fun PersonEntity.toModel() = Person(guid, givenName, familyName, Instant.fromEpochMilliseconds(lastModified))

fun Person.toEntity(mapper: UidNumberMapper) =
    PersonEntity(mapper.map(guid), guid, givenName, familyName, lastModified.toEpochMilliseconds())
