/*
 * Builds and publishes the list of pages shown for recordings. Once attached, it pairs the
 * session's features configuration with the reason no receiver is selected, and each emission of
 * that pair reads the feature flags and rebuilds a fresh PendingList of pages, which it pushes to
 * the subject that pages() returns. The feature flags and a stored style preference choose which
 * pages get built. Each page is fed by a subscription to the PVR service's recorded or scheduled
 * list updates, observed on the callback queue. Transient collaborators are recreated after
 * deserialization from the current environment.
 */
package ca.evtara.fiberemote.core.pvr.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.PvrStore;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.impl.pages.InConflictScheduledRecordingsPageCallback;
import ca.evtara.fiberemote.core.pvr.impl.pages.MoviesRecordedRecordingsPageCallback;
import ca.evtara.fiberemote.core.pvr.impl.pages.PvrInfoPage;
import ca.evtara.fiberemote.core.pvr.impl.pages.RecentRecordedRecordingsPageCallback;
import ca.evtara.fiberemote.core.pvr.impl.pages.RecordingsPageCallback;
import ca.evtara.fiberemote.core.pvr.impl.pages.ScheduledRecordingsPage;
import ca.evtara.fiberemote.core.pvr.impl.pages.SeriesRecordedRecordingsPageCallback;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService.NoReceiverSelectedReason;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;
import ca.evtara.fiberemote.core.ui.dynamic.impl.BaseDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.RecordingsPromotionalPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.PageRefresherImpl;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueueAsDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Field initializers do not run when a serializable object is deserialized, so every transient
 * field here, the logger included, must be reassigned in readObject or it stays null.
 */
public class PvrStoreImpl extends BaseDynamicContentRoot implements PvrStore
{
    // Transients
    private transient Logger logger = LoggerFactory.withName(getClass()).build();
    /**
     * One refresher is shared by every page this store builds; its refresh action asks the PVR
     * service to refresh its lists.
     */
    private transient PageRefresher pvrStoreRefresher;
    private transient RecordingContentItemFactory recordingContentItemFactory;
    private transient HeaderButtonFactory headerButtonFactory;
    private transient DateFormatter dateFormatter;
    private transient SCRATCHDispatchQueue callbackExecutionQueue;
    private transient SCRATCHObservable<Boolean> accessibilityAddHeaderItemsCountToPanelAccessibleDescription;
    /**
     * Holds the page list last published by updatePages; a new subject is made at construction and
     * again in readObject, so subscribers of an earlier subject do not carry over.
     */
    private transient SCRATCHBehaviorSubject<PendingList<Page>> pagesObservable;
    private transient PvrRecordingsSorter pvrRecordingsSorter;
    
    /**
     * Non-transient fields are written along with the object, so each of these must itself be
     * serializable; defaultReadObject restores them before readObject uses pvrService.
     */
    private final PvrService pvrService;
    private final ApplicationPreferences applicationPreferences;
    /**
     * Read only when the horizontal panels style builds a PvrInfoPage.
     */
    private final SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> pvrStorageInfo;
    private final SCRATCHObservable<NoReceiverSelectedReason> noReceiverSelectedReason;
    private final DateProvider dateProvider;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final NavigationService navigationService;

