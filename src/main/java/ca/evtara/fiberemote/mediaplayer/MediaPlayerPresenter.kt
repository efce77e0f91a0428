/*
 * Keeps the app's activities in step with the media player's presentation mode. Activity lifecycle
 * events arrive on the UI queue. The presenter records each one, and the first one also starts the
 * subscription to the player's mode requests. Each mode request is answered through its callback
 * after a playback activity is started, finished or left alone. Going the other way, a new
 * playback activity expands and resumes the player, while close, pip and restoreActivityBeforePip
 * let the UI drive the player. Shared state sits in atomic references and flags, and isClosing and
 * isPlaybackActivityInTheBackStack change how requests are handled while a close is in progress.
 */
package ca.evtara.fiberemote.mediaplayer

import android.app.Activity
import android.content.Context
import android.content.Intent
import ca.evtara.fiberemote.TvDeepLinkActivity
import ca.evtara.fiberemote.core.Transformers
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHDataWithCallback
import ca.evtara.fiberemote.core.media.player.MediaPlayer
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers
import ca.evtara.fiberemote.eas.EASDisplayActivity
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter
import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.logging.LoggerFactory
import ca.evtara.fiberemote.tv.eas.EASDisplayTvActivity
import ca.evtara.fiberemote.util.isBellAtv
import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHFunction
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHPromise
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup
import com.dralanor.scratch.core.event.function.SCRATCHMappers
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers
import com.dralanor.scratch.core.filter.SCRATCHFilters
import com.dralanor.scratch.core.logging.SCRATCHLogLevel
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHNoContent
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

