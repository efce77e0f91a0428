/*
 * Shows the card screen as leanback rows driven by the card decorator that CardTvActivity2
 * publishes. Each decorator is handed, with its own child subscription manager, to a
 * TvCardDecoratorBinder given this fragment, its view and the adapter. Selection changes are sent
 * to the activity's selected-row event, which the background fragment also watches. Panels come
 * through an asynchronous reception manager that createReceptionManager replaces. Its results are
 * added after the card rows, and the last selected position is restored. The remove helpers drop
 * every row of one kind from the adapter.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.os.Bundle
import android.view.View
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewSelectedListener
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService
import ca.evtara.fiberemote.core.card.tv.TvCardDecorator2
import ca.evtara.fiberemote.dynamic.util.AsynchronousPanelReceptionManager
import ca.evtara.fiberemote.dynamic.util.VerticalFlowPanelSplitterImpl
import ca.evtara.fiberemote.tv.card.revamp.tvcarddetails.TvCardDetailsRow
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRowFactory
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRowFactoryImpl
import ca.evtara.fiberemote.tv.dynamic.panel.PanelRow
import ca.evtara.fiberemote.uitree.UITreeRoot
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory
import javax.inject.Inject

/**
 * Rows of the card screen: the card summary, its details, its messages and then its panels, all
 * built from the decorator that the card activity publishes. The rows appear together once the
 * card has a title.
 */
class CardTvFragment2 : RowsSupportFragment() {

    /**
     * timerFactory and accessibilityService are read with !! in onViewCreated, so the injection in
     * onCreate must set them first.
     */
    @JvmField
    @Inject
    var timerFactory: SCRATCHTimerFactory? = null

    @JvmField
    @Inject
    var operationQueue: SCRATCHOperationQueue? = null

    @JvmField
    @Inject
    var accessibilityService: AccessibilityService? = null

    /**
     * The row selected before the panels were last replaced, selected again once they are back.
     */
    var lastSelectedPosition = 0

    /**
     * Readable from outside but replaced only by createReceptionManager, which cancels the
     * previous one first.
     */
    var panelReceptionManager: AsynchronousPanelReceptionManager? = null
        private set

    /**
     * Shared by the presenter selector and every panel row factory this fragment creates.
     */
    private val uiTreeQueue = UITreeRoot()
    /**
     * Kept so that reception callbacks can add rows. It is null after onDestroyView, which makes
     * any late callback do nothing.
     */
    private var rowsAdapter: ArrayObjectAdapter? = null
    /**
     * Owns the current reception manager and its panel subscriptions. It is replaced by each
     * createReceptionManager call and cancelled with the view.
     */
    private var receptionSubscriptionManager = SCRATCHSubscriptionManager()
    private var viewSubscriptionManager = SCRATCHSubscriptionManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentTvComponentProvider().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Work from any earlier view is cancelled before a fresh manager replaces it.
        viewSubscriptionManager.cancel()
        val subscriptionManager = SCRATCHSubscriptionManager()
        viewSubscriptionManager = subscriptionManager

        val activity = requireActivity() as CardTvActivity2
        val imageFlowBinder = PanelWithCustomBackgroundImageFlowBinder(this)
        val adapter = ArrayObjectAdapter(
            CardTvPresenterSelector2(subscriptionManager, resources, timerFactory!!, imageFlowBinder, uiTreeQueue, accessibilityService!!)
        )
        rowsAdapter = adapter
        this.adapter = adapter

        // Every selection is published to the activity, so other parts of the screen can react to
        // the row in focus.
        onItemViewSelectedListener = OnItemViewSelectedListener { _, _, _, row ->
            activity.selectedRow().notifyEvent(row)
        }

