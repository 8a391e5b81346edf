/*
 * Reports a successful result, or an SQLite error with its details and a message.
 */
package plugin

interface SuccessCallback {
    fun success(obj: Any?)

    fun reportSqliteError(details: Any?, message: String?)
}
