/*
 * Treats a launch from the TV launcher, meaning ACTION_MAIN with CATEGORY_LEANBACK_LAUNCHER, as a
 * deep link carrying true, and clears any pending link for every other intent. Handling that
 * pending link reports success without navigating anywhere. The media player step is skipped while
 * the player is expanded or in picture-in-picture.
 */
package ca.evtara.fiberemote.tv.deeplink.handlers

import android.content.Intent
import ca.evtara.fiberemote.core.media.player.MediaPlayer
import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHNoContent

class MainIntentDeepLinkHandler(mediaPlayerPresenter: SCRATCHObservable<MediaPlayerPresenter>) : TvDeepLinkHandler<Boolean>(mediaPlayerPresenter) {

    override fun handleMediaPlayer(mediaPlayer: MediaPlayer): SCRATCHObservable<SCRATCHNoContent> {
        // Because this is a switchMap, each new mode replaces the previous inner observable. In
        // EXPANDED or PIP mode it emits no content and leaves the player untouched; other modes
        // defer to the base handling.
        return mediaPlayer.mode().switchMap {
            when (it) {
                MediaPlayer.Mode.EXPANDED, MediaPlayer.Mode.PIP -> SCRATCHObservables.justNoContent()
                else -> super.handleMediaPlayer(mediaPlayer)
            }
        }
    }

    override fun deepLinkReceived(intent: Intent?): Boolean {
        val action = intent?.action
        // A null intent or absent categories yields null, which fails the check below.
        val categories = intent?.categories?.toList()

        return if (action == Intent.ACTION_MAIN && categories != null && Intent.CATEGORY_LEANBACK_LAUNCHER in categories) {
            deepLinkData.notifyEvent(SCRATCHStateData.createSuccess(true))
            true
        }
        else {
            clearPendingDeepLink()
            false
        }
    }

    /**
     * A launcher start has no destination, so there is nothing to navigate to.
     */
    override fun handlePendingDeepLinkInternally(subscriptionManager: SCRATCHSubscriptionManager, navigationService: NavigationService): SCRATCHObservable<HandlingResult> {
        return SCRATCHObservables.just(HandlingResult.SUCCESS)
    }
}
