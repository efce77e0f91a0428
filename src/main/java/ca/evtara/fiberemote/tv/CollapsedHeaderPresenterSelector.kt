/*
 * Supplies the presenters for the collapsed navigation header: spacer rows get a spacer presenter,
 * and every other row gets a presenter that shows a section icon and tracks which section is
 * selected. Bound views follow the observable selected section. Notification headers also follow
 * their decorator's visibility and image streams. Other headers get a logo from the image binder
 * instead. All subscriptions are registered on the local subscription manager passed in for that
 * bind.
 */
package ca.evtara.fiberemote.tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowHeaderPresenter

import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.tv.dynamic.panel.BaseRowHeaderPresenter
import ca.virginmobile.tv.android.R

import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx
import ca.evtara.fiberemote.util.CoreResourceMapper

class CollapsedHeaderPresenterSelector(
    imageFlowBinder: ImageFlowBinder,
    selectedNavigationSection: SCRATCHObservable<NavigationSection>,
    subscriptionManager: SCRATCHSubscriptionManager
) : PresenterSelector() {

    private val collapsedHeaderPresenter: CollapsedHeaderPresenter
    private val spacerPresenter: HeaderPresenterSelector.SpacerPresenter

    /**
     * Only SpacerRow items are checked for; any other item, including non-header rows, gets the
     * collapsed header presenter.
     */
    override fun getPresenter(item: Any): Presenter? {
        return if (item is SpacerRow) spacerPresenter else collapsedHeaderPresenter
    }

    class CollapsedHeaderPresenter(
        private val imageFlowBinder: ImageFlowBinder,
        private val selectedNavigationSection: SCRATCHObservable<NavigationSection>,
        subscriptionManager: SCRATCHSubscriptionManager
    ) : BaseRowHeaderPresenter<Row?>(subscriptionManager) {

        class MyViewHolder(view: View) : ViewHolder(view) {
            val rowHeaderIcon: ImageView = view.findViewById(R.id.row_header_icon)
        }

        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.lb_collapsed_header, parent, false)
            return MyViewHolder(view)
        }

        override fun doBindRowHeaderViewHolder(
            viewHolder: RowHeaderPresenter.ViewHolder,
            row: Row?,
            localSubscriptionManager: SCRATCHSubscriptionManager
        ) {
            // The header item must be a NavigationSectionHeaderItem; a null row or any other
            // header type makes this cast throw.
            val item = row?.headerItem as NavigationSectionHeaderItem
            viewHolder as MyViewHolder

            selectedNavigationSection
                .distinctUntilChanged()
                .subscribe(localSubscriptionManager) { section: NavigationSection ->
                    val isSelected = item.navigationSection == section
                    // The selected flag is written only when it changes, so repeated emissions of
                    // the same state do not touch the view.
                    if (viewHolder.view.isSelected != isSelected) {
                        viewHolder.view.isSelected = isSelected
                    }
                }

            // Notification headers take their icon from the decorator's image stream instead of
            // the logo binder, and can hide themselves.
            if (item is NotificationHeaderItem) {
                item.decorator.notification.isVisible()
                    .distinctUntilChanged()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(localSubscriptionManager) { visible: Boolean ->
                        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
                        if (viewHolder.view.visibility != visibility) {
                            viewHolder.view.visibility = visibility
                            // Focusability follows visibility so a hidden notification header
                            // cannot receive focus.
                            viewHolder.view.isFocusable = visible
                        }
                    }
                item.decorator.notification.image()
                    .distinctUntilChanged()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(localSubscriptionManager) { image: MetaButtonEx.Image ->
                        viewHolder.rowHeaderIcon.setImageResource(
                            CoreResourceMapper.getResourceForMetaButtonExImage(image)
                        )
                    }
            } else {
                // Non-notification headers get a static logo for their section; only the selection
                // state is observed for them.
                imageFlowBinder.bindTvNavigationSectionCollapsedHeaderLogo(
                    item.navigationSection,
                    viewHolder.rowHeaderIcon
                )
            }
        }
    }

    /**
     * One instance of each presenter is shared by all rows this selector serves.
     */
    init {
        collapsedHeaderPresenter = CollapsedHeaderPresenter(imageFlowBinder, selectedNavigationSection, subscriptionManager)
        spacerPresenter = HeaderPresenterSelector.SpacerPresenter()
    }
}
