/*
 * Wraps one value of any type, possibly null, fixed at construction.
 */
package wrappers

class WrappedValue(@JvmField val value: Any?)
