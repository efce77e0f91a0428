/*
 * Shows a PvrStorageInfoPanel through the data-bound pvr_storage_info layout; instances come only
 * from newInstance and are filled by doBind.
 */
package ca.evtara.fiberemote.dynamic.page.panel

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.core.pvr.impl.pages.PvrStorageInfoPanel
import ca.evtara.fiberemote.databinding.PvrStorageInfoBinding
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class PvrStorageInfoPanelViewHolder private constructor(
    private val binding: PvrStorageInfoBinding
) : PanelViewHolder<PvrStorageInfoPanel>(binding.getRoot()) {
    /**
     * The panel fills both the pvrStorageInfo and accessible variables. executePendingBindings
     * applies them immediately instead of on the next frame, so the views match the panel before
     * this returns. A null subscriptionManager is passed through as is.
     */
    override fun doBind(panel: PvrStorageInfoPanel, subscriptionManager: SCRATCHSubscriptionManager?, navigationService: NavigationService?) {
        binding.setPvrStorageInfo(panel)
        binding.setAccessible(panel)
        binding.setSubscriptionManager(subscriptionManager)
        binding.executePendingBindings()
    }

    override fun doUnbind() {
    }

    companion object {
        fun newInstance(parent: ViewGroup): PvrStorageInfoPanelViewHolder {
            // attachToParent false: parent only supplies layout params, and the caller attaches
            // the root view.
            val pvrStorageInfoBinding: PvrStorageInfoBinding =
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.pvr_storage_info,
                    parent,
                    false
                )
            return PvrStorageInfoPanelViewHolder(pvrStorageInfoBinding)
        }
    }
}
