// Stands in for the media session helper that makes an async Handler; androidx.core does the work.
package android.support.v4.media.session

import android.os.Handler
import android.os.Looper

import androidx.core.os.HandlerCompat

object a_2 {
    @JvmStatic
    fun j(looper: Looper): Handler = HandlerCompat.createAsync(looper)
}
