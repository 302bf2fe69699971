/*
 * Returns the data of a DataReadyState and null for every other state.
 */
package world.respect.datalayer.ext

import app.datalayer.DataLoadState
import app.datalayer.DataReadyState

fun <T> DataLoadState<T>.dataOrNull(): T? = (this as? DataReadyState<T>)?.data
