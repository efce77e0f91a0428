/*
 * Wraps a Media3 PlaybackException as a BasePlaybackError, taking its code, description and legacy
 * code from the extension functions.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import androidx.media3.common.PlaybackException

import ca.evtara.fiberemote.core.StringUtils
import ca.evtara.fiberemote.ticore.locale.Language
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings
import ca.evtara.fiberemote.ticore.playback.error.impl.BasePlaybackError

class ExoPlayerPlaybackError(private val exception: PlaybackException, helpUrl: String) :
        BasePlaybackError(exception.asCode(), exception.asDescription(), exception.asLegacyErrorCode(), helpUrl) {

    override fun getDescription(language: Language): String {
        val description = super.getDescription(language)
        // A blank base description is replaced by a localized mask filled with the numeric error
        // code and the troubleshooting URL.
        return if (StringUtils.isBlank(description))
            TiCoreLocalizedStrings.PLAYER_ERROR_EXO_PLAYER_MASK.getFormattedForLanguage(language, exception.errorCode, playerErrorTroubleshootingUrl)
        else description
    }
}
