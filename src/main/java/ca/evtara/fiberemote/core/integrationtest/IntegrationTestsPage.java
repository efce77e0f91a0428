/*
 * Page that lists integration test panels from IntegrationTestPanelsService and can start a run
 * automatically. While the page is attached, each successful panel list replaces the displayed
 * panels. The first non-empty list may also trigger executeRunAllTests, gated by a one-shot flag.
 * That method waits for the first FlowPanel's pager, requests its first page and executes the
 * page's first cell. Detaching clears the panels, so the next attach rebuilds them from the
 * service.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentAnalyticsPageName;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.GenericEmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.PageRefresherImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class IntegrationTestsPage extends SimplePage implements IntegrationTestPageTagInterface {

    /**
     * Consumed by compareAndSet, so the automatic run happens only for the first non-empty panel
     * list delivered. Later emissions and re-attaches only redraw.
     */
    private final AtomicBoolean runAllTests = new AtomicBoolean();
    /**
     * Source of the panel lists; only emissions in a success state are used.
     */
    private final IntegrationTestPanelsService integrationTestPanelsService;

    /**
     * The page starts with no panels, and runAllTestsFirst seeds the one-shot flag consumed in
     * doAttach.
     */
    public IntegrationTestsPage(final String title,
                                final boolean runAllTestsFirst,
                                final IntegrationTestPanelsService integrationTestPanelsService) {
        super(title,
              DynamicContentAnalyticsPageName.from(title),
              new ArrayList<>(),
              true,
              new GenericEmptyPagePlaceholder(),
              new PageRefresherImpl());
        this.runAllTests.set(runAllTestsFirst);
        this.integrationTestPanelsService = integrationTestPanelsService;
    }

    /**
     * Non-success states are filtered out and the data is unwrapped. Each emission gets its own
     * child subscription manager, to which the run-all subscriptions are tied.
     */
    @Override
    protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        integrationTestPanelsService.panels()
                .filter(SCRATCHFilters.<SCRATCHStateData<List<Panel>>>isSuccess())
                .map(SCRATCHMappers.<List<Panel>>getData())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (panels, childSubscriptionManager) -> {
                    IntegrationTestsPage.this.removeAllPanels();
                    IntegrationTestsPage.this.addPanels(panels, false);

                    // The emptiness check comes first, so an empty list does not consume the flag
                    // and the run waits for a list with panels.
                    if (!panels.isEmpty() && runAllTests.compareAndSet(true, false)) {
                        executeRunAllTests(panels, childSubscriptionManager);
                    }
                });
    }

    /**
     * Looks only at the first panel, and acts only if it is a FlowPanel; any other panel type
     * means no test starts.
     */
    private void executeRunAllTests(List<Panel> panels, final SCRATCHSubscriptionManager childSubscriptionManager) {
        final Panel firstPanel = panels.get(0);
        if (firstPanel instanceof FlowPanel) {
            ((FlowPanel) firstPanel).onCellsPagerUpdated().subscribe(new SCRATCHObservableCallbackWithChildSubscriptionManager<Pager<Cell>>(childSubscriptionManager) {
                @Override
                protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, Pager<Cell> cellPager) {
                    Pager.PageDataIterator<Cell> iterator = cellPager.pageDataIterator();

                    // The listener is registered before iterator.next() so the page that next()
                    // requests is not missed. first() limits it to that single page.
                    iterator.onNextPageReceived().first().subscribe(new SCRATCHBaseObservableCallback<Pager.PageData<Cell>>(childSubscriptionManager) {
                        @Override
                        protected void onEvent(Pager.PageData<Cell> cellPageData) {
                            if (cellPageData.isSuccess() && !cellPageData.getItems().isEmpty()) {
                                Cell cell = cellPageData.getItems().get(0);
                                // Only the first cell of a successful, non-empty page is executed.
                                // A failed or empty page executes nothing.
                                cell.execute();
                            }
                        }
                    });

                    iterator.next();
                }
            });
        }
    }

    @Override
    protected void doDetach() {
        // Panels are cleared before the base class detaches; the next doAttach repopulates them
        // from the service.
        removeAllPanels();
        super.doDetach();
    }

    @Override
    public SCRATCHObservable<List<MetaButtonEx>> headerButtons() {
        // This page shows no header buttons; it emits a single empty list.
        return SCRATCHObservables.just(Collections.<MetaButtonEx>emptyList());
    }

}
