/*
 * Checks menu handling through SwitchingDelegate: closing submenus, opening them through a
 * presenter, and opening a hovered item's submenu after 200 ms. Recorder logs each close and open
 * and answers opens with a fixed value.
 */
package app.multiplex

import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit.MILLISECONDS
import menu.CascadingMenuEntry
import menu.CascadingPopup
import menu.MenuCallback
import menu.MenuItemModel
import menu.MenuModel
import menu.SubMenuModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widget.ActionPresenter

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private class Recorder(val answer: Boolean) : MenuCallback {
        val closed = ArrayList<Pair<MenuModel, Boolean>>()
        val opened = ArrayList<MenuModel>()

        override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
            closed += menu to allMenusAreClosing
        }

        override fun onOpenSubMenu(menu: MenuModel): Boolean {
            opened += menu
            return answer
        }
    }

    private val root = MenuModel()
    private val subMenu = SubMenuModel(root)
    private val presenterCallback = Recorder(true)
    private val presenter = SwitchingDelegate(ActionPresenter(root).also { it.callback = presenterCallback }, 0)

    @Test
    fun closingASubMenuClosesItsRootAndTellsThePresenter() {
        val rootCallback = Recorder(false)
        root.callbacks += rootCallback
        presenter.onCloseMenu(subMenu, true)
        // Root closes with false; the presenter's callback gets the submenu with the true passed
        // in.
        assertEquals(listOf(root to false), rootCallback.closed)
        assertEquals(listOf(subMenu to true), presenterCallback.closed)
    }

    @Test
    fun subMenusOpenThroughThePresenterButTheRootIsRefused() {
        assertTrue(presenter.onOpenSubMenu(subMenu))
        // The root is refused without reaching the presenter's callback, which only records the
        // submenu.
        assertFalse(presenter.onOpenSubMenu(root))
        assertEquals(listOf(subMenu), presenterCallback.opened)
    }

    @Test
    fun hoverOpensTheItemsSubMenuAfter200Ms() {
        val looper = shadowOf(Looper.getMainLooper())
        val popup = CascadingPopup(Handler(Looper.getMainLooper()))
        val rootCallback = Recorder(true)
        val nextCallback = Recorder(false)
        root.callbacks += rootCallback
        subMenu.callbacks += nextCallback
        popup.showingMenus += CascadingMenuEntry(root)
        popup.showingMenus += CascadingMenuEntry(subMenu)
        // This submenu's parent is root, but it is a different object from subMenu.
        val item = MenuItemModel(SubMenuModel(root), true)
        val hover = SwitchingDelegate(popup, 0)

        hover.onItemHoverEnter(root, item)
        // Nothing opens at 199 ms; one more millisecond reaches the 200 ms delay.
        looper.idleFor(199, MILLISECONDS)
        assertTrue(rootCallback.opened.isEmpty())
        looper.idleFor(1, MILLISECONDS)
        // The show then closes the submenu shown after root with false, and root's callback opens
        // the item's submenu.
        assertEquals(listOf(subMenu to false), nextCallback.closed)
        assertEquals(listOf(item.subMenu), rootCallback.opened)

        hover.onItemHoverEnter(root, item)
        // Exiting before the delay is expected to cancel the pending show.
        hover.onItemHoverExit(root, item)
        looper.idleFor(200, MILLISECONDS)
        // Hovering over a menu the popup isn't showing is expected to open nothing, so the count
        // stays 1.
        hover.onItemHoverEnter(MenuModel().also { it.callbacks += rootCallback }, item)
        looper.idleFor(200, MILLISECONDS)
        assertEquals(1, rootCallback.opened.size)
    }
}