        activity.attachedTvCardDecorator()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribeWithChildSubscriptionManager(subscriptionManager, FunctionConsumer2(TvCardDecoratorBinder(adapter, this, view, activity, imageFlowBinder)))
    }

    override fun onDestroyView() {
        viewSubscriptionManager.cancel()
        // Reception is cancelled along with the view, since its callbacks write rows into the
        // adapter.
        SCRATCHCancelableUtil.safeCancel(receptionSubscriptionManager)
        rowsAdapter = null
        super.onDestroyView()
    }

    /**
     * Replaces the reception manager: the panels it receives are split for this screen, then shown
     * after the card rows in place of the previous ones.
     */
    fun createReceptionManager(subscriptionManager: SCRATCHSubscriptionManager, binder: PanelWithCustomBackgroundImageFlowBinder) {
        // Cancelling both old objects first keeps an earlier reception manager from adding panels
        // alongside the new one's.
        SCRATCHCancelableUtil.safeCancel(receptionSubscriptionManager)
        SCRATCHCancelableUtil.safeCancel(panelReceptionManager)
        val newSubscriptionManager = SCRATCHSubscriptionManager()
        receptionSubscriptionManager = newSubscriptionManager
        // Also chained to the caller's manager, so cancelling the decorator's subscriptions ends
        // reception too.
        subscriptionManager.add(newSubscriptionManager)

        // The splitter measures against the default display of the activity's window manager.
        val panelSplitter = VerticalFlowPanelSplitterImpl(resources, requireActivity().windowManager.defaultDisplay)
        val receptionManager = AsynchronousPanelReceptionManager(panelSplitter, operationQueue)
        panelReceptionManager = receptionManager
        newSubscriptionManager.add(receptionManager)

        val panelRowFactory: PanelListRowFactory = PanelListRowFactoryImpl(newSubscriptionManager, binder, uiTreeQueue)
        receptionManager.newPanelListEvent()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(newSubscriptionManager, FunctionConsumer { panels ->
                val adapter = rowsAdapter
                // States other than success leave the current panels in place. A success replaces
                // every panel row, and null data counts as an empty list, which just clears them.
                if (adapter != null && panels.isSuccess()) {
                    removeExistingPanels(adapter)
                    for (panel in panels.data.orEmpty()) {
                        // Null results from the factory are skipped, so fewer rows than panels may
                        // be added.
                        val row: Any? = panelRowFactory.createFromPanel(panel)
                        if (row != null) {
                            adapter.add(row)
                        }
                    }
                    // Selection is restored only while the position is still in range. For
                    // example, after an update with 6 rows, a saved 7 is ignored while a saved 4
                    // is selected again.
                    if (lastSelectedPosition in 0 until adapter.size()) {
                        verticalGridView?.selectedPosition = lastSelectedPosition
                    }
                }
            })
    }

    fun removeExistingDetailsRow(adapter: ArrayObjectAdapter) {
        removeRows(adapter) { it is TvCardDetailsRow }
    }

    fun removeExistingMessageRow(adapter: ArrayObjectAdapter) {
        removeRows(adapter) { it is MessageRow || it is MessageSpacerRow }
    }

    fun removeExistingPanels(adapter: ArrayObjectAdapter) {
        removeRows(adapter) { it is PanelRow<*> }
    }

    private fun removeRows(adapter: ArrayObjectAdapter, predicate: (Any?) -> Boolean) {
        // Walks from the end, so each removal leaves the indices still to visit unchanged. For
        // example, with [A, P, P] and P matching, index 2 then index 1 are removed, leaving [A].
        for (index in adapter.size() - 1 downTo 0) {
            if (predicate(adapter.get(index))) {
                adapter.removeItems(index, 1)
            }
        }
    }

    /**
     * Keeps the rows hidden until the card has a title, then fades them in.
     */
    fun setupEntrance(view: View, decorator: TvCardDecorator2, subscriptionManager: SCRATCHSubscriptionManager) {
        // The view is hidden only while it is visible. It stays hidden until the title observed
        // below first turns non-blank.
        if (view.visibility == View.VISIBLE && decorator.summary() != null) {
            view.visibility = View.INVISIBLE
        }
        // first takes only the first non-blank title, so later title changes never run the
        // entrance action again.
        decorator.summary().title().text()
            .filter { NotBlankStringPredicate(it) }
            .first()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager, FunctionConsumer(ShowEntranceAction(view)))
    }
}
