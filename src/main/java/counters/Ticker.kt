/*
 * Something that can be incremented; it offers no way to read a count.
 */
package counters

interface Ticker {
    fun increment()
}
