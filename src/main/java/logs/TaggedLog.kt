/*
 * Writes an error message and its throwable to android.util.Log under a tag chosen by the caller.
 */
package logs

import android.util.Log

object TaggedLog {
    @JvmStatic
    fun logError(tag: String?, msg: String?, e: Throwable?) {
        Log.e(tag, msg, e)
    }
}
