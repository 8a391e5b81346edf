/*
 * Supplies an object each time get is called.
 */
package inject

interface InstanceSupplier {
    fun get(): Any?
}
