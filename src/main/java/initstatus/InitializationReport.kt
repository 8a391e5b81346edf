/*
 * Gives a map from string keys to ReadyAdapterStatus values.
 */
package initstatus

import ads.ReadyAdapterStatus

interface InitializationReport {
    fun getAdapterStatusMap(): Map<String, ReadyAdapterStatus>
}
