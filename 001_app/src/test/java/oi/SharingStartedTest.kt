/*
 * Checks when StartedEagerlyOrLazily and StartedWhileSubscribed start and stop a counting upstream
 * shared with shareIn. As the toString checks show, argument 0 acts as Eagerly and 1 acts as
 * Lazily.
 */
package oi

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

class SharingStartedTest {
    /** An upstream that counts its starts and stops. */
    private class Source {
        var starts = 0
        var stops = 0
        /**
         * Each collection counts a start, emits 1 and then suspends until it is cancelled, at
         * which point finally counts a stop. So starts and stops show exactly when shareIn
         * subscribed and when it cancelled.
         */
        val flow = flow {
            starts++
            try {
                emit(1)
                awaitCancellation()
            } finally {
                stops++
            }
        }
    }

    @Test
    fun startStrategies() = runTest {
        val eager = Source()
        // backgroundScope is cancelled when runTest ends, so the never-ending upstreams do not
        // keep the test alive.
        eager.flow.shareIn(backgroundScope, StartedEagerlyOrLazily(0), replay = 1)
        // runCurrent runs the queued coroutines, so any start has happened before the counts are
        // read.
        runCurrent()
        assertEquals(1, eager.starts) // started with no subscriber

        val lazy = Source()
        val lazyShared = lazy.flow.shareIn(backgroundScope, StartedEagerlyOrLazily(1), replay = 1)
        runCurrent()
        assertEquals(0, lazy.starts)
        assertEquals(1, lazyShared.first()) // first subscriber comes and leaves
        runCurrent()
        assertEquals(1, lazy.starts)
        assertEquals(0, lazy.stops) // keeps going

        val whileSubscribed = Source()
        val wsShared = whileSubscribed.flow.shareIn(backgroundScope, StartedWhileSubscribed(), replay = 1)
        runCurrent()
        assertEquals(0, whileSubscribed.starts)
        assertEquals(1, wsShared.first()) // last subscriber leaves
        runCurrent()
        assertEquals(1, whileSubscribed.starts)
        assertEquals(1, whileSubscribed.stops) // stopped

        assertEquals("SharingStarted.Eagerly", StartedEagerlyOrLazily(0).toString())
        assertEquals("SharingStarted.Lazily", StartedEagerlyOrLazily(1).toString())
        assertEquals("SharingStarted.WhileSubscribed()", StartedWhileSubscribed().toString())
    }
}
