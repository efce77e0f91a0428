package ca.evtara.fiberemote.consumption.v2.playback

import android.media.MediaCodecList
import android.media.MediaFormat

object MediaCodecTester {

    /**
     * Computed on first access and cached for the life of the process. It is true only if some
     * decoder lists the HEVC MIME type, compared case-insensitively.
     */
    @JvmStatic
    val isHevcSupported: Boolean by lazy {
        MediaCodecList(MediaCodecList.REGULAR_CODECS)
            .codecInfos
            .filter { !it.isEncoder }
            .flatMap { it.supportedTypes.asIterable() }
            .any { it.equals(MediaFormat.MIMETYPE_VIDEO_HEVC, true) }
    }

}
