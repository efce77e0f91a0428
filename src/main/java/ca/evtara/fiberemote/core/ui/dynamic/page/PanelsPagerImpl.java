/*
 * Pages over a fixed list of panels. On connect it runs the list through the optional decorator,
 * pushes each panel into an EmptyPanelsWatchDog and then closes the watchdog's input. Each panel
 * the watchdog emits is added as data, and its completion event ends the data. The watchdog and
 * both handlers are tied to the subscription manager of that connect.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;
import java.util.Set;

public class PanelsPagerImpl extends SimplePager<Panel>
{
    private final List<Panel> panels;
    private final Set<Feature> availableFeaturesObservable;
    private final PanelsPagerDecorator panelsPagerDecorator;

    public PanelsPagerImpl(List<Panel> panels, PagePlaceholder emptyPagePlaceholder, PanelsPagerDecorator panelsPagerDecorator, Set<Feature> availableFeaturesObservable)
    {
        this.panels = panels;
        this.availableFeaturesObservable = availableFeaturesObservable;
        this.emptyPagePlaceholder = emptyPagePlaceholder;
        this.panelsPagerDecorator = panelsPagerDecorator;
    }

    @Override
    protected void connect(final SCRATCHSubscriptionManager subscriptionManager)
    {
        // Nothing is set up when hasMoreData already reports false.
        if (!hasMoreData())
        {
            return;
        }
        EmptyPanelsWatchDog<Panel> emptyPanelsWatchDog = new EmptyPanelsWatchDog<Panel>();
        subscriptionManager.add(emptyPanelsWatchDog);
        // Both handlers are subscribed before any panel is added, so emissions during the addPanel
        // calls below are not missed.
        emptyPanelsWatchDog.onNewPanelReceived().subscribe(new OnNewPanelReceivedFromWatchDogHandler(subscriptionManager, this));
        emptyPanelsWatchDog.onFetchPanelsCompleted().subscribe(new OnFetchPanelsCompletedFromWatchDogHandler(subscriptionManager, this));

        // An empty list ends the data at once, without passing through the decorator or the
        // watchdog.
        if (panels.isEmpty())
        {
            noMoreData();
        }
        else
        {
            List<Panel> decorated = panels;
            // Without a decorator the panels are used as given.
            if (panelsPagerDecorator != null)
            {
                decorated = panelsPagerDecorator.decorate(panels, availableFeaturesObservable);
            }
            for (Panel panel : decorated)
            {
                emptyPanelsWatchDog.addPanel(panel);
            }
            // Marks the watchdog's input as complete after the last panel.
            emptyPanelsWatchDog.noMoreItems();
        }
    }

    private static class OnNewPanelReceivedFromWatchDogHandler extends SCRATCHObservableCallbackWithWeakParent<Panel, PanelsPagerImpl>
    {

        private OnNewPanelReceivedFromWatchDogHandler(SCRATCHSubscriptionManager subscriptionManager, PanelsPagerImpl parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(Panel panel, PanelsPagerImpl parent)
        {
            parent.onNewPanelReceived(panel);
        }
    }

    private static class OnFetchPanelsCompletedFromWatchDogHandler extends SCRATCHObservableCallbackWithWeakParent<EmptyPanelsWatchDog<Panel>, PanelsPagerImpl>
    {

        private OnFetchPanelsCompletedFromWatchDogHandler(SCRATCHSubscriptionManager subscriptionManager, PanelsPagerImpl parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(EmptyPanelsWatchDog<Panel> eventData, PanelsPagerImpl parent)
        {
            parent.noMoreData();
        }
    }

    private void onNewPanelReceived(Panel panel)
    {
        addData(panel, true);
    }

    @Override
    public PagePlaceholder getEmptyPagePlaceholder()
    {
        return emptyPagePlaceholder;
    }

}
