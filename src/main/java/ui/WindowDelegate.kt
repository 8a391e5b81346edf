/*
 * Tracks window panels and reports closings to the window's callback. closePanel always marks the
 * panel closed. When asked to, it first calls notifyPanelClosed on an open panel, and that order
 * matters, because notifying checks that isOpen is still true.
 */
package ui

import android.view.Menu
import android.view.Window

class WindowDelegate(@JvmField val window: Window) {
    @JvmField
    var panels: Array<PanelState?>? = null

    @JvmField
    var hasActionBar = false

    @JvmField
    var destroyed = false

    /**
     * Only an open panel is reported, and never after the delegate is destroyed. Without a menu
     * the panel's own menu is reported.
     */
    fun notifyPanelClosed(featureId: Int, panel: PanelState, menu: Menu?) {
        if (panel.isOpen && !destroyed) {
            window.callback?.onPanelClosed(featureId, menu ?: panel.menu)
        }
    }

    fun closePanel(panel: PanelState, doCallback: Boolean) {
        if (doCallback && panel.isOpen) {
            notifyPanelClosed(panel.featureId, panel, null)
        }
        panel.isOpen = false
    }
}
