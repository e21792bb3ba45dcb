/*
 * Models menus that pass close and submenu-open requests to their registered callbacks in list
 * order; performItemAction stops at the first callback that opens the submenu. Submenus find their
 * root by walking parents. CascadingPopup holds the showing menus and a handler for delayed
 * submenu shows.
 */
package menu

import android.os.Handler

interface MenuCallback {
    fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean)

    fun onOpenSubMenu(menu: MenuModel): Boolean
}

open class MenuModel {
    val callbacks: MutableList<MenuCallback> = ArrayList()

    open fun rootMenu(): MenuModel = this

    fun close(allMenusAreClosing: Boolean) {
        for (callback in callbacks) {
            callback.onCloseMenu(this, allMenusAreClosing)
        }
    }

    /**
     * Opens the item's submenu through the callbacks; false when the item has none or no callback opened it.
     */
    fun performItemAction(item: MenuItemModel): Boolean {
        val subMenu = item.subMenu ?: return false
        return callbacks.any { it.onOpenSubMenu(subMenu) }
    }
}

class SubMenuModel(val parentMenu: MenuModel) : MenuModel() {
    /**
     * The recursion means a submenu two levels down still returns the top menu.
     */
    override fun rootMenu(): MenuModel = parentMenu.rootMenu()
}

class MenuItemModel(val subMenu: SubMenuModel?, val isEnabled: Boolean)

class CascadingMenuEntry(val menu: MenuModel)

class CascadingPopup(val subMenuHoverHandler: Handler) {
    /**
     * Outermost menu first.
     */
    val showingMenus = ArrayList<CascadingMenuEntry>()
}
