/*
 * The text style for one template slot: color, background, font and size, each null when not set.
 */
package nativeads

import android.graphics.drawable.ColorDrawable

class NativeTemplateTextStyle(
    @JvmField val textColor: ColorDrawable?,
    @JvmField val background: ColorDrawable?,
    @JvmField val fontStyle: NativeTemplateFontStyle?,
    private val size: Float?
) {
    fun textSize(): Float? = size
}
