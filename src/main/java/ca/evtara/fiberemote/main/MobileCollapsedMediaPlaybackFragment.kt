/*
 * Shows a small draggable media panel while the player is in collapsed mode, and slides it in or
 * out as the player's presentation mode changes. onViewCreated gives the decorator to the data
 * binding and installs the tap, drag and accessibility handlers. It then subscribes to the
 * player's mode stream: a collapsed mode attaches the decorator's layout and slides the panel up
 * from below, while any other mode slides it off screen, and the mode's callback is answered once
 * the animation ends. A drag goes from the touch listener through moveCollapsedPlaybackPanel,
 * which follows the finger and measures velocity, to chooseCollapsedPlaybackPanelPosition, which
 * snaps the panel to one of four corners. The drag offsets, velocities, motion flag, target
 * coordinates and currentDisplayMode are fields shared by these steps.
 */
package ca.evtara.fiberemote.main

import android.animation.Animator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.databinding.DataBindingUtil

import butterknife.BindView

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.geometry.Point
import ca.evtara.fiberemote.core.media.player.MediaPlayer
import ca.evtara.fiberemote.core.media.player.decorator.MobileCollapsedMediaPlayerDecorator
import ca.evtara.fiberemote.databinding.FragmentMobileCollapsedBinding
import ca.evtara.fiberemote.injection.component.FragmentComponent
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException
import ca.evtara.fiberemote.util.debounce
import ca.evtara.fiberemote.view.ViewTreeObserverUtils
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindImageFlow
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

import javax.inject.Inject

import kotlin.time.DurationUnit
import kotlin.time.toDuration

class MobileCollapsedMediaPlaybackFragment : BaseSupportV4Fragment() {

    // Injects
    @Inject
    lateinit var mobileCollapsedMediaPlayerDecorator: MobileCollapsedMediaPlayerDecorator

    @Inject
    lateinit var mediaPlayer: MediaPlayer

    // views
    @BindView(R.id.fragment_mobile_collapsed)
    lateinit var root: ViewGroup

    /**
     * Assigned in onCreateView; as a lateinit, reading it before that throws.
     */
    internal lateinit var binding: FragmentMobileCollapsedBinding
    /**
     * Offset from the finger's raw screen point to the panel's position, taken at ACTION_DOWN and
     * added to every later raw point so the grabbed spot stays under the finger, e.g. panel x 800
     * and rawX 850 give dX -50, so a finger at 600 puts the panel at 550.
     */
    private var dX: Float = 0f
    private var dY: Float = 0f
    /**
     * Pixels per second from the latest move; kept so the release can project where a flick was
     * heading.
     */
    private var xVelocity: Float = 0f
    private var yVelocity: Float = 0f
    /**
     * A single tracker serves every gesture for the fragment's lifetime and is recycled in
     * onDestroy.
     */
    private val velocityTracker: VelocityTracker = VelocityTracker.obtain()
    /**
     * Set once a move passes 250 px/s on either axis and cleared when a corner is chosen; while it
     * is false, a release counts as a tap that expands the player.
     */
    private var collapsedPlaybackPanelMotionEnable: Boolean = false
    /**
     * Target coordinates written by setViewInCurrentMode and read by
     * moveCollapsedPlaybackPanelToNewPosition.
     */
    internal var panelHorizontalPosition: Float = 0f
    internal var panelVerticalPosition: Float = 0f
    internal var panelHeight: Float = 0f
    internal var panelBottomMargin: Float = 0f
    private var panelHorizontalMargin: Float = 0f
    private var panelTopMargin: Float = 0f
    /**
     * Platform medium animation time in milliseconds, used for both the snap and the slide
     * animations.
     */
    internal var panelMoveDuration: Long = 0
    /**
     * Corner the panel sits in; it is set back to BOTTOM_RIGHT on view creation and after each
     * hide, because the show animation always places the panel there.
     */
    internal var currentDisplayMode: DisplayMode = DisplayMode.BOTTOM_RIGHT


