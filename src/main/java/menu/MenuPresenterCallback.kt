/*
 * A callback for a menu closing and for a submenu opening.
 */
package menu

interface MenuPresenterCallback {
    fun onMenuClosed(menu: MenuModel, allMenusClosing: Boolean)

    fun onSubMenuOpened(menu: MenuModel): Boolean
}
