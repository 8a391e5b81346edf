/*
 * Bridges callbacks to a CompletableFuture: set completes it normally, setException completes it
 * exceptionally, and callers wait on the future field.
 */
package concurrent

import java.util.concurrent.CompletableFuture

/**
 * Completes the future it owns, once: a later set or setException is ignored.
 */
class ResultCompleter {
    @JvmField
    val future = CompletableFuture<Any?>()

    fun set(o: Any?) {
        future.complete(o)
    }

    fun setException(e: Throwable?) {
        future.completeExceptionally(e)
    }
}
