/*
 * Parameter types for the lists. The keyed types share CommonListParams through KeyedListParams,
 * while the school app list takes only an include-removed flag.
 */
package app.params

import app.common.CommonListParams

/** The list params of a keyed HTTP data source: common.guid goes on the list URL. */
open class KeyedListParams(@JvmField val common: CommonListParams = CommonListParams())

class FlowListParams(common: CommonListParams = CommonListParams()) : KeyedListParams(common)

class AssignmentListParams(common: CommonListParams = CommonListParams()) : KeyedListParams(common)

class ClassListParams(common: CommonListParams = CommonListParams()) : KeyedListParams(common)

/**
 * This type is not keyed: it has no common filters, only whether removed apps are listed.
 */
class SchoolAppListParams(@JvmField val includeRemoved: Boolean = false)
