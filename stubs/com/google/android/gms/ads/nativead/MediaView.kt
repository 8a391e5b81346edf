// Stand-in for the ads SDK's media view: it keeps its image scale type.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    @JvmField
    var imageScaleType: ImageView.ScaleType? = null
}
