// Stand-in for the ads SDK's native-ad-loaded listener.
package com.google.android.gms.ads.nativead

interface d_2 {
    fun onNativeAdLoaded(nativeAd: NativeAd)
}
