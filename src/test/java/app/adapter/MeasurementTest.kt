/*
 * Drives TaggedDelegate as an event logger and as the handler for deferred deep-link responses,
 * against a real MeasurementService under Robolectric. The helpers read MeasurementService log
 * lines by priority and feed in a response as a status, body bytes and an optional exception. They
 * also read the deferred deep-link preferences and register an activity for the promo link so that
 * validation can pass. The tests cover posted event logging, a missing app id, the full success
 * path, defaults for absent click ids, failed validation, empty responses, malformed JSON and
 * network failures.
 */
package app.adapter

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import core.MeasurementClient
import core.MeasurementService

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MeasurementTest {
    private val context = RuntimeEnvironment.getApplication()
    private val service = MeasurementService(context)
    private val link = "example://promo"

    private fun logged(priority: Int) = ShadowLog.getLogsForTag("MeasurementService").filter { it.type == priority }.map { it.msg }

    private fun respond(status: Int, body: String?, e: Throwable? = null) =
        TaggedDelegate(service, 0).onDeepLinkResponse(status, e, body?.toByteArray())

    private fun prefs() = context.getSharedPreferences("google.analytics.deferred.deeplink.prefs", 0)

    private fun handleLink() {
        val info = ResolveInfo()
        info.activityInfo = ActivityInfo().apply { packageName = "example"; name = "example.Promo" }
        // Without this resolve entry no activity matches the link, which is the case
        // linkThatNoActivityHandlesFailsValidation relies on.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)), info)
    }

    @Test
    fun logEventRecordsThroughThePostedTask() {
        val params = Bundle()
        TaggedDelegate(MeasurementClient(service, Handler(Looper.getMainLooper())), 0).logEvent("app-id", "purchase", params)
        // Nothing is recorded until the main looper runs, because logEvent only posts a task to
        // the client's handler.
        assertTrue(service.eventRecorder.events.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Triple("app", "purchase", params)), service.eventRecorder.events)
    }

    @Test
    fun logEventWithoutAppIdDropsTheEvent() {
        val handler = Handler(Looper.getMainLooper())
        TaggedDelegate(MeasurementClient(service, handler), 0).logEvent("", "purchase", null)
        // Either an empty or a null app id is enough to drop the event, whether or not a service
        // stands behind the client.
        TaggedDelegate(MeasurementClient(null, handler), 0).logEvent(null, "purchase", null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(service.eventRecorder.events.isEmpty())
        assertEquals(listOf("AppId not known when logging event, purchase"), logged(Log.ERROR))
    }

    @Test
    fun deepLinkIsRecordedStoredAndBroadcast() {
        handleLink()
        respond(200, """{"deeplink":"$link","gclid":"g1","gbraid":"b1","gad_source":"5","timestamp":1.5}""")
        val (origin, name, params) = service.eventRecorder.events.single()
        assertEquals("auto", origin)
        assertEquals("_cmp", name)
        assertEquals(listOf("g1", "b1", "5", "ddp"), listOf("gclid", "gbraid", "gad_source", "_cis").map { params!!.getString(it) })
        assertEquals(link, prefs().getString("deeplink", null))
        // The timestamp is stored as the raw bits of the double inside a long preference, so
        // reading it back takes longBitsToDouble.
        assertEquals(1.5, java.lang.Double.longBitsToDouble(prefs().getLong("timestamp", 0L)), 0.0)
        assertEquals("android.google.analytics.action.DEEPLINK_ACTION", shadowOf(context).broadcastIntents.single().action)
        assertTrue(service.state.deepLinkRetrieved.get())
    }

    @Test
    fun emptyGbraidAndSourceAreLeftOutButGclidStays() {
        handleLink()
        respond(304, """{"deeplink":"$link"}""")
        val params = service.eventRecorder.events.single().third!!
        // Keys with empty values are left out, except gclid, which is written even as an empty
        // string; status 304 is handled like 200 here.
        assertEquals(setOf("gclid", "_cis"), params.keySet())
        assertEquals("", params.getString("gclid"))
    }

    @Test
    fun linkThatNoActivityHandlesFailsValidation() {
        respond(200, """{"deeplink":"$link","gclid":"g1"}""")
        assertTrue(service.eventRecorder.events.isEmpty())
        assertNull(prefs().getString("deeplink", null))
        // The warning lists gclid, gbraid and the link, with the absent gbraid printed as an empty
        // value.
        assertEquals(listOf("Deferred Deep Link validation failed. gclid, gbraid, deep link, g1, , $link"), logged(Log.WARN))
    }

    @Test
    fun emptyResponsesStillCountAsRetrieved() {
        respond(204, "")
        assertTrue(service.state.deepLinkRetrieved.get())
        // A JSON body with no deeplink field records nothing and logs that the link is empty.
        respond(200, """{"gclid":"g1"}""")
        assertTrue(service.eventRecorder.events.isEmpty())
        assertEquals(listOf("Deferred Deep Link response empty.", "Deferred Deep Link is empty."), logged(Log.DEBUG))
    }

    @Test
    fun malformedJsonIsLogged() {
        respond(200, "{")
        assertTrue(logged(Log.ERROR).single().startsWith("Failed to parse the Deferred Deep Link response. exception"))
        assertTrue(service.eventRecorder.events.isEmpty())
    }

    @Test
    fun failedRequestsAreLoggedAndNotRetrieved() {
        val e = RuntimeException("offline")
        respond(500, null, e)
        respond(304, null, e)
        assertFalse(service.state.deepLinkRetrieved.get())
        // Whatever the status, a thrown exception leaves the retrieved flag false and logs a
        // warning that starts with the status.
        assertEquals(listOf(500, 304).map { "$it, Network Request for Deferred Deep Link failed. response, exception, $e" }, logged(Log.WARN))
    }
}
