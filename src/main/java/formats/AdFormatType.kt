/*
 * The ad formats known here; BANNER is the only one.
 */
package formats

enum class AdFormatType {
    BANNER
}
