// Stand-in for the ads SDK's native ad view: it keeps each asset view and the ad it is given.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.os.RemoteException
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import wrappers.WrappedValue

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    @JvmField
    val assetViews = HashMap<String, View?>()

    @JvmField
    var nativeAd: NativeAd? = null

    @JvmField
    var mediaDelegate: MediaDelegate? = MediaDelegate()

    /**
     * These setters only record the view under a key, whereas the SDK's setters also register the
     * asset view for the ad.
     */
    fun setMediaView(view: MediaView?) { assetViews["media"] = view }
    fun setHeadlineView(view: View?) { assetViews["headline"] = view }
    fun setBodyView(view: View?) { assetViews["body"] = view }
    fun setIconView(view: View?) { assetViews["icon"] = view }
    fun setCallToActionView(view: View?) { assetViews["callToAction"] = view }
    fun setStarRatingView(view: View?) { assetViews["starRating"] = view }
    fun setAdvertiserView(view: View?) { assetViews["advertiser"] = view }
    fun setPriceView(view: View?) { assetViews["price"] = view }
    fun setStoreView(view: View?) { assetViews["store"] = view }

    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }

    inner class MediaDelegate {
        /**
         * Applies the wrapped scale type to this view's MediaView, when it has one.
         */
        @Throws(RemoteException::class)
        fun zzdB(value: WrappedValue) {
            (assetViews["media"] as MediaView?)?.imageScaleType = value.value as ImageView.ScaleType
        }
    }
}
