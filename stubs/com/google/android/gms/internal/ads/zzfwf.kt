// Stand-in for the ads SDK's source of a pending value.
package com.google.android.gms.internal.ads

import pending.PendingValue

interface zzfwf {
    fun zza(): PendingValue
}
