/*
 * Keeps a video renderer's surface, first-frame flag and dropped-frame counters, with the handler
 * and listener its event dispatcher reports through.
 */
package app.multiplex

import android.os.Handler
import android.view.Surface

interface VideoSinkListener {
    fun onFirstFrameRendered()

    fun onFrameDropped()
}

class VideoRenderer(val eventDispatcher: EventDispatcher) {
    var surface: Surface? = null
    var renderedFirstFrame = false
    var droppedInputBufferCount = 0
    var droppedFrameCount = 0

    fun updateDroppedFrameCounters(droppedInputBuffers: Int, droppedDecoderBuffers: Int) {
        droppedInputBufferCount += droppedInputBuffers
        // The frame total counts both kinds, so 2 input plus 3 decoder buffers adds 5.
        droppedFrameCount += droppedInputBuffers + droppedDecoderBuffers
    }

    class EventDispatcher(val handler: Handler?, val listener: (Surface, Long) -> Unit)
}
