/*
 * Shows the sections of an options card in a list, using SectionViewModelDiffUtilCallback to work
 * out item changes. Each bind gives the holder's binding its view model, the image binder and a
 * fresh subscription manager. That manager is added to the adapter's own manager and recorded
 * against the holder, so a rebind or a recycle can cancel the subscriptions of the item shown
 * before.
 */
package ca.evtara.fiberemote.card.options

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController
import ca.evtara.fiberemote.databinding.FragmentOptionsCardSectionBinding

import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

internal class OptionsCardSectionsAdapter(private val subscriptionManager: SCRATCHSubscriptionManager, private val imageFlowBinder: ImageFlowBinder) :
    ListAdapter<OptionsCardViewModelController.SectionViewModel, SectionViewHolder>(SectionViewModelDiffUtilCallback()) {
    /**
     * Keeps one live per-item manager for each holder, keyed by the holder instance.
     */
    private val subscriptionsMap: MutableMap<SectionViewHolder, SCRATCHSubscriptionManager> = LinkedHashMap()
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        return SectionViewHolder(FragmentOptionsCardSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    public override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.binding.setViewModel(getItem(position))
        holder.binding.setImageFlowBinder(imageFlowBinder)
        val binding: FragmentOptionsCardSectionBinding = holder.binding
        val subscriptionManager = SCRATCHSubscriptionManager()

        // The per-item manager is owned by the adapter's manager
        this.subscriptionManager.add(subscriptionManager)
        // put returns the manager left from an earlier bind of this holder, if any. Cancelling it
        // stops the old item's subscriptions before the binding starts on the new item.
        subscriptionsMap.put(holder, subscriptionManager)?.cancel()
        binding.setSubscriptionManager(subscriptionManager)
    }

    override fun onViewRecycled(holder: SectionViewHolder) {
        // Cancelling here stops a view waiting in the recycle pool from still reacting to its old
        // view model. The map entry stays and is replaced at the next bind.
        subscriptionsMap[holder]?.cancel();
        super.onViewRecycled(holder)
    }
}
