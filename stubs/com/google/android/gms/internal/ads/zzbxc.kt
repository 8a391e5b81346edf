// Stand-in for the ads SDK's loaded native ad: it holds the assets it is given.
package com.google.android.gms.internal.ads

import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.nativead.NativeAd

class zzbxc(
    private val headline: String?,
    private val body: String?,
    private val icon: NativeAd.Image?,
    private val callToAction: String?,
    private val starRating: Double?,
    private val advertiser: String?,
    private val price: String?,
    private val store: String?,
    private val responseInfo: ResponseInfo?
) : NativeAd() {
    @JvmField
    var paidEventListener: OnPaidEventListener? = null

    fun getHeadline() = headline
    fun getBody() = body
    fun getIcon() = icon
    fun getCallToAction() = callToAction
    fun getStarRating() = starRating
    fun getAdvertiser() = advertiser
    fun getPrice() = price
    fun getStore() = store

    override fun getResponseInfo() = responseInfo

    /**
     * Only stores the listener and never calls it, unlike the ads SDK, which calls it when the ad
     * earns money.
     */
    override fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidEventListener = listener
    }
}
