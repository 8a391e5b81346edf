/*
 * An empty class that is passed as the context to ScopeHandler callbacks.
 */
package scope

class ScopeContext
