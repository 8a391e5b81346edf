/*
 * Joins its parts with no separator; a null part is written as "null".
 */
package text

object Strings {
    @JvmStatic
    fun concat(vararg parts: String?): String = parts.joinToString("")
}
