/*
 * A page that owns an ordered set of panels and publishes them through a pager subject that UI
 * code observes. Panels arrive either as a list given at construction or, once the page is
 * attached, from a state-data observable. Each emission of that observable rebuilds the pager: a
 * pending state leaves it waiting, errors switch to an empty pager with a placeholder taken from
 * the errors, and data attaches every panel and adds it. When a selection service is present,
 * incoming panels are decorated with the available features and the service is handed the pager
 * subject.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectionService;
import ca.evtara.fiberemote.core.ui.dynamic.page.SimplePager;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SimplePage extends SCRATCHAttachableMultipleTimes implements PanelsPage {

    /**
     * Lets a failed panel load carry the placeholder the page should show;
     * getPlaceholderFromErrors picks the first such error in the list.
     */
    public static class ErrorWithPlaceholder extends SCRATCHError {
        private final EmptyPagePlaceholder placeholder;

        public ErrorWithPlaceholder(int errorType, String description, EmptyPagePlaceholder placeholder) {
            super(errorType, description);
            this.placeholder = placeholder;
        }

        public EmptyPagePlaceholder getPlaceholder() {
            return placeholder;
        }
    }

    /**
     * Starts false until setVisibility is called.
     */
    private final SCRATCHBehaviorSubject<Boolean> visibility = SCRATCHObservables.<Boolean>behaviorSubject(false);
    protected final String title;
    private final LocalizedString titleLocalized;
    private final SCRATCHBehaviorSubject<AutomationId> automationId = SCRATCHObservables.<AutomationId>behaviorSubject(AutomationId.NONE);
    protected final FonseAnalyticsEventPageName analyticsEventPageName;
    /**
     * Not final: the error path replaces it, and each pager built afterwards takes the current
     * value.
     */
    private EmptyPagePlaceholder emptyPagePlaceholder;
    /**
     * These transient fields are rebuilt in readObject because Java deserialization does not
     * restore them.
     */
    private transient PageRefresher pageRefresher;
    private final transient List<Panel> panels;

    /**
     * Last hasMoreData flag handed to the pager; each add, replace, remove and no-panel call
     * updates it.
     */
    private boolean hasMoreData;
    private final SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsObservable;
    private final Set<Feature> availableFeatures;
    /**
     * Replaced wholesale rather than cleared: each reset builds a new pager and drops the old one.
     */
    private transient SimplePager<Panel> simplePanelPager;
    /**
     * Created with no initial argument; it first emits from the resetPanelPager call in the
     * constructor.
     */
    private transient SCRATCHBehaviorSubject<Pager<Panel>> onPanelsPagerUpdated;
    private final SelectionService selectionService;

    public static SimplePage createSimplePageWaitingForMoreItems(String title, FonseAnalyticsEventPageName analyticsEventPageName,
                                                                 EmptyPagePlaceholder emptyPagePlaceholder, PageRefresher pageRefresher) {
        // Starts with an empty, growable list and hasMoreData true, so the pager waits until
        // panels are added or notWaitingMoreItems is called.
        return new SimplePage(title, analyticsEventPageName, new ArrayList<Panel>(), true, emptyPagePlaceholder, pageRefresher);
    }

    public static SimplePage createSimplePageWaitingForMoreItems(LocalizedString title, FonseAnalyticsEventPageName analyticsEventPageName,
                                                                 EmptyPagePlaceholder emptyPagePlaceholder, PageRefresher pageRefresher) {
        return new SimplePage(title, analyticsEventPageName, new ArrayList<Panel>(), true, emptyPagePlaceholder, pageRefresher);
    }

    public static Page createSimplePage(String title, FonseAnalyticsEventPageName analyticsEventPageName,
                                        EmptyPagePlaceholder emptyPagePlaceholder, PageRefresher pageRefresher,
                                        SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsObservable, Set<Feature> availableFeatures) {
        // No fixed panels and hasMoreData false; content comes only from panelsObservable once the
        // page is attached.
        return new SimplePage(Validate.notNull(title), null, analyticsEventPageName, Collections.<Panel>emptyList(), false, emptyPagePlaceholder,
                pageRefresher, panelsObservable, null, availableFeatures);
    }

    public SimplePage(final String title, final FonseAnalyticsEventPageName analyticsEventPageName, final SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsObservable) {
        // Observable-driven pages pass null panels, so the constructor's processPanels call only
        // records hasMoreData true on the pager.
        this(title, null, analyticsEventPageName, null, true, null, null, panelsObservable, null, Collections.<Feature>emptySet());
    }
    public SimplePage(final String title, final FonseAnalyticsEventPageName analyticsEventPageName, final SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsObservable, final SelectionService selectionService,
        final PageRefresher pageRefresher) {
        this(title, null, analyticsEventPageName, null, true, null, pageRefresher, panelsObservable, selectionService, Collections.<Feature>emptySet());
    }
    public SimplePage(final String title, final FonseAnalyticsEventPageName analyticsEventPageName, final SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsObservable,
                      final SelectionService selectionService, final Set<Feature> availableFeatures) {
        this(title, null, analyticsEventPageName, null, true, null, null, panelsObservable, selectionService, availableFeatures);
    }

    public SimplePage(String title,
                      FonseAnalyticsEventPageName analyticsEventPageName,
                      List<Panel> panels) {
        this(title, analyticsEventPageName, panels, false, null, null);
    }

    public SimplePage(String title,
                      FonseAnalyticsEventPageName analyticsEventPageName,
                      List<Panel> panels,
                      boolean hasMoreData,
                      EmptyPagePlaceholder emptyPagePlaceholder,
                      PageRefresher pageRefresher) {
        this(Validate.notNull(title), null, analyticsEventPageName, panels, hasMoreData, emptyPagePlaceholder, pageRefresher, null, null, Collections.<Feature>emptySet());
    }

    public SimplePage(LocalizedString title,
                      FonseAnalyticsEventPageName analyticsEventPageName,
                      List<Panel> panels,
                      boolean hasMoreData,
                      EmptyPagePlaceholder emptyPagePlaceholder,
                      PageRefresher pageRefresher) {
        this(null, Validate.notNull(title), analyticsEventPageName, panels, hasMoreData, emptyPagePlaceholder, pageRefresher, null, null, Collections.<Feature>emptySet());
    }

    private SimplePage(String title, LocalizedString titleLocalized,
                       FonseAnalyticsEventPageName analyticsEventPageName,
                       List<Panel> panels,
                       boolean hasMoreData,
                       EmptyPagePlaceholder emptyPagePlaceholder,
                       PageRefresher pageRefresher,
                       SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsObservable,
                       SelectionService selectionService, Set<Feature> availableFeatures) {
        // Must run first, because resetPanelPager below notifies onPanelsPagerUpdated, which would
        // otherwise still be null.
        initializeTransients();
        this.title = title;
        this.titleLocalized = titleLocalized;
        // Only the analytics name is checked here; the public overloads decide which title form is
        // set and check it where they do.
        this.analyticsEventPageName = Validate.notNull(analyticsEventPageName);
        this.emptyPagePlaceholder = emptyPagePlaceholder;
        this.pageRefresher = pageRefresher;
        this.panels = panels;
        this.hasMoreData = hasMoreData;
        this.panelsObservable = panelsObservable;
        this.selectionService = selectionService;
        this.availableFeatures = availableFeatures;
        // The pager is created after emptyPagePlaceholder is assigned so it picks up the
        // placeholder, and selectionService is already set when processPanels needs it.
        resetPanelPager();

        processPanels(panels, hasMoreData);

    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // Rebuilds the transient subject and pager, then feeds the stored hasMoreData into the new
        // pager as the constructor does.
        stream.defaultReadObject();
        initializeTransients();
        resetPanelPager();
        processPanels(panels, hasMoreData);
    }

    private void initializeTransients() {
        onPanelsPagerUpdated = SCRATCHObservables.behaviorSubject();
        simplePanelPager = new SimplePager<Panel>();
    }

    private void resetPanelPager() {
        // The new pager is published at once while still empty, so observers drop the old panels
        // before any new ones are added.
        SimplePager<Panel> checkPanelPagerToManagePendingState = new SimplePager<Panel>();
        checkPanelPagerToManagePendingState.setEmptyPagePlaceholder(emptyPagePlaceholder);
        simplePanelPager = checkPanelPagerToManagePendingState;
        onPanelsPagerUpdated.notifyEvent(simplePanelPager);
    }

    private static class OnNewPanelSupplierReceived implements SCRATCHConsumer3<SCRATCHStateData<List<Panel>>, SCRATCHSubscriptionManager, SimplePage> {
        @Override
        public void accept(SCRATCHStateData<List<Panel>> listSCRATCHStateData, SCRATCHSubscriptionManager subscriptionManager, SimplePage self) {
            // Every emission starts from an empty pager, so nothing from the previous emission
            // remains; a pending state just leaves that empty pager in place.
            self.resetPanelPager();
            if (listSCRATCHStateData.isPending()) {
                // DO NOTHING, PAGER HANDLE PENDING
            } else if (listSCRATCHStateData.hasErrors()) {
                // The placeholder must be set before setNoPanel, which copies it into the finished
                // empty pager it publishes; with no ErrorWithPlaceholder the current placeholder
                // is kept.
                self.setEmptyPlaceHolder(self.getPlaceholderFromErrors(listSCRATCHStateData.getErrors()));
                self.setNoPanel();
            } else {
                List<Panel> panels = Validate.notNull(listSCRATCHStateData.getData());
                for (Panel panel : panels) {
                    // Panel attachments are tied to the subscription manager delivered with this
                    // emission rather than to the page's own manager.
                    subscriptionManager.add(panel.attach());
                }
                // Data results are taken as complete, so hasMoreData is false.
                self.addPanels(panels, false);
            }
        }
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        if (panelsObservable != null) {
            // The page is passed in as the third argument so the static consumer can act on it
            // without capturing it.
            panelsObservable.subscribeWithChildSubscriptionManager(subscriptionManager, this, new OnNewPanelSupplierReceived());
        }
    }

    @Override
    protected void doDetach() {
        super.doDetach();
        if (panelsObservable != null) {
            // Pages with a fixed panel list keep their pager across detach, while
            // observable-driven ones are emptied so a later attach starts clean.
            resetPanelPager();
        }
    }

    @Override
    public String getTitle() {
        // The localized title wins and is read on every call; otherwise the plain string is
        // returned.
        if (titleLocalized != null) {
            return titleLocalized.get();
        }
        return title;
    }

    @Override
    public SCRATCHObservable<String> getTitleObservable() {
        // A one-value snapshot taken when this is called, so later title changes are not emitted.
        return SCRATCHObservables.just(getTitle());
    }

    public SCRATCHObservable<List<MetaButtonEx>> headerButtons() {
        return SCRATCHObservables.just(Collections.<MetaButtonEx>emptyList());
    }

    /**
     * Appends to the current pager rather than replacing it, so earlier panels stay.
     */
    public synchronized void addPanels(List<Panel> panels, boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        processPanels(panels, hasMoreData);
    }

    public synchronized void replacePanels(List<Panel> panels, boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // Unlike resetPanelPager, the new pager is filled before it is published, so observers
        // never see it empty.
        SimplePager<Panel> checkPanelPagerToManagePendingState = new SimplePager<Panel>();
        checkPanelPagerToManagePendingState.setEmptyPagePlaceholder(emptyPagePlaceholder);
        simplePanelPager = checkPanelPagerToManagePendingState;
        processPanels(panels, hasMoreData);
        onPanelsPagerUpdated.notifyEvent(simplePanelPager);
    }

    protected synchronized void removeAllPanels() {
        // The flag is stored for later calls; the empty pager published by the reset gets no data
        // until the next add.
        this.hasMoreData = true;
        resetPanelPager();
    }

    synchronized void setNoPanel() {
        this.hasMoreData = false;
        // Built already holding an empty list with no more data, so the pager is finished rather
        // than waiting.
        SimplePager checkPanelPagerToManagePendingState = new SimplePager<Panel>(Collections.<Panel>emptyList(), false);
        checkPanelPagerToManagePendingState.setEmptyPagePlaceholder(emptyPagePlaceholder);
        simplePanelPager = checkPanelPagerToManagePendingState;
        onPanelsPagerUpdated.notifyEvent(simplePanelPager);
    }

    private void processPanels(List<Panel> panels, boolean hasMoreData) {
        // A null list skips decoration and selection wiring; otherwise the decorator's returned
        // list, not the original, reaches the pager.
        if (selectionService != null && panels != null) {
            panels = selectionService.getPanelsPageDecorator().decorate(panels, availableFeatures);
            // Hands over the same subject on each call, so the selection service follows pager
            // swaps through it.
            selectionService.setPanelsPager(onPanelsPagerUpdated);
        }
        // Writes into whichever pager is current; in replacePanels that is the new one before it
        // is published.
        simplePanelPager.addDataList(panels, hasMoreData);
    }


    public void addPanel(Panel panel, boolean hasMoreData) {
        // Wraps the single panel and goes through addPanels so it takes the same lock.
        List<Panel> panelList = TiCollectionsUtils.listOf(panel);
        addPanels(panelList, hasMoreData);
    }

    @Override
    public void refresh() {
        // Without a refresher, both refresh and setRefreshAction do nothing.
        if (pageRefresher != null) {
            pageRefresher.refresh();
        }
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void setVisibility(boolean isVisible) {
        visibility.notifyEventIfChanged(isVisible);
    }

    void setRefreshAction(PageRefresher.RefreshAction refreshAction, Object argument) {
        if (pageRefresher != null) {
            pageRefresher.setRefreshAction(refreshAction, argument);
        }
    }

    @Override
    public RadioGroup availablePagesOptions() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public String subRoute() {
        return null;
    }

    public void notWaitingMoreItems() {
        // A null list adds no panels but tells the pager that no more data will come.
        addPanels(null, false);
    }

    public void updateAutomationId(AutomationId automationId) {
        this.automationId.notifyEvent(automationId);
    }

    @Override
    public MetaToolbar toolbar() {
        return MetaToolbar.None.sharedInstance();
    }

    public EmptyPagePlaceholder getEmptyPlaceHolder() {
        return emptyPagePlaceholder;
    }

    public void setEmptyPlaceHolder(EmptyPagePlaceholder emptyPagePlaceholder) {
        this.emptyPagePlaceholder = emptyPagePlaceholder;
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName() {
        return analyticsEventPageName;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return automationId;
    }

    @Override
    public SCRATCHObservable<Boolean> visibility() {
        return visibility;
    }

    @Override
    public SCRATCHObservable<Pager<Panel>> onPanelsPagerUpdated() {
        return onPanelsPagerUpdated;
    }

    private EmptyPagePlaceholder getPlaceholderFromErrors(List<SCRATCHOperationError> errors) {
        // Errors are checked in order and the first ErrorWithPlaceholder decides; otherwise the
        // page's current placeholder is returned, which may be null.
        for (SCRATCHOperationError error : errors) {
            if (error instanceof ErrorWithPlaceholder) {
                return ((ErrorWithPlaceholder) error).getPlaceholder();
            }
        }
        return emptyPagePlaceholder;
    }

}
