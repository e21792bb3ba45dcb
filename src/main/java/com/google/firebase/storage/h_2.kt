package com.google.firebase.storage

import menu.CascadingMenuEntry
import menu.MenuItemModel
import menu.MenuModel

/**
 * The cascading popup's delayed submenu show.
 */
class h_2(
    val owner: Any?,
    val nextEntry: CascadingMenuEntry?,
    val item: MenuItemModel,
    val menu: MenuModel,
    val kind: Int
) : Runnable {
    override fun run() {
        nextEntry?.menu?.close(false)
        if (item.isEnabled) {
            menu.performItemAction(item)
        }
    }
}
