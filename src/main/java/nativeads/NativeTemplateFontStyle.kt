/*
 * Maps each font style to a platform typeface; ITALIC is derived from the default family, and the
 * others are Typeface constants.
 */
package nativeads

import android.graphics.Typeface

enum class NativeTemplateFontStyle {
    NORMAL,
    BOLD,
    ITALIC,
    MONOSPACE;

    fun typeface(): Typeface = when (this) {
        NORMAL -> Typeface.DEFAULT
        BOLD -> Typeface.DEFAULT_BOLD
        ITALIC -> Typeface.defaultFromStyle(Typeface.ITALIC)
        MONOSPACE -> Typeface.MONOSPACE
    }
}
