/*
 * Styles a native template: a layout type, an optional main background and up to four optional
 * text styles, each null when not set.
 */
package nativeads

import android.graphics.drawable.ColorDrawable

class NativeTemplateStyle(
    @JvmField val templateType: NativeTemplateType,
    @JvmField val mainBackground: ColorDrawable?,
    @JvmField val firstTextStyle: NativeTemplateTextStyle?,
    @JvmField val secondTextStyle: NativeTemplateTextStyle?,
    @JvmField val thirdTextStyle: NativeTemplateTextStyle?,
    @JvmField val fourthTextStyle: NativeTemplateTextStyle?
)