open class MediaPlayerPresenter(
    context: Context,
    val mediaPlayer: MediaPlayer,
    private val mediaPlayerActivityLifecycle: MediaPlayerActivityLifecycle,
    private val playbackActivityFactory: PlaybackActivityFactory,
    uiThreadDispatchQueue: SCRATCHDispatchQueue,
    private val crashlyticsAdapter: CrashlyticsAdapter
) {

    companion object {
        /**
         * Window for grouping mode requests: if three modes are emitted within 10 ms, only the
         * last is acted on and the others are answered IGNORE.
         */
        private val MODE_FOR_PRESENTATION_BUFFER_DURATION = SCRATCHDuration.ofMillis(10)
        /**
         * Used twice in finishPlaybackActivity: once as the timeout on the activity stream, and
         * once on the filtered stream that waits for a non-playback activity.
         */
        private val FINISH_PLAYBACK_ACTIVITY_TIMEOUT_DURATION = SCRATCHDuration.ofSeconds(5)
    }

    /**
     * Last mode acted on. It starts null, so the first mode is always handled. A repeat of the
     * same mode is answered SUCCESS without touching any activity.
     */
    private val lastModeRef = AtomicReference<MediaPlayer.Mode>()
    /**
     * Most recent activity from the lifecycle stream. It is null only until the first activity
     * arrives, and that arrival is what starts the mode subscription, so later readers use it
     * without a null check.
     */
    internal val lastCreatedActivity = AtomicReference<Activity>()
    /**
     * Latest activity that is neither playback nor EAS display; restoreActivityBeforePip reopens
     * it.
     */
    private val activityToRestoreWhenExitingPip = AtomicReference<Activity>()
    /**
     * Set true by close when the output target can't collapse, and reset to false when a playback
     * activity appears. While it is true, pip() does nothing and the Bell ATV and back-button
     * finish rules don't apply.
     */
    val isPlaybackActivityInTheBackStack = AtomicBoolean(false)
    private val subscriptionManager = SCRATCHSubscriptionManagerAutoCleanup(16, 16)
    /**
     * True from a non-collapsing close until mediaPlayer.close settles. While it is true, the
     * restart-on-EXPANDED check in init waits.
     */
    private val isClosing: SCRATCHBehaviorSubject<Boolean> = SCRATCHObservables.behaviorSubject(false)
    internal val logger: Logger = LoggerFactory.withName(javaClass).withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build()

    init {
        // Runs for every activity the lifecycle reports successfully, on the UI queue.
        mediaPlayerActivityLifecycle.activityObservable()
            .filter(SCRATCHFilters.isSuccess())
            .map(SCRATCHMappers.getData())
            .observeOn(uiThreadDispatchQueue)
            .subscribe(subscriptionManager) { activity: Activity ->
                if (!isPlaybackActivity(activity) && !isEASDisplayActivity(activity)) {
                    activityToRestoreWhenExitingPip.set(activity)
                }

                // getAndSet returns the previous activity, so only the very first activity
                // subscribes to mode changes; later ones may instead restart playback.
                if (lastCreatedActivity.getAndSet(activity) == null) {
                    subscribeToModeForPresentation(context, mediaPlayerActivityLifecycle.activityObservable(), uiThreadDispatchQueue)
                } else if (needToStartNewPlaybackActivityIfModeIsExpand()) {
                    logger.d("needToStartNewPlaybackActivityIfModeIsExpand")
                    // Takes the first mode emitted while not closing; if it is EXPANDED, a fresh
                    // playback activity is started from the activity that just arrived.
                    mediaPlayer.modeForPresentation()
                        .observeOn(uiThreadDispatchQueue)
                        .compose(SCRATCHTransformers.onlyWhen(isClosing, SCRATCHFilters.isFalse()))
                        .first()
                        .subscribe(subscriptionManager) { callback ->
                            if (callback.getData() == MediaPlayer.Mode.EXPANDED) {
                                logger.d("start PlaybackActivity")
                                lastCreatedActivity.get().startActivity(createPlaybackActivity(context))
                            }
                        }
                }

                // A playback activity coming up expands the player. The player resumes only if
                // expanding succeeded, and the back-stack flag is cleared either way.
                if (isPlaybackActivity(activity)) {
                    logger.d("mediaPlayer.expand()")
                    mediaPlayer.expand()
                        .onSuccess { successExpanding ->
                            if (successExpanding) {
                                mediaPlayer.resume()
                            }
                            isPlaybackActivityInTheBackStack.set(false)
                        }
                }
            }
    }

    /**
     * Answers every buffered request: all but the last get IGNORE, and the last is acted on only
     * if it differs from lastModeRef, otherwise it gets SUCCESS. Example: batch [EXPANDED,
     * COLLAPSED] with last mode COLLAPSED; EXPANDED is ignored and COLLAPSED gets SUCCESS with no
     * activity change.
     */
    private fun subscribeToModeForPresentation(context: Context, observable: SCRATCHObservable<SCRATCHStateData<Activity>>, queue: SCRATCHDispatchQueue) {
        mediaPlayer.modeForPresentation()
            .buffer(MODE_FOR_PRESENTATION_BUFFER_DURATION)  // batch modes emitted in quick succession
            .observeOn(queue)
            .subscribe(subscriptionManager) { list: List<SCRATCHDataWithCallback<MediaPlayer.Mode, MediaPlayer.ModeCallbackResult>> ->
                // ignore all results but the last one, callback to MediaPlayer tells it to ignore all mode requests but the last one
                list.forEachIndexed { index, callback ->
                    if (index == list.size - 1) {
                        val mode = callback.getData()
                        if (lastModeRef.getAndSet(mode) != mode) {
                            manageMediaPlayerMode(mode, context, callback, observable)
                        } else {
                            callback.callback(MediaPlayer.ModeCallbackResult.SUCCESS)
                        }
                    } else {
                        callback.callback(MediaPlayer.ModeCallbackResult.IGNORE)
                    }
                }
            }
    }

    /**
     * Carries out one mode change and answers its callback. For COLLAPSED or HIDDEN the answer
     * waits for finishPlaybackActivity, whose promise resolves even when the wait times out.
     */
    private fun manageMediaPlayerMode(mode: MediaPlayer.Mode,
                                      context: Context,
                                      callback: SCRATCHDataWithCallback<MediaPlayer.Mode, MediaPlayer.ModeCallbackResult>,
                                      observable: SCRATCHObservable<SCRATCHStateData<Activity>>) {
        when (mode) {
            MediaPlayer.Mode.PIP -> callback.callback(MediaPlayer.ModeCallbackResult.SUCCESS) // we ignore pip callbacks when requested from media player
            // No new activity is started if the current activity, or the PiP one, is already a
            // playback activity.
            MediaPlayer.Mode.EXPANDED -> if (!isCurrentlyPlaybackActivity()) {
                logger.d("manageMediaPlayerMode Mode.EXPANDED start PlaybackActivity")
                lastCreatedActivity.get().startActivity(createPlaybackActivity(context))
                callback.callback(MediaPlayer.ModeCallbackResult.SUCCESS)
            } else {
                callback.callback(MediaPlayer.ModeCallbackResult.SUCCESS)
            }
            MediaPlayer.Mode.COLLAPSED, MediaPlayer.Mode.HIDDEN ->
                if (shouldFinishActivityWhenCollapsedOrHidden(context)) {
                    finishPlaybackActivity(observable).onSuccess {
                        callback.callback(MediaPlayer.ModeCallbackResult.SUCCESS)
                    }
                } else {
                    callback.callback(MediaPlayer.ModeCallbackResult.SUCCESS)
                }
            else -> throw UnexpectedEnumValueException(mode)
        }
    }

    /**
     * True when playback or EAS is in front and no close has set the back-stack flag.
     */
    private fun isFromBackOrActionBarButton() = (isCurrentlyPlaybackActivity() || isCurrentlyEasActivity()) && !isPlaybackActivityInTheBackStack.get()

    private fun shouldFinishActivityWhenCollapsedOrHidden(context: Context): Boolean =
        isBellAtvAndPlaybackNotInBackstack(context) || isFromBackOrActionBarButton() || isPictureInPictureActive()

    private fun isBellAtvAndPlaybackNotInBackstack(context: Context): Boolean = isBellAtv(context) && !isPlaybackActivityInTheBackStack.get()

    /**
     * Asks the lifecycle for the playback activity; if it is absent, PiP counts as inactive.
     */
    private fun isPictureInPictureActive(): Boolean {
        val optionalPlaybackActivity = mediaPlayerActivityLifecycle.playbackActivity()
        return optionalPlaybackActivity.isPresent() && optionalPlaybackActivity.get().isPictureInPictureActive()
    }

    /**
     * Resolves after the first supported-modes value. A target that can collapse is collapsed.
     * Otherwise isClosing and the back-stack flag are set, the player is closed, and isClosing is
     * cleared once the close settles, whatever its outcome.
     */
    open fun close(): SCRATCHPromise<Boolean> {
        return mediaPlayer.outputTarget()
            .compose(MediaOutputTargetTransformers.asSupportedModes())
            .convert(SCRATCHPromise.fromFirst())
            .onSuccessReturn { supportedModes ->
                if (supportedModes.contains(MediaPlayer.Mode.COLLAPSED)) {
                    mediaPlayer.collapse()
                } else {
                    isClosing.notifyEventIfChanged(true)
                    isPlaybackActivityInTheBackStack.set(true)
                    mediaPlayer.close("MediaPlayerPresenter.close").onSettled {
                        isClosing.notifyEventIfChanged(false)
                    }
                }
            }
    }

    /**
     * Ignored while a close has set the back-stack flag.
     */
    open fun pip() {
        if (!isPlaybackActivityInTheBackStack.get()) {
            mediaPlayer.pip()
        }
    }

    fun restoreActivityBeforePip(activity: Activity) {
        val activityToRestore = activityToRestoreWhenExitingPip.get()
        if (activityToRestore != null) {
            // Relaunches the remembered activity's intent as a new task. Nothing happens if no
            // activity that is neither playback nor EAS has been seen yet.
            activity.startActivity(activityToRestore.intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or
                    Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS
            ))
        }
    }

    /**
     * Finishes the activity in front and resolves once the stream reports a non-playback activity.
     * If EAS is in front, it and any playback activity are finished. If playback is in front or in
     * PiP, that is finished. Otherwise the lifecycle's playback activity is finished, if present.
     */
    private fun finishPlaybackActivity(observable: SCRATCHObservable<SCRATCHStateData<Activity>>): SCRATCHPromise<SCRATCHNoContent> {
        val playbackActivityIsFinished: (Activity) -> Boolean = { activity -> !isPlaybackActivity(activity) }
        val playbackActivityFinishedObservable = observable
            .compose(Transformers.stateDataSuccessValueWithTimeout(FINISH_PLAYBACK_ACTIVITY_TIMEOUT_DURATION, javaClass.name))
            .filter(playbackActivityIsFinished)
            .timeout(FINISH_PLAYBACK_ACTIVITY_TIMEOUT_DURATION, javaClass.name)

        val activityBeforePiPActive = getPipActivityOrLastCreatedActivity()
        val clientTriedToFinishThePlayerActivity = isPlaybackActivity(activityBeforePiPActive)

        if (isEASDisplayActivity(activityBeforePiPActive)) {
            activityBeforePiPActive.finish()
            val optionalPlaybackActivity = mediaPlayerActivityLifecycle.playbackActivity()
            if (optionalPlaybackActivity.isPresent()) {
                optionalPlaybackActivity.get().finish()
            }
        } else if (clientTriedToFinishThePlayerActivity) {
            activityBeforePiPActive.finish()
        } else {
            val optionalPlaybackActivity = mediaPlayerActivityLifecycle.playbackActivity()
            if (optionalPlaybackActivity.isPresent()) {
                optionalPlaybackActivity.get().finish()
            }
        }

        // resolves once a non-playback activity shows up; a timeout is reported unless the playback activity is finishing
        return playbackActivityFinishedObservable
            .convert(SCRATCHPromise.fromFirst<Activity>())
            .thenReturn(
                SCRATCHFunction {
                    SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance())
                },
                SCRATCHFunction {
                    // A timeout is expected only when the playback activity itself was asked to
                    // finish and is finishing. Any other timeout is recorded, and the promise
                    // still resolves.
                    if (!clientTriedToFinishThePlayerActivity || !activityBeforePiPActive.isFinishing) {
                        crashlyticsAdapter.recordException(IllegalStateException("Playback activity did not finish within delay as expected"), true)
                    }
                    return@SCRATCHFunction SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance())
                }
            )
    }

    /**
     * In PiP the playback activity counts as current even if another activity was created later.
     * The cast needs the PlaybackActivity implementation to be an Activity.
     */
    private fun getPipActivityOrLastCreatedActivity(): Activity = if (isPictureInPictureActive()) {
        mediaPlayerActivityLifecycle.playbackActivity().get() as Activity
    } else {
        lastCreatedActivity.get()
    }

    internal fun createPlaybackActivity(context: Context): Intent = playbackActivityFactory.createActivity(context)

    private fun isCurrentlyPlaybackActivity(): Boolean = isPlaybackActivity(getPipActivityOrLastCreatedActivity())

    private fun isCurrentlyEasActivity(): Boolean = isEASDisplayActivity(lastCreatedActivity.get())

    private fun isPlaybackActivity(activity: Activity): Boolean = playbackActivityFactory.isPlaybackActivity(activity)

    private fun isEASDisplayActivity(activity: Activity): Boolean =
        activity is EASDisplayActivity || activity is EASDisplayTvActivity

    /**
     * Playback, TV deep-link and EAS activities never trigger a restart; any other new activity
     * does when the mode is EXPANDED.
     */
    private fun needToStartNewPlaybackActivityIfModeIsExpand(): Boolean {
        val activity = lastCreatedActivity.get()
        val isTvDeepLinker = activity is TvDeepLinkActivity
        return !isPlaybackActivity(activity) && !isTvDeepLinker && !isEASDisplayActivity(activity)
    }
}
