/*
 * Binds a TvCardDecorator2 to a leanback ArrayObjectAdapter, rebuilding the card's rows and
 * keeping them in step with the decorator's observables. Each call clears the adapter, puts the
 * decorator row at index 0, then subscribes to detail visibility, additional messages, panels and
 * the summary title. Every subscription is tied to the given subscription manager. Message rows
 * are inserted starting at index 1, while the details and panel rows are appended. Before each
 * update, the fragment's helpers remove the rows that the update replaces.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Row
import ca.evtara.fiberemote.AlwaysPostOnUiThreadDispatchQueue
import ca.evtara.fiberemote.core.card.CardDecorator2
import ca.evtara.fiberemote.core.card.tv.TvCardDecorator2
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel
import ca.evtara.fiberemote.tv.card.revamp.tvcarddetails.TvCardDetailsRow
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

internal class TvCardDecoratorBinder(
    private val arrayObjectAdapter: ArrayObjectAdapter,
    private val fragment: CardTvFragment2,
    private val view: View,
    private val activity: CardTvActivity2,
    private val binder: PanelWithCustomBackgroundImageFlowBinder
) : (TvCardDecorator2, SCRATCHSubscriptionManager) -> Unit {

    override fun invoke(
        decorator: TvCardDecorator2,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        // We remove all rows and re-add the TvCardDecoratorRow
        arrayObjectAdapter.clear()
        // The decorator row must stay at index 0, because message rows are always inserted at
        // index 1, directly after it.
        arrayObjectAdapter.add(TvCardDecoratorRow(decorator))

        // Title-only layouts never subscribe to detail visibility, so they never get a details
        // row.
        if (decorator.layoutHint() != CardDecorator2.LayoutHint.TITLE_ONLY) {
            decorator
                .detail()
                .isVisible()
                .observeOn(AlwaysPostOnUiThreadDispatchQueue)
                .subscribe(subscriptionManager) { isVisible: Boolean ->
                    fragment.removeExistingDetailsRow(arrayObjectAdapter)
                    // Every emission removes the old details row first. A false value therefore
                    // leaves none, and true appends a fresh row at the end.
                    if (isVisible) {
                        arrayObjectAdapter.add(TvCardDetailsRow(decorator.detail()))
                    }
                }
        }

        decorator
            .additionalMessages()
            .map<List<Row>> { messages: List<MetaMessageLabel> ->
                val iterator = messages.listIterator()

                val messageRows = mutableListOf<Row>()


                val paddingTop = activity.resources.getDimensionPixelSize(
                    R.dimen.card_message_first_row_spacer
                )

                val rowSpacingPadding = activity.resources.getDimensionPixelSize(
                    R.dimen.card_message_row_spacer
                )

                // Example: three messages become spacer(first), message, spacer, message, spacer,
                // message, which is six rows. An empty list yields no rows at all.
                if (messages.isNotEmpty()) {
                    messageRows.add(MessageSpacerRow(paddingTop))
                }

                // A spacer row separates consecutive message rows
                while (iterator.hasNext()) {
                    val element = iterator.next()
                    messageRows.add(
                        MessageRow(element)
                    )

                    // A spacer is added only between messages, never after the last one.
                    if (iterator.hasNext()) {
                        messageRows.add(MessageSpacerRow(rowSpacingPadding))
                    }
                }

                messageRows
            }
            .distinctUntilChanged()
            .observeOn(AlwaysPostOnUiThreadDispatchQueue)
            .subscribe(subscriptionManager) { rows ->
                fragment.removeExistingMessageRow(arrayObjectAdapter)
                // Old message rows are removed before the new list is inserted at index 1. This
                // keeps the messages ahead of the details and panel rows even when those were
                // appended earlier.
                arrayObjectAdapter.addAll(1, rows)
            }

        // panels
        decorator
            .panels()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { panelsState ->
                if (panelsState.isSuccess) {
                    // A panels state that is not successful is ignored, so the existing panel rows
                    // stay in place.
                    val rowsSupportFragment = fragment.verticalGridView
                    // The grid's selected position is recorded before the panel rows are replaced.
                    fragment.lastSelectedPosition = rowsSupportFragment.selectedPosition

                    // A reception manager is created before the old panels are removed. Each panel
                    // is then passed to it with false as the second argument.
                    fragment.createReceptionManager(subscriptionManager, binder)
                    fragment.removeExistingPanels(arrayObjectAdapter)

                    panelsState.data?.let { panels ->
                        panels.forEach { panel ->
                            fragment.panelReceptionManager?.receivedNewPanel(
                                panel,
                                false
                            )
                        }
                        // After the loop, one null panel is sent with true. This only happens when
                        // data is non-null, even if the list is empty.
                        fragment.panelReceptionManager?.receivedNewPanel(
                            null,
                            true
                        )
                    }
                }
            }

        // Entrance setup is delegated to the fragment, using the same view, decorator and
        // subscription manager.
        fragment.setupEntrance(view, decorator, subscriptionManager)

        // Keeps the hosting activity's title equal to the summary title text, updated on the UI
        // thread.
        decorator
            .summary()
            .title()
            .text()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { s ->
                fragment.requireActivity().title = s
            }
    }
}
