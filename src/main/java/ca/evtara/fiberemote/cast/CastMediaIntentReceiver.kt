/*
 * Turns the Cast framework's rewind and forward media intents into skip actions on the app's own
 * media controls. The mediaControls stream waits for the application instance and takes its first
 * initialization result. It drops that result if it has errors, then follows the media player's
 * output target, keeps only Chromecast targets and maps each one to its controls. Each received
 * action cancels the previous pending subscription, then runs once on the first controls value
 * that arrives.
 */
package ca.evtara.fiberemote.cast

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.FibeRemoteApplicationInitializationResult
import ca.evtara.fiberemote.core.fonse.BaseEnvironment
import ca.evtara.fiberemote.core.media.control.MediaControls
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget

import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class CastMediaIntentReceiver : MediaIntentReceiver() {

    /**
     * Because filter comes after first(), an initialization with errors makes the stream emit
     * nothing, so actions stay pending and never run. share() lets the stream be subscribed again
     * on every action without building a new chain.
     */
    private val mediaControls: SCRATCHObservable<MediaControls?> =
        FibeRemoteApplication.onInstanceCreated()
            .switchMap { instance: FibeRemoteApplication -> instance.onInitializationEvent() }
            .first()
            .filter { result: FibeRemoteApplicationInitializationResult -> !result.hasErrors() }
            .map { _: FibeRemoteApplicationInitializationResult -> FibeRemoteApplication.getInstance().getCoreInitializedEnvironment() as BaseEnvironment }
            .switchMap { environment: BaseEnvironment -> environment.provideMediaPlayer().outputTarget() }
            .filter { mediaOutputTarget: MediaOutputTarget ->
                (mediaOutputTarget.type()
                        == MediaOutputTarget.Type.CHROMECAST)
            }
            .map(MediaOutputTarget::controls)
            .share()

    /**
     * Holds only the subscription of the latest action, so it can be cancelled when the next one
     * arrives.
     */
    private var subscriptionManager: SCRATCHSubscriptionManager? = null

    /**
     * The rewindMs value is not passed on, and the skip is whatever skipBack returns.
     */
    override fun onReceiveActionRewind(mediaSession: Session, rewindMs: Long) {
        executeMediaControlAction { it.skipBack() }
    }

    override fun onReceiveActionForward(mediaSession: Session, forwardMs: Long) {
        executeMediaControlAction { it.skipForward() }
    }

    private fun executeMediaControlAction(operation: (MediaControls) -> MediaControlAction) {
        val subscriptionManager = SCRATCHSubscriptionManager()
        // With rapid presses made before controls are available, only the last action stays
        // pending.
        SCRATCHCancelableUtil.safeCancel(this.subscriptionManager)
        this.subscriptionManager = subscriptionManager
        // first() runs each press's action at most once. The !! fails if a null controls value is
        // emitted.
        mediaControls.first().subscribe(subscriptionManager) { operation(it!!).execute() }
    }

}
