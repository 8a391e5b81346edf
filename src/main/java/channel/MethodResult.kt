/*
 * Reports one outcome: either a value on success, or an error with a code, a message and details.
 */
package channel

/**
 * The reply that the plugin channel hands in.
 */
interface MethodResult {
    fun success(result: Any?)

    fun error(code: String, message: String?, details: Any?)
}
