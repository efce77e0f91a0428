/*
 * Controller for the reminders page that adds a placeholder stream on top of the base panels
 * controller. The page's pager stream is turned into an observable list of panels. The given
 * empty-page placeholder is emitted while that list is empty, and the shared no-placeholder
 * instance is emitted otherwise.
 */
package ca.evtara.fiberemote.core.settings.alerts.impl;

import ca.evtara.fiberemote.core.settings.alerts.RemindersPanelsPage;
import ca.evtara.fiberemote.core.settings.alerts.RemindersSettingsController;
import ca.evtara.fiberemote.core.ui.dynamic.impl.PanelsPageControllerImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.PagerAdapterToColdObservableList;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoPagePlaceHolder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

public class RemindersSettingsControllerImpl extends PanelsPageControllerImpl implements RemindersSettingsController
{
    private final SCRATCHObservable<PagePlaceholder> pagePlaceholder;

    public RemindersSettingsControllerImpl(RemindersPanelsPage page, PagePlaceholder emptyPagePlaceholder)
    {
        super(page);

        // Turns the page's pager updates into a panel list whose emptiness can be tested; with the
        // page shown, zero reminders give zero panels.
        final PagerAdapterToColdObservableList<Panel> panelsList = new PagerAdapterToColdObservableList(getPage().onPanelsPagerUpdated());

        // The placeholder value is fixed and only the condition varies. An empty panel list passes
        // isEmpty and emptyPagePlaceholder is emitted; one reminder gives one panel, fails the
        // filter, and the NoPagePlaceHolder fallback is emitted.
        this.pagePlaceholder = SCRATCHObservables
                .just(emptyPagePlaceholder)
                .compose(SCRATCHTransformers.onlyWhenWithFallback(panelsList, SCRATCHFilters.isEmpty(), NoPagePlaceHolder.sharedInstance()));
    }

    @Override
    public RemindersPanelsPage getPage()
    {
        // The cast depends on the constructor, which takes only a RemindersPanelsPage and hands it
        // to the base class.
        return (RemindersPanelsPage) super.getPage();
    }

    @Override
    public SCRATCHObservable<PagePlaceholder> pagePlaceholder()
    {
        return pagePlaceholder;
    }
}
