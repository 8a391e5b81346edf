/*
 * Names the AppCompat MenuBuilder as MenuModel for use in the menu callbacks.
 */
package menu

import androidx.appcompat.view.menu.MenuBuilder

typealias MenuModel = MenuBuilder
