/*
 * Base for TV deep-link handlers. It owns a behavior subject of state data that subclasses fill
 * when deepLinkReceived accepts an intent and read when handlePendingDeepLinkInternally navigates.
 * The data starts pending and returns to pending through clearPendingDeepLink. handleMediaPlayer
 * closes the media player presenter unless the player is in picture-in-picture mode.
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

abstract class TvDeepLinkHandler<T>(private val mediaPlayerPresenter: SCRATCHObservable<MediaPlayerPresenter>) {
    /**
     * Starts as pending, so subscribers that filter on success see nothing until a subclass
     * publishes a result.
     */
    protected val deepLinkData = SCRATCHObservables
        .behaviorSubject<SCRATCHStateData<T>>(SCRATCHStateData.createPending())

    /**
     * Outcome emitted by handlePendingDeepLinkInternally.
     */
    enum class HandlingResult {
        SUCCESS,
        ERROR_NO_INTERNET,
        ERROR_INVALID_ROUTE,
        NOT_HANDLED
    }

    /**
     * Indicates if handler should handle pending route internally
     *
     * @return true if this handler is going to handle the deep link
     */
    abstract fun deepLinkReceived(intent: Intent?): Boolean

    /**
     * Navigates to the pending route asynchronously
     *
     *
     * NavigationService has to be used to navigate
     */
    abstract fun handlePendingDeepLinkInternally(
        subscriptionManager: SCRATCHSubscriptionManager,
        navigationService: NavigationService
    ): SCRATCHObservable<HandlingResult>

    open fun clearPendingDeepLink() {
        // notifyEventIfChanged means that calling this while already pending emits no new event.
        deepLinkData.notifyEventIfChanged(SCRATCHStateData.createPending())
    }

    open fun handleMediaPlayer(mediaPlayer: MediaPlayer): SCRATCHObservable<SCRATCHNoContent> {
        // Reads the mode only once. In PIP mode the player is left open and only a no-content
        // value is emitted; otherwise the first presenter is closed and then the shared no-content
        // value is emitted.
        return mediaPlayer.mode()
            .first()
            .switchMap { mode ->
                if (mode == MediaPlayer.Mode.PIP) {
                    SCRATCHObservables
                        .justNoContent()
                } else {
                    mediaPlayerPresenter.first()
                        .map {
                            it.close()
                            SCRATCHNoContent.sharedInstance()
                        }
                }
            }
    }
}
