/*
 * Picks the Leanback presenter for each row of a TV card screen by the row's runtime type. One
 * presenter per row type is built when the selector is constructed and is reused for every
 * matching row. Panel list rows are passed on to an inner PanelPresenterSelector, which chooses
 * among its own presenters. Any other item type is rejected with an exception.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.content.res.Resources
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService
import ca.evtara.fiberemote.dynamic.page.panel.model.LoadingRowPanel
import ca.evtara.fiberemote.tv.card.revamp.tvcarddetails.TvCardDetailsRow
import ca.evtara.fiberemote.tv.card.revamp.tvcarddetails.TvCardDetailsRowPresenter
import ca.evtara.fiberemote.tv.dynamic.LoadingRowPresenter
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRow
import ca.evtara.fiberemote.tv.dynamic.panel.PanelPresenterSelector
import ca.evtara.fiberemote.tv.dynamic.panel.flow.singleflow.SingleRowFlowPanelPresenter
import ca.evtara.fiberemote.tv.dynamic.panel.header.HeaderItemPresenter
import ca.evtara.fiberemote.uitree.UITreeQueue
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory

class CardTvPresenterSelector2(
    subscriptionManager: SCRATCHSubscriptionManager,
    resources: Resources,
    timerFactory: SCRATCHTimerFactory,
    imageFlowBinder: ImageFlowBinder,
    uiTreeQueue: UITreeQueue,
    accessibilityService: AccessibilityService
) : PresenterSelector() {
    /**
     * The behavior subject is created inline and not kept in this class, so only the inner panel
     * selector holds it.
     */
    private val panelPresenterSelector =
        PanelPresenterSelector(
            subscriptionManager, resources, SCRATCHObservables.behaviorSubject(),
            timerFactory, HeaderItemPresenter(subscriptionManager), imageFlowBinder,
            SingleRowFlowPanelPresenter(subscriptionManager, 3), uiTreeQueue
        )

    private val loadingRowPresenter = LoadingRowPresenter()
    private val tvCardDecoratorPresenter = TvCardDecoratorRowPresenter(imageFlowBinder, subscriptionManager)
    private val messageRowPresenter = MessageRowPresenter(subscriptionManager, accessibilityService)
    private val tvCardDetailsRowPresenter = TvCardDetailsRowPresenter(subscriptionManager)

    private val cardMessageSpacerPresenter = MessageSpacerPresenter()

    /**
     * Types are checked in the listed order, and the shared instance is returned, so two
     * MessageRow items get the same presenter object. An unsupported item, for example a plain
     * Row, throws IllegalArgumentException naming its simple class name.
     */
    override fun getPresenter(item: Any): Presenter {
        return when (item) {
            is PanelListRow<*> -> panelPresenterSelector.getPresenter(item)
            is LoadingRowPanel -> loadingRowPresenter
            is TvCardDecoratorRow -> tvCardDecoratorPresenter
            is MessageRow -> messageRowPresenter
            is TvCardDetailsRow -> tvCardDetailsRowPresenter
            is MessageSpacerRow -> cardMessageSpacerPresenter
            else -> throw IllegalArgumentException("No Presenter for ${item.javaClass.simpleName}")
        }
    }

    /**
     * Appends the loading and decorator presenters to the array reported by the inner panel
     * selector.
     */
    override fun getPresenters(): Array<Presenter> {
        //@formatter:off
        return panelPresenterSelector.presenters +
            arrayOf(
                loadingRowPresenter,
                tvCardDecoratorPresenter
            )
        //@formatter:on
    }
}
