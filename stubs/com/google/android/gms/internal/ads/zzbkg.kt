// Stand-in for the ads SDK's media scale type setter.
package com.google.android.gms.internal.ads

import android.widget.ImageView

interface zzbkg {
    fun zza(scaleType: ImageView.ScaleType?)
}
