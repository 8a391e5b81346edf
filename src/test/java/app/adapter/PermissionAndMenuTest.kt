package app.adapter

import android.app.Activity
import android.util.Log
import android.view.Window

import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.Fragment
import androidx.fragment.app.LaunchedFragmentInfo
import androidx.fragment.app.M_2

import java.lang.reflect.Proxy

import menu.MenuModel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

import ui.PanelState
import ui.WindowDelegate

@RunWith(RobolectricTestRunner::class)
class PermissionAndMenuTest {
    /**
     * Records each result as one list of request code, permissions and grant codes, so a whole
     * delivery can be checked with a single assertEquals.
     */
    class AskingFragment : Fragment() {
        val results = ArrayList<Any>()

        @Deprecated("as in Fragment")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            results.add(listOf(requestCode, permissions.toList(), grantResults.toList()))
        }
    }

    /**
     * Reads the private mWho by reflection, so that a pending request carries the same id the
     * fragment store matches on.
     */
    private fun who(fragment: Fragment) = Fragment::class.java.getDeclaredField("mWho").apply { isAccessible = true }.get(fragment) as String

    private fun warnings() = ShadowLog.getLogsForTag("FragmentManager").filter { it.type == Log.WARN }.map { it.msg }

    @Test
    fun permissionResultReachesTheOldestRequester() {
        val manager = M_2()
        val fragment = AskingFragment()
        manager.fragmentStore.fragments.add(fragment)
        // There are two pending requests from the same fragment, with codes 42 and then 43. The
        // oldest one is expected to be taken, so the callback gets 42, the permissions in the
        // map's insertion order, and true mapped to 0 and false to -1, leaving only the 43 record.
        manager.launchedFragments.add(LaunchedFragmentInfo(who(fragment), 42))
        val newer = LaunchedFragmentInfo(who(fragment), 43)
        manager.launchedFragments.add(newer)
        TaggedDelegate(manager, 0).onPermissionResult(linkedMapOf("CAMERA" to true, "RECORD_AUDIO" to false))
        assertEquals(listOf(listOf(42, listOf("CAMERA", "RECORD_AUDIO"), listOf(0, -1))), fragment.results)
        assertSame(newer, manager.launchedFragments.single())
    }

    @Test
    fun unmatchedPermissionResultsOnlyWarn() {
        val manager = M_2()
        val fragment = AskingFragment()
        manager.fragmentStore.fragments.add(fragment)
        val delegate = TaggedDelegate(manager, 0)
        // With nothing pending, only a warning naming the delegate is logged. The second call
        // finds a record whose id matches no fragment and warns with that id. Neither call reaches
        // the fragment.
        delegate.onPermissionResult(mapOf("CAMERA" to true))
        manager.launchedFragments.add(LaunchedFragmentInfo("gone", 1))
        delegate.onPermissionResult(mapOf("CAMERA" to true))
        assertEquals(listOf("No permissions were requested for $delegate", "Permission request result delivered for unknown Fragment gone"), warnings())
        assertTrue(fragment.results.isEmpty())
    }

    private val calls = ArrayList<List<Any?>>()
    /**
     * JUnit creates a new instance for each test method, so every menu test starts with no
     * recorded calls and an open panel.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val menu = MenuBuilder(activity)
    private val panel = PanelState(0, menu).apply { isOpen = true }

    private fun windowDelegate(): WindowDelegate {
        val window = activity.window
        // Answers false to methods returning Boolean and null to the rest. Each recorded entry is
        // the method name followed by its arguments.
        window.callback = Proxy.newProxyInstance(Window.Callback::class.java.classLoader, arrayOf(Window.Callback::class.java)) { _, method, args ->
            if (method.name == "onPanelClosed" || method.name == "onMenuOpened") calls.add(listOf(method.name) + args)
            if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        } as Window.Callback
        // Slot 0 is null and the panel is in slot 1, so the lookup has to skip empty slots.
        return WindowDelegate(window).apply { panels = arrayOf(null, panel) }
    }

    @Test
    fun closingARootMenuClosesItsPanel() {
        val delegate = TaggedDelegate(windowDelegate(), 0)
        // With the flag set, closing the root menu closes its panel and reports feature id 0. With
        // the flag clear, the panel still closes but no second callback is made.
        delegate.onMenuClosed(menu, true)
        assertFalse(panel.isOpen)
        assertEquals(listOf(listOf("onPanelClosed", 0, menu)), calls)
        panel.isOpen = true
        delegate.onMenuClosed(menu, false)
        assertFalse(panel.isOpen)
        assertEquals(1, calls.size)
    }

    @Test
    fun closingASubmenuClosesTheRootPanel() {
        // A submenu closes its root menu's panel, and the callback reports the root menu, even
        // with the flag clear.
        TaggedDelegate(windowDelegate(), 0).onMenuClosed(menu.addSubMenu("More") as MenuModel, false)
        assertFalse(panel.isOpen)
        assertEquals(listOf("onPanelClosed", 0, menu), calls.first())
    }

    @Test
    fun aMenuThatNoPanelHoldsChangesNothing() {
        TaggedDelegate(windowDelegate(), 0).onMenuClosed(MenuBuilder(activity), true)
        assertTrue(panel.isOpen)
        assertTrue(calls.isEmpty())
    }

    @Test
    fun onlyARootMenuWithAnActionBarIsReportedOpened() {
        val windowDelegate = windowDelegate()
        val delegate = TaggedDelegate(windowDelegate, 0)
        // Always expected to return true. onMenuOpened with id 108 is sent only for the root menu,
        // only once there is an action bar, and not after the window is marked destroyed.
        assertTrue(delegate.onSubMenuOpened(menu))
        windowDelegate.hasActionBar = true
        assertTrue(delegate.onSubMenuOpened(menu.addSubMenu("More") as MenuModel))
        assertTrue(calls.isEmpty())
        assertTrue(delegate.onSubMenuOpened(menu))
        assertEquals(listOf(listOf("onMenuOpened", 108, menu)), calls)
        windowDelegate.destroyed = true
        assertTrue(delegate.onSubMenuOpened(menu))
        assertEquals(1, calls.size)
    }
}
