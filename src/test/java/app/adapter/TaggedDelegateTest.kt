/*
 * Tests the behaviours TaggedDelegate takes on depending on the kind number or argument type it is
 * built with: a consent table rendered as a string, an AtomicLong counter, a one-shot stream
 * holder, two static helpers, and the initial delegate for each kind.
 */
package app.adapter

import android.os.Handler
import android.os.Looper

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk

import core.ConsentSource
import core.ConsentType

import java.io.ByteArrayInputStream
import java.util.EnumMap
import java.util.concurrent.atomic.AtomicLong

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class TaggedDelegateTest {
    @Test
    fun consentCodesFollowTypeOrderWithUnsetForMissing() {
        val consent = TaggedDelegate(2)
        // The string is "1" followed by one code per ConsentType in declaration order, with '-'
        // for unset. Code -30 gives ANALYTICS_STORAGE the TCF code 0 in the second slot, and
        // MANIFEST puts 2 in the fourth slot.
        assertEquals("1----", consent.toString())
        consent.setConsentStatus(ConsentType.ANALYTICS_STORAGE, -30)
        consent.putConsentStatus(ConsentType.AD_PERSONALIZATION, ConsentSource.MANIFEST)
        assertEquals("1-0-2", consent.toString())
    }

    @Test
    fun setConsentStatusMapsEachCodeAndOverwrites() {
        val consent = TaggedDelegate(2)
        // Codes -30, -20, -10, 0 and 30 each select a source, and any other code, such as 5, gives
        // UNSET. Each call replaces AD_STORAGE's previous entry.
        val expected = linkedMapOf(-30 to ConsentSource.TCF, -20 to ConsentSource.API, -10 to ConsentSource.MANIFEST,
            0 to ConsentSource.API, 30 to ConsentSource.INITIALIZATION, 5 to ConsentSource.UNSET)
        for ((code, source) in expected) {
            consent.setConsentStatus(ConsentType.AD_STORAGE, code)
            assertEquals("1" + source.code() + "---", consent.toString())
        }
    }

    @Test
    fun enumMapConstructorCopiesTheCallersMap() {
        val map = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        map[ConsentType.AD_USER_DATA] = ConsentSource.API
        val consent = TaggedDelegate(map)
        // This change comes after construction, so its TCF code must not appear. Only
        // AD_USER_DATA's API code 1 shows, in the third slot.
        map[ConsentType.AD_STORAGE] = ConsentSource.TCF
        assertEquals("1--1-", consent.toString())
    }

    @Test
    fun counterStartsAtZeroAndIncrements() {
        val counter = TaggedDelegate(22)
        counter.increment()
        counter.increment()
        assertEquals(2L, (counter.delegate as AtomicLong).get())
    }

    @Test
    fun takeStreamHandsTheStreamOverOnce() {
        val stream = ByteArrayInputStream(ByteArray(1))
        val holder = TaggedDelegate(stream, 0)
        assertSame(stream, holder.takeStream())
        assertNull(holder.takeStream())
    }

    @Test
    fun joinParamsAndDtmfKeys() {
        assertEquals("g|T|a|*", TaggedDelegate.joinParams("g", "a"))
        for (key in "09#*") assertTrue(TaggedDelegate.isDtmfKey(key.code))
        assertFalse(TaggedDelegate.isDtmfKey('A'.code))
    }

    @Test
    fun kindPicksTheInitialDelegate() {
        // Kind 1 holds an ExtraCroppingQuirk only for a model in the stub's list. Kind 13 holds a
        // main-looper Handler, 28 an empty ArrayList, 5 an empty HashSet, and 23 nothing.
        ShadowBuild.setModel("SM-T580")
        assertTrue(TaggedDelegate(1).delegate is ExtraCroppingQuirk)
        ShadowBuild.setModel("Pixel 8")
        assertNull(TaggedDelegate(1).delegate)
        assertSame(Looper.getMainLooper(), (TaggedDelegate(13).delegate as Handler).looper)
        assertEquals(ArrayList<Any?>(), TaggedDelegate(28).delegate)
        assertNull(TaggedDelegate(23).delegate)
        assertEquals(HashSet<Any?>(), TaggedDelegate(5).delegate)
    }
}
