/*
 * Maps each item in the card screen's adapter to a presenter. Details overview rows go to the
 * supplied card row presenter, panel list rows to a panel presenter selector, and loading panels
 * to a loading row presenter. Any other type raises a RuntimeException. The panel selector is
 * built once in the constructor with its own scroll position subject, a header presenter and a
 * single-row flow presenter.
 */
package ca.evtara.fiberemote.tv.card;

import android.content.res.Resources;

import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import ca.evtara.fiberemote.dynamic.page.panel.model.LoadingRowPanel;
import ca.evtara.fiberemote.tv.BrowseMenuTransition;
import ca.evtara.fiberemote.tv.dynamic.LoadingRowPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRow;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelPresenterSelector;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.singleflow.SingleRowFlowPanelPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.header.HeaderItemPresenter;
import ca.evtara.fiberemote.uitree.UITreeQueue;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public class CardTvPresenterSelector extends PresenterSelector
{
    private final CardRowPresenter rowPresenter;
    private final PresenterSelector panelPresenterSelector;
    private final LoadingRowPresenter loadingRowPresenter;

    public CardTvPresenterSelector(CardRowPresenter rowPresenter, SCRATCHSubscriptionManager subscriptionManager, Resources resources, SCRATCHTimerFactory timerFactory, ImageFlowBinder imageFlowBinder, UITreeQueue uiTreeQueue)
    {
        // Local subject handed only to the panel selector; nothing in this class publishes to it.
        final SCRATCHBehaviorSubject<BrowseMenuTransition> scrollPosition = SCRATCHObservables.behaviorSubject();
        this.rowPresenter = rowPresenter;
        this.panelPresenterSelector = new PanelPresenterSelector(subscriptionManager, resources, scrollPosition, timerFactory, new HeaderItemPresenter(subscriptionManager), imageFlowBinder, new SingleRowFlowPanelPresenter(subscriptionManager, 3), uiTreeQueue);
        this.loadingRowPresenter = new LoadingRowPresenter();
    }

    @Override
    public Presenter getPresenter(Object item)
    {
        if (item instanceof DetailsOverviewRow)
        {
            return rowPresenter;
        }
        else if (item instanceof PanelListRow)
        {
            // Delegated per item, since the panel selector chooses among its own presenters for
            // panel rows.
            return panelPresenterSelector.getPresenter(item);
        }
        else if (item instanceof LoadingRowPanel)
        {
            return loadingRowPresenter;
        }
        else
        {
            throw new RuntimeException("No Presenter for " + item.getClass().getSimpleName());
        }
    }

    @Override
    public Presenter[] getPresenters()
    {
        return new Presenter[] {rowPresenter};
    }
}
