package support

import android.content.Context
import android.view.Surface
import app.multiplex.VideoRenderer
import java.util.UUID

class FirstFrameNotifier(
    val eventDispatcher: VideoRenderer.EventDispatcher,
    val surface: Surface,
    val renderTimeMs: Long
) : Runnable {
    /**
     * Calls the listener on whichever thread runs this task.
     */
    override fun run() {
        eventDispatcher.listener(surface, renderTimeMs)
    }
}

object DeviceIds {
    /**
     * A random id made on first use and kept in the app's preferences, so every later call returns it.
     */
    @JvmStatic
    fun anonymousId(context: Context): String {
        val preferences = context.getSharedPreferences("device_ids", Context.MODE_PRIVATE)
        val stored = preferences.getString("anonymous_id", null)
        if (stored != null) {
            return stored
        }
        val id = UUID.randomUUID().toString()
        // apply writes in the background, but later getString calls see the id at once.
        preferences.edit().putString("anonymous_id", id).apply()
        return id
    }
}
