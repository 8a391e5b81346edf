/*
 * A mutable style record for a native template: a main background plus four text slots, each with
 * a background, an int color, a typeface and a size. The fields are plain public Java fields, so
 * the tests can read them through reflection to find which ones were set.
 */
package templates

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable

/**
 * Every field is null until it is set.
 */
class TemplateStyle {
    @JvmField var mainBackground: ColorDrawable? = null

    @JvmField var firstBackground: ColorDrawable? = null
    @JvmField var firstTextColor: Int? = null
    @JvmField var firstTypeface: Typeface? = null
    @JvmField var firstTextSize: Float? = null

    @JvmField var secondBackground: ColorDrawable? = null
    @JvmField var secondTextColor: Int? = null
    @JvmField var secondTypeface: Typeface? = null
    @JvmField var secondTextSize: Float? = null

    @JvmField var thirdBackground: ColorDrawable? = null
    @JvmField var thirdTextColor: Int? = null
    @JvmField var thirdTypeface: Typeface? = null
    @JvmField var thirdTextSize: Float? = null

    @JvmField var fourthBackground: ColorDrawable? = null
    @JvmField var fourthTextColor: Int? = null
    @JvmField var fourthTypeface: Typeface? = null
    @JvmField var fourthTextSize: Float? = null
}
