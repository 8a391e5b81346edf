/*
 * Holds a context and an integer layout variant chosen by the caller.
 */
package nativeads

import android.content.Context

class NativeAdFactory(@JvmField val context: Context, @JvmField val variant: Int)
