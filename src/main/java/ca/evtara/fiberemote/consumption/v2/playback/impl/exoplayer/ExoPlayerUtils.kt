/*
 * Turns ExoPlayer integer constants for player state and track type into readable names for log
 * messages. Both functions are static for Java callers and fall back to a fixed label for values
 * they do not list.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import androidx.media3.common.C.TRACK_TYPE_AUDIO
import androidx.media3.common.C.TRACK_TYPE_CAMERA_MOTION
import androidx.media3.common.C.TRACK_TYPE_DEFAULT
import androidx.media3.common.C.TRACK_TYPE_IMAGE
import androidx.media3.common.C.TRACK_TYPE_METADATA
import androidx.media3.common.C.TRACK_TYPE_NONE
import androidx.media3.common.C.TRACK_TYPE_TEXT
import androidx.media3.common.C.TRACK_TYPE_UNKNOWN
import androidx.media3.common.C.TRACK_TYPE_VIDEO
import androidx.media3.common.Player

/**
 * Readable names of ExoPlayer constants, for logging.
 */
object ExoPlayerUtils {
    @JvmStatic
    fun playerStateToString(state: Int): String {
        return when (state) {
            // Any value outside these four player states maps to "UNKNOWN".
            Player.STATE_IDLE -> "IDLE"
            Player.STATE_BUFFERING -> "BUFFERING"
            Player.STATE_READY -> "READY"
            Player.STATE_ENDED -> "ENDED"
            else -> "UNKNOWN"
        }
    }

    @JvmStatic
    fun trackTypeToString(trackType: Int): String {
        return when (trackType) {
            // TRACK_TYPE_UNKNOWN keeps its own name, while any value not listed here, such as a
            // custom track type, prints "UNSUPPORTED".
            TRACK_TYPE_NONE -> "TRACK_TYPE_NONE"
            TRACK_TYPE_UNKNOWN -> "TRACK_TYPE_UNKNOWN"
            TRACK_TYPE_DEFAULT -> "TRACK_TYPE_DEFAULT"
            TRACK_TYPE_AUDIO -> "TRACK_TYPE_AUDIO"
            TRACK_TYPE_VIDEO -> "TRACK_TYPE_VIDEO"
            TRACK_TYPE_TEXT -> "TRACK_TYPE_TEXT"
            TRACK_TYPE_IMAGE -> "TRACK_TYPE_IMAGE"
            TRACK_TYPE_METADATA -> "TRACK_TYPE_METADATA"
            TRACK_TYPE_CAMERA_MOTION -> "TRACK_TYPE_CAMERA_MOTION"
            else -> "UNSUPPORTED"
        }
    }
}
