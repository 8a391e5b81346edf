/*
 * Runs a callback with a scope context, which may be null, and returns the callback's result.
 */
package scope

interface ScopeHandler {
    fun invokeCallback(context: ScopeContext?): Any?
}
