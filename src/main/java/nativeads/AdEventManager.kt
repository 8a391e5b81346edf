/*
 * Receives load and paid events, each tagged with the integer id of the ad concerned.
 */
package nativeads

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo

/**
 * What the caller hands in to hear about its ads.
 */
interface AdEventManager {
    fun onAdLoaded(adId: Int, info: ResponseInfo?)

    fun onPaidEvent(adId: Int, value: AdValue)
}
