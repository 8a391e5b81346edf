// Stand-in for the ads SDK's listener of query timings.
package com.google.android.gms.internal.ads

interface zzgyv {
    fun zza(i: Int, l: Long)

    fun zzb(i: Int, j: Long, str: String?)
}
