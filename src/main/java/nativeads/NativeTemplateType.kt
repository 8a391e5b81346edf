/*
 * The template sizes, each tied to a layout resource id that layoutId returns.
 */
package nativeads

/**
 * Each type's layout is a bare TemplateView.
 */
enum class NativeTemplateType(private val layout: Int) {
    SMALL(2131492910),
    MEDIUM(2131492911);

    fun layoutId(): Int = layout
}
