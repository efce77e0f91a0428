/*
 * Shows a horizontal flow panel's selector as a row of tab views in a header item. bind runs the
 * base binding, then bindTabs subscribes to the panel's selector and switches to a stream that
 * flattenMetaSelector builds from that selector's items and selected item, giving the selector,
 * the item list and a selected index. Each emission clears the tab container and rebuilds one
 * TabView per item, marking the tab at the selected index. A click clears selection on the
 * collected tabs, passes the item to the selector and marks the clicked tab selected. The
 * subscriptions belong to the manager passed to bind.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.header

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel
import ca.evtara.fiberemote.databinding.TabbedIconHeaderItemBinding
import ca.evtara.fiberemote.tv.AndroidTvDpadAccessibilityHelper
import ca.evtara.fiberemote.tv.dynamic.panel.flow.hflow.HorizontalFlowPanelHeaderItem
import ca.evtara.fiberemote.util.isFireTv
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.tuples.SCRATCHTriple

class TabbedIconHeaderItemPresenter(
    subscriptionManager: SCRATCHSubscriptionManager
) : HeaderItemPresenter(subscriptionManager) {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // attachToRoot is false, so the root is not added to parent here and is only handed to the
        // ViewHolder.
        val binding = TabbedIconHeaderItemBinding.inflate(LayoutInflater.from(parent?.context), parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(
        private val binding: TabbedIconHeaderItemBinding
    ) : HeaderItemPresenter.ViewHolder(
        binding.root
    ) {

        override fun bind(headerItem: HorizontalFlowPanelHeaderItem, subscriptionManager: SCRATCHSubscriptionManager) {
            super.bind(headerItem, subscriptionManager)
            // When headerItem.panel is null, bindTabs subscribes to nothing and the container
            // keeps whatever views it already holds.
            bindTabs(headerItem.panel, subscriptionManager)
        }

        private fun bindTabs(
            horizontalFlowPanel: HorizontalFlowPanel?,
            subscriptionManager: SCRATCHSubscriptionManager
        ) {
            val tabsContainer = binding.tabsContainer
            // Shared by every click listener created in this subscription; listeners walk it to
            // clear the other tabs' selection state.
            val tabViews = mutableListOf<TabView>()
            horizontalFlowPanel
                ?.selector()
                ?.switchMap { flattenMetaSelector(it!!) }
                ?.subscribe(subscriptionManager) { triple ->
                    val metaSelector = triple.value0
                    val tabItems = triple.value1
                    val selectedIndex = triple.value2
                    // Removes the previous emission's tabs before the new set is added, so the row
                    // never shows two sets at once.
                    tabsContainer.removeAllViews()
                    val itemSelectedIndex: Int? = selectedIndex
                    tabItems!!.forEachIndexed { index, item ->
                        val tabView = TabView(
                            context = view.context,
                            tab = item,
                            selected = itemSelectedIndex == index,
                            index = index
                        )
                        tabView.setOnClickListener { clickedView ->
                            tabViews.forEach {
                                it.isSelected = false
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    it.isFocusedByDefault = false
                                }
                            }
                            metaSelector.select(item)
                            clickedView.isSelected = true
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                clickedView.isFocusedByDefault = true
                            }
                        }

                        // On non-Fire TV devices the first tab gets a LEFT helper and the last a
                        // RIGHT helper; with a single tab both conditions hold, and the second
                        // assignment replaces the first, leaving only RIGHT.
                        if (!tabView.context.isFireTv) {
                            if (index == 0) {
                                tabView.accessibilityDelegate = AndroidTvDpadAccessibilityHelper(tabView).apply {
                                    addDirection(AndroidTvDpadAccessibilityHelper.Direction.LEFT)
                                }
                            }
                            if (index == tabItems.lastIndex) {
                                tabView.accessibilityDelegate = AndroidTvDpadAccessibilityHelper(tabView).apply {
                                    addDirection(AndroidTvDpadAccessibilityHelper.Direction.RIGHT)
                                }
                            }
                        }

                        tabViews.add(tabView)
                        tabsContainer.addView(tabView)
                    }
                }
        }

        /**
         * Example: items [A, B, C] with B selected gives (selector, [A, B, C], 1); with a null
         * selection indexOf returns -1, which is raised to 0, so the index is never null despite
         * its Int? type.
         */
        private fun flattenMetaSelector(metaSelector: MetaSelector): SCRATCHObservable<SCRATCHTriple<MetaSelector, List<MetaSelector.Item>, Int?>> {
            // Both sources are reduced with first() before being combined, and the combined result
            // is mapped into one triple.
            val itemsObservable = metaSelector.items().first()
            val selectedItemObservable = metaSelector.selectedItem().first()
            return SCRATCHObservableCombineLatest.Builder()
                .append(itemsObservable)
                .append(selectedItemObservable)
                .buildEx()
                .map { latestValues ->
                    val metaItems: List<MetaSelector.Item> = latestValues.from(itemsObservable)
                    val selectedMetaItem: MetaSelector.Item? = latestValues.from(selectedItemObservable)
                    // Fall back to the first tab when the selected item is not in the list
                    val selectedMetaItemIndex = metaItems.indexOf(selectedMetaItem).coerceAtLeast(0)
                    SCRATCHTriple(
                        metaSelector,
                        metaItems,
                        selectedMetaItemIndex
                    )
                }
        }
    }
}
