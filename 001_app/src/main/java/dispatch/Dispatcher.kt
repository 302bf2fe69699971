package dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Where the data sources run their blocking work. */
class Dispatcher(val io: CoroutineDispatcher = Dispatchers.IO)
