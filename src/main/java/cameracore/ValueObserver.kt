/*
 * Receives values from a source through one callback and errors through another.
 */
package cameracore

interface ValueObserver {
    fun onValue(o: Any?)

    fun onError(e: Throwable?)
}
