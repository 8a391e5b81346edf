/*
 * Lists where a consent setting came from; code gives the single character written for each
 * source.
 */
package core

/**
 * Each source has its own one-character code, as written in the consent string.
 */
enum class ConsentSource(private val symbol: Char) {
    UNSET('-'),
    TCF('0'),
    API('1'),
    MANIFEST('2'),
    INITIALIZATION('3');

    fun code(): Char = symbol
}
