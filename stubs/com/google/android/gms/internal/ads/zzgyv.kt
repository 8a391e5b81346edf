// Stand-in for the ads SDK's listener of query timings.
package com.google.android.gms.internal.ads

interface zzgyv {
    fun zza(stage: Int, startMillis: Long)

    fun zzb(stage: Int, startMillis: Long, label: String?)
}
