/*
 * Sends each EventLogger debug and error message to its usual output and also to the given Logger.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import androidx.media3.exoplayer.util.EventLogger

import ca.evtara.fiberemote.ticore.logging.Logger

class FibeEventLogger(private val logger: Logger) : EventLogger() {
    override fun logd(msg: String) {
        super.logd(msg)
        logger.d(msg)
    }

    override fun loge(msg: String) {
        super.loge(msg)
        logger.e(msg)
    }
}
