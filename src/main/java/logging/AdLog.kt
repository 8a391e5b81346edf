/*
 * Writes an error message and its throwable to android.util.Log under the tag Ads.
 */
package logging

import android.util.Log

object AdLog {
    @JvmStatic
    fun error(msg: String?, e: Throwable?) {
        Log.e("Ads", msg, e)
    }
}
