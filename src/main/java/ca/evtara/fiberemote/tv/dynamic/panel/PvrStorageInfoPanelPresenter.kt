/*
 * Row presenter for the PVR storage info panel. It inflates a data-binding layout. On each bind it
 * attaches the panel and hands the panel and the per-bind subscription manager to the binding.
 * BaseRowPresenter cancels that manager on rebind or unbind, which also ends the attachment.
 */
package ca.evtara.fiberemote.tv.dynamic.panel

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.leanback.widget.RowPresenter

import ca.evtara.fiberemote.core.pvr.impl.pages.PvrStorageInfoPanel
import ca.evtara.fiberemote.databinding.PvrStorageInfoBinding
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class PvrStorageInfoPanelPresenter(masterSubscriptionManager: SCRATCHSubscriptionManager) : BaseRowPresenter<PvrStorageInfoPanelRow?>(masterSubscriptionManager) {

    /**
     * The view is inflated with attachToParent false because leanback adds it to the parent
     * itself.
     */
    protected override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val binding: PvrStorageInfoBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.pvr_storage_info, parent, false)
        return PvrStorageInfoPanelViewHolder(binding)
    }

    override fun doBindViewHolder(vh: RowPresenter.ViewHolder, item: Any, subscriptionManager: SCRATCHSubscriptionManager) {
        val pvrStorageInfoPanelRow: PvrStorageInfoPanelRow = item as PvrStorageInfoPanelRow
        val pvrStorageInfoPanel: PvrStorageInfoPanel = pvrStorageInfoPanelRow.panel
        // Adding the attach() result to the per-bind manager ties the attachment's lifetime to
        // this binding of the holder.
        subscriptionManager.add(pvrStorageInfoPanel.attach())
        (vh as PvrStorageInfoPanelViewHolder).doBind(pvrStorageInfoPanel, subscriptionManager)
    }

    /**
     * No extra cleanup is needed here because the base class cancels the per-bind manager after
     * this call.
     */
    override fun doUnbindViewHolder(vh: RowPresenter.ViewHolder) {}

    private class PvrStorageInfoPanelViewHolder(private val binding: PvrStorageInfoBinding) : RowPresenter.ViewHolder(binding.getRoot()) {
        fun doBind(panel: PvrStorageInfoPanel, subscriptionManager: SCRATCHSubscriptionManager?) {
            // The same panel object fills both the storage info and the accessible layout
            // variables.
            binding.setPvrStorageInfo(panel)
            binding.setAccessible(panel)
            binding.setSubscriptionManager(subscriptionManager)
            // Applies the new variables at once instead of on the next frame, so a reused row
            // never shows the previous panel's values.
            binding.executePendingBindings()
        }
    }
}
