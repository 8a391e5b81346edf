// Stands in for CameraX's ExtraCroppingQuirk, which no registry serves as a jar: a quirk of devices
// whose camera crops more than asked.
package androidx.camera.camera2.internal.compat.quirk

import android.os.Build

class ExtraCroppingQuirk {
    companion object {
        private val MODELS = setOf("SM-T580", "SM-J710MN", "SM-A320FL", "SM-G570M", "SM-G610F", "SM-G610M")

        /**
         * True when this device's model is one of those that the quirk names.
         */
        @JvmStatic
        fun load(): Boolean = Build.MODEL.uppercase() in MODELS
    }
}
