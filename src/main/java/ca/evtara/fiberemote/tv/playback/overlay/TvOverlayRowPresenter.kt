/*
 * Presents the playback overlay's control row in a leanback list and binds its buttons, channel
 * logos, progress bar and feedback popup to observables of a TvWatchOnDeviceOverlayDecorator.
 * createRowViewHolder inflates the row and wires focus behaviour once per view;
 * doBindRowViewHolder then subscribes to the decorator stream and, for each decorator, calls
 * bindProgressBar, bindFeedback and bindPopup with that decorator's child subscription manager.
 * The top-level binders subscribe on the UI dispatch queue before touching views. Button state
 * flows through view flags: isActivated mirrors the button's enabled state and isClickable guards
 * a running action, and the click listener reads both. The popup can only be placed after layout,
 * because its placement reads measured widths.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.leanback.widget.RowPresenter

import ca.evtara.fiberemote.consumption.view.ThreeStatesTvSeekBar
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator
import ca.evtara.fiberemote.databinding.TvOverlayControlRowBinding
import ca.evtara.fiberemote.tv.BaseRowPresenter
import ca.evtara.fiberemote.uitree.UITreeQueue
import ca.virginmobile.tv.android.R

import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.ToneGenerator
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.doOnLayout
import ca.evtara.fiberemote.core.CoreLocalizedStrings
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx
import ca.evtara.fiberemote.core.dynamic.ui.MetaPlayerProgressBar
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderUtil
import ca.evtara.fiberemote.core.utils.MathUtils
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.FeedbackImpl
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.InputFeedback.Image
import ca.evtara.fiberemote.databinding.TvOverlayProgressBarBinding
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.evtara.fiberemote.util.TonePlayer
import ca.evtara.fiberemote.util.isFireTv
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindIsEnabled
import ca.evtara.fiberemote.view.meta.bindMetaButtonAnimated
import ca.evtara.fiberemote.view.meta.bindMetaButtonExImage
import ca.evtara.fiberemote.view.meta.bindMetaProgressBar
import ca.evtara.fiberemote.view.meta.bindMetaView
import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.function.SCRATCHMappers
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.kompat.operation.NormalQueueTask

/**
 * Leanback presenter for a TvOverlayControlsRow; the image flow binder is handed to each bound
 * row's layout binding.
 */
