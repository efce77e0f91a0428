/*
 * A RelativeLayout base that inflates the given layout and stays invisible until it is attached
 * and its first horizontal offset is known. It then follows browse menu transitions by animating
 * its translationX. Each attach cancels the previous attach subscriptions and creates new ones
 * under the bind manager. The view jumps straight to the offset for the current transition and
 * animates on every later transition. Subclasses may override the open and closed offsets, and
 * callers should call bind so these subscriptions end with their owner.
 */
package ca.evtara.fiberemote.tv.dynamic

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import ca.evtara.fiberemote.tv.BrowseMenuTransition
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

/**
 * View aligned with the browse menu headers.
 * It is hidden until its first position is known, then translates itself
 * when the browse menu is expanded or reduced.
 */
abstract class BrowseMenuAlignedView(
    context: Context,
    val layout: Int,
    private val browseMenuTransition: SCRATCHObservable<BrowseMenuTransition>,
) : RelativeLayout(context) {

    init {
        LayoutInflater.from(context).inflate(layout, this, true)
        // The view stays fully transparent until translateToPosition applies the first offset, so
        // it never shows at the wrong place.
        alpha = 0f
    }

    /**
     * The default open offset shifts left by half the headers width, so a 200 width gives -100.
     */
    private val browseMenuHalfWidth = context.resources
        .getDimension(R.dimen.lb_browse_headers_width) / 2
    private val browseMenuAnimationDuration = context.resources
        .getInteger(R.integer.lb_browse_headers_transition_duration).toLong()
    private val browseMenuAnimationDelay = context.resources
        .getInteger(R.integer.lb_browse_headers_transition_delay).toLong()

    /**
     * These properties are read inside lambdas only at subscription time, after construction, so
     * subclass overrides take effect.
     */
    open val offsetWhenMenuIsOpen: SCRATCHObservable<Float> =
        SCRATCHObservables.just(-browseMenuHalfWidth)
    open val offsetWhenMenuIsClosed: SCRATCHObservable<Float> =
        SCRATCHObservables.just(0f)
    private val isAttached = SCRATCHObservables.behaviorSubject(false)

    /**
     * When attached, this uses only the first transition and wraps the matching offset as success.
     * When detached, it emits pending, and switchMap drops the inner stream.
     */
    private val positionToTranslateWhenAttached =
        isAttached
            .switchMap { isAttached ->
                if (isAttached) {
                    // first() takes just the current state. Later transitions are handled with
                    // skip(1) in bindToBrowseMenuTranslation, so the initial placement is not
                    // animated.
                    browseMenuTransition.first().switchMap { transition ->
                        if (transition.expanding)
                            offsetWhenMenuIsOpen
                        else
                            offsetWhenMenuIsClosed
                        }.map {
                            SCRATCHStateData.createSuccess(it)
                        }
                } else {
                    SCRATCHObservables.just(SCRATCHStateData.createPending())
                }
            }

    /**
     * A new manager replaces this one on every attach. Each one is added to
     * bindSubscriptionManager, so cancelling the bound owner also stops it.
     */
    private var attachedSubscriptionManager = SCRATCHSubscriptionManager()
    private val bindSubscriptionManager = SCRATCHSubscriptionManager()

    /**
     * Ties the subscriptions of this view to the given subscription manager,
     * so they are cancelled along with it.
     */
    open fun bind(subscriptionManager: SCRATCHSubscriptionManager) {
        // onAttachedToWindow adds its subscriptions into bindSubscriptionManager, so cancelling
        // this manager cancels them too.
        subscriptionManager.add(bindSubscriptionManager)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached.notifyEventIfChanged(true )
        // The old subscriptions are cancelled first, so a repeated attach does not leave two sets
        // translating the view.
        attachedSubscriptionManager.cancel()
        attachedSubscriptionManager = SCRATCHSubscriptionManager()
        bindSubscriptionManager.add(attachedSubscriptionManager)

        // Pending states are filtered out, so only a known offset is ever applied.
        translateToPosition(
            attachedSubscriptionManager,
            positionToTranslateWhenAttached
                .filter { it.isSuccess() }
                .map { it.data!! }
        )

        // skip(1) ignores the transition already applied by translateToPosition.
        bindToBrowseMenuTranslation(
            attachedSubscriptionManager,
            browseMenuTransition.skip(1),
            offsetWhenMenuIsOpen,
            offsetWhenMenuIsClosed
        )

    }

    private fun translateToPosition(subscriptionManager: SCRATCHSubscriptionManager, translationX: SCRATCHObservable<Float>) {
        translationX
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) {
                setTranslationX(it)
                // Alpha is raised only after translationX is set, so the view appears already in
                // place.
                alpha = 1f
            }
    }

    private fun bindToBrowseMenuTranslation(subscriptionManager: SCRATCHSubscriptionManager, browseMenuTransition: SCRATCHObservable<BrowseMenuTransition>, endPositionWhenExpanded: SCRATCHObservable<Float>, endPositionWhenReduced: SCRATCHObservable<Float>) {
        SCRATCHObservableCombineTriple(
            browseMenuTransition,
            endPositionWhenExpanded,
            endPositionWhenReduced
        ).map {
            // The combined values are repacked as a Triple so the next step can destructure them.
            Triple(it.first(), it.second(), it.third())
        }.map {
            val (transition , endPositionExpanded, endPositionReduced) = it
            // For example, an animated expansion uses the open offset with the configured delay
            // and duration. An animated reduction has no delay. A non-animated transition gets 0
            // for both and jumps instantly.
            val endAt =  if (transition.expanding)  endPositionExpanded else endPositionReduced
            val duration = if (transition.animate) browseMenuAnimationDuration else 0
            val delay = if (transition.expanding && transition.animate) browseMenuAnimationDelay else 0
            Triple(endAt, delay, duration)
        }.map { (endPosition, delay, duration) ->
            val animator = ObjectAnimator.ofFloat(this, "translationX", endPosition)
            animator.startDelay = delay
            animator.duration = duration
            animator.interpolator = FastOutLinearInInterpolator()
            animator
        }.observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { animator -> post { animator.start() } }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching makes the position stream emit pending again until the next attach.
        isAttached.notifyEventIfChanged(false)
        attachedSubscriptionManager.cancel()
    }

}
