/*
 * Relays a paid-event callback to the ad event manager; any kind other than 1 drops the event, and
 * the AdValue is passed on unchanged.
 */
package listeners

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

import nativeads.AdEventManager
import nativeads.NativeAdHolder

/**
 * Kind 1 hands a paid event on to the manager, under the holder's ad id.
 */
class PaidEventForwarder(private val kind: Int, private val manager: AdEventManager, private val holder: NativeAdHolder) : OnPaidEventListener {
    override fun onPaidEvent(value: AdValue) {
        if (kind == 1) {
            manager.onPaidEvent(holder.adId, value)
        }
    }
}
