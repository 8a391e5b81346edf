/*
 * Pairs an optional measurement service with the handler that its work is posted to.
 */
package core

import android.os.Handler

class MeasurementClient(@JvmField val service: MeasurementService?, private val handler: Handler) {
    /**
     * The handler that event tasks are posted to.
     */
    fun scheduler(): Handler = handler
}
