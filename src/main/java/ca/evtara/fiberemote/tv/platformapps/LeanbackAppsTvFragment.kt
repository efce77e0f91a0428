/*
 * Shows platform apps in a leanback dynamic-content screen driven by the injected
 * PlatformAppsController, and keeps neighbouring rows of the same section scrolled to the same
 * column. Each row's section id is its panel id with runs of digits removed. When an item is
 * selected, the rows directly above and below are compared with the selected row by this id, and
 * each match is scrolled to the selected column. Each later change to the most-recently-used list
 * moves focus to the first item of the "allPlatformApps" row after a delay.
 */
package ca.evtara.fiberemote.tv.platformapps

import android.os.Bundle
import android.view.View
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider
import ca.evtara.fiberemote.core.platformapps.PlatformAppsController
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController
import ca.evtara.fiberemote.injection.component.FragmentTvComponent
import ca.evtara.fiberemote.tv.dynamic.DynamicContentRootTvFragment
import ca.evtara.fiberemote.tv.dynamic.item.presenters.LeanbackAppItemPresenter
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRow
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class LeanbackAppsTvFragment : DynamicContentRootTvFragment() {

    /**
     * Set by component.inject in setupComponent; reading it before injection throws because it is
     * lateinit.
     */
    lateinit var platformAppsController: PlatformAppsController
    lateinit var mostRecentlyUsedAppsProvider: MostRecentlyUsedItemsProvider

    companion object {}
    override fun getAnalyticsPageName(): FonseAnalyticsEventPageName = FonseAnalyticsEventPageName.None.sharedInstance()

    override fun getDynamicContentRootController(): DynamicContentRootController = platformAppsController

    override fun setupComponent(component: FragmentTvComponent) {
        component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)
        // Every selection change in the rows adapter runs indexListener.
        mainFragmentRowsAdapter.setOnItemViewSelectedListener(indexListener)

        // skip the current value and react only to later updates
        subscriptionManager.add(
                mostRecentlyUsedAppsProvider.items().skip(1).subscribe { _, _->
                    selectMostRecentApp()
                }
        )
    }

    /**
     * Rows that are not list rows, or have no view holder, are left as they are because of the
     * safe cast.
     */
    private fun updateRowItemPosition(rowIndex : Int, position: Int) {
        (getRowViewHolder(rowIndex) as? ListRowPresenter.ViewHolder)
                ?.gridView?.setSelectedPositionSmooth(position)
    }

    private val indexListener =  object : OnItemViewSelectedListener {
        override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
            val itemVh = (itemViewHolder as? LeanbackAppItemPresenter.LeanbackAppViewHolder)
            val rowVh = (rowViewHolder as? ListRowPresenter.ViewHolder)

            // Selections outside app items in list rows are ignored.
            if(itemVh == null || rowVh == null) {
                return
            }

            val existingRowPosition = mainFragmentRowsAdapter.selectedPosition
            val existingPosition = rowVh.selectedPosition

            // For example, panels "apps1" and "apps2" both give "apps", so selecting column 3 in
            // row 1 also scrolls row 2 to column 3.
            getRowSectionId(existingRowPosition).let {
                if(it ==  getRowSectionId(existingRowPosition - 1)) {
                    updateRowItemPosition(existingRowPosition - 1, existingPosition)
                }
                if(it == getRowSectionId(existingRowPosition + 1)) {
                    updateRowItemPosition(existingRowPosition + 1, existingPosition)
                }
            }
        }
    }

    /**
     * Out-of-range indexes, non-panel rows and ids with no text between digits give "". For
     * example, "apps12x" splits to ["apps", "x"], which gives "apps".
     */
    private fun getRowSectionId(rowIndex: Int): String {
        return if (rowIndex < 0 || rowIndex >= panelsAdapter.size()) {
            ""
        } else {
            (panelsAdapter[rowIndex] as? PanelListRow<*>)?.panel?.id?.split("\\d+".toRegex())?.filter { !it.isEmpty() }?.getOrElse(0) { "" }.orEmpty()
        }
    }

    private fun selectMostRecentApp() {
        for(i in 0 until panelsAdapter.size()) {
            // Uses the same section-id derivation as getRowSectionId, and only the first matching
            // row is selected.
            if((panelsAdapter[i] as? PanelListRow<*>)?.panel?.id?.split("\\d+".toRegex())?.filter { !it.isEmpty() }?.getOrElse( 0 ) { "" } == "allPlatformApps") {
                // Runs on the UI thread after a 1000 ms delay, using the row index found when the
                // update arrived.
                ThreadUtil.runOnUiThread(Runnable {
                    mainFragmentRowsAdapter.setSelectedPosition(i, true)
                    updateRowItemPosition(i, 0)
                }, 1000)
                break;
            }
        }
    }
}
