/*
 * Takes one value of any type, which may be null.
 */
package util

/**
 * Handed in by the caller.
 */
interface ValueConsumer {
    fun accept(o: Any?)
}
