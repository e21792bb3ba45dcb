/*
 * Checks SwitchingDelegate over a plugin host, a video renderer and a fragment manager: session
 * readiness runs queued work at once but posts the session, frame events count only with a
 * surface, and permission results go to the oldest launched request.
 */
package app.multiplex

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.view.Surface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManagerImpl
import androidx.fragment.app.LaunchedFragmentInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import plugin.PluginHost
import plugin.SessionHandle

@RunWith(RobolectricTestRunner::class)
class VideoPluginTest {
    private val mainLooper = shadowOf(Looper.getMainLooper())
    private val heard = ArrayList<Pair<Surface, Long>>()
    /**
     * The listener records each surface and render time the dispatcher reports.
     */
    private val renderer = VideoRenderer(VideoRenderer.EventDispatcher(Handler(Looper.getMainLooper())) { surface, time ->
        heard += surface to time
    })
    private val video = SwitchingDelegate(renderer, 0)

    @Test
    fun sessionReadyFlushesQueuedWorkAndHandsTheSessionOnThroughTheMainLooper() {
        val host = PluginHost(Handler(Looper.getMainLooper()))
        var ran = false
        host.lock.add { ran = true }
        val session = SessionHandle("s1")
        SwitchingDelegate(host, 0).onSessionReady(session)
        // Queued work already ran and the channel is invalid, but the session waits for the
        // looper.
        assertFalse(host.connection.channel.valid)
        assertTrue(ran)
        assertNull(host.session)
        mainLooper.idle()
        assertSame(session, host.session)
    }

    @Test
    fun firstFrameIsReportedOnlyWithASurface() {
        // No surface yet, so neither the flag nor the listener is expected to change.
        video.onFirstFrameRendered()
        mainLooper.idle()
        assertFalse(renderer.renderedFirstFrame)
        assertTrue(heard.isEmpty())

        val surface = Surface(SurfaceTexture(0))
        renderer.surface = surface
        video.onFirstFrameRendered()
        // The flag is set at once, while the listener call waits for the main looper.
        assertTrue(renderer.renderedFirstFrame)
        mainLooper.idle()
        assertSame(surface, heard.single().first)
    }

    @Test
    fun droppedFramesCountOnlyWithASurface() {
        // The first drop, before the surface is set, is expected not to count, so the total is 1.
        video.onFrameDropped()
        renderer.surface = Surface(SurfaceTexture(0))
        video.onFrameDropped()
        assertEquals(1, renderer.droppedFrameCount)
    }

    @Test
    fun permissionResultsTakeTheOldestRequestAndWarnWhenNoneMatches() {
        val manager = FragmentManagerImpl()
        val delivered = ArrayList<String>()
        manager.mFragmentStore["known"] = object : Fragment() {
            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
                delivered.add("$requestCode ${permissions.toList()} ${grantResults.toList()}")
            }
        }
        // Requests queue oldest first: known's request 7 has a fragment, gone's request 8 does
        // not.
        manager.mLaunchedFragments.add(LaunchedFragmentInfo("known", 7))
        manager.mLaunchedFragments.add(LaunchedFragmentInfo("gone", 8))
        val results = SwitchingDelegate(manager, 0)
        results.onActivityResult(mapOf("android.permission.CAMERA" to true, "android.permission.RECORD_AUDIO" to false))
        // Granted and denied become 0 and -1, Android's permission codes, in map order.
        assertEquals(listOf("7 [android.permission.CAMERA, android.permission.RECORD_AUDIO] [0, -1]"), delivered)
        assertEquals("gone", manager.mLaunchedFragments.single().mWho)
        // This takes gone's request and warns of an unknown fragment; the empty result after it
        // should log the second message.
        results.onActivityResult(mapOf("android.permission.CAMERA" to false))
        results.onActivityResult(mapOf<String, Boolean>())
        assertEquals(
            listOf("Permission request result delivered for unknown Fragment gone", "No permissions were requested for $results"),
            ShadowLog.getLogsForTag("FragmentManager").map { it.msg }
        )
    }
}
