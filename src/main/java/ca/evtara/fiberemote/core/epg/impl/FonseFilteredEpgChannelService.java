/*
 * Keeps the channel list for the current session and publishes it in two forms: the full list and
 * a filtered subset. On a session change it clears everything to a pending state, loads the list
 * saved in a local cache, and then refreshes it from the service through a scheduled task that
 * retries on errors. Each received list is merged with mock channels, indexed by id, PVR id and
 * supplier, and its paired channels are linked before it replaces the full list. The filtered list
 * is recomputed from the full list when the filter, the forced channel id, the network state or an
 * invalidate signal changes. Mutable state is guarded by synchronizing on the service, and events
 * are mostly sent after the lock is released.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.cache.InMemoryLRUObservableCache;
import ca.evtara.fiberemote.core.cache.ObservableCache;
import ca.evtara.fiberemote.core.comparators.channel.EpgChannelNumberComparator;
import ca.evtara.fiberemote.core.epg.CurrentlyPlayingEpgScheduleItemOnChannel;
import ca.evtara.fiberemote.core.epg.EpgAllChannelsData;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFinder;
import ca.evtara.fiberemote.core.epg.EpgChannelNetwork;
import ca.evtara.fiberemote.core.epg.EpgChannelsData;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FetchEpgChannelsOperation;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.SupplierId;
import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;
import ca.evtara.fiberemote.core.epg.operation.channels.search.LocalSearchOperation;
import ca.evtara.fiberemote.core.epg.operation.channels.search.LocalSearchResult;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSerializableHotObservable;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.filters.OrFilter;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.integrationtest.MockRepository;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;
import ca.evtara.fiberemote.core.operation.AbstractOperation;
import ca.evtara.fiberemote.core.operation.OperationCallback;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.scheduler.BaseScheduledTask;
import ca.evtara.fiberemote.core.scheduler.ScheduledTask;
import ca.evtara.fiberemote.core.scheduler.ScheduledTaskResult;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.util.StringSanitizer;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.core.utils.UnmodifiablePendingList;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.SessionConfigurationTvAccount;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.event.movetoscratch.FonsePromiseHelper;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableSubscriptionListener;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueueAsDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FonseFilteredEpgChannelService implements FilteredEpgChannelService, SessionConfigurationAware, SCRATCHCancelable {

    /**
     * Owns the subscriptions made in the constructor and the child manager of each cache load;
     * cancel() cancels it as a whole.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Replaced by every cache load. It is cancelled when a new load starts and when any channel
     * list is received, which drops a cache result that has not been handled yet.
     */
    private SCRATCHSubscriptionManager fetchFromCacheOperationSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Rebuilt from the merged list on each new list and set to an immutable empty map by
     * clearData. getChannelByIdSync reads it without taking the lock.
     */
    private Map<String, EpgChannel> allChannelsByIdMap = new HashMap<>();

    /**
     * Channel ids grouped by PVR channel id, rebuilt together with the id map whenever a new list
     * replaces the full list.
     */
    private Map<String, List<String>> allChannelIdListByPvrIdMap = new HashMap<>();

    /**
     * Subscribed channels grouped by the supplier id of their network, rebuilt with each new list
     * and read by getChannelsFromNetwork.
     */
    protected Map<SupplierId, List<EpgChannel>> subscribedChannelListByNetwork = new HashMap<>();

    /**
     * The full list, received channels followed by mocks. After clearData it is a pending list
     * until newChannelListReceived replaces it, and most readers check isPending before using it.
     */
    private PendingList<EpgChannel> allChannelList = new PendingArrayList<EpgChannel>();

    /**
     * The subset of the full list that passes the OR filter built by createFilteredInFilter;
     * replaced only inside updateFilteredChannelList and clearData.
     */
    private PendingList<EpgChannel> filteredChannelList = new PendingArrayList<EpgChannel>();

    /**
     * Starts as the shared NoSessionConfiguration instance rather than null, so the first
     * setSessionConfiguration with any other value counts as a change.
     * prepareForSessionConfigurationChange sets it to null.
     */
    private SessionConfiguration currentSessionConfiguration = NoSessionConfiguration.sharedInstance();

    /**
     * Holds one currently-playing observable per channel id, at most 100 entries, so repeated
     * requests for a channel reuse the same observable until it is evicted.
     */
    private final ObservableCache<String, SCRATCHStateData<EpgScheduleItem>> currentlyPlayingScheduleItemCache = new InMemoryLRUObservableCache<String, SCRATCHStateData<EpgScheduleItem>>(100);
    /**
     * Set when a fetch attempt fails while the full list is still pending; the next subscriber to
     * either list subject then triggers a refresh, which clears the flag.
     */
    private boolean refreshChannelListOnNextSubscribe;

    private final SerializableStandIn<FilteredEpgChannelService> standIn;
    private final FetchEpgChannelsOperation.Factory fetchEpgChannelsOperationFactory;
    private final AuthenticationService authenticationService;
    private final EpgV3Connector epgV3Connector;
    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final NetworkStateService networkStateService;
    private final StringSanitizer stringSanitizer;
    private final LocalEpgChannelsCache localEpgChannelsCache;
    private final ParentalControlService parentalControlService;
    private final SCRATCHDateProvider dateProvider;
    private final SCRATCHAlarmClock alarmClock;
    private final MockRepository.EpgChannelMockRepository epgChannelMockRepository;

    /**
     * Behavior subject for the full list; new subscribers receive the last event, and
     * notifyListenersFetchChannelError inspects getLastResult to decide whether to publish.
     */
    private final SCRATCHBehaviorSubject<EpgAllChannelsData> onAllChannelListUpdated;

    /**
     * Behavior subject carrying the filtered list together with the full list; allChannels is
     * derived from it.
     */
    private final SCRATCHBehaviorSubject<EpgChannelsData> onChannelListsUpdated;
    /**
     * Set of distinct channel map values from the current list, published only when it differs
     * from the previous set.
     */
    private final SCRATCHBehaviorSubject<Set<String>> channelMapSet;
    private final SCRATCHBehaviorSubject<Integer> epgVersion;
    /**
     * Emits a no-content event for each channelMapSet event, shared among its subscribers.
     */
    private final SCRATCHObservable<SCRATCHNoContent> channelMapUpdated;

    /**
     * Hot observable fed by onChannelListsUpdated through the forwarder set up in the constructor;
     * channelById and integrationTestsForceReload read from it.
     */
    private final SCRATCHSerializableHotObservable<SCRATCHStateData<EpgChannelsDataEx>> allChannels;

    /**
     * Task that fetches the list from the service; refreshChannelList cancels and re-executes it,
     * and getRefreshChannelsTask exposes it to a scheduler.
     */
    private final RefreshAllUserChannelsScheduledTask refreshAllUserChannelsScheduledTask;

    /**
     * Kept in fields so the listeners stay referenced for the service's lifetime; the subjects
     * receive them through setWeakSubscriptionListener.
     */
    private final SCRATCHObservableSubscriptionListener<EpgChannelsData> onChannelListsUpdatedSubscriptionListener;
    private final SCRATCHObservableSubscriptionListener<EpgAllChannelsData> onAllChannelListUpdatedSubscriptionListener;

    /**
     * Optional caller-supplied filter. When null it is left out of the OR, leaving only the forced
     * channel id, if any.
     */
    private Filter<EpgChannel> channelFilter;

    /**
     * Id of a channel that passes the filtered list even when channelFilter rejects it.
     */
    private String forciblyFilteredInChannelId;

    /**
     * First channel of type PVR found in the latest non-pending full list. It is set by
     * OnAllChannelListUpdateCallback, and clearData does not reset it.
     */
    private EpgChannel pvrChannel;

    /**
     * Only the operation factory, operation queue, parental control service, date provider and
     * alarm clock are checked for null here. The other dependencies are stored as given.
     */
    public FonseFilteredEpgChannelService(SerializableStandIn<FilteredEpgChannelService> standIn,
            FetchEpgChannelsOperation.Factory fetchEpgChannelsOperationFactory,
            AuthenticationService authenticationService,
            EpgV3Connector epgV3Connector,
            SCRATCHOperationQueue operationQueue,
            SCRATCHDispatchQueue dispatchQueue,
            NetworkStateService networkStateService,
            StringSanitizer stringSanitizer,
            LocalEpgChannelsCache localEpgChannelsCache, ParentalControlService parentalControlService,
            SCRATCHDateProvider dateProvider,
            SCRATCHAlarmClock alarmClock,
            SCRATCHObservable<SCRATCHNoContent> invalidateScheduler,
            MockRepository.EpgChannelMockRepository epgChannelMockRepository) {
        this.standIn = standIn;
        this.fetchEpgChannelsOperationFactory = Validate.notNull(fetchEpgChannelsOperationFactory);
        this.authenticationService = authenticationService;
        this.epgV3Connector = epgV3Connector;
        this.operationQueue = Validate.notNull(operationQueue);
        this.dispatchQueue = dispatchQueue;
        this.networkStateService = networkStateService;
        this.stringSanitizer = stringSanitizer;
        this.localEpgChannelsCache = localEpgChannelsCache;
        this.parentalControlService = Validate.notNull(parentalControlService);
        this.dateProvider = Validate.notNull(dateProvider);
        this.alarmClock = Validate.notNull(alarmClock);
        this.epgChannelMockRepository = epgChannelMockRepository;

        // All four subjects deliver their events on the same dispatch queue.
        onAllChannelListUpdated = SCRATCHObservables.behaviorSubject(dispatchQueue);
        onChannelListsUpdated = SCRATCHObservables.behaviorSubject(dispatchQueue);
        channelMapSet = SCRATCHObservables.behaviorSubject(dispatchQueue);
        epgVersion = SCRATCHObservables.behaviorSubject(dispatchQueue);

        channelMapUpdated = channelMapSet.map(SCRATCHMappers.<Set<String>>toNoContent())
            .share();

        // Registered first so the PVR channel is tracked from the first full-list event onward;
        // the callback holds the service only weakly.
        onAllChannelListUpdated.subscribe(new OnAllChannelListUpdateCallback(subscriptionManager, this));
        allChannels = new SCRATCHSerializableHotObservable<>();
        // Each filtered-list event is mapped to state data and forwarded into allChannels; the
        // forwarding subscription belongs to subscriptionManager, so cancel() stops it.
        SCRATCHObservable<SCRATCHStateData<EpgChannelsDataEx>> allChannelsData = onChannelListsUpdated.map(new EpgAllChannelsDataToEpgChannelDataExStateDataMapper());
        SCRATCHObservableForwarder.forward(allChannelsData, allChannels, subscriptionManager);

        // Subscribes with subscriptionManager so the network subscription ends with cancel().
        registerForNetworkStateChange(subscriptionManager);

        refreshAllUserChannelsScheduledTask = new RefreshAllUserChannelsScheduledTask();

        // Both listeners call newChannelListSubscriber on each new subscription. A refresh
        // deferred after a failed fetch therefore runs as soon as someone listens again.
        onChannelListsUpdatedSubscriptionListener = new SubscriptionListenerWithWeakParent<EpgChannelsData>(this);
        onChannelListsUpdated.setWeakSubscriptionListener(onChannelListsUpdatedSubscriptionListener);

        onAllChannelListUpdatedSubscriptionListener = new SubscriptionListenerWithWeakParent<EpgAllChannelsData>(this);
        onAllChannelListUpdated.setWeakSubscriptionListener(onAllChannelListUpdatedSubscriptionListener);

        // Each invalidate signal forces the filtered list to be republished, but only once the
        // full list is non-empty.
        invalidateScheduler.subscribe(new OnInvalidateDataEvent(subscriptionManager, this));
    }

    private void registerForNetworkStateChange(SCRATCHSubscriptionManager subscriptionManager) {
        // The consumer recomputes the filtered list only after at least one filtered-list event
        // has been published.
        networkStateService.networkState().subscribe(subscriptionManager, new UpdateFilteredChannelListOnNetworkStateChange());
    }

    private void updateFilteredChannelList() {
        updateFilteredChannelList(false);
    }

    /**
     * Computes under the lock and notifies after releasing it. Nothing happens while the full list
     * is pending. Otherwise it publishes when the filtered content differs from the current one,
     * when the filtered list is still pending (as right after clearData), or when forced is true.
     * Example: a new filter that keeps the same channels in the same order publishes only if
     * forced.
     */
    private void updateFilteredChannelList(boolean forced) {
        EpgChannelsDataImpl epgChannelsData = null;

        synchronized (this) {
            if (!allChannelList.isPending()) {

                final Filter<EpgChannel> filter = createFilteredInFilter();
                // FilteredList.from applies the OR filter to the full list, mock channels
                // included.
                final List<EpgChannel> newFilteredChannelList = FilteredList.from(allChannelList.getList(), filter);
                if (isChannelListContentChanged(newFilteredChannelList, filteredChannelList.getList())
                        || (filteredChannelList.isPending() && !allChannelList.isPending())
                        || forced) {
                    filteredChannelList = new PendingArrayList<EpgChannel>(newFilteredChannelList);
                    // The event receives its own list object, separate from the one stored in
                    // filteredChannelList.
                    PendingList<EpgChannel> restrictedNewFilteredChannelList = new PendingArrayList<EpgChannel>(newFilteredChannelList);
                    epgChannelsData = new EpgChannelsDataImpl(restrictedNewFilteredChannelList, allChannelList);
                }
            }
        }
        if (epgChannelsData != null) {
            // notifyEventIfChanged compares against the subject's last event, so an event equal to
            // it may not be delivered.
            onChannelListsUpdated.notifyEventIfChanged(epgChannelsData);
        }
    }

    @SuppressWarnings("unchecked")
    private Filter<EpgChannel> createFilteredInFilter() {
        String forciblyFilteredInChannelId = this.forciblyFilteredInChannelId;
        final Filter<EpgChannel> channelFilter = this.channelFilter;

        final List<Filter<EpgChannel>> filters = new ArrayList<Filter<EpgChannel>>();
        if (channelFilter != null) {
            filters.add(channelFilter);
        }
        if (SCRATCHStringUtils.isNotBlank(forciblyFilteredInChannelId)) {
            filters.add(new FilteredInFilter(forciblyFilteredInChannelId));
        }
        return OrFilter.<EpgChannel>newWithFilters(filters);
    }

    private boolean isChannelListContentChanged(List<EpgChannel> newFilteredChannelList, List<EpgChannel> filteredChannelList) {
        // List equality compares the elements in order, so the same channels in a different order
        // count as changed.
        return !SCRATCHObjectUtils.nullSafeObjectEquals(newFilteredChannelList, filteredChannelList);
    }

    @Override
    public void setChannelsFilter(Filter<EpgChannel> channelFilter) {
        this.channelFilter = channelFilter;
        invalidateFilteredChannelList();
    }

    @Override
    public void forciblyFilterInChannelId(String channelId) {
        // The id and the filtered list change only when StringUtils.stringsAreEqualOrBlank reports
        // that the new and old ids differ.
        if (!StringUtils.stringsAreEqualOrBlank(channelId, forciblyFilteredInChannelId)) {
            forciblyFilteredInChannelId = channelId;
            invalidateFilteredChannelList();
        }
    }

    @Override
    public void clearForciblyFilteredInChannelId() {
        // A no-op when no id is forced, so repeated clears do not republish.
        if (forciblyFilteredInChannelId != null) {
            forciblyFilteredInChannelId = null;
            invalidateFilteredChannelList();
        }
    }

    @Override
    public EpgChannel getChannelByIdSync(String channelId) {
        // Returns null for unknown ids and for every id while the map is empty, either before the
        // first list or after clearData.
        return allChannelsByIdMap.get(channelId);
    }

    @Override
    public void getChannelsByString(final String searchString, final OperationCallback<LocalSearchResult> callback) {
        // While the full list is pending, the search waits for the next full-list event that
        // carries either errors or a ready list. The pending event replayed by the behavior
        // subject is ignored.
        if (allChannelList.isPending()) {
            SCRATCHObservableCallback<EpgAllChannelsData> subscriber = new StartLocalSearchOperationForSearchString(searchString, callback);
            onAllChannelListUpdated.subscribe(subscriber);
        }
        else {
            startLocalSearchOperation(getAllChannelListCopy(), searchString, callback);
        }
    }

    /**
     * Each call starts a new LocalSearchOperation on the operation queue, which reports to the
     * given callback.
     */
    private void startLocalSearchOperation(List<EpgChannel> channelList, String searchString, OperationCallback<LocalSearchResult> callback) {
        AbstractOperation<LocalSearchResult> searchOperation = new LocalSearchOperation(operationQueue, dispatchQueue, channelList, searchString, stringSanitizer);
        searchOperation.setCallback(callback);
        searchOperation.start();
    }

    private List<EpgChannel> getAllChannelListCopy() {
        List<EpgChannel> channelList;
        synchronized (this) {
            // Reads the list under the service lock so the read is ordered with the writers, which
            // replace allChannelList while holding the same lock.
            channelList = TiCollectionsUtils.copyOfList(allChannelList.getList());
        }
        return channelList;
    }

    @Override
    public int getPvrChannelNumber() {
        EpgChannel pvrChannel = this.pvrChannel;
        // Returns -1 until a PVR channel has been seen.
        return pvrChannel != null ? pvrChannel.getChannelNumber() : -1;
    }

    @Override
    public void tryReloadChannelList() {
        refreshChannelList();
    }

    /**
     * Clears the deferred-refresh flag, then cancels any run in progress before executing again,
     * so at most one fetch started by this method is active.
     */
    private synchronized void refreshChannelList() {
        refreshChannelListOnNextSubscribe = false;
        refreshAllUserChannelsScheduledTask.cancel();
        refreshAllUserChannelsScheduledTask.execute();
    }

    /**
     * Example with current configuration A: passing A does nothing. Passing B stores B, publishes
     * pending lists through clearData, and then loads B's cached list. Passing null stores null
     * and clears, but loads nothing. The cache load runs after the lock is released.
     */
    public void setSessionConfiguration(SessionConfiguration sessionConfiguration) {
        boolean loadFromCache;
        synchronized (this) {
            loadFromCache = !SCRATCHObjectUtils.nullSafeObjectEquals(this.currentSessionConfiguration, sessionConfiguration);

            if (loadFromCache) {
                this.currentSessionConfiguration = sessionConfiguration;
                clearData();
                loadFromCache = sessionConfiguration != null;
            }
        }
        if (loadFromCache && sessionConfiguration != null) {
            loadFromCache(sessionConfiguration);
        }
    }

    /**
     * Public entry point that always republishes the filtered list if the full list is ready.
     */
    public void invalidateFilteredChannelList() {
        updateFilteredChannelList(true);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> currentlyPlayingScheduleItemForChannelId(String channelId) {
        SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> observable = currentlyPlayingScheduleItemCache.get(channelId);
        if (observable == null) {
            observable = new CurrentlyPlayingEpgScheduleItemOnChannel(channelId, this, parentalControlService.parentalControlSettings(), dateProvider, alarmClock, dispatchQueue);
            currentlyPlayingScheduleItemCache.add(channelId, observable);
        }
        return observable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<ProgramSchedule>> getProgramSchedule(EpgChannel epgChannel, String programId) {
        SCRATCHObservable<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfo = authenticationService.currentActiveTvAccountInfo();
        return activeTvAccountInfo.switchMap(new AsProgramSchedule(epgV3Connector, epgChannel, programId));
    }

    /**
     * Builds the schedule request from the program id, the channel's call sign, and the master TV
     * account's channel map and TV service key.
     */
    private static class AsProgramSchedule implements SCRATCHFunction<AuthenticationService.ActiveTvAccountInfo, SCRATCHObservable<SCRATCHStateData<ProgramSchedule>>> {
        private final EpgV3Connector epgV3Connector;
        private final EpgChannel epgChannel;
        private final String programId;

        AsProgramSchedule(EpgV3Connector epgV3Connector, EpgChannel epgChannel, String programId) {
            this.epgV3Connector = epgV3Connector;
            this.epgChannel = epgChannel;
            this.programId = programId;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<ProgramSchedule>> apply(AuthenticationService.ActiveTvAccountInfo tvAccountInfo) {
            SessionConfigurationTvAccount tvAccount = tvAccountInfo.getActiveTvAccount().getMasterTvAccount();
            SCRATCHOperation<ProgramSchedule> operation = epgV3Connector.getProgramSchedule(programId, epgChannel.getCallSign(), tvAccount.getChannelMap(), tvAccount.getTvService().getKey());
            return SCRATCHOperationToObservableStateData.from(operation);
        }
    }

    private void invalidateAllScheduleItems() {
        // Skips the work while the list is empty, for example before any list arrives or after
        // clearData.
        if (!allChannelList.getList().isEmpty()) {
            invalidateFilteredChannelList();
        }
    }

    private void newChannelListSubscriber() {
        // Only acts on a refresh deferred by a failed fetch; otherwise subscribing has no side
        // effect.
        if (refreshChannelListOnNextSubscribe) {
            refreshChannelList();
        }
    }

    @Override
    public void prepareForSessionConfigurationChange() {
        setSessionConfiguration(null);
    }

    /**
     * Replaces the full and filtered lists with pending lists and empties the id map, then
     * publishes both pending states outside the lock. The PVR-id map, the supplier map and
     * pvrChannel are left as they were.
     */
    public void clearData() {
        EpgAllChannelsDataImpl epgAllChannelsDataImpl;
        EpgChannelsDataImpl epgChannelsDataImpl;
        synchronized (this) {
            allChannelsByIdMap = Collections.emptyMap();
            allChannelList = new PendingArrayList<EpgChannel>(true);
            filteredChannelList = new PendingArrayList<EpgChannel>(true);
            epgAllChannelsDataImpl = new EpgAllChannelsDataImpl(allChannelList);
            epgChannelsDataImpl = new EpgChannelsDataImpl(filteredChannelList, allChannelList);
        }
        onAllChannelListUpdated.notifyEvent(epgAllChannelsDataImpl);
        onChannelListsUpdated.notifyEvent(epgChannelsDataImpl);
    }

    private void loadFromCache(SessionConfiguration sessionConfiguration) {
        // Stops any earlier cache load before starting another, so results from an older session
        // cannot be delivered.
        fetchFromCacheOperationSubscriptionManager.cancel();
        subscriptionManager.cleanup();

        if (sessionConfiguration != null) {
            // A fresh child manager per load, added to subscriptionManager, so either the next
            // load or cancel() can stop it.
            SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            fetchFromCacheOperationSubscriptionManager = subscriptionManager;
            this.subscriptionManager.add(subscriptionManager);

            SessionConfigurationTvAccount masterTvAccount = sessionConfiguration.getMasterTvAccount();
            // The cache is keyed by the master TV account id of the new configuration.
            SCRATCHOperation<EpgChannelsData> operation = localEpgChannelsCache.createNewFetchFromCacheOperation(masterTvAccount.getTvAccountId());
            SCRATCHObservable<SCRATCHOperationResult<EpgChannelsData>> didFinishEvent = operation.didFinishEvent();
            SCRATCHExecutionQueueAsDispatchQueue executionQueueAsDispatchQueue = new SCRATCHExecutionQueueAsDispatchQueue(operationQueue);
            // The result is handled on the operation queue rather than on the thread that finished
            // the operation.
            SCRATCHObservable<SCRATCHOperationResult<EpgChannelsData>> dispatched = didFinishEvent.observeOn(executionQueueAsDispatchQueue);
            dispatched.subscribe(new NotifyNewChannelListReceivedAndRefreshChannelListOnLoadCacheSuccess(subscriptionManager));
            // The callback is subscribed before the operation starts, so its finish event cannot
            // be missed.
            operation.start();
            subscriptionManager.add(operation);
        }
    }

    /**
     * On a cache hit it publishes the cached list first. In every case it then starts a service
     * refresh, so a failed or empty cache read still leads to a fetch.
     */
    private class NotifyNewChannelListReceivedAndRefreshChannelListOnLoadCacheSuccess extends SCRATCHBaseObservableCallback<SCRATCHOperationResult<EpgChannelsData>> {

        private NotifyNewChannelListReceivedAndRefreshChannelListOnLoadCacheSuccess(final SCRATCHSubscriptionManager subscriptionManager) {
            super(subscriptionManager);
        }

        @Override
        protected void onEvent(SCRATCHOperationResult<EpgChannelsData> result) {
            if(result.isSuccess()) {
                newChannelListReceived(result);
            }
            refreshChannelList();
        }
    }

    /**
     * Used for both cached and fetched results. It cancels any pending cache load, publishes the
     * EPG version if it changed, and replaces the full list only when the received list is
     * non-null and the current list is pending or has different content.
     */
    private void newChannelListReceived(SCRATCHOperationResult<EpgChannelsData> epgChannelsDataResult) {
        fetchFromCacheOperationSubscriptionManager.cancel();
        EpgChannelsData epgChannelsData = epgChannelsDataResult.getSuccessValue();
        epgVersion.notifyEventIfChanged(epgChannelsData.getEpgVersion());

        EpgAllChannelsDataImpl epgChannelData = null;
        synchronized (this) {
            PendingList<EpgChannel> receivedAllChannelList = epgChannelsData.getAllChannels();
            if (receivedAllChannelList != null && (allChannelList.isPending()
                    || isChannelListContentChanged(receivedAllChannelList.getList(), allChannelList.getList()))) {
                final PendingArrayList<EpgChannel> epgChannelsWithMocks =
                    new PendingArrayList<EpgChannel>(receivedAllChannelList.getList());
                // Mock channels are appended after the received channels, so they sort after them
                // in list order and win on duplicate ids in the id map.
                epgChannelsWithMocks.addAll(epgChannelMockRepository.getAllChannels());
                UnmodifiablePendingList<EpgChannel> epgChannelList = new UnmodifiablePendingList<EpgChannel>(
                        epgChannelsWithMocks);
                allChannelsByIdMap = generateChannelsByIdMap(epgChannelList);
                Map<String, List<EpgChannel>> channelsByPvrIdMap = generateChannelsByPvrIdMap(epgChannelList.getList());
                allChannelIdListByPvrIdMap = generateChannelsIdListByPvrIdMap(channelsByPvrIdMap);
                subscribedChannelListByNetwork = generateSubscribedChannelListByNetwork(epgChannelList.getList());

                // Links each channel to the channel whose id matches its paired id; when no
                // channel matches, the paired channel is set to null. The channel objects
                // themselves are changed.
                for (EpgChannel channel : epgChannelList.getList()) {
                    channel.setPairedChannel(allChannelsByIdMap.get(channel.getPairedChannelId()));
                }

                allChannelList = epgChannelList;
                // Called while holding the lock, after allChannelList has been replaced, because
                // it reads the new list.
                notifyIfChannelMapUpdated();
                epgChannelData = new EpgAllChannelsDataImpl(epgChannelList);
            }
        }

        if (epgChannelData != null) {
            // The full-list event is sent before the filtered list is recomputed from the new full
            // list.
            onAllChannelListUpdated.notifyEvent(epgChannelData);
            updateFilteredChannelList();
        }
    }

    private void notifyIfChannelMapUpdated() {
        final List<EpgChannel> channels = allChannelList.getList();
        // An empty list publishes nothing, so channelMapSet keeps its previous set.
        if (channels.isEmpty()) {
            return;
        }

        // Collects the distinct values; for example, two channels on map "A" and one on "B" give
        // {"A", "B"}, and a repeat of the same set is not republished.
        final Set<String> channelMaps = new HashSet<String>();
        for (EpgChannel channel : channels) {
            channelMaps.add(channel.getChannelMap());
        }

        channelMapSet.notifyEventIfChanged(channelMaps);
    }

    /**
     * When two channels share an id, the later one in the list replaces the earlier one in the
     * map.
     */
    private static Map<String, EpgChannel> generateChannelsByIdMap(UnmodifiablePendingList<EpgChannel> epgChannelList) {
        final Map<String, EpgChannel> channelsByIdMap = new HashMap<String, EpgChannel>();
        for (EpgChannel channel : epgChannelList.getList()) {
            channelsByIdMap.put(channel.getId(), channel);
        }
        return channelsByIdMap;
    }

    /**
     * Keeps each group's order from the input map, converting channels to their ids.
     */
    protected static Map<String, List<String>> generateChannelsIdListByPvrIdMap(Map<String, List<EpgChannel>> channelsByPvrIdMap) {
        final Map<String, List<String>> channelsIdListByPvrIdMap = new HashMap<String, List<String>>();
        Set<Map.Entry<String, List<EpgChannel>>> entrySet = channelsByPvrIdMap.entrySet();
        for (Map.Entry<String, List<EpgChannel>> entry : entrySet) {
            final String pvrId = entry.getKey();
            final List<EpgChannel> epgChannels = entry.getValue();
            List<String> ids = new ArrayList<String>(epgChannels.size());
            for (EpgChannel epgChannel : epgChannels) {
                ids.add(epgChannel.getId());
            }
            channelsIdListByPvrIdMap.put(pvrId, ids);
        }
        return channelsIdListByPvrIdMap;
    }

    /**
     * Groups channels in list order. Channels without a PVR channel id all go under the null key,
     * which HashMap allows.
     */
    protected static Map<String, List<EpgChannel>> generateChannelsByPvrIdMap(List<EpgChannel> epgChannelList) {
        final Map<String, List<EpgChannel>> channelsByPvrIdMap = new HashMap<String, List<EpgChannel>>();
        for (EpgChannel channel : epgChannelList) {
            List<EpgChannel> pvrChannels = channelsByPvrIdMap.get(channel.getPvrChannelId());
            if (pvrChannels == null) {
                pvrChannels = new ArrayList<EpgChannel>();
                channelsByPvrIdMap.put(channel.getPvrChannelId(), pvrChannels);
            }
            pvrChannels.add(channel);
        }
        return channelsByPvrIdMap;
    }

    /**
     * A supplier gets an entry as soon as any of its channels appears, but only subscribed
     * channels are added. For example, a supplier whose two channels are both unsubscribed maps to
     * an empty list. Channels with no network or supplier id are skipped.
     */
    protected static Map<SupplierId, List<EpgChannel>> generateSubscribedChannelListByNetwork(List<EpgChannel> epgChannelList) {
        Map<SupplierId, List<EpgChannel>> subscribedChannelListByNetwork = new HashMap<SupplierId, List<EpgChannel>>();
        for (EpgChannel channel : epgChannelList) {
            EpgChannelNetwork network = channel.getNetwork();
            if (network != null) {
                SupplierId supplierId = network.getSupplierId();
                if (supplierId != null) {
                    List<EpgChannel> channelsFromSameSupplier = subscribedChannelListByNetwork.get(supplierId);
                    if (channelsFromSameSupplier == null) {
                        channelsFromSameSupplier = new ArrayList<EpgChannel>();
                        subscribedChannelListByNetwork.put(supplierId, channelsFromSameSupplier);
                    }
                    if (channel.isSubscribed()) {
                        channelsFromSameSupplier.add(channel);
                    }
                }
            }
        }
        return subscribedChannelListByNetwork;
    }

    @Override
    public void newSessionConfigurationAvailable(SessionConfiguration sessionConfiguration) {
        setSessionConfiguration(sessionConfiguration);
    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }

    private void notifyListenersFetchChannelError(SCRATCHOperationResult<? extends EpgChannelsData> errorResult) {
        // Prevent killing an existing good list
        EpgAllChannelsData latestEpgChannelData = onAllChannelListUpdated.getLastResult();
        // Publishes only when there is no previous full-list event, when the previous one was not
        // executed, or when it still holds a pending list. Errors produce error states, and a
        // result without errors produces cancelled states.
        if (latestEpgChannelData == null || !latestEpgChannelData.isExecuted()
                || (latestEpgChannelData.getAllChannels() != null && latestEpgChannelData.getAllChannels().isPending())) {
            EpgAllChannelsDataImpl epgChannelsDataImpl = new EpgAllChannelsDataImpl(true);
            EpgChannelsDataImpl channelsDataImpl = EpgChannelsDataImpl.createCancelled();
            if (errorResult.hasErrors()) {
                epgChannelsDataImpl = new EpgAllChannelsDataImpl(errorResult.getErrors());
                channelsDataImpl = EpgChannelsDataImpl.createError(errorResult.getErrors());
            }

            onAllChannelListUpdated.notifyEvent(epgChannelsDataImpl);
            onChannelListsUpdated.notifyEvent(channelsDataImpl);
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelById(String channelId) {
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> observable = allChannels
            .map(new EpgChannelForIdMapper(channelId))
            .describeWith(new ChannelByIdDescribeWith(channelId))
            .share();
        return observable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<EpgChannel>>> channelsByCallSigns(List<String> callSigns) {
        // A new observable is returned per call, holding this service and the given call signs.
        return new EpgChannelsForCallSignsObservable(this, callSigns);
    }

    @Override
    public EpgChannel getNextChannel(List<EpgChannel> channels, int currentChannelNumber) {
        if (SCRATCHCollectionUtils.isNullOrEmpty(channels)) {
            return null;
        }
        List<EpgChannel> sorted = CollectionsUtils.<EpgChannel>sort(channels, EpgChannelNumberComparator.sharedInstance());
        Iterator<EpgChannel> iterator = sorted.iterator();
        while (iterator.hasNext()) {
            EpgChannel next = iterator.next();
            if (next.getChannelNumber() >= currentChannelNumber) {
                return next;
            }
        }
        return SCRATCHCollectionUtils.firstOrNull(sorted);
    }

    @Override
    public EpgChannel getNextPlayableChannel(List<EpgChannel> channels, int currentChannelNumber,
            PlaybackAvailabilityService playbackAvailabilityService) {
        if (SCRATCHCollectionUtils.isNullOrEmpty(channels)) {
            return null;
        }
        List<EpgChannel> sorted = CollectionsUtils.sort(channels, EpgChannelNumberComparator.sharedInstance());
        for (EpgChannel channel : sorted) {
            if (playbackAvailabilityService.couldBePlayableOnDeviceIgnoreSubscription(channel) && channel.getChannelNumber() >= currentChannelNumber) {
                return channel;
            }
        }

        for (EpgChannel channel : sorted) {
            if (playbackAvailabilityService.couldBePlayableOnDeviceIgnoreSubscription(channel)) {
                return channel;
            }
        }

        return null;
    }

    /**
     * Returns an empty list for a null network or an unindexed supplier, and reads the supplier
     * map without taking the lock.
     */
    public List<EpgChannel> getChannelsFromNetwork(EpgChannelNetwork network) {
        if (network == null) {
            return Collections.emptyList();
        }
        return SCRATCHOptional.ofNullable(subscribedChannelListByNetwork.get(network.getSupplierId())).orElse(Collections.<EpgChannel>emptyList());
    }

    @Override
    public EpgChannel useBestNetworkChannelIfChannelUnavailable(EpgChannel channel, PlaybackAvailabilityService playbackAvailabilityService) {
        if (channel.isSubscribed() && playbackAvailabilityService.isCurrentlyPlayableOnDevice(channel)) {
            return channel;
        }
        List<EpgChannel> channelsFromSameNetwork = getChannelsFromNetwork(channel.getNetwork());
        return SCRATCHOptional.ofNullable(new EpgChannelFinderImpl(playbackAvailabilityService)
                .findDefaultPlayableEpgChannel(channelsFromSameNetwork, EpgChannelFinder.FallbackStrategy.PLAYABLE_ON_DEVICE))
                .orElse(channel);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> integrationTestsForceReload() {
        final SessionConfiguration currentSessionConfiguration = this.currentSessionConfiguration;
        final SCRATCHPromise<SCRATCHNoContent> promise = allChannels
                .filter(new SCRATCHFilter<SCRATCHStateData<EpgChannelsDataEx>>() {
                    @Override
                    public boolean passesFilter(SCRATCHStateData<EpgChannelsDataEx> data) {
                        return data.isPending();
                    }
                })
                .convert(SCRATCHPromise.<SCRATCHStateData<EpgChannelsDataEx>>fromFirst())
                .onSuccessReturn(new SCRATCHFunction<SCRATCHStateData<EpgChannelsDataEx>, SCRATCHPromise<SCRATCHNoContent>>() {
                    @Override
                    public SCRATCHPromise<SCRATCHNoContent> apply(SCRATCHStateData<EpgChannelsDataEx> epgChannelsDataExSCRATCHStateData) {
                        SCRATCHObservable<SCRATCHStateData<EpgChannelsDataEx>> observable = FonseFilteredEpgChannelService.this.allChannels;
                        final SCRATCHPromise<EpgChannelsDataEx> stateDataPromise = observable
                                .convert(FonsePromiseHelper.<EpgChannelsDataEx>promiseFromNonPending(SCRATCHDuration.ofMinutes(1)));
                        return stateDataPromise.map(SCRATCHMappers.<EpgChannelsDataEx>toNoContent());
                    }
                });
        prepareForSessionConfigurationChange();
        setSessionConfiguration(currentSessionConfiguration);
        return promise;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<EpgChannelsDataEx>> allChannels() {
        return allChannels;
    }

    @Override
    public SCRATCHObservable<Integer> epgVersion() {
        return epgVersion;
    }

    @Override
    public EpgChannel getPvrChannel() {
        return pvrChannel;
    }

    public ScheduledTask getRefreshChannelsTask() {
        return refreshAllUserChannelsScheduledTask;
    }

    @Override
    public SCRATCHObservable<EpgAllChannelsData> onAllChannelListUpdated() {
        return onAllChannelListUpdated;
    }

    @Override
    public SCRATCHObservable<EpgChannelsData> onChannelListUpdated() {
        return onChannelListsUpdated;
    }

    protected Object writeReplace() {
        return standIn;
    }

    /**
     * Holds the service weakly and forwards each invalidate signal to invalidateAllScheduleItems.
     */
    private static class OnInvalidateDataEvent extends SCRATCHObservableCallbackWithWeakParent<SCRATCHNoContent, FonseFilteredEpgChannelService> {

        private OnInvalidateDataEvent(SCRATCHSubscriptionManager subscriptionManager, FonseFilteredEpgChannelService parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHNoContent scratchNoContent, FonseFilteredEpgChannelService parent) {
            parent.invalidateAllScheduleItems();
        }

    }

    /**
     * Takes the first PVR-type channel in list order. If a ready list has none, the previous value
     * is kept.
     */
    private static class OnAllChannelListUpdateCallback extends SCRATCHObservableCallbackWithWeakParent<EpgAllChannelsData, FonseFilteredEpgChannelService> {

        private OnAllChannelListUpdateCallback(SCRATCHSubscriptionManager subscriptionManager, FonseFilteredEpgChannelService parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(EpgAllChannelsData epgAllChannelsData, FonseFilteredEpgChannelService parent) {
            PendingList<EpgChannel> allChannels = epgAllChannelsData.getAllChannels();
            if (allChannels != null && !allChannels.isPending()) {
                for (EpgChannel channel : allChannels.getList()) {
                    if (channel.getType() == ChannelType.PVR) {
                        parent.pvrChannel = channel;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each instance handles at most one search. It cancels its subscription on the first event
     * that carries errors or a ready list. An error still completes the callback, by searching an
     * empty list.
     */
    private class StartLocalSearchOperationForSearchString implements SCRATCHObservableCallback<EpgAllChannelsData> {
        private final String searchString;
        private final OperationCallback<LocalSearchResult> callback;

        private StartLocalSearchOperationForSearchString(String searchString, OperationCallback<LocalSearchResult> callback) {
            this.searchString = searchString;
            this.callback = callback;
        }

        @Override
        public void onEvent(SCRATCHObservableToken token, EpgAllChannelsData data) {
            if (data.hasErrors()) {
                token.cancel();
                startLocalSearchOperation(Collections.<EpgChannel> emptyList(), searchString, callback);
            }
            else if (!data.getAllChannels().isPending()) {
                token.cancel();
                startLocalSearchOperation(data.getAllChannels().getList(), searchString, callback);
            }
        }
    }

    /**
     * Only one execution runs at a time because internalExecute is synchronized. The scheduler's
     * subscription manager scopes each run's operations and callbacks.
     */
    private class RefreshAllUserChannelsScheduledTask extends BaseScheduledTask {

        @Override
        protected synchronized void internalExecute(SCRATCHSubscriptionManager subscriptionManager, ResultDispatcher dispatcher) {
            SessionConfiguration sessionConfiguration = currentSessionConfiguration;
            // Reached only after prepareForSessionConfigurationChange. The task reports ERROR and
            // publishes a 500 "No TvAccount" error, which is shown only if there is no good list
            // to keep.
            if (sessionConfiguration == null) {
                dispatchTaskNotExecutedBecauseThereIsNoTVAccount(dispatcher);
                SCRATCHOperationResultResponse<EpgChannelsData> epgChannelsDataSCRATCHOperationResultResponse =
                        new SCRATCHOperationResultResponse<EpgChannelsData>(new SCRATCHError(500, "No TvAccount"));
                notifyListenersFetchChannelError(epgChannelsDataSCRATCHOperationResultResponse);
            }
            else {
                startFetchEpgChannelsOperation(sessionConfiguration, subscriptionManager, dispatcher);
            }
        }

        private void dispatchTaskNotExecutedBecauseThereIsNoTVAccount(ResultDispatcher dispatcher) {
            dispatcher.dispatchResult(ScheduledTaskResult.Status.ERROR);
        }

        /**
         * Wraps the fetch in an error-handling operation using the service's retry strategy for
         * server errors. Both callbacks are subscribed before start() so no event is missed, and
         * the operation is added to the run's manager so cancelling the task stops it.
         */
        private void startFetchEpgChannelsOperation(SessionConfiguration sessionConfiguration, SCRATCHSubscriptionManager subscriptionManager, ResultDispatcher scheduledTaskResultDispatcher) {
            SCRATCHOperationErrorHandling.OperationFactory<EpgChannelsData> fetchEpgChannelsOperationFactory = new EpgChannelsDataOperationFactory(sessionConfiguration);

            SCRATCHOperationErrorHandling<EpgChannelsData> epgChannelsDataSCRATCHOperationErrorHandling =
                    new SCRATCHOperationErrorHandling<>(fetchEpgChannelsOperationFactory, EnvironmentFactory.currentServiceFactory.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy());

            SCRATCHObservable<SCRATCHErrorHandlingStrategy.Outcome> epgChannelsDataSCRATCHOperationErrorHandlerObservable =
                    epgChannelsDataSCRATCHOperationErrorHandling.willRetryForOutcome();

            NotifyFetchChannelErrorAndScheduleRefreshOnNextSubscribeIfPending retryObservableCallback =
                    new NotifyFetchChannelErrorAndScheduleRefreshOnNextSubscribeIfPending(subscriptionManager);
            epgChannelsDataSCRATCHOperationErrorHandlerObservable.subscribe(retryObservableCallback);

            SCRATCHObservable<SCRATCHOperationResult<EpgChannelsData>> didFinishEvent =
                    epgChannelsDataSCRATCHOperationErrorHandling.didFinishEvent();

            SCRATCHExecutionQueueAsDispatchQueue executionQueueAsDispatchQueue =
                    new SCRATCHExecutionQueueAsDispatchQueue(operationQueue);

            SCRATCHObservable<SCRATCHOperationResult<EpgChannelsData>> dispatched =
                    didFinishEvent.observeOn(executionQueueAsDispatchQueue);

            SCRATCHObservableCallback<SCRATCHOperationResult<EpgChannelsData>> refreshAllUserChannelsScheduledTaskCallback =
                    new OnFetchChannelsCompleted(subscriptionManager, scheduledTaskResultDispatcher, localEpgChannelsCache, sessionConfiguration.getMasterTvAccount().getTvAccountId());

            dispatched.subscribe(refreshAllUserChannelsScheduledTaskCallback);

            subscriptionManager.add(epgChannelsDataSCRATCHOperationErrorHandling);
            epgChannelsDataSCRATCHOperationErrorHandling.start();
        }

        /**
         * Called for each attempt, including retries, and always builds the operation from the
         * configuration captured when the run began.
         */
        private class EpgChannelsDataOperationFactory implements SCRATCHOperationErrorHandling.OperationFactory<EpgChannelsData> {
            private final SessionConfiguration sessionConfiguration;

            private EpgChannelsDataOperationFactory(SessionConfiguration sessionConfiguration) {
                this.sessionConfiguration = sessionConfiguration;
            }

            @Override
            public SCRATCHOperation<EpgChannelsData> createNewOperation() {
                return fetchEpgChannelsOperationFactory.createNew(sessionConfiguration);
            }
        }

        /**
         * Runs on each retry outcome. It publishes the translated errors, which are shown only if
         * no good list exists, and while the full list is pending it defers a refresh to the next
         * subscriber.
         */
        private class NotifyFetchChannelErrorAndScheduleRefreshOnNextSubscribeIfPending extends SCRATCHBaseObservableCallback<SCRATCHErrorHandlingStrategy.Outcome> {
            private NotifyFetchChannelErrorAndScheduleRefreshOnNextSubscribeIfPending(SCRATCHSubscriptionManager subscriptionManager) {
                super(subscriptionManager);
            }

            @Override
            protected void onEvent(SCRATCHErrorHandlingStrategy.Outcome outcome) {
                SCRATCHOperationResultResponse<EpgChannelsData> epgChannelsDataSCRATCHOperationResultResponse =
                        new SCRATCHOperationResultResponse<EpgChannelsData>(outcome.getTranslatedErrors());
                notifyListenersFetchChannelError(epgChannelsDataSCRATCHOperationResultResponse);

                if (allChannelList.isPending()) {
                    refreshChannelListOnNextSubscribe = true;
                }
            }
        }

        /**
         * Success publishes the list, reports SUCCESS and saves the received data, without mocks,
         * to the cache under the account id captured at start. Errors and cancellations both
         * report ERROR. A cancelled result without errors publishes a cancelled state.
         */
        private class OnFetchChannelsCompleted extends SCRATCHBaseObservableCallback<SCRATCHOperationResult<EpgChannelsData>> {
            private final ResultDispatcher refreshAllUserChannelsScheduledTaskDispatcher;
            private final LocalEpgChannelsCache localEpgChannelsCache;
            private final String tvAccountId;

            private OnFetchChannelsCompleted(SCRATCHSubscriptionManager subscriptionManager, ResultDispatcher refreshAllUserChannelsScheduledTaskDispatcher, LocalEpgChannelsCache localEpgChannelsCache, String tvAccountId) {
                super(subscriptionManager);
                this.refreshAllUserChannelsScheduledTaskDispatcher = refreshAllUserChannelsScheduledTaskDispatcher;
                this.localEpgChannelsCache = localEpgChannelsCache;
                this.tvAccountId = tvAccountId;
            }

            @Override
            protected void onEvent(SCRATCHOperationResult<EpgChannelsData> result) {
                if (!result.hasErrors() && !result.isCancelled()) {
                    if (result.isSuccess()) {
                        newChannelListReceived(result);
                        refreshAllUserChannelsScheduledTaskDispatcher.dispatchResult(ScheduledTaskResult.Status.SUCCESS);
                        if (result.isSuccess()) {
                            localEpgChannelsCache.saveEpgChannelsToCache(tvAccountId, result.getSuccessValue());
                        }
                    }
                }
                else {
                    notifyListenersFetchChannelError(result);
                    refreshAllUserChannelsScheduledTaskDispatcher.dispatchResult(ScheduledTaskResult.Status.ERROR);
                }
            }
        }
    }

    /**
     * Skips the update until a filtered-list event has been published, so a network change before
     * any list arrives does nothing.
     */
    private class UpdateFilteredChannelListOnNetworkStateChange implements SCRATCHConsumer<NetworkState> {

        @Override
        public void accept(NetworkState networkState) {
            if (onChannelListsUpdated.getLastResult() != null) {
                updateFilteredChannelList();
            }
        }

    }

    /**
     * Holds the service weakly so the subjects do not keep it alive. An unsubscription needs no
     * action.
     */
    private static class SubscriptionListenerWithWeakParent<T> implements SCRATCHObservableSubscriptionListener<T> {
        private final SCRATCHWeakReference<FonseFilteredEpgChannelService> weakParent;

        public SubscriptionListenerWithWeakParent(FonseFilteredEpgChannelService parent) {
            this.weakParent = new SCRATCHWeakReference<FonseFilteredEpgChannelService>(parent);
        }

        @Override
        public void onSubscribed(SCRATCHObservable<T> source, boolean isLastCachedResult) {
            FonseFilteredEpgChannelService parent = weakParent.get();
            if (parent != null) {
                parent.newChannelListSubscriber();
            }
        }

        @Override
        public void onLastSubscriberUnSubscribe(SCRATCHObservable<T> event) {
        }
    }

    /**
     * Matches by exact id. It is only created for a non-blank id, so filteredIn is non-null.
     */
    private static class FilteredInFilter implements Filter<EpgChannel> {
        private final String filteredIn;

        public FilteredInFilter(String filteredIn) {
            this.filteredIn = filteredIn;
        }

        @Override
        public boolean passesFilter(EpgChannel channel) {
            return filteredIn.equals(channel.getId());
        }
    }

    /**
     * Describes a channelById observable as a JSON node with its name and channel id.
     */
    static class ChannelByIdDescribeWith implements SCRATCHFunction<SCRATCHObservable<? super SCRATCHStateData<EpgChannel>>, SCRATCHJsonNode>, Serializable {
        private final String channelId;

        ChannelByIdDescribeWith(String channelId) {
            this.channelId = channelId;
        }

        @Override
        public SCRATCHJsonNode apply(
                SCRATCHObservable<? super SCRATCHStateData<EpgChannel>> input) {
            SCRATCHMutableJsonNode node = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
            node.set("name", "channelById");
            node.set("channelId", channelId);
            return node;
        }
    }

}