    override fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // getDimension returns pixels as floats, so all margins and heights below are already in
        // screen pixels.
        panelMoveDuration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        panelHeight = resources.getDimension(R.dimen.collapsed_playback_panel_height)
        panelHorizontalMargin = resources.getDimension(R.dimen.collapsed_playback_panel_horizontal_margin)
        panelTopMargin =  resources.getDimension(R.dimen.collapsed_playback_panel_top_margin)
        panelBottomMargin = resources.getDimension(R.dimen.collapsed_playback_panel_bottom_margin)

        // Not attached to the container, since the fragment manager adds the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mobile_collapsed, container, false)

        return binding.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)
        currentDisplayMode = DisplayMode.BOTTOM_RIGHT
        binding.serieTitle.isSelected = true
        binding.decorator = mobileCollapsedMediaPlayerDecorator
        binding.subscriptionManager = subscriptionManager
        // This layout instance is captured by the tap and accessibility handlers, while each
        // collapsed mode fetches layout() again before attaching.
        val layout = mobileCollapsedMediaPlayerDecorator.layout()
        configureCollapsedPlaybackPanel(layout)

        // distinctUntilChanged drops repeated modes and debounce keeps only the last mode of a 300
        // ms burst, so fast switching runs one animation.
        mediaPlayer.modeForPresentation()
                .distinctUntilChanged()
                .debounce(300L.toDuration(DurationUnit.MILLISECONDS))
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager) { modeForPresentation, childSubscriptionManager ->
                    if (shouldShowMediaPlayer(modeForPresentation.data)) {
                        // The child subscription manager of this emission owns the layout
                        // attachment and its media subscriptions.
                        doAttachLayout(mobileCollapsedMediaPlayerDecorator.layout(), childSubscriptionManager)
                        showCollapsedPlaybackPanel {
                            // The mode change is reported as done only after the slide-in
                            // finishes.
                            modeForPresentation.callback(MediaPlayer.ModeCallbackResult.SUCCESS)
                        }
                    } else {
                        // If the panel is not visible, the hide runs the callback at once without
                        // animating.
                        hideCollapsedPlaybackPanel {
                            modeForPresentation.callback(MediaPlayer.ModeCallbackResult.SUCCESS)
                        }
                    }
                }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onDestroyView() {
        // Drops the touch listener, which holds the layout and this fragment, when the view goes
        // away.
        binding.collapsedPlaybackPanel.setOnTouchListener(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Recycled here rather than in onDestroyView because the tracker is a field of the
        // fragment, not of its view.
        velocityTracker.recycle()
        super.onDestroy()
    }

    private fun doAttachLayout(layout: MobileCollapsedMediaPlayerDecorator.Layout, subscriptionManager: SCRATCHSubscriptionManager) {
        // attach to the new layout and clear the previous artwork
        subscriptionManager.add(layout.attach())
        // Clears the previous media's image so it does not stay on screen while the new artwork
        // loads.
        binding.artwork.setImageDrawable(null)
        layout.mediaInformation()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager) { mediaInformationDecorator, childSubscriptionManager ->
                    binding.mediaInformationDecorator = mediaInformationDecorator
                    // Each media information value replaces the binding's subscription manager
                    // with its own child manager.
                    binding.subscriptionManager = childSubscriptionManager
                    binding.accessible = mediaInformationDecorator
                    // The artwork size is only known after layout, so the request waits for a
                    // pre-draw pass that supplies the view's measured width and height.
                    ViewTreeObserverUtils.addFirstPreDrawListener(binding.artwork) { width, height ->
                        mediaInformationDecorator.artwork(width, height)
                                .observeOn(UiThreadDispatchQueue.newInstance())
                                .subscribeWithChildSubscriptionManager(childSubscriptionManager) { artworkImageFlow, artworkSubscriptionManager ->
                                    MetaViewBinder.bindImageFlow(binding.artwork, binding.background, null, ArtworkRatio.RATIO_4x3, artworkImageFlow, null, artworkSubscriptionManager)
                                }
                    }
                }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun configureCollapsedPlaybackPanel(layout: MobileCollapsedMediaPlayerDecorator.Layout) {
        // Accessibility click is relabeled as expand, and like a tap it slides the panel away
        // before running the layout's expand.
        ViewCompat.replaceAccessibilityAction(binding.collapsedPlaybackPanel,
                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_EXPAND.get()) { _, _ ->
            hideCollapsedPlaybackPanel {
                layout.expand().execute()
            }
            true
        }

        binding.collapsedPlaybackPanel.setOnTouchListener { _: View, event: MotionEvent ->
            when (event.action) {
                // Raw coordinates are screen based, so they do not shift as the panel itself moves
                // during the drag.
                MotionEvent.ACTION_DOWN -> {
                    dX = binding.collapsedPlaybackPanel.x - event.rawX
                    dY = binding.collapsedPlaybackPanel.y - event.rawY
                    velocityTracker.addMovement(event)
                    // Consuming ACTION_DOWN is what lets the listener receive the rest of the
                    // gesture.
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    moveCollapsedPlaybackPanel(event)
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // A release after a drag snaps the panel to a corner; a press and release
                    // without a fast move expands the player.
                    if (collapsedPlaybackPanelMotionEnable) {
                        chooseCollapsedPlaybackPanelPosition()
                        false
                    } else {
                        hideCollapsedPlaybackPanel {
                            layout.expand().execute()
                        }
                        true
                    }
                }
                // A cancelled gesture still snaps; chooseCollapsedPlaybackPanelPosition does
                // nothing if no drag had started.
                MotionEvent.ACTION_CANCEL -> {
                    chooseCollapsedPlaybackPanelPosition()
                    false
                }
                else -> false
            }
        }
    }

    /**
     * Only COLLAPSED shows the panel; HIDDEN, EXPANDED and PIP hide it, and any other value
     * throws.
     */
    private fun shouldShowMediaPlayer(mode: MediaPlayer.Mode): Boolean {
        return when (mode) {
            MediaPlayer.Mode.HIDDEN,
            MediaPlayer.Mode.EXPANDED,
            MediaPlayer.Mode.PIP -> false
            MediaPlayer.Mode.COLLAPSED -> true
            else -> throw UnexpectedEnumValueException(mode)
        }
    }

    private fun moveCollapsedPlaybackPanel(event: MotionEvent) {
        velocityTracker.addMovement(event)
        // Units of 1000 make the velocities pixels per second.
        velocityTracker.computeCurrentVelocity(1000)
        xVelocity = velocityTracker.xVelocity
        yVelocity = velocityTracker.yVelocity

        // Once any move passes 250 px/s the flag stays set, so slower moves afterwards keep
        // dragging until release.
        if (Math.abs(xVelocity) > 250 || Math.abs(yVelocity) > 250 || collapsedPlaybackPanelMotionEnable) {
            collapsedPlaybackPanelMotionEnable = true
            // A zero duration animation jumps the panel to the finger, and the end listener writes
            // the same position directly.
            binding.collapsedPlaybackPanel.animate()
                    .x(event.rawX + dX)
                    .y(event.rawY + dY)
                    .setDuration(0)
                    .setStartDelay(0)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            binding.collapsedPlaybackPanel.x = event.rawX + dX
                            binding.collapsedPlaybackPanel.y = event.rawY + dY
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    }).start()
        }
    }

    private fun chooseCollapsedPlaybackPanelPosition() {
        if (collapsedPlaybackPanelMotionEnable) {
            collapsedPlaybackPanelMotionEnable = false
            val collapsedPlaybackPanel = binding.collapsedPlaybackPanel
            // A drop into a new quadrant picks that quadrant; a drop into the current one falls
            // back to the flick velocity, so a fast throw can still change corners.
            val displayMode = chooseDisplayModeFromPosition(collapsedPlaybackPanel.viewCenter())

            currentDisplayMode = if (displayMode == currentDisplayMode) {
                chooseDisplayModeFromVelocity(xVelocity, yVelocity)
            } else {
                displayMode
            }

            setViewInCurrentMode()
            moveCollapsedPlaybackPanelToNewPosition()
        }
    }

    /**
     * Left and top positions come from the margins alone, while right and bottom subtract the view
     * size and margin from the container size, e.g. width 1080, view 400 and margin 16 give x 664.
     */
    private fun setViewInCurrentMode() {
        ifNotNull(binding.collapsedPlaybackPanel, root) { viewToMove, container ->

            when (currentDisplayMode) {
                MobileCollapsedMediaPlaybackFragment.DisplayMode.TOP_LEFT -> {
                    panelHorizontalPosition = panelHorizontalMargin
                    panelVerticalPosition = panelTopMargin
                }
                MobileCollapsedMediaPlaybackFragment.DisplayMode.TOP_RIGHT -> {
                    panelHorizontalPosition = container.width - viewToMove.width - panelHorizontalMargin
                    panelVerticalPosition = panelTopMargin
                }
                MobileCollapsedMediaPlaybackFragment.DisplayMode.BOTTOM_LEFT -> {
                    panelHorizontalPosition = panelHorizontalMargin
                    panelVerticalPosition = container.height - viewToMove.height - panelBottomMargin

                }
                MobileCollapsedMediaPlaybackFragment.DisplayMode.BOTTOM_RIGHT -> {
                    panelHorizontalPosition = container.width - viewToMove.width - panelHorizontalMargin
                    panelVerticalPosition = container.height - viewToMove.height - panelBottomMargin
                }
            }
        }
    }

    /**
     * Slides to the computed corner with deceleration, and sets the exact position again when the
     * animation ends.
     */
    private fun moveCollapsedPlaybackPanelToNewPosition() {
        ifNotNull(binding.collapsedPlaybackPanel, root) { viewToMove, _ ->
            viewToMove.animate()
                    .x(panelHorizontalPosition)
                    .y(panelVerticalPosition)
                    .setDuration(panelMoveDuration)
                    .setInterpolator(DecelerateInterpolator())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            viewToMove.x = panelHorizontalPosition
                            viewToMove.y = panelVerticalPosition
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    }).start()
        }
    }

    /**
     * Adds one second of velocity to the panel's centre, e.g. centre (900, 1500) with velocity
     * (-1200, -900) gives (-300, 600), which is TOP_LEFT in a 1080 by 1920 container.
     */
    private fun chooseDisplayModeFromVelocity(xOffset: Float, yOffset: Float): DisplayMode {
        val collapsedPlaybackPanel = binding.collapsedPlaybackPanel
        val pointTo = collapsedPlaybackPanel.viewCenter()
        return chooseDisplayModeFromPosition(Point((pointTo.x + xOffset).toLong(), (pointTo.y + yOffset).toLong()))
    }

    /**
     * Half sizes come from integer division; a point exactly on either midline matches no branch
     * and keeps the BOTTOM_RIGHT default.
     */
    private fun chooseDisplayModeFromPosition(position: Point): DisplayMode {
        var displayMode = MobileCollapsedMediaPlaybackFragment.DisplayMode.BOTTOM_RIGHT
        val halfContainerWidth = root.width / 2
        val halfContainerHeigt = root.height / 2

        if (position.x < halfContainerWidth && position.y < halfContainerHeigt) {
            displayMode = MobileCollapsedMediaPlaybackFragment.DisplayMode.TOP_LEFT
        } else if (position.x > halfContainerWidth && position.y < halfContainerHeigt) {
            displayMode = MobileCollapsedMediaPlaybackFragment.DisplayMode.TOP_RIGHT
        } else if (position.x < halfContainerWidth && position.y > halfContainerHeigt) {
            displayMode = MobileCollapsedMediaPlaybackFragment.DisplayMode.BOTTOM_LEFT
        } else if (position.x > halfContainerWidth && position.y > halfContainerHeigt) {
            displayMode = MobileCollapsedMediaPlaybackFragment.DisplayMode.BOTTOM_RIGHT
        }

        return displayMode
    }

    /**
     * Centre in the parent's coordinates, since x and y include the view's translation.
     */
    private fun View.viewCenter(): Point {
        return Point((this.width / 2 + this.x).toLong(), (this.height / 2 + this.y).toLong())
    }


    private fun showCollapsedPlaybackPanel(callback: (() -> Unit)? = null) {
        // Posted to the root so it runs after layout, when the container and panel sizes are
        // known.
        root.post {
            ifNotNull(binding.collapsedPlaybackPanel, root) { viewToMove, container ->
                viewToMove.y = container.height + panelBottomMargin + panelHeight
                viewToMove.x = container.width - viewToMove.width - panelHorizontalMargin

                viewToMove.visibility = View.VISIBLE
                // The end point uses the panelHeight dimension rather than the measured view
                // height.
                viewToMove.animate()
                        .y(container.height - panelBottomMargin - panelHeight)
                        .setDuration(panelMoveDuration)
                        .setInterpolator(DecelerateInterpolator())
                        .setStartDelay(500)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                callback?.invoke()
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }
                        })
                        .start()
            }
        }

    }

    /**
     * Slides the panel off the top or the bottom edge depending on the current corner, leaving x
     * as it is.
     */
    private fun hideCollapsedPlaybackPanel(callback: (() -> Unit)? = null) {
        root.post {
            ifNotNull(binding.collapsedPlaybackPanel, root) { viewToMove, container ->

                // do not hide a view not visible
                if (viewToMove.visibility == View.VISIBLE) {

                    // Top corners move to minus the panel height; bottom corners move to the
                    // container height plus the panel height.
                    val panelPosition: Float = when (currentDisplayMode) {
                        DisplayMode.TOP_LEFT,
                        DisplayMode.TOP_RIGHT -> (panelHeight * -1)
                        DisplayMode.BOTTOM_RIGHT,
                        DisplayMode.BOTTOM_LEFT -> container.height + panelHeight
                    }

                    viewToMove.animate()
                            .y(panelPosition)
                            .setDuration(panelMoveDuration)
                            .setInterpolator(AccelerateInterpolator())
                            .setListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    // The callback runs before the panel is made invisible and its
                                    // corner is reset.
                                    callback?.invoke()
                                    viewToMove.visibility = View.INVISIBLE
                                    // Resetting the corner makes the next hide agree with where
                                    // the next show places the panel.
                                    currentDisplayMode = DisplayMode.BOTTOM_RIGHT
                                    panelVerticalPosition = panelPosition

                                }

                                override fun onAnimationCancel(animation: Animator) {
                                }

                                override fun onAnimationRepeat(animation: Animator) {
                                }
                            }).setStartDelay(0).start()
                } else {
                    callback?.invoke()
                }
            }
        }
    }

    /**
     * Runs the block only when both values are non-null; otherwise nothing happens, so any
     * callback inside is not run either.
     */
    private fun <T1 : Any, T2 : Any> ifNotNull(first: T1?, second: T2?, block: (T1, T2) -> Unit) {
        if (first != null && second != null) {
            block(first, second)
        }
    }

    /**
     * The four corners the panel can snap to.
     */
    internal enum class DisplayMode {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    companion object {
        /**
         * Creates the fragment with no arguments; all setup happens in the lifecycle methods.
         */
        fun newInstance(): MobileCollapsedMediaPlaybackFragment {
            return MobileCollapsedMediaPlaybackFragment()
        }
    }
}
