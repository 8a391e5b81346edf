/*
 * Builds BannerRequest instances, passing its arguments through in the same order; the factory's
 * own source field is not forwarded.
 */
package banner

import android.os.Bundle

class BannerRequestFactory(@JvmField val source: Any?) {
    fun create(source: Any?, context: Any?, format: String, adSize: Any?, adUnitId: Any?, count: Int, requestId: Any?, extras: Bundle, listener: Any?) =
        BannerRequest(source, context, format, adSize, adUnitId, count, requestId, extras, listener)
}
