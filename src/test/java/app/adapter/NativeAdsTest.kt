/*
 * Checks that TaggedDelegate renders native ads from a NativeAdHolder, and that it adapts several
 * ad-side helpers, under Robolectric. load builds a holder with ad id 7 and the chosen factory
 * variant, style and options, then passes a zzbxc ad to onNativeAdLoaded. The manager stub appends
 * each load and paid event to heard. fullAd has every asset and bareAd has only a headline, so
 * together they exercise the full layout and the hidden-asset case. The later tests cover the
 * adapter status map, a banner query, query timings and the media view's scale type.
 */
package app.adapter

import adquery.QueryTimer

import ads.MobileAdsState

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import banner.BannerRequestFactory

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.internal.ads.zzbxc

import nativeads.AdEventManager
import nativeads.NativeAdFactory
import nativeads.NativeAdHolder
import nativeads.NativeTemplateFontStyle
import nativeads.NativeTemplateStyle
import nativeads.NativeTemplateTextStyle
import nativeads.NativeTemplateType

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import templates.TemplateStyle

@RunWith(RobolectricTestRunner::class)
class NativeAdsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val info = ResponseInfo()
    private val heard = ArrayList<Any>()
    private val manager = object : AdEventManager {
        override fun onAdLoaded(adId: Int, info: ResponseInfo?) {
            heard.add(listOf(adId, info))
        }

        override fun onPaidEvent(adId: Int, value: AdValue) {
            heard.add(listOf(adId, value))
        }
    }
    private val icon = NativeAd.Image(ColorDrawable(Color.GREEN))
    private val fullAd = zzbxc("Headline", "Body", icon, "Install", 4.5, "Maker", "Free", "Store", info)
    private val bareAd = zzbxc("Headline", null, null, null, null, null, null, null, info)

    private fun load(ad: zzbxc, variant: Int, style: NativeTemplateStyle? = null, options: Map<String, Any?>? = null): NativeAdHolder {
        val holder = NativeAdHolder(context, 7, manager, NativeAdFactory(context, variant), style, options)
        TaggedDelegate(holder).onNativeAdLoaded(ad)
        return holder
    }

    /**
     * Firing the ad's paid listener must leave, in order, the load event and then the paid event
     * for ad id 7, carrying the shared response info and the given value.
     */
    private fun assertLoadedAndPaid(ad: zzbxc) {
        val value = AdValue()
        ad.paidEventListener!!.onPaidEvent(value)
        assertEquals(listOf(listOf(7, info), listOf(7, value)), heard)
    }

    @Test
    fun factoryVariantZeroShowsEveryAsset() {
        // The headline color is given as a hex string and its font size as a Double, and both
        // reach the headline view.
        val options = mapOf("headlineColor" to "#FF0000", "headlineFontSize" to 20.0, "bodyFontSize" to 16)
        val view = load(fullAd, 0, options = options).adView!!
        val headline = view.findViewById<TextView>(2131296335)
        assertEquals(listOf("Headline", Color.RED, 20f), listOf(headline.text, headline.currentTextColor, headline.textSize))
        val body = view.findViewById<TextView>(2131296332)
        assertEquals(listOf("Body", Color.parseColor("#899294"), 12f), listOf(body.text, body.currentTextColor, body.textSize))
        assertSame(icon.getDrawable(), view.findViewById<ImageView>(2131296330).drawable)
        val button = view.findViewById<Button>(2131296333)
        assertEquals(listOf("Install", 13f), listOf(button.text, button.textSize))
        assertEquals(4.5f, view.findViewById<RatingBar>(2131296339).rating, 0f)
        assertEquals(listOf("Maker", "Free", "Store"), listOf(2131296329, 2131296338, 2131296340).map { view.findViewById<TextView>(it).text })
        // Every asset view is registered with the NativeAdView under its asset name, including the
        // media view.
        val ids = mapOf("media" to 2131296336, "headline" to 2131296335, "body" to 2131296332, "icon" to 2131296330,
            "callToAction" to 2131296333, "starRating" to 2131296339, "advertiser" to 2131296329, "price" to 2131296338, "store" to 2131296340)
        assertEquals(ids.mapValues { view.findViewById<View>(it.value) }, view.assetViews)
        assertSame(fullAd, view.nativeAd)
        assertLoadedAndPaid(fullAd)
    }

    @Test
    fun missingAssetsAreHidden() {
        val view = load(bareAd, 0).adView!!
        // Missing assets become either INVISIBLE, which keeps their layout space, or GONE, which
        // does not, depending on the view; the headline is present and is not checked.
        val expected = mapOf(2131296332 to View.INVISIBLE, 2131296330 to View.GONE, 2131296333 to View.INVISIBLE, 2131296339 to View.GONE,
            2131296329 to View.INVISIBLE, 2131296338 to View.GONE, 2131296340 to View.GONE)
        assertEquals(expected, expected.mapValues { view.findViewById<View>(it.key).visibility })
    }

    @Test
    fun otherVariantsUseTheSmallLayout() {
        val view = load(fullAd, 3).adView!!
        // The small layout has no media view, and its call-to-action text size is 12 rather than
        // 13.
        assertNull(view.findViewById(2131296336))
        assertEquals(12f, view.findViewById<Button>(2131296333).textSize)
        assertEquals(setOf("headline", "body", "icon", "callToAction"), view.assetViews.keys)
        assertSame(fullAd, view.nativeAd)
    }

    @Test
    fun templateStyleSetsOnlyTheGivenFields() {
        val background = ColorDrawable(Color.WHITE)
        val style = NativeTemplateStyle(NativeTemplateType.MEDIUM, background,
            NativeTemplateTextStyle(ColorDrawable(Color.BLUE), null, null, 15f),
            NativeTemplateTextStyle(null, null, NativeTemplateFontStyle.BOLD, null), null, null)
        val holder = load(fullAd, 0, style)
        val template = holder.templateView!!
        val styles = template.styles!!
        // Reflection over TemplateStyle's public fields finds the non-null ones, which shows that
        // the unset parts of a text style leave their fields null.
        val set = TemplateStyle::class.java.fields.filter { it.get(styles) != null }.map { it.name }.toSet()
        assertEquals(setOf("mainBackground", "firstTextColor", "firstTextSize", "secondTypeface"), set)
        // The text color drawable is turned into its int color, and BOLD becomes
        // Typeface.DEFAULT_BOLD.
        assertEquals(listOf(background, Color.BLUE, 15f, Typeface.DEFAULT_BOLD), listOf(styles.mainBackground, styles.firstTextColor, styles.firstTextSize, styles.secondTypeface))
        assertSame(fullAd, template.nativeAd)
        // With a template style the ad goes into the TemplateView, and no NativeAdView is made.
        assertNull(holder.adView)
        assertLoadedAndPaid(fullAd)
    }

    @Test
    fun adapterStatusMapHasTheMobileAdsEntry() {
        val map = TaggedDelegate(MobileAdsState(), 0).getAdapterStatusMap()
        assertEquals(setOf("com.google.android.gms.ads.MobileAds"), map.keys)
    }

    @Test
    fun bannerRequestCompletesWithTheQuery() {
        val query = TaggedDelegate(BannerRequestFactory("source"), 0).zza().get() as Bundle
        // The request uses the BANNER format, and the returned future is already complete, so get
        // does not block.
        assertEquals("BANNER", query.getString("format"))
    }

    @Test
    fun timingsKeepStageElapsedAndLabel() {
        val timer = QueryTimer()
        // Starting 250 ms in the past makes every recorded elapsed time at least 250, while the
        // ten-second upper bound leaves room for a slow run.
        val start = System.currentTimeMillis() - 250
        TaggedDelegate(timer, 0).zza(3, start)
        TaggedDelegate(timer, 0).zzb(4, start, "label")
        val timings = timer.recorder.timings
        // zza records a timing without a label and zzb records one with its label, and both keep
        // the stage number.
        assertEquals(listOf(3 to null, 4 to "label"), timings.map { it.first to it.third })
        assertTrue(timings.all { it.second in 250L..10_000L })
    }

    @Test
    fun mediaScaleTypeReachesTheMediaView() {
        val view = LayoutInflater.from(context).inflate(2131492908, null) as NativeAdView
        val media = view.findViewById<MediaView>(2131296336)
        view.setMediaView(media)
        // A null scale type leaves the media view's setting null, while a real one is passed
        // straight through.
        TaggedDelegate(view, 0).zza(null)
        assertNull(media.imageScaleType)
        TaggedDelegate(view, 0).zza(ImageView.ScaleType.CENTER_CROP)
        assertEquals(ImageView.ScaleType.CENTER_CROP, media.imageScaleType)
    }
}
