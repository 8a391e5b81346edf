/*
 * Checks that TaggedDelegate adapts each wrapped object to the interface a caller expects. Future
 * outcomes complete a ResultCompleter, observed values reach a ValueConsumer while errors are only
 * logged, and a lambda answers a scope callback. SQLite replies map onto a MethodResult, and an
 * InstanceProvider yields ServiceHandles. Robolectric runs the class so that ShadowLog can capture
 * log output.
 */
package app.adapter

import android.util.Log

import channel.MethodResult

import concurrent.ResultCompleter

import java.util.concurrent.ExecutionException

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

import providers.InstanceProvider

import registry.ServiceHandle

import scope.ScopeContext

import services.ServiceConfig

import util.ValueConsumer

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    @Test
    fun futureResultsCompleteTheCompleter() {
        val done = ResultCompleter()
        TaggedDelegate(done, 0).onSuccess("value")
        assertEquals("value", done.future.get())
        val failed = ResultCompleter()
        val e = IllegalStateException("failed")
        TaggedDelegate(failed, 0).onFailure(e)
        // A failure surfaces as an ExecutionException from get, and its cause is the very
        // throwable passed to onFailure.
        assertSame(e, assertThrows(ExecutionException::class.java) { failed.future.get() }.cause)
    }

    @Test
    fun observedValuesReachTheConsumerAndErrorsAreOnlyLogged() {
        val values = ArrayList<Any?>()
        val observer = TaggedDelegate(object : ValueConsumer {
            override fun accept(o: Any?) {
                values.add(o)
            }
        }, 0)
        observer.onValue(1)
        val e = RuntimeException("boom")
        observer.onError(e)
        // The error reaches neither the consumer nor the caller as an exception; only the value 1
        // is collected.
        assertEquals(listOf<Any?>(1), values)
        val log = ShadowLog.getLogsForTag("ObserverToConsumerAdapter").single()
        assertEquals(listOf(Log.ERROR, "Unexpected error in Observable", e), listOf(log.type, log.msg, log.throwable))
    }

    @Test
    fun scopedCallbackGetsTheContext() {
        val context = ScopeContext()
        val callback: (ScopeContext?) -> Any? = { listOf(it) }
        assertEquals(listOf(context), TaggedDelegate(callback, 0).invokeCallback(context))
    }

    @Test
    fun sqliteRepliesGoToTheMethodResult() {
        val replies = ArrayList<List<Any?>>()
        val reply = TaggedDelegate(object : MethodResult {
            override fun success(result: Any?) {
                replies.add(listOf(result))
            }

            override fun error(code: String, message: String?, details: Any?) {
                replies.add(listOf(code, message, details))
            }
        }, 0)
        reply.success(5)
        reply.reportSqliteError("sql", "no such table")
        // reportSqliteError reorders its arguments: the message becomes the error message, the
        // details go last, and the code is sqlite_error.
        assertEquals(listOf(listOf(5), listOf("sqlite_error", "no such table", "sql")), replies)
    }

    @Test
    fun eachHandleHoldsTheProvidersCurrentConfig() {
        val first = ServiceConfig()
        val provider = InstanceProvider(first)
        val supplier = TaggedDelegate(provider, 0)
        val handle = supplier.get() as ServiceHandle
        assertSame(first, handle.config)
        // Each get call builds a new handle rather than returning a cached one.
        assertNotSame(handle, supplier.get())
        val second = ServiceConfig()
        provider.instance = second
        // The provider's instance is read when get is called, so replacing it changes every later
        // handle.
        assertSame(second, (supplier.get() as ServiceHandle).config)
    }
}