    /**
     * Every collaborator except noReceiverSelectedReason and pvrStorageInfo goes through
     * Validate.notNull; no pages are built here, and the first list only appears once doAttach
     * subscribes and the pair emits.
     */
    public PvrStoreImpl(PvrService pvrService,
            SCRATCHObservable<NoReceiverSelectedReason> noReceiverSelectedReason,
            DateProvider dateProvider,
            DateFormatter dateFormatter,
            NavigationService navigationService,
            PvrRecordingsSorter pvrRecordingsSorter,
            SCRATCHObservable<SessionConfiguration> sessionConfiguration,
            ApplicationPreferences applicationPreferences,
            RecordingContentItemFactory recordingContentItemFactory,
            SCRATCHObservable<Boolean> accessibilityAddHeaderItemsCountToPanelAccessibleDescription,
            HeaderButtonFactory headerButtonFactory,
            SCRATCHOperationQueue pvrOperationQueue,
            SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> pvrStorageInfo,
            MetaLabel metaLabel)
    {
        super(metaLabel);
        this.pvrService = Validate.notNull(pvrService);
        this.noReceiverSelectedReason = noReceiverSelectedReason;
        this.dateProvider = Validate.notNull(dateProvider);
        this.dateFormatter = Validate.notNull(dateFormatter);
        this.navigationService = Validate.notNull(navigationService);
        this.pvrRecordingsSorter = Validate.notNull(pvrRecordingsSorter);
        this.sessionConfiguration = Validate.notNull(sessionConfiguration);
        this.applicationPreferences = Validate.notNull(applicationPreferences);
        this.recordingContentItemFactory = Validate.notNull(recordingContentItemFactory);
        this.accessibilityAddHeaderItemsCountToPanelAccessibleDescription = Validate.notNull(accessibilityAddHeaderItemsCountToPanelAccessibleDescription);
        this.headerButtonFactory = Validate.notNull(headerButtonFactory);
        // The operation queue is wrapped as a dispatch queue so the page builders can pass it to
        // observeOn.
        this.callbackExecutionQueue = new SCRATCHExecutionQueueAsDispatchQueue(Validate.notNull(pvrOperationQueue));
        this.pvrStorageInfo = pvrStorageInfo;

        this.pagesObservable = SCRATCHObservables.behaviorSubject();
        initializeStoreRefresher(pvrService);
    }

    /**
     * Also called from readObject, since the refresher is transient; the action captures the
     * service passed in, so a refresh triggered from any page calls refreshLists on that service.
     */
    private void initializeStoreRefresher(final PvrService pvrService)
    {
        pvrStoreRefresher = new PageRefresherImpl();
        pvrStoreRefresher.setRefreshAction(new PageRefresher.RefreshAction()
        {
            @Override
            public void execute()
            {
                pvrService.refreshLists();
            }
        }, pvrService);
    }

    /**
     * Stands in for the constructor on deserialized instances. defaultReadObject must come first
     * because initializeStoreRefresher needs the restored pvrService; the remaining transients
     * come from EnvironmentFactory.currentEnvironment, so that environment has to be set up before
     * deserializing.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        initializeStoreRefresher(this.pvrService);
        this.dateFormatter = EnvironmentFactory.currentEnvironment.provideDateFormatter();
        this.pvrRecordingsSorter = EnvironmentFactory.currentEnvironment.providePvrRecordingsSorter();
        this.recordingContentItemFactory = EnvironmentFactory.currentEnvironment.provideRecordingContentItemFactory();
        this.accessibilityAddHeaderItemsCountToPanelAccessibleDescription = EnvironmentFactory.currentEnvironment.provideAccessibilityAddHeaderItemsCountToPanelAccessibleDescription();
        this.headerButtonFactory = EnvironmentFactory.currentEnvironment.provideHeaderButtonFactory();

        // The callback queue now wraps the environment's operation queue rather than the
        // pvrOperationQueue given to the constructor.
        this.callbackExecutionQueue = new SCRATCHExecutionQueueAsDispatchQueue(EnvironmentFactory.currentEnvironment.provideOperationQueue());
        // The new subject starts with no page list; one is published only after doAttach runs
        // again.
        this.pagesObservable = SCRATCHObservables.behaviorSubject();
        this.logger = LoggerFactory.withName(getClass()).build();
    }

    /**
     * The session configuration is upcast to FeaturesConfiguration and paired with the receiver
     * reason, so each emission of the pair leads to a full page rebuild.
     */
    @Override
    public void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        final SCRATCHObservableCombinePair<FeaturesConfiguration, ReceiversService.NoReceiverSelectedReason> featuresConfigurationAndNoReceiverSelectedReason =
                new SCRATCHObservableCombinePair<FeaturesConfiguration, ReceiversService.NoReceiverSelectedReason>(sessionConfiguration.<FeaturesConfiguration>map(SCRATCHMappers.<FeaturesConfiguration>upCast()), noReceiverSelectedReason);

