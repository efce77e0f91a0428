package ca.evtara.fiberemote.card.options

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel
import ca.evtara.fiberemote.databinding.FragmentOptionsCardSectionActionItemBinding

import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

/**
 * Clears the layout first, so its children always match items in order. Items that produce no view
 * are skipped.
 */
fun LinearLayout.bind(items: List<ItemViewModel>, imageFlowBinder: ImageFlowBinder, subscriptionManager: SCRATCHSubscriptionManager) {
    removeAllViews()

    for (item in items) {
        val view = item.asView(this, imageFlowBinder, subscriptionManager)
        if (view != null) {
            addView(view)
        }
    }
}

private fun ItemViewModel.asView(parent: LinearLayout, imageFlowBinder: ImageFlowBinder, subscriptionManager: SCRATCHSubscriptionManager): View? {
    var view: View? = null
    val inflater = LayoutInflater.from(parent.context)
    if (this is ActionItemViewModel) {
        // attachToRoot is false because bind adds the view itself, and only when asView returns a
        // view.
        val sectionActionItemBinding = FragmentOptionsCardSectionActionItemBinding.inflate(inflater, parent, false)
        // Content description changes are applied on the UI thread and last as long as
        // subscriptionManager.
        accessibleDescription().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager) {
            sectionActionItemBinding.root.contentDescription = it
        }
        sectionActionItemBinding.viewModel = this
        sectionActionItemBinding.subscriptionManager = subscriptionManager
        sectionActionItemBinding.imageFlowBinder = imageFlowBinder
        view = sectionActionItemBinding.root
    }
    return view
}
