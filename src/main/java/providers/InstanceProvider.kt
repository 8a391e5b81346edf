/*
 * Holds one replaceable instance; a supplier reads the current value each time it is asked.
 */
package providers

class InstanceProvider(@JvmField var instance: Any?)
