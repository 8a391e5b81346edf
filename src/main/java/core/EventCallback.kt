/*
 * A callback that logs a named event for an app, with optional parameters.
 */
package core

import android.os.Bundle

interface EventCallback {
    fun logEvent(appId: String?, name: String?, params: Bundle?)
}
