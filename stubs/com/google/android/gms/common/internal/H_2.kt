// Stands in for the checks helper of play-services; play-services-basement's Preconditions does the work.
package com.google.android.gms.common.internal

object H_2 {
    @JvmStatic
    fun <T> h(o: T): T = Preconditions.checkNotNull(o)

    @JvmStatic
    fun e(s: String?): String = Preconditions.checkNotEmpty(s)
}
