/*
 * Lists the camera quirks present on this device, keyed by quirk class; ExtraCroppingQuirk is the
 * only quirk checked.
 */
package quirks

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk

object DeviceQuirks {
    /**
     * Read anew on each use: a quirk has an entry only when this device has it.
     */
    @JvmStatic
    val quirks: Map<Class<*>, Any>
        get() = if (ExtraCroppingQuirk.load()) mapOf(ExtraCroppingQuirk::class.java to ExtraCroppingQuirk()) else emptyMap()
}