class TvOverlayRowPresenter(
    subscriptionManager: SCRATCHSubscriptionManager,
    private val imageFlowBinder: ImageFlowBinder,
    private val uiTreeQueue: UITreeQueue
) : BaseRowPresenter<TvOverlayControlsRow>(subscriptionManager) {

    init {
        // With no header presenter, leanback builds no header view for this row, only the
        // controls.
        headerPresenter = null
    }

    override fun createRowViewHolder(parent: ViewGroup): TvOverlayRowViewHolder {
        // attachToRoot is false because the list adds the holder's view to the parent itself.
        val binding: TvOverlayControlRowBinding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.tv_overlay_control_row, parent, false)

        // Each control shows its hint or logo only while it has focus
        binding.tvOverlayControlsPlayPauseButton.setupViewInfoVisibility(binding.tvOverlayControlsPlayPauseButtonHint)
        binding.tvOverlayControlsChannelUpButton.setupViewInfoVisibility(binding.tvOverlayControlsChannelUpButtonLogo)
        binding.tvOverlayControlsChannelDownButton.setupViewInfoVisibility(binding.tvOverlayControlsChannelDownButtonLogo)
        binding.tvOverlayControlsLastChannelButton.setupViewInfoVisibility(binding.tvOverlayControlsLastChannelButtonLogo)
        binding.tvOverlayControlsSkipBackButton.setupViewInfoVisibility(binding.tvOverlayControlsSkipBackButtonHint)
        binding.tvOverlayControlsSkipForwardButton.setupViewInfoVisibility(binding.tvOverlayControlsSkipForwardButtonHint)
        binding.tvOverlayControlsPreviousButton.setupViewInfoVisibility(binding.tvOverlayControlsPreviousButtonHint)
        binding.tvOverlayControlsNextButton.setupViewInfoVisibility(binding.tvOverlayControlsNextButtonHint)
        binding.tvOverlayControlsRestartButton.setupViewInfoVisibility(binding.tvOverlayControlsRestartButtonHint)
        binding.tvOverlayControlsRecButton.setupViewInfoVisibility(binding.tvOverlayControlsRecButtonHint)
        binding.tvOverlayControlsCcButton.setupViewInfoVisibility(binding.tvOverlayControlsCcButtonHint)
        binding.tvOverlayControlsInfoButton.setupViewInfoVisibility(binding.tvOverlayControlsInfoButtonHint)
        binding.tvOverlayControlsGuideButton.setupViewInfoVisibility(binding.tvOverlayControlsGuideButtonHint)
        binding.tvOverlayControlsPipButton.setupViewInfoVisibility(binding.tvOverlayControlsPipButtonHint)

        // The start and end time labels hand focus to the seek bar, so D-pad navigation that lands
        // on either label ends on the thumb.
        val thumbSeekbar: ThreeStatesTvSeekBar = binding.tvOverlayControlsProgressBar.tvOverlayControlsProgressBar
        binding.tvOverlayControlsProgressBar.startTime.setupFocusRedirection(thumbSeekbar)
        binding.tvOverlayControlsProgressBar.endTime.setupFocusRedirection(thumbSeekbar)

        return TvOverlayRowViewHolder(binding)
    }

    /**
     * setOnFocusChangeListener replaces any earlier listener on this view; bindProgressBar later
     * sets the seek bar's own listener, not the listeners of these labels.
     */
    private fun View.setupFocusRedirection(view: View) {
        setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                view.requestFocus()
            }
        }
    }

    /**
     * Visibility only changes on focus events, so the hint keeps the layout's visibility until the
     * first one; GONE lets neighbouring views reflow.
     */
    private fun View.setupViewInfoVisibility(viewInfo: View) {
        setOnFocusChangeListener { _, hasFocus ->
            viewInfo.visibility = if (hasFocus) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun doBindRowViewHolder(vh: RowPresenter.ViewHolder, item: TvOverlayControlsRow, localSubscriptionManager: SCRATCHSubscriptionManager) {
        // The cast holds because createRowViewHolder only creates TvOverlayRowViewHolder.
        val viewHolder: TvOverlayRowViewHolder = vh as TvOverlayRowViewHolder
        val inPictureInPictureObservable: SCRATCHObservable<Boolean> = item.isInPictureInPictureObservable
        // Layout binding variables; localSubscriptionManager is scoped to this bind of the row.
        viewHolder.binding.subscriptionManager = localSubscriptionManager
        viewHolder.binding.imageFlowBinder = imageFlowBinder

        // The three binders get the child manager passed with each decorator, not
        // localSubscriptionManager, so their subscriptions are grouped per emitted decorator.
        item.tvWatchOnDeviceOverlayDecorator.subscribeWithChildSubscriptionManager(localSubscriptionManager) { overlayDecorator: TvWatchOnDeviceOverlayDecorator, manager ->
            viewHolder.binding.overlayDecorator = overlayDecorator
            viewHolder.binding.bindProgressBar(overlayDecorator.progressBar(), manager)
            viewHolder.binding.bindFeedback(overlayDecorator.progressBar().feedback(), manager)
            viewHolder.binding.bindPopup(
                overlayDecorator.progressBar(),
                inPictureInPictureObservable,
                manager
            )
        }

        // Placeholders emitted less than 200 ms apart reach the binding once, with the last value;
        // for example, values at 0 ms and 150 ms produce one update at 350 ms.
        item.pagePlaceholderObservable.debounce(PAGE_PLACEHOLDER_DEBOUNCE_DURATION_TO_KEEP_BUTTON_FOCUSED)
            .subscribe(localSubscriptionManager) { pagePlaceholder: PagePlaceholder ->
                viewHolder.binding.pagePlaceholder = pagePlaceholder
            }
    }

    override fun onSelectLevelChanged(vh: RowPresenter.ViewHolder) {
        super.onSelectLevelChanged(vh)
        // The expression reduces to selectLevel: a level of 0.3 gives alpha 0.3, and a fully
        // unselected row (level 0) is fully transparent.
        vh.view.alpha = 0.0f + vh.selectLevel * (1.0f - 0.0f)
    }

    override fun isUsingDefaultSelectEffect(): Boolean {
        // Returning false stops leanback from applying its own select dimming, so the alpha above
        // is the only select effect.
        return false
    }

    /**
     * Keeps the binding so the bind code can reach views by their generated fields.
     */
    class TvOverlayRowViewHolder(val binding: TvOverlayControlRowBinding) : RowPresenter.ViewHolder(binding.getRoot())
}


/**
 * Delay used to debounce placeholder updates in doBindRowViewHolder.
 */
internal val PAGE_PLACEHOLDER_DEBOUNCE_DURATION_TO_KEEP_BUTTON_FOCUSED: SCRATCHDuration = SCRATCHDuration.ofMillis(200)

/**
 * Only forward-moving feedback goes in the right image; every other value, UNAUTHORIZED included,
 * goes in the left one.
 */
private val IMAGES_TO_DISPLAY_ON_THE_RIGHT =
        setOf(Image.SKIP_FORWARD, Image.FAST_FORWARD, Image.FAST_FORWARDX2, Image.FAST_FORWARDX3, Image.FAST_FORWARDX4)

/**
 * Feedback images that change within 100 ms collapse into the last one before the popup's images
 * are updated.
 */
private val FEEDBACK_STABILIZATION_DEBOUNCE_DURATION = SCRATCHDuration.ofMillis(100)

/**
 * Delay, in milliseconds, before forceAccessibilityAnnouncement sends its event.
 */
private const val FORCED_ACCESSIBILITY_ANNOUNCEMENT_ON_ACTION_DELAY_IN_MS = 500L

/**
 * Subscribes once, at the first pre-draw, to the flow that the provider builds for the view's
 * measured size, and binds each image it emits. Binding the same view again adds another one-shot
 * listener and another subscription.
 */
private fun ImageView.bindImageFlow(
        imageFlowProvider: (width: Int, height: Int) -> SCRATCHObservable<ImageFlow>,
        imageFlowBinder: ImageFlowBinder,
        subscriptionManager: SCRATCHSubscriptionManager
) {
    // The image flow needs the measured size of the view
    OneShotPreDrawListener.add(this) {
        // Measured size is read at pre-draw, after measurement; artwork is bound on the UI queue
        // because bindArtwork touches the view.
        val imageFlowObservable = imageFlowProvider(measuredWidth, measuredHeight)
                .observeOn(UiThreadDispatchQueue.newInstance())
        imageFlowObservable.subscribe(subscriptionManager) { value ->
            imageFlowBinder.bindArtwork(value, this)
        }
    }
}

/**
 * Passes the decorator's last-channel flow function as the size-based provider.
 */
fun ImageView.bindLastChannelLogoImageFlow(
        overlayDecorator: TvWatchOnDeviceOverlayDecorator,
        imageFlowBinder: ImageFlowBinder,
        subscriptionManager: SCRATCHSubscriptionManager
) = bindImageFlow(overlayDecorator::lastChannelLogoImageFlow, imageFlowBinder, subscriptionManager)

/**
 * Same as above, using the decorator's flow for the channel-up logo.
 */
fun ImageView.bindChannelUpLogoImageFlow(
        overlayDecorator: TvWatchOnDeviceOverlayDecorator,
        imageFlowBinder: ImageFlowBinder,
        subscriptionManager: SCRATCHSubscriptionManager
) = bindImageFlow(overlayDecorator::channelUpLogoImageFlow, imageFlowBinder, subscriptionManager)

/**
 * Same as above, using the decorator's flow for the channel-down logo.
 */
fun ImageView.bindChannelDownLogoImageFlow(
        overlayDecorator: TvWatchOnDeviceOverlayDecorator,
        imageFlowBinder: ImageFlowBinder,
        subscriptionManager: SCRATCHSubscriptionManager
) = bindImageFlow(overlayDecorator::channelDownLogoImageFlow, imageFlowBinder, subscriptionManager)

/**
 * Binds the image and the primary action of [metaButtonEx] to this button.
 *
 * Accessibility announcements are forced on actions, except on Fire TV devices.
 */
fun ImageButton.bindPlayerToggleMetaButtonEx(
        metaButtonEx: MetaButtonEx,
        overlayDecorator: TvWatchOnDeviceOverlayDecorator,
        subscriptionManager: SCRATCHSubscriptionManager
) = bindPlayerMetaButtonEx(this, metaButtonEx, overlayDecorator, subscriptionManager, !isFireTv(context))

/**
 * Binds the label and the primary action of [metaButtonEx] to this button.
 */
fun Button.bindPlayerMetaButtonEx(
        metaButtonEx: MetaButtonEx,
        overlayDecorator: TvWatchOnDeviceOverlayDecorator,
        subscriptionManager: SCRATCHSubscriptionManager
) {
    // The label observable is validated against the manager before any subscription on it.
    MetaViewBinder.validateObservableNotNull(metaButtonEx.label(), subscriptionManager)
    val labelObservable = metaButtonEx.label().observeOn(UiThreadDispatchQueue.newInstance())
    labelObservable.subscribe(subscriptionManager) { value -> text = value }
    // While playback speed is altered, the button is hidden from accessibility services.
    overlayDecorator.isPlaybackSpeedAltered().bindImportanceForAccessibilityOnPlaybackSpeed(this, subscriptionManager)
    // Label buttons pass false, so they never force an announcement.
    bindMetaButtonEx(this, metaButtonEx, overlayDecorator, subscriptionManager, false)
}

/**
 * Binds the image and the primary action of [metaButtonEx] to this button.
 */
fun ImageButton.bindPlayerMetaButtonEx(
        metaButtonEx: MetaButtonEx,
        overlayDecorator: TvWatchOnDeviceOverlayDecorator,
        subscriptionManager: SCRATCHSubscriptionManager
) = bindPlayerMetaButtonEx(this, metaButtonEx, overlayDecorator, subscriptionManager, false)

/**
 * Binds the image and the primary action of [metaButtonEx] to [view].
 *
 * @param forceAnnouncement If true, a forced accessibility announcement is performed on actions.
 */
private fun bindPlayerMetaButtonEx(
        view: ImageView,
        metaButtonEx: MetaButtonEx,
        overlayDecorator: TvWatchOnDeviceOverlayDecorator,
        subscriptionManager: SCRATCHSubscriptionManager,
        forceAnnouncement: Boolean
) {
    // The image observable is validated before its emissions are mapped to drawable resources.
    MetaViewBinder.validateObservableNotNull(metaButtonEx.image(), subscriptionManager)
    MetaViewBinder.bindMetaButtonExImage(
            metaButtonEx.image(),
            {
                // Each emitted image value is mapped to a drawable through CoreResourceMapper and
                // set on the view.
                view.setImageResource(CoreResourceMapper.getResourceForMetaButtonExImage(it))
            },
            subscriptionManager)
    overlayDecorator.isPlaybackSpeedAltered().bindImportanceForAccessibilityOnPlaybackSpeed(view, subscriptionManager)
    // Shares the click, activation and meta-view binding with the label variant.
    bindMetaButtonEx(view, metaButtonEx, overlayDecorator, subscriptionManager, forceAnnouncement)
}

/**
 * Binds the placeholder's button, or hides this button for app-channel placeholders.
 */
fun Button.bindPlayerMetaButtonEx(placeholder: PagePlaceholder?,
                                  subscriptionManager: SCRATCHSubscriptionManager) {
    if (PagePlaceholderUtil.isAppChannelPagePlaceholder(placeholder)) {
        // This branch only hides the button; it does not bind anything else.
        setVisibility(View.GONE)
    } else {
        // A null placeholder passes a null button through the safe call.
        MetaViewBinder.bindMetaButtonAnimated(this, placeholder?.button, subscriptionManager)
    }
}

/**
 * Text-only binding: it sets no click action and no accessibility rule.
 */
fun TextView.bindPlayerMetaButtonExLabels(
        metaButtonEx: MetaButtonEx,
        subscriptionManager: SCRATCHSubscriptionManager
) {
    MetaViewBinder.validateObservableNotNull(metaButtonEx.label(), subscriptionManager)
    val labelObservable = metaButtonEx.label().observeOn(UiThreadDispatchQueue.newInstance())
    labelObservable.subscribe(subscriptionManager) { value -> text = value }
}

/**
 * Binds [metaButtonEx] and its primary action to [view]; the view is activated while the button is enabled.
 *
 * @param forceAnnouncement If true, a forced accessibility announcement is performed on actions.
 */
private fun bindMetaButtonEx(
        view: View,
        metaButtonEx: MetaButtonEx,
        overlayDecorator: TvWatchOnDeviceOverlayDecorator,
        subscriptionManager: SCRATCHSubscriptionManager,
        forceAnnouncement: Boolean
) {
    // The view binding comes first; then the action is validated and bound, and then activation.
    MetaViewBinder.bindMetaView(view, metaButtonEx, subscriptionManager)
    MetaViewBinder.validateObservableNotNull(metaButtonEx.primaryAction(), subscriptionManager)
    view.bindPrimaryAction(metaButtonEx.primaryAction(), overlayDecorator, subscriptionManager, forceAnnouncement)
    val isEnabledObservable = metaButtonEx.isEnabled().observeOn(UiThreadDispatchQueue.newInstance())
    // isActivated is the flag bindPrimaryAction reads on click: true runs the action, false shows
    // unauthorized feedback.
    isEnabledObservable.subscribe(subscriptionManager) { value -> view.isActivated = value }
}

/**
 * Maps the altered-speed flag to importance: true gives NO, false gives YES, updated on the UI
 * queue.
 */
private fun SCRATCHObservable<Boolean>.bindImportanceForAccessibilityOnPlaybackSpeed(view: View, subscriptionManager: SCRATCHSubscriptionManager) {
    val playbackSpeedAlteredObservable = this.observeOn(UiThreadDispatchQueue.newInstance())
    playbackSpeedAlteredObservable.subscribe(subscriptionManager) { isPlaybackSpeedAltered ->
        view.importantForAccessibility = if(isPlaybackSpeedAltered) {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
    }
}

/**
 * Sets a click listener that runs the latest emitted action on the service dispatch queue, or
 * shows an unauthorized feedback when the view is not activated.
 */
fun View.bindPrimaryAction(
        primaryAction: SCRATCHObservable<MetaAction<Boolean>>,
        overlayDecorator: TvWatchOnDeviceOverlayDecorator,
        subscriptionManager: SCRATCHSubscriptionManager,
        forceAnnouncement: Boolean
) {
    val primaryActionObservable = primaryAction.observeOn(UiThreadDispatchQueue.newInstance())
    // Each emitted action replaces the previous click listener, so a click always runs the latest
    // action.
    primaryActionObservable.subscribe(subscriptionManager) { action ->
        setOnClickListener {
            // isActivated comes from the button's enabled state, which bindMetaButtonEx binds.
            if (it.isActivated) {
                // Clicks are ignored until the running action is settled
                if (it.isClickable) {
                    // Cleared before queuing, so a second click while the action is queued or
                    // running finds the view not clickable and does nothing.
                    it.isClickable = false
                    val queue = EnvironmentFactory.currentServiceFactory.provideDispatchQueue()
                    // The action runs on the dispatch queue from the current service factory, not
                    // inside the click callback.
                    queue.add(object : NormalQueueTask {
                        override fun run() {
                            val promise = action.execute()
                            promise.onSettled { it.isClickable = true }
                        }
                    })
                    // The announcement is scheduled right after queuing, without waiting for the
                    // action's result.
                    if (forceAnnouncement) {
                        forceAccessibilityAnnouncement(it)
                    }
                }
            } else {
                // A click on a view that is not activated only produces feedback; the action is
                // not executed.
                overlayDecorator.notifyFeedback(
                        FeedbackImpl.builder()
                                .image(Image.UNAUTHORIZED)
                                .text(CoreLocalizedStrings.WATCH_ON_UNAUTHORIZED_ACTION.get())
                                .build())
            }
        }
    }
}

/**
 * After a short delay, sends a content description change event for [view] when accessibility is enabled.
 */
private fun forceAccessibilityAnnouncement(view: View) {
    // Waits FORCED_ACCESSIBILITY_ANNOUNCEMENT_ON_ACTION_DELAY_IN_MS (500 ms) so the event is sent
    // after the click has been handled.
    view.postDelayed({
        val am = view.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Accessibility is checked when the delayed task runs, not when it is scheduled.
        if (am.isEnabled) {
            val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
            // The change type says the content description changed, so screen readers read the
            // view's description again.
            event.contentChangeTypes = AccessibilityEvent.CONTENT_CHANGE_TYPE_CONTENT_DESCRIPTION
            view.onInitializeAccessibilityEvent(event)
            // The unchecked variant does not test whether accessibility is enabled itself, which
            // is why the manager is checked above.
            view.sendAccessibilityEventUnchecked(event)
        }
    }, FORCED_ACCESSIBILITY_ANNOUNCEMENT_ON_ACTION_DELAY_IN_MS)
}

/**
 * Places the time popup along the container from the progress value, only while not in
 * picture-in-picture.
 */
fun TvOverlayControlRowBinding.bindPopup(
        metaPlayerProgressBar: MetaPlayerProgressBar,
        isPipActiveObservable: SCRATCHObservable<Boolean>,
        subscriptionManager: SCRATCHSubscriptionManager
) {
    val indicatorUpdate = metaPlayerProgressBar.feedback()
    val progressUpdate = metaPlayerProgressBar.progressPercentage()
    // Full screen is true exactly when the picture-in-picture flag is false.
    val isFullScreenObservable = isPipActiveObservable.map(SCRATCHMappers.isFalse())

    // Feedback is combined only so that a feedback change also places the popup again; only the
    // progress value, first(), is used.
    val pairObs = SCRATCHObservableCombinePair(progressUpdate, indicatorUpdate)
            .compose(SCRATCHTransformers.onlyWhen(isFullScreenObservable))
            .observeOn(UiThreadDispatchQueue.newInstance())

    // The label is placed again, at the bar's own progress, once its plate's width changes (its
    // text, which the binding sets after the progress came, or a feedback image): the clamp reads
    // that width, and no progress may come again before the user looks (a recording at its start).
    val placeAgain = View.OnLayoutChangeListener { popup, left, _, right, _, oldLeft, _, oldRight, _ ->
        val bar = tvOverlayControlsProgressBar.tvOverlayControlsProgressBar
        // max > 0 keeps the division defined; for example, progress 30 of max 120 places the label
        // at 0.25. Only a change in width triggers this, not a move.
        if (right - left != oldRight - oldLeft && bar.max > 0) popup.post { updateProgressbar(tvOverlayControlsProgressBar, bar.progress / bar.max.toFloat()) }
    }
    tvOverlayControlsProgressBar.timeFeedPopup.addOnLayoutChangeListener(placeAgain)
    // Cancelling the manager removes the listener, so a row bound again does not keep the old
    // listener.
    subscriptionManager.add(SCRATCHCancelable { tvOverlayControlsProgressBar.timeFeedPopup.removeOnLayoutChangeListener(placeAgain) })
    pairObs.subscribe(subscriptionManager) {
        // The update waits for the container's layout (it runs at once when that is done), so the
        // widths and positions read in updateProgressbar are the laid-out ones: a task posted
        // before the row's layout divided by a container of no width, and nothing placed the
        // label again until the next progress update.
        tvOverlayControlsProgressBar.timeFeedContainer.doOnLayout { _ ->
            updateProgressbar(tvOverlayControlsProgressBar, it.first())
        }
    }
}

fun TvOverlayControlRowBinding.bindFeedback(
        inputFeedbackImage: SCRATCHObservable<VisibilityDecorator<Image?>>,
        subscriptionManager: SCRATCHSubscriptionManager
) {
    // Debounced and then moved to the UI queue before any view is touched.
    val inputFeedbackImageObservable = inputFeedbackImage
            .debounce(FEEDBACK_STABILIZATION_DEBOUNCE_DURATION)
            .observeOn(UiThreadDispatchQueue.newInstance())
    inputFeedbackImageObservable.subscribe(subscriptionManager) { value ->
        tvOverlayControlsProgressBar.apply {
            // Both images first take the decorator's visibility; the branch below hides the side
            // that is not used.
            timeFeedRightImage.visibility = value.visibility().asAndroidVisibility()
            timeFeedLeftImage.visibility = value.visibility().asAndroidVisibility()
            // Null data leaves both image resources as they were and only applies the visibility.
            value.data()?.let {
                if (IMAGES_TO_DISPLAY_ON_THE_RIGHT.contains(it)) {
                    timeFeedRightImage.setImageResource(it.asRightImageResource())
                    // A right-side image hides the left one, and the reverse holds in the else
                    // branch.
                    timeFeedLeftImage.visibility = View.GONE
                } else {
                    timeFeedLeftImage.setImageResource(it.asLeftImageResource())
                    timeFeedRightImage.visibility = View.GONE
                }

                // UNAUTHORIZED also plays a NACK tone through TonePlayer.
                if (it == Image.UNAUTHORIZED) {
                    TonePlayer.play(ToneGenerator.TONE_PROP_NACK, 100)
                }
            }
        }
    }
}

fun TvOverlayControlRowBinding.bindProgressBar(
        metaPlayerProgressBar: MetaPlayerProgressBar,
        subscriptionManager: SCRATCHSubscriptionManager
) {
    // The seek bar receives the whole view model before the generic progress bar binding.
    tvOverlayControlsProgressBar.tvOverlayControlsProgressBar.setViewModel(metaPlayerProgressBar, subscriptionManager)

    MetaViewBinder.bindMetaProgressBar(tvOverlayControlsProgressBar.tvOverlayControlsProgressBar, metaPlayerProgressBar, subscriptionManager)

    val indicatorIsVisibleObservable = metaPlayerProgressBar.indicatorIsVisible()
    val shouldHideIndicatorWhenNotFocusedObservable = metaPlayerProgressBar.shouldHideIndicatorWhenNotFocused()
    // Visibility and the hide-when-unfocused flag are combined, so the popup is updated when
    // either one changes.
    SCRATCHObservableCombinePair(indicatorIsVisibleObservable, shouldHideIndicatorWhenNotFocusedObservable)
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { value ->
                val isVisible = value.first()
                val shouldHideWhenNotFocused = value.second()
                // The popup is updated at once with the current focus, then again on every focus
                // change.
                updateProgressBarIndicatorPopupVisibility(isVisible, shouldHideWhenNotFocused,
                        tvOverlayControlsProgressBar.tvOverlayControlsProgressBar.hasFocus())

                // Each emission replaces the seek bar's focus listener, so it always uses the
                // latest pair of values.
                tvOverlayControlsProgressBar.tvOverlayControlsProgressBar.setOnFocusChangeListener { _, hasFocus ->
                    updateProgressBarIndicatorPopupVisibility(isVisible, shouldHideWhenNotFocused, hasFocus)
                }
            }

    MetaViewBinder.bindIsEnabled(tvOverlayControlsProgressBar.startTime, metaPlayerProgressBar, subscriptionManager)
    MetaViewBinder.bindIsEnabled(tvOverlayControlsProgressBar.endTime, metaPlayerProgressBar, subscriptionManager)

    // When disabled, the seek bar cannot take focus and, with NO_HIDE_DESCENDANTS, is hidden from
    // accessibility together with its children.
    val isEnabledObservable = metaPlayerProgressBar.isEnabled().observeOn(UiThreadDispatchQueue.newInstance())
    isEnabledObservable.subscribe(subscriptionManager) { value ->
        tvOverlayControlsProgressBar.tvOverlayControlsProgressBar.apply {
            importantForAccessibility = if (value) {View.IMPORTANT_FOR_ACCESSIBILITY_YES} else {View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS}
            isFocusable = value
        }

        tvOverlayControlsProgressBar.apply {
            // INVISIBLE rather than GONE keeps the time labels' space, so the layout does not
            // shift.
            startTime.visibility = if (value) View.VISIBLE else View.INVISIBLE
            endTime.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }
    }

    // The value returned by attach() is added to the manager, so it lives as long as this binding.
    subscriptionManager.add(metaPlayerProgressBar.attach())
}

fun TvOverlayControlRowBinding.updateProgressBarIndicatorPopupVisibility(isVisible: Boolean, shouldHideWhenNotFocused: Boolean, hasFocus: Boolean) {
    // For example, visible and unfocused with hide-when-unfocused gives INVISIBLE; the same state
    // with focus gives VISIBLE. INVISIBLE keeps the popup's size for the width reads in
    // updateProgressbar.
    if (isVisible && (hasFocus || !shouldHideWhenNotFocused)) {
        tvOverlayControlsProgressBar.timeFeedPopup.visibility = View.VISIBLE
    } else {
        tvOverlayControlsProgressBar.timeFeedPopup.visibility = View.INVISIBLE
    }

    // The style follows focus even when the popup is hidden.
    updateTimeFeedStyle(hasFocus)
}

/**
 * When focused, the text and both feedback images are black on the focused background; when
 * unfocused, they are white on the unfocused one.
 */
fun TvOverlayControlRowBinding.updateTimeFeedStyle(focused: Boolean) {
    val context = tvOverlayControlsProgressBar.tvOverlayControlsProgressBar.context
    if (focused) {
        // With SRC_ATOP, the colour replaces the image's opaque pixels and keeps its transparency.
        val focusedColorFilter = ContextCompat.getColor(context, R.color.black).run {
            PorterDuffColorFilter(this, PorterDuff.Mode.SRC_ATOP)
        }
        tvOverlayControlsProgressBar.timeFeedPopup.setBackgroundResource(R.drawable.tv_overlay_progress_bar_time_feed_background_focused)
        tvOverlayControlsProgressBar.timeFeedCurrentTime.setTextColor(ContextCompat.getColor(context, R.color.black))
        tvOverlayControlsProgressBar.timeFeedLeftImage.colorFilter = focusedColorFilter
        tvOverlayControlsProgressBar.timeFeedRightImage.colorFilter = focusedColorFilter
    } else {
        val unfocusedColorFilter = ContextCompat.getColor(context, R.color.white).run {
            PorterDuffColorFilter(this, PorterDuff.Mode.SRC_ATOP)
        }
        tvOverlayControlsProgressBar.timeFeedPopup.setBackgroundResource(R.drawable.tv_overlay_progress_bar_time_feed_background_unfocused)
        tvOverlayControlsProgressBar.timeFeedLeftImage.colorFilter = unfocusedColorFilter
        tvOverlayControlsProgressBar.timeFeedRightImage.colorFilter = unfocusedColorFilter
        tvOverlayControlsProgressBar.timeFeedCurrentTime.setTextColor(ContextCompat.getColor(context, R.color.white))
    }
}

/**
 * Sets the horizontal bias of the time_feed_anchor constraint to the progress fraction, clamped so
 * that the current-time text is kept inside the container.
 */
fun updateProgressbar(tvOverlayControlsProgressBar: TvOverlayProgressBarBinding, progress: Float?) {
    // A null progress leaves the popup where it is.
    progress ?: return
    with(tvOverlayControlsProgressBar) {
        val currentTimeWidth = timeFeedCurrentTime.width

        // minStart is the offset from the popup's x to the centre of the current-time text; for
        // example, text at x 40 with width 60 and popup at x 0 gives 70.
        val minStart: Float = timeFeedCurrentTime.x - timeFeedPopup.x + (currentTimeWidth / 2f)
        // maxEnd is the distance from the text's centre to the popup's right edge; for example,
        // popup right 200 and text right 100 with width 60 gives 130.
        val maxEnd: Float = timeFeedPopup.right - timeFeedCurrentTime.right + (currentTimeWidth / 2f)

        // With the numbers above and a container width of 1000, the bias is clamped to 0.07 to
        // 0.87: progress 0.02 becomes 0.07, and 0.5 stays 0.5.
        val totalLength = timeFeedContainer.width.toFloat()
        // Use a layout set to redefine the bias
        val set = ConstraintSet()
        // Cloning copies the container's current constraints, so only the anchor's bias changes
        // when the set is applied.
        set.clone(timeFeedContainer)
        set.setHorizontalBias(
                R.id.time_feed_anchor,
                MathUtils.clamp(progress, minStart / totalLength, 1 - (maxEnd / totalLength)))
        set.applyTo(timeFeedContainer)
    }
}

/**
 * Maps feedback images shown on the left to drawables.
 */
fun Image.asLeftImageResource() = when (this) {
    Image.PLAY -> R.drawable.progress_bar_feedback_play
    Image.PAUSE -> R.drawable.progress_bar_feedback_pause
    Image.CHANNEL_UP -> R.drawable.progress_bar_feedback_channel_up
    Image.FAST_CHANNEL_UP -> R.drawable.progress_bar_feedback_fast_channel_up
    Image.CHANNEL_DOWN -> R.drawable.progress_bar_feedback_channel_down
    Image.FAST_CHANNEL_DOWN -> R.drawable.progress_bar_feedback_fast_channel_down
    Image.SKIP_BACK -> R.drawable.progress_bar_feedback_skip_back
    Image.REWIND -> R.drawable.progress_bar_feedback_rewind
    Image.REWINDX2 -> R.drawable.progress_bar_feedback_rewindx2
    Image.REWINDX3 -> R.drawable.progress_bar_feedback_rewindx3
    Image.REWINDX4 -> R.drawable.progress_bar_feedback_rewindx4
    Image.UNAUTHORIZED -> R.drawable.progress_bar_feedback_unauthorized
    // Other values get no image
    else -> 0
}

/**
 * Maps forward images to right-side drawables; UNAUTHORIZED also has a drawable here.
 */
fun Image.asRightImageResource() = when (this) {
    Image.SKIP_FORWARD -> R.drawable.progress_bar_feedback_skip_forward
    Image.FAST_FORWARD -> R.drawable.progress_bar_feedback_fast_forward
    Image.FAST_FORWARDX2 -> R.drawable.progress_bar_feedback_fast_forwardx2
    Image.FAST_FORWARDX3 -> R.drawable.progress_bar_feedback_fast_forwardx3
    Image.FAST_FORWARDX4 -> R.drawable.progress_bar_feedback_fast_forwardx4
    Image.UNAUTHORIZED -> R.drawable.progress_bar_feedback_unauthorized
    // Other values get no image
    else -> 0
}
