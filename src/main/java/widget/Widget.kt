/*
 * Declares a presenter bound to a root menu with an optional callback, a hover callback for menu
 * items, and three menu-callback subtypes that add nothing.
 */
package widget

import menu.MenuCallback
import menu.MenuItemModel
import menu.MenuModel

class ActionPresenter(val rootMenu: MenuModel) {
    var callback: MenuCallback? = null
}

interface MenuItemHoverCallback {
    fun onItemHoverEnter(menu: MenuModel, item: MenuItemModel)

    fun onItemHoverExit(menu: MenuModel, item: MenuItemModel)
}

interface MenuPresenterHook : MenuCallback

interface ToolbarMenuListener : MenuCallback

interface ActionMenuListener : MenuCallback
