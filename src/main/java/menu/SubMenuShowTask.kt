/*
 * Closes the next showing menu without closing the whole chain, then opens the item's submenu if
 * the item is enabled.
 */
package menu

/**
 * The cascading popup's delayed submenu show.
 */
class SubMenuShowTask(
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
