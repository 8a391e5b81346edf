/*
 * Told the outcome of a future: a value on success, or a throwable on failure.
 */
package futures

interface FutureListener {
    fun onSuccess(o: Any?)

    fun onFailure(e: Throwable?)
}