        // The consumer is static and gets this store as an argument, along with the subscription
        // manager it forwards to every page callback built from that emission.
        featuresConfigurationAndNoReceiverSelectedReason.subscribeWithChildSubscriptionManager(subscriptionManager, this, new FeaturesConfigurationAndNoReceiverReasonConsumer());
    }

    /**
     * synchronized so that rebuilds from emissions on different threads cannot interleave building
     * and publishing; whichever finishes last is the list subscribers end up with.
     */
    private synchronized void updatePages(boolean recordingsEnabled, boolean recordingsPromotionEnabled, boolean shortcutNavigationEnabled,
                                             boolean pvrStorageInfoEnabled, boolean episodesGridViewEnabled, boolean pvr4kEnabled, NoReceiverSelectedReason noReceiverSelectedReason, SCRATCHSubscriptionManager subscriptionManager)
    {
        final PendingList<Page> newPages = newPages(recordingsEnabled, recordingsPromotionEnabled, shortcutNavigationEnabled, pvrStorageInfoEnabled, episodesGridViewEnabled, pvr4kEnabled, noReceiverSelectedReason, subscriptionManager);

        logger.d("Updated pages: %s", newPages);
        // A new list object is published on every rebuild, even when no flag changed; pages from
        // the previous list are not reused.
        pagesObservable.notifyEvent(newPages);
    }

    /**
     * Example: recordingsEnabled false with promotion true gives one promotional page;
     * recordingsEnabled true with shortcut navigation off gives the horizontal panels layout. With
     * recordings and promotion both off, the else branch still builds normal pages, passing
     * recordingsEnabled false on to their placeholders.
     */
    private PendingList<Page> newPages(boolean recordingsEnabled, boolean recordingsPromotionEnabled, boolean shortcutNavigationEnabled, boolean pvrStorageInfoEnabled, boolean episodesGridViewEnabled, boolean pvr4kEnabled, NoReceiverSelectedReason noReceiverSelectedReason, SCRATCHSubscriptionManager subscriptionManager)
    {
        final PendingList<Page> newPages = new PendingArrayList<>();

        if (!recordingsEnabled && recordingsPromotionEnabled)
        {
            newPages.add(new RecordingsPromotionalPage(this.applicationPreferences));
            // The promotional page waits on no list update, so the list is marked not pending at
            // once; the other branches never call setIsPending here.
            newPages.setIsPending(false);
        }
        else
        {
            PvrStore.Style pvrStoreStyle = getPvrStoreStyle(shortcutNavigationEnabled);
            // There is no default case, so a style other than these three adds no pages and the
            // published list is empty.
            switch (pvrStoreStyle)
            {
            case HORIZONTAL_PANELS:
                addPagesUsingHorizontalPanels(recordingsEnabled, pvrStorageInfoEnabled, episodesGridViewEnabled, pvr4kEnabled, noReceiverSelectedReason, subscriptionManager, newPages);
                break;
            case HORIZONTAL_PANELS_WITH_SHORTCUTS_ROW:
                addPagesUsingHorizontalPanelsWithGroupedSeries(recordingsEnabled, pvrStorageInfoEnabled, episodesGridViewEnabled, subscriptionManager, newPages);
                break;
            case VERTICAL_PANELS_WITH_GROUPED_SERIES:
                addPagesUsingVerticalPanelsWithGroupedSeries(recordingsEnabled, episodesGridViewEnabled, subscriptionManager, newPages);
                break;
            }
        }

        return newPages;
    }

    /**
     * The stored preference is consulted only when shortcut navigation is on; otherwise the style
     * is always HORIZONTAL_PANELS, whatever the preference holds.
     */
    private PvrStore.Style getPvrStoreStyle(boolean shortcutNavigationEnabled)
    {
        if (shortcutNavigationEnabled)
        {
            return applicationPreferences.getChoice(FonseApplicationPreferenceKeys.RECORDINGS_PVR_STORE_NEW_GROUPING_STYLE);
        }
        else
        {
            return PvrStore.Style.HORIZONTAL_PANELS;
        }
    }

    /**
     * Always adds the combined recordings page. The scheduled page is added only when the receiver
     * reason is NONE, and the storage info page also needs pvrStorageInfoEnabled. Example: reason
     * NONE with storage info on gives three pages; any other reason gives one.
     */
    private void addPagesUsingHorizontalPanels(boolean recordingsEnabled, boolean pvrStorageInfoEnabled, boolean episodesGridViewEnabled, boolean pvr4kEnabled, NoReceiverSelectedReason noReceiverSelectedReason, SCRATCHSubscriptionManager subscriptionManager, PendingList<Page> newPages)
    {
        newPages.add(newRecordingsPage(recordingsEnabled, pvrStorageInfoEnabled, false, episodesGridViewEnabled, subscriptionManager));
        if (noReceiverSelectedReason == NoReceiverSelectedReason.NONE)
        {
            newPages.add(newScheduledRecordingsPage(recordingsEnabled, true));
            if (pvrStorageInfoEnabled)
            {
                // pvr4kEnabled is wrapped as a constant observable, so the info page sees a change
                // to it only through the next rebuild.
                newPages.add(new PvrInfoPage(pvrStorageInfo, SCRATCHObservables.just(pvr4kEnabled)));
            }
        }
    }

    /**
     * A single combined page with series grouping turned on; no scheduled or storage info page is
     * added, and the receiver reason and pvr4k flag are not used in this style.
     */
    private void addPagesUsingHorizontalPanelsWithGroupedSeries(boolean recordingsEnabled, boolean pvrStorageInfoEnabled, boolean episodesGridViewEnabled, SCRATCHSubscriptionManager subscriptionManager, PendingList<Page> newPages)
    {
        newPages.add(newRecordingsPage(recordingsEnabled, pvrStorageInfoEnabled, true, episodesGridViewEnabled, subscriptionManager));
    }

    /**
     * Five pages in tab order: recent, series, movies, scheduled, in conflict. Unlike the
     * horizontal panels style, none of them depends on the receiver reason here.
     */
    private void addPagesUsingVerticalPanelsWithGroupedSeries(boolean recordingsEnabled, boolean episodesGridViewEnabled, SCRATCHSubscriptionManager subscriptionManager, PendingList<Page> newPages)
    {
        newPages.add(newRecentRecordedRecordingsPage(recordingsEnabled, subscriptionManager));
        newPages.add(newSeriesRecordedRecordingsPage(recordingsEnabled, episodesGridViewEnabled, subscriptionManager));
        newPages.add(newMoviesRecordedRecordingsPage(recordingsEnabled, subscriptionManager));
        newPages.add(newScheduledRecordingsPage(recordingsEnabled, false));
        newPages.add(newInConflictScheduledRecordingsPage(recordingsEnabled, subscriptionManager));
    }

    /**
     * Unlike the other builders, this one takes no subscription manager and hands the page its
     * dependencies directly. The grouping flag is true from the horizontal panels style and false
     * from the vertical one.
     */
    private SimplePage newScheduledRecordingsPage(boolean recordingsEnabled, boolean groupSeriesAccordingToPvrStoreStyle)
    {
        return new ScheduledRecordingsPage(pvrStoreRefresher, recordingsEnabled, callbackExecutionQueue, pvrService,
                this.pvrRecordingsSorter, this.noReceiverSelectedReason, this.recordingContentItemFactory,
                this.accessibilityAddHeaderItemsCountToPanelAccessibleDescription, this.dateProvider, this.dateFormatter,
                groupSeriesAccordingToPvrStoreStyle);
    }

    /**
     * The page is created waiting for more items and is then filled by a callback subscribed to
     * recorded list updates; the callback gets the subscription manager from the current emission
     * and the page it fills.
     */
    private SimplePage newRecentRecordedRecordingsPage(boolean recordingsEnabled, SCRATCHSubscriptionManager subscriptionManager)
    {
        final SimplePage newPage = SimplePage.createSimplePageWaitingForMoreItems(
                CoreLocalizedStrings.RECORDINGS_TAB_RECENT_RECORDINGS,
                FonseAnalyticsEventStaticPageName.RECORDINGS_RECORDED,
                new RecordingsRecordedEmptyPagePlaceholder(CoreLocalizedStrings.EMPTY_RECENT_RECORDED_RECORDINGS_TITLE, recordingsEnabled),
                pvrStoreRefresher);
        // observeOn makes the callback run on the callback queue rather than wherever the service
        // emits.
        pvrService.onRecordedProgramsListUpdated()
                  .observeOn(callbackExecutionQueue)
                  .subscribe(new RecentRecordedRecordingsPageCallback(subscriptionManager,
                                                                      newPage,
                                                                      this.pvrRecordingsSorter,
                                                                      pvrService,
                                                                      this.noReceiverSelectedReason,
                                                                      this.recordingContentItemFactory,
                                                                      this.accessibilityAddHeaderItemsCountToPanelAccessibleDescription));
        return newPage;
    }

    /**
     * Same pattern as the recent page; episodesGridViewEnabled only reaches the callback, not the
     * page itself.
     */
    private SimplePage newSeriesRecordedRecordingsPage(boolean recordingsEnabled, boolean episodesGridViewEnabled, SCRATCHSubscriptionManager subscriptionManager)
    {
        final SimplePage newPage = SimplePage.createSimplePageWaitingForMoreItems(
                CoreLocalizedStrings.RECORDINGS_TAB_SERIES_RECORDINGS,
                FonseAnalyticsEventStaticPageName.RECORDINGS_RECORDED,
                new RecordingsRecordedEmptyPagePlaceholder(CoreLocalizedStrings.EMPTY_SERIES_RECORDED_RECORDINGS_TITLE, recordingsEnabled),
                pvrStoreRefresher);
        pvrService.onRecordedProgramsListUpdated()
                  .observeOn(callbackExecutionQueue)
                  .subscribe(new SeriesRecordedRecordingsPageCallback(subscriptionManager,
                                                                      newPage,
                                                                      this.pvrRecordingsSorter,
                                                                      pvrService,
                                                                      this.noReceiverSelectedReason,
                                                                      this.recordingContentItemFactory,
                                                                      this.accessibilityAddHeaderItemsCountToPanelAccessibleDescription,
                                                                      episodesGridViewEnabled));
        return newPage;
    }

    /**
     * Same pattern again, with the movies title, placeholder and callback.
     */
    private SimplePage newMoviesRecordedRecordingsPage(boolean recordingsEnabled, SCRATCHSubscriptionManager subscriptionManager)
    {
        final SimplePage newPage = SimplePage.createSimplePageWaitingForMoreItems(
                CoreLocalizedStrings.RECORDINGS_TAB_MOVIES_RECORDINGS,
                FonseAnalyticsEventStaticPageName.RECORDINGS_RECORDED,
                new RecordingsRecordedEmptyPagePlaceholder(CoreLocalizedStrings.EMPTY_MOVIES_RECORDED_RECORDINGS_TITLE, recordingsEnabled),
                pvrStoreRefresher);
        pvrService.onRecordedProgramsListUpdated()
                  .observeOn(callbackExecutionQueue)
                  .subscribe(new MoviesRecordedRecordingsPageCallback(subscriptionManager,
                                                                      newPage,
                                                                      this.pvrRecordingsSorter,
                                                                      pvrService,
                                                                      this.noReceiverSelectedReason,
                                                                      this.recordingContentItemFactory,
                                                                      this.accessibilityAddHeaderItemsCountToPanelAccessibleDescription));

        return newPage;
    }

    /**
     * Fed by scheduled list updates, not recorded ones, and uses the scheduled placeholder and the
     * scheduled analytics page name.
     */
    private SimplePage newInConflictScheduledRecordingsPage(boolean recordingsEnabled, SCRATCHSubscriptionManager subscriptionManager)
    {
        final SimplePage newPage = SimplePage.createSimplePageWaitingForMoreItems(
                CoreLocalizedStrings.RECORDINGS_TAB_IN_CONFLICT_SCHEDULED_RECORDINGS,
                FonseAnalyticsEventStaticPageName.RECORDINGS_SCHEDULED,
                new RecordingsScheduledEmptyPagePlaceholder(CoreLocalizedStrings.EMPTY_IN_CONFLICT_SCHEDULED_RECORDINGS_TITLE, recordingsEnabled),
                pvrStoreRefresher);
        pvrService.onScheduledRecordingListUpdated()
                  .observeOn(callbackExecutionQueue)
                  .subscribe(new InConflictScheduledRecordingsPageCallback(subscriptionManager,
                                                                           newPage,
                                                                           this.pvrRecordingsSorter,
                                                                           pvrService,
                                                                           this.noReceiverSelectedReason,
                                                                           this.recordingContentItemFactory,
                                                                           this.accessibilityAddHeaderItemsCountToPanelAccessibleDescription));

        return newPage;
    }

    /**
     * The combined page uses a scheduled-style empty placeholder with the recorded analytics page
     * name, and its callback alone gets the navigation service and the storage info, grouping and
     * grid view flags.
     */
    private SimplePage newRecordingsPage(boolean recordingsEnabled, boolean pvrStorageInfoEnabled, boolean groupSeriesAccordingToPvrStoreStyle, boolean episodesGridViewEnabled, SCRATCHSubscriptionManager subscriptionManager)
    {
        final SimplePage recordingsPage = SimplePage.createSimplePageWaitingForMoreItems(
                CoreLocalizedStrings.RECORDINGS_TAB_RECORDINGS,
                FonseAnalyticsEventStaticPageName.RECORDINGS_RECORDED,
                new RecordingsScheduledEmptyPagePlaceholder(CoreLocalizedStrings.EMPTY_RECORDINGS_TITLE, recordingsEnabled),
                pvrStoreRefresher
        );

        // Pairing both lists lets one callback fill the page from recorded and scheduled
        // recordings together.
        new SCRATCHObservableCombinePair<>(pvrService.onRecordedProgramsListUpdated(),
                        pvrService.onScheduledRecordingListUpdated())
                .observeOn(callbackExecutionQueue)
                .subscribe(new RecordingsPageCallback(subscriptionManager,
                        recordingsPage,
                        navigationService,
                        this.pvrRecordingsSorter,
                        this.pvrService,
                        this.noReceiverSelectedReason,
                        this.recordingContentItemFactory,
                        this.accessibilityAddHeaderItemsCountToPanelAccessibleDescription,
                        pvrStorageInfoEnabled,
                        groupSeriesAccordingToPvrStoreStyle,
                        episodesGridViewEnabled));
        return recordingsPage;
    }

    /**
     * Returns the same subject that updatePages publishes to; readObject replaces it, so
     * subscriptions should be taken after deserialization.
     */
    @Override
    public SCRATCHObservable<PendingList<Page>> pages()
    {
        return pagesObservable;
    }

    /**
     * Static, so it keeps no reference to a store; the store arrives as the third argument of
     * accept. It reads six feature flags and passes them, the receiver reason and the subscription
     * manager to updatePages.
     */
    private static class FeaturesConfigurationAndNoReceiverReasonConsumer implements SCRATCHConsumer3<SCRATCHObservableCombinePair.PairValue<FeaturesConfiguration, ReceiversService.NoReceiverSelectedReason>, SCRATCHSubscriptionManager, PvrStoreImpl>
    {
        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<FeaturesConfiguration, ReceiversService.NoReceiverSelectedReason> data, SCRATCHSubscriptionManager subscriptionManager, PvrStoreImpl pvrStore)
        {
            final FeaturesConfiguration featuresConfiguration = data.first();
            final ReceiversService.NoReceiverSelectedReason receiverSelectionState = data.second();
            // Example: RECORDINGS off with RECORDINGS_PROMOTION on gives only the promotional
            // page, whatever the other flags say.
            boolean recordingsEnabled = featuresConfiguration.isFeatureEnabled(Feature.RECORDINGS);
            boolean recordingsPromotionEnabled = featuresConfiguration.isFeatureEnabled(Feature.RECORDINGS_PROMOTION);
            boolean shortcutNavigationEnabled = featuresConfiguration.isFeatureEnabled(Feature.RECORDINGS_PVR_STORE_SHORTCUT_NAVIGATION);
            boolean episodesGridViewEnabled = featuresConfiguration.isFeatureEnabled(Feature.RECORDINGS_PVR_STORE_EPISODES_GRID_VIEW);

            boolean pvrStorageInfoEnabled = featuresConfiguration.isFeatureEnabled(Feature.PVR_STORAGE_INFO);
            boolean pvr4kEnabled = featuresConfiguration.isFeatureEnabled(Feature.PVR_4K);

            // The receiver reason from this emission is used directly only by the horizontal
            // panels style; the pages themselves get the store-wide noReceiverSelectedReason
            // observable.
            pvrStore.updatePages(recordingsEnabled, recordingsPromotionEnabled, shortcutNavigationEnabled, pvrStorageInfoEnabled, episodesGridViewEnabled, pvr4kEnabled, receiverSelectionState, subscriptionManager);
        }
    }
}
