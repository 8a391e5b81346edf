/*
 * The state of one window panel: its feature id, its menu, and whether it is open.
 */
package ui

import menu.MenuModel

class PanelState(@JvmField val featureId: Int, @JvmField var menu: MenuModel?) {
    @JvmField
    var isOpen = false
}
