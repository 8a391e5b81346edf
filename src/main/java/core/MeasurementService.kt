/*
 * Holds the parts of a measurement service, all created along with it: a logger with error,
 * warning and debug channels, a state holding the deep-link-retrieved flag, a deep-link handler
 * that points back at this service, and an event recorder. The companion checks throw
 * IllegalStateException when they are handed null. Every channel writes under the tag
 * MeasurementService, which is the tag the tests read back.
 */
package core

import android.content.Context
import android.os.Bundle
import android.util.Log

import java.util.concurrent.atomic.AtomicBoolean

class MeasurementService(@JvmField val context: Context) {
    @JvmField
    val logger = Logger()

    @JvmField
    val state = State()

    @JvmField
    val deepLinkHandler = DeepLinkHandler(this)

    @JvmField
    val eventRecorder = EventRecorder()

    companion object {
        @JvmStatic
        fun checkLogger(x: Any?) {
            if (x == null) throw IllegalStateException("Logger not initialized")
        }

        @JvmStatic
        fun checkInitialized(x: Any?) {
            if (x == null) throw IllegalStateException("Component not initialized")
        }
    }

    /**
     * Each channel writes one line to android.util.Log at its own level.
     */
    class Channel(private val priority: Int) {
        fun log(vararg args: Any?) {
            // The arguments are joined with ", ", so log("a", 1) writes "a, 1", and a null
            // argument is written as "null".
            Log.println(priority, "MeasurementService", args.joinToString(", "))
        }
    }

    class Logger {
        @JvmField
        val error = Channel(Log.ERROR)

        @JvmField
        val warning = Channel(Log.WARN)

        @JvmField
        val debug = Channel(Log.DEBUG)
    }

    class State {
        @JvmField
        val deepLinkRetrieved = AtomicBoolean()
    }

    class DeepLinkHandler(@JvmField val owner: Any)

    /**
     * Keeps each event it is given, in order: the origin, the name and the params.
     */
    class EventRecorder {
        @JvmField
        val events = ArrayList<Triple<String, String?, Bundle?>>()

        fun record(origin: String, name: String?, params: Bundle?) {
            events.add(Triple(origin, name, params))
        }
    }
}
