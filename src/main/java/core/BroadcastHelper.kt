/*
 * Sends a broadcast whose options are given as a bundle; the null permission argument means
 * receivers need no permission, and asOptions returns its argument unchanged.
 */
package core

import android.app.BroadcastOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Calls that exist only from API 34 on, kept apart so that older devices never load them.
 */
object BroadcastHelper {
    @JvmStatic
    fun asOptions(options: BroadcastOptions): BroadcastOptions = options

    @JvmStatic
    fun sendBroadcast(context: Context, intent: Intent, options: Bundle?) {
        context.sendBroadcast(intent, null, options)
    }
}
