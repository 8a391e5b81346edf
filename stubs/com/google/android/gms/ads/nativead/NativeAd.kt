// Stand-in for the ads SDK's native ad.
package com.google.android.gms.ads.nativead

import android.graphics.drawable.Drawable

import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

abstract class NativeAd {
    abstract fun getResponseInfo(): ResponseInfo?

    abstract fun setOnPaidEventListener(listener: OnPaidEventListener?)

    interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }

    /**
     * Concrete here, whereas the SDK's Image is abstract.
     */
    class Image(private val drawable: Drawable?) {
        fun getDrawable(): Drawable? = drawable
    }
}
