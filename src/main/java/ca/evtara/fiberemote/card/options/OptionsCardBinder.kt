/*
 * Binds the image views of an options card action item to image flows that depend on the view's
 * measured size. Each public extension gives bindImageFlow a source lambda and a bind lambda.
 * bindImageFlow waits for the width and height that ViewTreeObserverUtils supplies, then asks the
 * source for an observable. Every value it emits is applied on the UI thread. Subscriptions go on
 * the caller's subscription manager, which owns their lifetime.
 */
package ca.evtara.fiberemote.card.options

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator
import ca.evtara.fiberemote.view.ViewTreeObserverUtils

import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

fun ImageView.bindLeftImageFlow(actionItemViewModel: ActionItemViewModel, imageFlowBinder: ImageFlowBinder, subscriptionManager: SCRATCHSubscriptionManager) {
    bindImageFlow(this, { width, height -> actionItemViewModel.leftImageFlow(width, height) }, { imageFlowBinder.bindActionItemViewModelLeftArtwork(it, this) }, subscriptionManager)
}

fun ImageView.bindLeftImageDecorationFlow(actionItemViewModel: ActionItemViewModel, subscriptionManager: SCRATCHSubscriptionManager) {
    // Uses the same left flow as bindLeftImageFlow, but applies only its visibility to this view,
    // never the image.
    bindImageFlow(this, { width, height -> actionItemViewModel.leftImageFlow(width, height) }, { bindActionItemViewModelLeftDecoration(it, this) }, subscriptionManager)
}

fun ImageView.bindRightImageFlow(actionItemViewModel: ActionItemViewModel, imageFlowBinder: ImageFlowBinder, subscriptionManager: SCRATCHSubscriptionManager) {
    bindImageFlow(this, { width, height -> actionItemViewModel.rightImageFlow(width, height) }, { imageFlowBinder.bindActionItemViewModelRightArtwork(it, this) }, subscriptionManager)
}

private fun bindImageFlow(view: ImageView, imageFlowSource: (width: Int, height: Int) -> SCRATCHObservable<VisibilityDecorator<ImageFlow>>, bindFunction: (imageFlowDecorator: VisibilityDecorator<ImageFlow>) -> Unit, subscriptionManager: SCRATCHSubscriptionManager) {
    // The source is requested only once dimensions arrive, because the flows take width and height
    // as inputs, so nothing is subscribed before then.
    ViewTreeObserverUtils.addFirstPreDrawListener(view) { width: Int, height: Int ->
        imageFlowSource(width, height)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, SCRATCHConsumer { imageFlowDecorator ->
                    bindFunction(imageFlowDecorator)
                })
    }
}

/**
 * The when yields an Int that lint cannot match to View's visibility constants, hence the
 * suppression.
 */
@SuppressLint("WrongConstant")
private fun bindActionItemViewModelLeftDecoration(imageFlowDecorator: VisibilityDecorator<ImageFlow>, view: ImageView) {
    // Maps the model's visibility onto the Android constant; because the when is an expression,
    // any new Visibility value needs a branch here before this compiles.
    view.visibility = when (imageFlowDecorator.visibility()) {
        Visibility.INVISIBLE -> View.INVISIBLE
        Visibility.GONE -> View.GONE
        Visibility.VISIBLE -> View.VISIBLE
    }
}
