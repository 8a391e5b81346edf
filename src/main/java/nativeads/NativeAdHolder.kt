/*
 * Holds the state of one native ad: its id, event manager, factory, optional template style and
 * options. templateView and adView start null, and a loaded ad fills one of them.
 */
package nativeads

import android.content.Context

import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.nativead.NativeAdView

class NativeAdHolder(
    @JvmField val context: Context,
    @JvmField val adId: Int,
    @JvmField val manager: AdEventManager,
    @JvmField val factory: NativeAdFactory,
    @JvmField val templateStyle: NativeTemplateStyle?,
    @JvmField val customOptions: Map<String, Any?>?
) {
    @JvmField
    var templateView: TemplateView? = null

    var adView: NativeAdView? = null
}
