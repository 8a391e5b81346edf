/*
 * Captures every argument of one banner request and builds its query as a bundle, handed back
 * through a PendingValue that is already complete.
 */
package banner

import android.os.Bundle

import pending.PendingValue

/**
 * Keeps the arguments it was created with.
 */
class BannerRequest(
    @JvmField val source: Any?,
    @JvmField val context: Any?,
    @JvmField val format: String,
    @JvmField val adSize: Any?,
    @JvmField val adUnitId: Any?,
    @JvmField val count: Int,
    @JvmField val requestId: Any?,
    @JvmField val extras: Bundle,
    @JvmField val listener: Any?
) {
    /**
     * The value is already complete: the query is a copy of the extras plus the format.
     */
    fun zza(): PendingValue {
        // The copy leaves the caller's extras untouched, and the format key overwrites any
        // "format" entry the extras already had.
        val query = Bundle(extras)
        query.putString("format", format)
        return PendingValue().apply { complete(query) }
    }
}
