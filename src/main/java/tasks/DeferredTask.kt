package tasks

import app.multiplex.SwitchingDelegate
import plugin.PluginHost
import plugin.SessionHandle

/**
 * Other kinds do nothing when run.
 */
class DeferredTask(val kind: Int, val owner: SwitchingDelegate, val arg: Any?) : Runnable {
    override fun run() {
        // Kind 25 hands the session to the owner's plugin host.
        if (kind == 25) {
            (owner.delegate as PluginHost).session = arg as SessionHandle?
        }
    }
}
