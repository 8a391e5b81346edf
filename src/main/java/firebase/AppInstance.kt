/*
 * Keeps its instances in a map guarded by the companion's lock, so concurrent calls for the same
 * name get the same object.
 */
package firebase

/**
 * One instance a name, made on first use.
 */
class AppInstance private constructor(@JvmField val name: String) {
    companion object {
        private val instances = HashMap<String, AppInstance>()

        @JvmStatic
        @Synchronized
        fun getInstance(name: String): AppInstance = instances.getOrPut(name) { AppInstance(name) }
    }
}
