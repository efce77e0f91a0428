/*
 * A card view for a Netflix content item that draws a flat grey background, copies the item's
 * accessibility description and reports impressions. On bind it builds a Boolean behavior subject.
 * Layout and scroll callbacks feed it by checking whether the artwork's centre lies on screen, and
 * application state changes push false once the app is no longer in the foreground. Each true
 * value triggers the item's impression. Listeners and subscriptions are attached to the
 * subscription manager passed to bind, so cancelling it detaches them.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.annotation.CallSuper
import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.FibeRemoteApplicationInitializationResult
import ca.evtara.fiberemote.core.artwork.RatioCalculator
import ca.evtara.fiberemote.core.state.MobileApplicationState
import ca.evtara.fiberemote.core.state.MobileApplicationStateService
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.NetflixContentItem
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.uitree.UILockableQueue
import ca.evtara.fiberemote.util.CoreResourceMapper
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.filter.SCRATCHFilters
import javax.inject.Inject

class NetflixContentItemCardView(
    context: Context,
    panel: FlowPanel,
    imageFlowBinder: ImageFlowBinder,
    ratioCalculator: RatioCalculator
) : ContentItemCardView(context, panel, imageFlowBinder, ratioCalculator) {

    /**
     * Only initialization results without errors and with a non-null component pass, because that
     * component is later used for injection.
     */
    private val successfulFibeInitialization: SCRATCHObservable<FibeRemoteApplicationInitializationResult> =
        FibeRemoteApplication.getInstance().onInitializationEvent()
            .filter { result -> !result!!.hasErrors() && result.component != null }

    /**
     * Computed once on first use, so a later change in display size is not picked up.
     */
    private val screenWidth: Int by lazy {
        context.resources.displayMetrics.widthPixels
    }

    private val screenHeight: Int by lazy {
        context.resources.displayMetrics.heightPixels
    }

    /**
     * Stays uninitialized until notifyTileHiddenWhenLeavingForeground injects it, so reading it
     * earlier throws.
     */
    @Inject
    lateinit var mobileApplicationStateService: MobileApplicationStateService

    @CallSuper
    override fun onInflateFinishedUiThread(view: View) {
        super.onInflateFinishedUiThread(view)
        background?.apply {
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(CoreResourceMapper.getResourceForApplicationResource(ApplicationResource.CELL_BACKGROUND_FLAT_GREY, ratioCalculator))
        }
    }

    @CallSuper
    override fun doBindItem(
        contentItem: ContentItem,
        uiQueue: UILockableQueue,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        super.doBindItem(contentItem, uiQueue, subscriptionManager)
        (contentItem as NetflixContentItem).apply {
            contentDescription?.let {
                this@NetflixContentItemCardView.contentDescription = it
            }
        }
        // Only true emissions trigger an impression; false ones, from the tile leaving the screen
        // or the app leaving the foreground, are ignored here.
        getTileImpressionObservable(subscriptionManager)
            .subscribe { _, shown ->
                if (shown) {
                    contentItem.doImpression()
                }
            }
    }

    private fun getTileImpressionObservable(manager: SCRATCHSubscriptionManager): SCRATCHObservable<Boolean> {
        val impressionSubject = SCRATCHObservables.behaviorSubject<Boolean>()
        notifyTileHiddenWhenLeavingForeground(manager, impressionSubject!!)
        val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { notifyTileImpression(impressionSubject) }
        val onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener { notifyTileImpression(impressionSubject) }
        // Without an artwork container no listeners are registered, and the subject only receives
        // false values from the foreground check.
        artworkContainer?.let { container ->
            container.post {
                val viewTreeObserver = container.viewTreeObserver
                viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
                viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
                // Cancelling the manager removes both listeners, so they stop updating the subject
                // after the card is unbound.
                manager.add(SCRATCHCancelable {
                    // The observer captured at registration may have died; fall back to the view's current one
                    val observer: ViewTreeObserver = if (viewTreeObserver.isAlive) viewTreeObserver else container.viewTreeObserver
                    if (observer.isAlive) {
                        observer.removeOnGlobalLayoutListener(onGlobalLayoutListener)
                        observer.removeOnScrollChangedListener(onScrollChangedListener)
                    }
                })
            }
        }
        return impressionSubject
    }

    private fun notifyTileHiddenWhenLeavingForeground(manager: SCRATCHSubscriptionManager, subject: SCRATCHBehaviorSubject<Boolean>) {
        // first() takes a single successful initialization, so injection happens at most once.
        // switchMap then follows application state changes, and any state other than FOREGROUND
        // pushes false.
        successfulFibeInitialization.first()
            .doOnEvent { result ->
                if (!this::mobileApplicationStateService.isInitialized) {
                    result.component.inject(this)
                }
            }
            .switchMap { result ->
                mobileApplicationStateService.onApplicationStateChanged()
            }
            .filter (SCRATCHFilters.isNotEqualTo(MobileApplicationState.FOREGROUND))
            .subscribe(manager) { _ ->
                subject.notifyEventIfChanged(false)
            }
    }

    private fun notifyTileImpression(subject: SCRATCHBehaviorSubject<Boolean>) {
        var impressionInsideOfScreen = false
        artworkContainer?.apply {
            val locationOnScreen = IntArray(2)
            getLocationOnScreen(locationOnScreen)
            // A zero on either axis is treated as having no position, which leaves the result
            // false.
            if (locationOnScreen[0] != 0 && locationOnScreen[1] != 0) {
                val screenHorizontalCenter: Int = locationOnScreen[0] + measuredWidth / 2
                // The centre must lie strictly inside the screen; for example, x 900 with width
                // 300 on a 1080-pixel screen gives 1050, which is inside 1 until 1080.
                if (screenHorizontalCenter in 1 until screenWidth) {
                    val screenVerticalCenter: Int = locationOnScreen[1] + measuredHeight / 2
                    if (screenVerticalCenter in 1 until screenHeight) {
                        impressionInsideOfScreen = true
                    }
                }
            }
        }
        // Sends false whenever the container is null, a coordinate is zero or the centre is off
        // screen.
        subject.notifyEventIfChanged(impressionInsideOfScreen)
    }
}
