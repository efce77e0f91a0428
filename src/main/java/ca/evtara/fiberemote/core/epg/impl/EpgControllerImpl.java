/*
 * Drives a scrolling program guide grid by turning the channel list and per-channel schedule data
 * into show and hide calls on a weakly held listener, for time headers, channel rows and schedule
 * cells. Each new channel list rebuilds the rows, and a configure pass queued on the UI thread
 * then resets everything. Each viewport update computes a diff on the background queue and stores
 * it in a UI-thread task. After a short timer that task is applied on the UI queue, and updates
 * repeat until a diff comes back empty. Schedule data is fetched per channel in cache blocks, and
 * each fetch result triggers an update that uses only cached data.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CompareUtils;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.epg.DateRange;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsData;
import ca.evtara.fiberemote.core.epg.EpgController;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfoProvider;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.datasource.schedule.ByBlocksFetchScheduleItemsOperation;
import ca.evtara.fiberemote.core.epg.datasource.schedule.ScheduleItemCacheBlocks;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerChannelDecorator;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.epg.decorator.impl.EpgControllerChannelDecoratorImpl;
import ca.evtara.fiberemote.core.epg.decorator.impl.EpgControllerHeaderDecoratorImpl;
import ca.evtara.fiberemote.core.epg.decorator.impl.EpgControllerScheduleItemDecoratorImpl;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.geometry.Point;
import ca.evtara.fiberemote.core.geometry.Rectangle;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.IntegerApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.stb.state.PlaybackState;
import ca.evtara.fiberemote.core.time.AlarmClockUtils;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.EmptyPagePlaceholderImpl;
import ca.evtara.fiberemote.core.util.SparseArray;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.ticore.DateUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.geometry.Size;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.core.tuples.SCRATCHTriple;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Most mutable state is read and written under the instance monitor.
 * channelScheduleItemsForChannel is also locked on itself where it is built, cleared and read in
 * background passes. As a watch-on listener it reacts only to a change of the currently playing
 * item.
 */
public class EpgControllerImpl extends BaseControllerImpl implements EpgController, WatchOnService.Listener {

    /**
     * Both keys hold a channel number, not an id. The -1 default is below zero, so
     * getChannelForChannelNumber returns null for it and the key has no effect until
     * updateTunedChannelIdAndFocusIt first writes it.
     */
    private static final IntegerApplicationPreferenceKey LAST_TUNED_CHANNEL_KEY = new IntegerApplicationPreferenceKeyImpl("EpgController.service.lastTunedChannel", -1);
    private static final IntegerApplicationPreferenceKey LAST_FOCUSED_CHANNEL_KEY = new IntegerApplicationPreferenceKeyImpl("EpgController.service.lastFocusedChannel", -1);

    private final EpgService epgService;
    private final EpgScheduleItemViewInfoProvider.Factory epgScheduleItemViewInfoProviderFactory;
    private final NavigationService navigationService;
    private final FavoriteService favoriteService;
    private final WatchableDeviceService watchableDeviceService;
    private final WatchOnService watchOnService;
    private final SCRATCHTimerFactory timerFactory;
    private final SCRATCHAlarmClock alarmClock;
    private final SCRATCHClock clock;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final DateProvider dateProvider;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHDispatchQueue backgroundDispatchQueue;
    private final SCRATCHDispatchQueue uiThreadDispatchQueue;
    private final MetaLabel wallClockLabel;
    private final EpgControllerDetailDecorator.Factory epgControllerDetailDecoratorFactory;
    private final SCRATCHObservable<Boolean> hasTimeshiftFeatureObservable;
    private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForLiveObservable;
    private final SCRATCHWeakReference<EpgControllerImpl> weakReference;

    /**
     * Full grid size in pixels, recomputed by updateViewSize. Its width gates
     * configureViewOnUiThread and bounds which schedule cells a background pass emits.
     */
    private final SCRATCHBehaviorSubject<Size> viewSize = SCRATCHObservables.behaviorSubject(new Size());
    /**
     * Formatted day label for the viewport's left edge. It starts empty and changes only when the
     * rounded time slot at that edge changes.
     */
    private final SCRATCHBehaviorSubject<String> currentDayForDisplay = SCRATCHObservables.behaviorSubject("");
    /**
     * Enabled only while the left-edge time slot differs from the slot containing now. Pressing it
     * queues a scroll to now through GoToOnNowButtonCallback.
     */
    private final MetaButtonImpl goToOnNowButton = new MetaButtonImpl("goToOnNowButton");

    /**
     * When true, the four preload margins widen the computed viewport, so rows and minutes just
     * outside the view are prepared ahead. When false, the margins count as zero.
     */
    private boolean isPreloadZoneUsed;

    /**
     * Starts empty, so every listener-facing step reads it first and skips its calls when it is
     * null.
     */
    private SCRATCHWeakReference<EpgController.Listener> weakListener = new SCRATCHWeakReference<>(null);

    /**
     * Span of available guide data. Every x position is the number of minutes from its start
     * multiplied by scheduleItemPixelsPerMinute.
     */
    private DateRange dateRange = new DateRange();
    private long scheduleItemHeight;
    private long scheduleItemPixelsPerMinute;
    private long leftPreloadZoneInPixels;
    private long rightPreloadZoneInPixels;
    private long topPreloadZoneInPixels;
    private long bottomPreloadZoneInPixels;
    /**
     * Id of the channel that going to now centres on. It is set only by
     * updateTunedChannelIdAndFocusIt, and while it is null each new channel list retries
     * determineWhichChannelToFocus.
     */
    private String focusedChannelId;
    /**
     * One-shot flag consumed by the next applied UI update, so the first scroll to now happens
     * after rows and cells have been handed to the listener.
     */
    private boolean goToOnNowAfterUpdateViewPort;

    private CancelableQueueTask goToOnNowUiThreadTask;

    /**
     * Replaced together with indexForChannel by setChannels. The map gives each decorator its row,
     * which sets the y of its schedule cells and of the on-now position.
     */
    private List<EpgControllerChannelDecoratorImpl> channels = Collections.emptyList();
    private Map<EpgControllerChannelDecoratorImpl, Integer> indexForChannel = Collections.emptyMap();
    /**
     * These sets mirror what the listener currently shows. They change only in the UI-thread apply
     * methods and the clear methods, and background passes diff against them.
     */
    private final Set<EpgControllerHeaderDecoratorImpl> visibleHeaders = new HashSet<>();
    private final Set<EpgControllerChannelDecoratorImpl> visibleChannels = new HashSet<>();
    /**
     * Channels whose cells must all be hidden and shown again because a fetch replaced decorators
     * already held. An entry leaves the set when a hide for that channel is applied.
     */
    private final Set<EpgControllerChannelDecoratorImpl> dirtyChannels = new HashSet<>();
    private final Map<EpgControllerChannelDecoratorImpl, Set<EpgControllerScheduleItemDecoratorImpl>> visibleScheduleItemsForChannel = new HashMap<>();
    /**
     * One schedule store per row, rebuilt on every configure pass and cancelled on clear.
     */
    private final Map<EpgControllerChannelDecoratorImpl, ChannelScheduleItems> channelScheduleItemsForChannel = new HashMap<>();
    /**
     * Shared by all channel stores, so every channel splits time into the same fetch blocks.
     */
    private final ScheduleItemCacheBlocks scheduleItemCacheBlocks = new ScheduleItemCacheBlocks(ByBlocksFetchScheduleItemsOperation.DEFAULT_SCHEDULE_BLOCK_SIZE_IN_MINUTES);
    /**
     * Non-null while a delayed enqueue is pending. A background pass arms a timer only when this
     * is null, so several passes within one delay lead to a single UI enqueue that carries the
     * newest task.
     */
    private SCRATCHTimer enqueueUpdateViewPortOnUiThreadTaskTimer;
    /**
     * Newest task of each stage. Each new request cancels the previous tasks through these fields.
     */
    private CancelableQueueTask updateViewPortInBackgroundTask;
    private CancelableQueueTask updateViewPortOnUiThreadTask;
    private final BindableBoolean isUhdAllowedOnDeviceForLive = new BindableBoolean(false);
    /**
     * Viewport time range widened to 30-minute boundaries. It is written by the background pass
     * and read when building headers and when querying and fetching schedule stores.
     */
    private KompatInstant viewPortFromDate;
    private KompatInstant viewPortToDate;
    private KompatInstant currentDateForDisplay;
    /**
     * First absolute row covered by viewPortChannels. It turns a position inside that sublist back
     * into a grid row.
     */
    private int viewPortFromChannel;
    private Rectangle viewPort = new Rectangle();
    /**
     * Rows inside the widened viewport, as a sublist view of channels. Positions within this
     * sublist are stored in indexForViewPortChannel.
     */
    private List<EpgControllerChannelDecoratorImpl> viewPortChannels = Collections.emptyList();
    private Map<EpgControllerChannelDecoratorImpl, Integer> indexForViewPortChannel = Collections.emptyMap();
    private boolean refreshOnNextWillBecomeVisible;
    /**
     * When true, background passes still hide cells of rows that leave the viewport, but they skip
     * showing, refreshing and fetching cells.
     */
    private boolean isScheduleItemUpdateDisabled;

    /**
     * Only stores collaborators and wires the go-to-now button; nothing is subscribed until
     * doAttach. currentDateForDisplay starts at the exact current instant while later values are
     * slot starts, so the first pass emits a day label unless now falls exactly on a slot start.
     */
    public EpgControllerImpl(EpgService epgService,
                             EpgScheduleItemViewInfoProvider.Factory epgScheduleItemViewInfoProviderFactory,
                             NavigationService navigationService,
                             FavoriteService favoriteService,
                             WatchableDeviceService watchableDeviceService,
                             WatchOnService watchOnService,
                             SCRATCHTimerFactory timerFactory,
                             SCRATCHAlarmClock alarmClock,
                             SCRATCHClock clock,
                             DateFormatter dateFormatter,
                             DateFormatterAccessible dateFormatterAccessible,
                             DateProvider dateProvider,
                             ApplicationPreferences applicationPreferences,
                             SCRATCHDispatchQueue backgroundDispatchQueue,
                             SCRATCHDispatchQueue uiThreadDispatchQueue,
                             MetaLabel wallClockLabel,
                             EpgControllerDetailDecorator.Factory epgControllerDetailDecoratorFactory,
                             SCRATCHObservable<Boolean> hasTimeshiftFeatureObservable,
                             SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForLiveObservable) {
        this.epgService = epgService;
        this.epgScheduleItemViewInfoProviderFactory = epgScheduleItemViewInfoProviderFactory;
        this.navigationService = navigationService;
        this.favoriteService = favoriteService;
        this.watchableDeviceService = watchableDeviceService;
        this.watchOnService = watchOnService;
        this.timerFactory = timerFactory;
        this.alarmClock = alarmClock;
        this.clock = clock;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.dateProvider = dateProvider;
        this.applicationPreferences = applicationPreferences;
        this.backgroundDispatchQueue = backgroundDispatchQueue;
        this.uiThreadDispatchQueue = uiThreadDispatchQueue;
        this.wallClockLabel = wallClockLabel;
        this.epgControllerDetailDecoratorFactory = epgControllerDetailDecoratorFactory;
        this.hasTimeshiftFeatureObservable = hasTimeshiftFeatureObservable;
        this.isUhdAllowedOnDeviceForLiveObservable = isUhdAllowedOnDeviceForLiveObservable;
        this.isPreloadZoneUsed = true;
        // One weak handle is shared by every queued task and schedule store, so pending work does
        // not keep the controller reachable. If the controller has been collected, those tasks do
        // nothing.
        this.weakReference =  new SCRATCHWeakReference<>(this);
        this.currentDateForDisplay = dateProvider.now();

        goToOnNowButton
                .setImage(MetaButton.Image.EPG_ON_NOW)
                .setExecuteCallback(new EpgControllerImpl.GoToOnNowButtonCallback(this));
    }

    @Override
    public String getTitle() {
        return CoreLocalizedStrings.MENU_GUIDE_LABEL.get();
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // Under the instance lock, the date range is recomputed, which also queues a configure
        // pass. The channel subscription and the UHD binding are then started on the given
        // manager, so they end with it, and playback changes are registered for.
        super.doAttach(subscriptionManager);
        synchronized (this) {
            updateDateRangeAndConfigureView();
            monitorChannels(subscriptionManager);
            monitorIsUhdAllowedOnDeviceForLive(subscriptionManager);
            watchOnService.registerWatchOnServiceListener(this);
            this.refreshOnNextWillBecomeVisible = false;
        }
    }

    @Override
    protected void doDetach() {
        synchronized (this) {
            // The listener is unregistered before clearing, so no playback callback lands
            // afterwards. clear cancels the schedule stores at once and leaves the listener hide
            // calls to a task on the UI queue.
            super.doDetach();
            synchronized (this) {
                watchOnService.unregisterWatchOnServiceListener(this);
                clear();
            }
        }
    }

    private void monitorChannels(SCRATCHSubscriptionManager subscriptionManager) {
        // The activity indicator shows until the first channel data arrives. Every emission of the
        // combined observable passes the latest timeshift flag and channel data to
        // channelsDataChanged, which rebuilds the rows.
        setShouldShowActivityIndicator(true);
        final SCRATCHObservable<EpgChannelsData> epgChannelsObservable = epgService.onChannelListUpdated();
        SCRATCHObservableCombineLatest.builder()
                .append(hasTimeshiftFeatureObservable)
                .append(epgChannelsObservable)
                .buildEx()
                .subscribe(subscriptionManager, new EpgControllerImpl.EpgChannelsDataCallback(this, epgChannelsObservable, hasTimeshiftFeatureObservable));
    }

    private void monitorIsUhdAllowedOnDeviceForLive(SCRATCHSubscriptionManager subscriptionManager) {
        // The bound value is read when each schedule store is created, not when cells are drawn.
        isUhdAllowedOnDeviceForLive.bindTo(isUhdAllowedOnDeviceForLiveObservable, subscriptionManager);
    }

    private synchronized void channelsDataChanged(EpgChannelsData epgChannelsData, boolean hasTimeshiftFeature) {
        // Cancelled data is ignored entirely and leaves rows and placeholder unchanged. Data with
        // errors clears the rows and hides the indicator. A still-pending filtered list clears the
        // rows but keeps the indicator; otherwise the filtered list becomes the rows. The
        // placeholder is then chosen from the same data.
        if (!epgChannelsData.isCancelled()) {
            if (!epgChannelsData.hasErrors()) {
                final PendingList<EpgChannel> channelPendingList = epgChannelsData.getFilteredChannels();
                if (channelPendingList.isPending()) {
                    setChannels(Collections.<EpgChannel>emptyList(), hasTimeshiftFeature);
                    setShouldShowActivityIndicator(true);
                } else {
                    setChannels(channelPendingList.getList(), hasTimeshiftFeature);
                    setShouldShowActivityIndicator(false);
                }
            } else {
                setChannels(Collections.<EpgChannel>emptyList(), hasTimeshiftFeature);
                setShouldShowActivityIndicator(false);
            }

            setEmptyPagePlaceholderForChannelsData(epgChannelsData);
        }
    }

    /**
     * Equal decorators after the first are dropped. i advances only for kept decorators, so each
     * stored index is the channel's row in the kept list.
     */
    private void setChannels(List<EpgChannel> channels, Boolean hasTimeshiftFeature) {
        final List<EpgControllerChannelDecoratorImpl> channelDecoratorList = new ArrayList<>(channels.size());
        final Map<EpgControllerChannelDecoratorImpl, Integer> indexForChannel = new HashMap<>();
        int i = 0;
        for (EpgChannel epgChannel : channels) {
            EpgControllerChannelDecoratorImpl epgControllerChannelDecorator = new EpgControllerChannelDecoratorImpl(epgChannel, favoriteService, watchOnService,
                    getChannelDecoratorNavigationCallback(),
                    getChannelDecoratorDetail(epgChannel),
                    hasTimeshiftFeature);
            if (!indexForChannel.containsKey(epgControllerChannelDecorator)) {
                channelDecoratorList.add(epgControllerChannelDecorator);
                indexForChannel.put(epgControllerChannelDecorator, i);
                i++;
            }
        }
        // The list and its index map are swapped before focusing, so determineWhichChannelToFocus
        // and the queued configure pass both see the new rows. Decorators are created fresh on
        // every call, and rows shown from the old list are hidden by the configure pass through
        // clearInternal.
        this.channels = channelDecoratorList;
        this.indexForChannel = indexForChannel;

        // A focus is picked only while none exists yet. configureView then queues a full rebuild,
        // which is skipped when detached.
        setFocusedChannelToStartingChannelIfNecessary();
        configureView();
    }

    private Executable.Callback<EpgControllerChannelDecoratorImpl> getChannelDecoratorNavigationCallback() {
        // Each row gets its own callback, which holds only the navigation service and opens the
        // row's target route.
        return new EpgControllerChannelDecoratorNavigationCallback(navigationService);
    }

    private EpgControllerDetailDecorator getChannelDecoratorDetail(EpgChannel epgChannel) {
        return epgControllerDetailDecoratorFactory.create(epgChannel);
    }

    private void setEmptyPagePlaceholderForChannelsData(EpgChannelsData epgChannelsData) {
        // The checks run in order. No channels at all gives the no-data placeholder, and channels
        // all removed by filtering give the filtered-out one. Errors with channels present give
        // the error placeholder; otherwise the placeholder is removed.
        if (SCRATCHCollectionUtils.isNullOrEmpty(epgChannelsData.getAllChannels().getList())) {
            setPagePlaceholder(newNoDataPagePlaceholder());
        } else if (SCRATCHCollectionUtils.isNullOrEmpty(epgChannelsData.getFilteredChannels().getList())) {
            setPagePlaceholder(newItemsFilteredOutPlaceholder());
        } else if (epgChannelsData.hasErrors()) {
            setPagePlaceholder(newErrorPagePlaceholder());
        } else {
            setPagePlaceholder(null);
        }
    }

    public static PagePlaceholder newNoDataPagePlaceholder() {
        return newEmptyPagePlaceholder(PagePlaceholder.Image.ERROR, CoreLocalizedStrings.ERROR_EPG_CHANNEL_NO_DATA, CoreLocalizedStrings.ERROR_PLEASE_TRY_LATER);
    }

    public static PagePlaceholder newItemsFilteredOutPlaceholder() {
        return newEmptyPagePlaceholder(PagePlaceholder.Image.ITEMS_FILTERED_OUT, CoreLocalizedStrings.ERROR_EPG_FILTERED_OUT, CoreLocalizedStrings.ERROR_REMOVE_FILTERS);
    }

    public static PagePlaceholder newErrorPagePlaceholder() {
        return newEmptyPagePlaceholder(PagePlaceholder.Image.ERROR, CoreLocalizedStrings.ERROR_EPG_CHANNEL_PROBLEM, CoreLocalizedStrings.ERROR_SOMETHING_WENT_WRONG);
    }

    /**
     * Each call builds a new placeholder with only an image, a title and a description.
     */
    private static EmptyPagePlaceholder newEmptyPagePlaceholder(PagePlaceholder.Image image, LocalizedString title, LocalizedString description) {
        return new EmptyPagePlaceholderImpl.Builder()
                .image(image)
                .title(title)
                .description(description)
                .build();
    }

    private void setFocusedChannelToStartingChannelIfNecessary() {
        if (focusedChannelId == null) {
            determineWhichChannelToFocus();
        }
    }

    private void updateTunedChannelIdAndFocusIt(EpgChannel channel) {
        // The same channel number goes to both the last-tuned and the last-focused keys. On the
        // next determineWhichChannelToFocus, the box's tuned channel therefore wins only if it has
        // since moved to another channel.
        applicationPreferences.putInt(LAST_TUNED_CHANNEL_KEY, channel.getChannelNumber());
        applicationPreferences.putInt(LAST_FOCUSED_CHANNEL_KEY, channel.getChannelNumber());
        focusedChannelId = channel.getId();
    }

    private void updateDateRangeAndConfigureView() {
        // The service's start date is refreshed before it is read. End is start plus the available
        // duration; for example, start 06:00 with 1440 minutes spans to 06:00 the next day.
        epgService.updateStartDate();
        KompatInstant startDate = epgService.getAvailableDataStartDate();
        KompatInstant endDate = SCRATCHDateUtils.addMinutes(startDate, epgService.getAvailableDataDurationInMinutes());
        this.dateRange = new DateRange(startDate, endDate);
        configureView();
    }

    private void configureView() {
        // The rebuild is posted to the UI queue rather than run here because it makes listener
        // hide calls. When detached, nothing is queued.
        if (!isAttached()) {
            return;
        }

        uiThreadDispatchQueue.add(new EpgControllerImpl.ConfigureViewOnUiThreadTask(weakReference));
    }

    private synchronized void configureViewOnUiThread() {
        // Full reset, then rebuild. clearInternal hides headers and rows and cancels pending
        // tasks, clearCancelableItems hides cells and cancels every schedule store, and the grid
        // size is then recomputed. Stores and a first viewport pass are created only when the grid
        // has width and a pixel scale, so the viewport maths never divides by a zero scale.
        clearInternal();
        clearCancelableItems();
        updateViewSize();
        if (viewSize.getLastResult().width > 0 && scheduleItemPixelsPerMinute > 0) {
            createChannelScheduleItems();
            updateViewPort(false);
        }
    }

    private void createChannelScheduleItems() {
        synchronized (channelScheduleItemsForChannel) {
            // Requires an empty map, which configureViewOnUiThread ensures by clearing just
            // before. Each store captures the current UHD flag, so a later change of that flag
            // reaches schedule cells only after the next configure pass.
            Validate.isTrue(channelScheduleItemsForChannel.isEmpty());

            for (EpgControllerChannelDecoratorImpl channel : channels) {
                ChannelScheduleItems channelScheduleItems = new ChannelScheduleItems(weakReference, epgScheduleItemViewInfoProviderFactory, channel, navigationService, clock,
                        dateFormatterAccessible, dateProvider, scheduleItemCacheBlocks, epgControllerDetailDecoratorFactory, isUhdAllowedOnDeviceForLive.getValue());
                channelScheduleItemsForChannel.put(channel, channelScheduleItems);
            }
        }
    }

    private synchronized void clear() {
        // Schedule stores are cancelled synchronously, while header and row hiding goes to the UI
        // queue through ClearInternalOnUiThreadTask.
        clearCancelableItems();

        uiThreadDispatchQueue.add(new EpgControllerImpl.ClearInternalOnUiThreadTask(weakReference));
    }

    private synchronized void clearInternal() {
        // The pending enqueue timer is cancelled and nulled so the next background pass can arm a
        // fresh one. Queued tasks are then cancelled, and every header and row is hidden.
        SCRATCHCancelableUtil.safeCancel(enqueueUpdateViewPortOnUiThreadTaskTimer);
        enqueueUpdateViewPortOnUiThreadTaskTimer = null;
        cancelTasks();
        clearHeaders();
        clearChannels();
    }

    private synchronized void cancelTasks() {
        // This only raises the tasks' flags. Tasks already queued still run, but each returns
        // early where it checks the flag.
        SCRATCHCancelableUtil.safeCancel(updateViewPortInBackgroundTask);
        SCRATCHCancelableUtil.safeCancel(updateViewPortOnUiThreadTask);
        SCRATCHCancelableUtil.safeCancel(goToOnNowUiThreadTask);
    }

    private synchronized void clearCancelableItems() {
        clearScheduleItems();
        clearChannelScheduleItems();
    }

    private void clearHeaders() {
        EpgController.Listener listener = weakListener.get();
        if (listener != null) {
            for (EpgControllerHeaderDecoratorImpl header : visibleHeaders) {
                listener.hideHeader(header.getKey());
            }
        }
        // The set is emptied even without a listener. In that case nothing is hidden on screen,
        // but later passes treat every header as new.
        visibleHeaders.clear();
    }

    private void clearChannels() {
        EpgController.Listener listener = weakListener.get();
        if (listener != null) {
            for (EpgControllerChannelDecoratorImpl channel : visibleChannels) {
                listener.hideChannel(channel.getKey());
            }
        }
        visibleChannels.clear();
    }

    private void clearScheduleItems() {
        // Each channel's cells are hidden, then the channel keys are dropped, so the next pass
        // sees no visible cells.
        for (EpgControllerChannelDecoratorImpl channel : visibleScheduleItemsForChannel.keySet()) {
            clearScheduleItemsForChannel(channel);
        }
        visibleScheduleItemsForChannel.clear();
    }

    private void clearScheduleItemsForChannel(EpgControllerChannelDecoratorImpl channel) {
        // Hide and detach happen only when a listener is present; without one, the decorators are
        // simply removed from the set. It is called only with keys of
        // visibleScheduleItemsForChannel, so the set it reads exists.
        Set<EpgControllerScheduleItemDecoratorImpl> channelScheduleItems = visibleScheduleItemsForChannel.get(channel);
        EpgController.Listener listener = weakListener.get();
        if (listener != null) {
            for (EpgControllerScheduleItemDecoratorImpl scheduleItemDecorator : channelScheduleItems) {
                listener.hideScheduleItem(scheduleItemDecorator.getKey(), channel.getKey());
                if (scheduleItemDecorator.isAttached()) {
                    scheduleItemDecorator.detach();
                }
            }
        }
        channelScheduleItems.clear();
    }

    private void clearChannelScheduleItems() {
        synchronized (channelScheduleItemsForChannel) {
            // Each store cancels its fetch subscriptions and detaches its decorators before the
            // map forgets it.
            for (ChannelScheduleItems channelScheduleItems : channelScheduleItemsForChannel.values()) {
                channelScheduleItems.cancel();
            }
            channelScheduleItemsForChannel.clear();
        }
    }

    private void updateViewSize() {
        // For example, 1440 minutes at 5 pixels per minute gives a width of 7200, and 200 rows of
        // 60 pixels give a height of 12000. The new size is pushed only when it differs from the
        // last one.
        long viewWidth = dateRange.getDurationInMinutes() * scheduleItemPixelsPerMinute;
        long viewHeight = channels.size() * scheduleItemHeight;
        viewSize.notifyEventIfChanged(new Size(viewWidth, viewHeight));
    }

    private void determineWhichChannelToFocus() {
        // Three candidates are looked up by channel number: the number the active device last
        // tuned, and the stored last-tuned and last-focused numbers. Each lookup returns the first
        // subscribed row whose number is at least the target, so candidates are compared as rows,
        // not as raw numbers.
        EpgControllerChannelDecoratorImpl activeStbTunedChannel = getChannelForChannelNumber(watchableDeviceService.getActiveWatchableDevice().getTuningService().getPreviouslyTunedChannelNumber());
        EpgControllerChannelDecoratorImpl lastTunedChannel = getChannelForChannelNumber(applicationPreferences.getInt(LAST_TUNED_CHANNEL_KEY));
        EpgControllerChannelDecoratorImpl lastFocusedChannel = getChannelForChannelNumber(applicationPreferences.getInt(LAST_FOCUSED_CHANNEL_KEY));
        EpgControllerChannelDecoratorImpl startingChannel = null;
        // The device's channel wins only when it resolves to a different row from the stored
        // last-tuned one. With stored 12 and device 30, the row for 30 is chosen; with both at 12,
        // the last-focused row is used instead.
        if (activeStbTunedChannel != null && !SCRATCHObjectUtils.nullSafeObjectEquals(lastTunedChannel, activeStbTunedChannel)) {
            startingChannel = activeStbTunedChannel;
        } else if (lastFocusedChannel != null) {
            startingChannel = lastFocusedChannel;
        }

        if (startingChannel == null) {
            // When neither of the first two candidates resolved, the resume-live starting channel
            // number is tried.
            int channelNumberToSelect = applicationPreferences.getInt(FonseApplicationPreferenceKeys.RESUME_LIVE_TV_STARTING_CHANNEL_NUMBER);
            EpgControllerChannelDecoratorImpl channel = getChannelForChannelNumber(channelNumberToSelect);
            if (channel != null) {
                startingChannel = channel;
            }
        }

        // If nothing resolves, the focus stays null and the next channel list tries again.
        if (startingChannel != null) {
            updateTunedChannelIdAndFocusIt(startingChannel.getChannel());
        }

        // This is set even when no channel was found, so the next applied UI update scrolls to now
        // using the fallbacks of getOnNowChannel.
        goToOnNowAfterUpdateViewPort = true;
    }

    private synchronized void updateViewPort(boolean usingCacheOnly) {
        // Both pending stages are cancelled before a new background pass is queued, so only the
        // newest request produces a UI update. Fetch results call this with usingCacheOnly true,
        // so handling a result never starts another fetch.
        SCRATCHCancelableUtil.safeCancel(updateViewPortInBackgroundTask);
        SCRATCHCancelableUtil.safeCancel(updateViewPortOnUiThreadTask);
        final UpdateViewPortInBackgroundTask updateViewPortInBackgroundTask = new UpdateViewPortInBackgroundTask(weakReference, usingCacheOnly);
        this.updateViewPortInBackgroundTask = updateViewPortInBackgroundTask;
        backgroundDispatchQueue.add(updateViewPortInBackgroundTask);
    }

    private synchronized void updateViewPortInBackground(UpdateViewPortInBackgroundTask updateViewPortInBackgroundTask, boolean usingCacheOnly) {
        // The task flag is checked before any shared state changes. This pass computes rows,
        // minutes, the rounded dates, the day label and the button state, then fills a fresh UI
        // task with header, row and cell diffs.
        if (updateViewPortInBackgroundTask.isCanceled()) {
            return;
        }

        // Margins are taken from the fields only when preloading is on, so with it off the
        // viewport is exactly what the view reports.
        final long leftPreloadZoneInPixels = isPreloadZoneUsed ? this.leftPreloadZoneInPixels : 0;
        final long rightPreloadZoneInPixels = isPreloadZoneUsed ? this.rightPreloadZoneInPixels : 0;
        final long topPreloadZoneInPixels = isPreloadZoneUsed ? this.topPreloadZoneInPixels : 0;
        final long bottomPreloadZoneInPixels = isPreloadZoneUsed ? this.bottomPreloadZoneInPixels : 0;

        // Example: with a row height of 60, top y 130 and a top margin of 60, floor(70 / 60) gives
        // first row 1. The lower bound of zero keeps scrolling above the top from giving a
        // negative row.
        viewPortFromChannel = viewPort.size.height > 0
                ? Math.max(0, (int) Math.floor((viewPort.origin.y - topPreloadZoneInPixels) / (double) scheduleItemHeight))
                : 0;
        // Example: with height 300 and a bottom margin of 60, ceil((130 + 300 + 60) / 60) gives 9
        // as the exclusive end row, capped at the number of rows. A zero-height viewport makes
        // both bounds 0, which selects no rows.
        int viewPortToChannel = viewPort.size.height > 0
                ? Math.max(0, Math.min(channels.size(), (int) Math.ceil((viewPort.origin.y + viewPort.size.height + bottomPreloadZoneInPixels) / (double) scheduleItemHeight)))
                : 0;

        // The result is empty when the range is inverted or starts past the last row, for example
        // when scrolled below the grid.
        if (viewPortFromChannel < channels.size() && viewPortToChannel <= channels.size() && viewPortToChannel > viewPortFromChannel) {
            viewPortChannels = channels.subList(viewPortFromChannel, viewPortToChannel);
        } else {
            viewPortChannels = Collections.emptyList();
        }
        // Positions count from viewPortFromChannel. updateViewPortChannelsInBackground adds it
        // back to get the absolute row.
        indexForViewPortChannel = new HashMap<>();
        int i = 0;
        for (EpgControllerChannelDecoratorImpl channel : viewPortChannels) {
            indexForViewPortChannel.put(channel, i);
            i++;
        }

        // Example: at 5 pixels per minute with x 1000, width 600 and 100-pixel margins on each
        // side, the duration is ceil(800 / 5) = 160 minutes from minute floor(900 / 5) = 180, so
        // the end is minute 340.
        long viewPortDurationInMinutes = viewPort.size.width > 0 ? (long) Math.ceil((viewPort.size.width + rightPreloadZoneInPixels + leftPreloadZoneInPixels) / (double) scheduleItemPixelsPerMinute) : 0;
        long viewPortFromMinute = viewPort.size.width > 0 ? (long) Math.floor((viewPort.origin.x - leftPreloadZoneInPixels) / (double) scheduleItemPixelsPerMinute) : 0;
        long viewPortToMinute = viewPortFromMinute + viewPortDurationInMinutes;
        // The start is rounded down to a multiple of 30 and the end up: from 180 and 340, 180
        // stays and 340 becomes 360, since 340 % 30 is 10 and 20 is added. An end already on a
        // multiple of 30 is kept.
        long viewPortFromHours = viewPortFromMinute - viewPortFromMinute % 30;
        long viewPortToHours = viewPortToMinute % 30;
        if (viewPortToHours > 0) {
            viewPortToHours = viewPortToMinute + (30 - viewPortToHours);
        } else {
            viewPortToHours = viewPortToMinute;
        }
        // Both bounds are offsets from the data range start. Headers and every schedule query and
        // fetch use these rounded dates.
        viewPortFromDate = SCRATCHDateUtils.addMinutes(dateRange.getFrom(), viewPortFromHours);
        viewPortToDate = SCRATCHDateUtils.addMinutes(dateRange.getFrom(), viewPortToHours);

        // Uses the left edge without any margin, converted to minutes and rounded to the start of
        // its time slot, for the day label and the go-to-now button.
        final KompatInstant viewPortFromTimeSlot = DateUtils.roundToStartOfTimeSlot(SCRATCHDateUtils.addMinutes(dateRange.getFrom(),(long) Math.floor(viewPort.origin.x / (double) scheduleItemPixelsPerMinute)));
        updateViewPortCurrentDayForDisplay(viewPortFromTimeSlot);
        // The button is disabled exactly when the left-edge slot equals the slot containing the
        // current time, and enabled whenever the user scrolls elsewhere.
        final boolean isScrolledBackToNow = viewPortFromTimeSlot.equals(DateUtils.roundToStartOfTimeSlot(dateProvider.now()));
        goToOnNowButton.setIsEnabled(!isScrolledBackToNow);

        SCRATCHCancelableUtil.safeCancel(updateViewPortOnUiThreadTask);
        // The new UI task is stored before the three stages fill it, so a timer that fires later
        // enqueues this task and not an older one.
        final UpdateViewPortOnUiThreadTask updateViewPortOnUiThreadTask = new UpdateViewPortOnUiThreadTask(weakReference);
        this.updateViewPortOnUiThreadTask = updateViewPortOnUiThreadTask;
        updateViewPortHeadersInBackground(updateViewPortInBackgroundTask, updateViewPortOnUiThreadTask);
        updateViewPortChannelsInBackground(updateViewPortInBackgroundTask, updateViewPortOnUiThreadTask);
        updateViewPortScheduleItemsInBackground(updateViewPortInBackgroundTask, updateViewPortOnUiThreadTask, usingCacheOnly);
        if (updateViewPortInBackgroundTask.isCanceled()) {
            return;
        }
        // A timer is armed with a delay of 66 only when none is pending. Passes that run before it
        // fires just replace updateViewPortOnUiThreadTask, so several quick passes end in a single
        // UI update with the newest diff.
        if (enqueueUpdateViewPortOnUiThreadTaskTimer == null) {
            enqueueUpdateViewPortOnUiThreadTaskTimer = Validate.notNull(timerFactory.createNew());
            enqueueUpdateViewPortOnUiThreadTaskTimer.schedule(new SCRATCHTimerCallback() {
                @Override
                public void onTimeCompletion() {
                    enqueueUpdateViewPortOnUiThreadTask();
                }
            }, 66);
        }
    }

    private synchronized void enqueueUpdateViewPortOnUiThreadTask() {
        // The timer field is cleared first so the next background pass can arm a new one. Whatever
        // UI task is newest at fire time is enqueued; if it was cancelled, it does nothing when
        // run.
        enqueueUpdateViewPortOnUiThreadTaskTimer = null;
        if (updateViewPortOnUiThreadTask != null) {
            uiThreadDispatchQueue.add(updateViewPortOnUiThreadTask);
        }
    }

    private void updateViewPortCurrentDayForDisplay(KompatInstant currentDate) {
        // Compared by instant, so the label is reformatted and pushed only when the left edge
        // crosses into another slot. Scrolling within one slot emits nothing.
        if (!this.currentDateForDisplay.equals(currentDate)){
            this.currentDateForDisplay = currentDate;
            currentDayForDisplay.notifyEventIfChanged(formatHeaderDay(currentDate));
        }
    }

    private Collection<EpgControllerHeaderDecoratorImpl> headersForViewPort() {
        // One header per 30 minutes from viewPortFromDate up to, but not including,
        // viewPortToDate, each keyed by its minute offset from the data start. For minutes 180 to
        // 360 this gives six headers, at 180, 210 and so on up to 330.
        final KompatInstant dateRangeFrom = dateRange.getFrom();
        final long fromInMinutes = SCRATCHDateUtils.minutesBetweenDates(dateRangeFrom, Validate.notNull(viewPortFromDate));
        final long toInMinutes = SCRATCHDateUtils.minutesBetweenDates(dateRangeFrom, Validate.notNull(viewPortToDate));
        final Collection<EpgControllerHeaderDecoratorImpl> headersForViewPort = new HashSet<>();
        for (long index = fromInMinutes; index < toInMinutes; index += 30) {
            final KompatInstant headerStartDate = SCRATCHDateUtils.addMinutes(dateRangeFrom, index);
            final KompatInstant headerEndDate = SCRATCHDateUtils.addMinutes(headerStartDate, 30);
            // Each header carries an observable derived from the alarm clock's position relative
            // to its slot's start and end, so it can change state as time passes without another
            // viewport pass.
            SCRATCHObservable<Boolean> isCurrentlyVisibleObservable = AlarmClockUtils.timePosition(alarmClock, headerStartDate.toEpochMilliseconds(), headerEndDate.toEpochMilliseconds())
                    .map(AlarmClockUtils.isInRange);
            headersForViewPort.add(new EpgControllerHeaderDecoratorImpl(index, formatHeaderTime(headerStartDate), isCurrentlyVisibleObservable, clock, headerStartDate));
        }
        return headersForViewPort;
    }

    private void updateViewPortHeadersInBackground(UpdateViewPortInBackgroundTask updateViewPortInBackgroundTask, UpdateViewPortOnUiThreadTask updateViewPortOnUiThreadTask) {
        // Headers are rebuilt every pass, so diffing against visibleHeaders depends on the
        // headers' equality matching across passes. Visible headers not rebuilt this time are
        // queued for hiding.
        if (updateViewPortInBackgroundTask.isCanceled()) {
            return;
        }

        // Compute headers to display
        final Collection<EpgControllerHeaderDecoratorImpl> headerDecoratorsToDisplay = headersForViewPort();

        // Compute headers to hide
        final Collection<EpgControllerHeaderDecoratorImpl> headerDecoratorsToHide = new HashSet<>(visibleHeaders);
        headerDecoratorsToHide.removeAll(headerDecoratorsToDisplay);

        if (!headerDecoratorsToHide.isEmpty()) {
            for (EpgControllerHeaderDecoratorImpl headerDecorator : headerDecoratorsToHide) {
                updateViewPortOnUiThreadTask.hideHeaders.add(headerDecorator);
            }
        }

        // Headers already visible are removed, and only new ones get a position: x is the minute
        // offset times the pixel scale and y is 0. For example, minute 210 at 5 pixels per minute
        // is placed at x 1050.
        headerDecoratorsToDisplay.removeAll(visibleHeaders);
        if (!headerDecoratorsToDisplay.isEmpty()) {
            for (EpgControllerHeaderDecoratorImpl headerDecorator : headerDecoratorsToDisplay) {
                long headerX = headerDecorator.getTimeInMinutes() * scheduleItemPixelsPerMinute;
                updateViewPortOnUiThreadTask.displayHeaders.add(new SCRATCHPair<>(headerDecorator, new Point(headerX, 0)));
            }
        }
    }

    private void updateViewPortChannelsInBackground(UpdateViewPortInBackgroundTask updateViewPortInBackgroundTask, UpdateViewPortOnUiThreadTask updateViewPortOnUiThreadTask) {
        if (updateViewPortInBackgroundTask.isCanceled()) {
            return;
        }

        // Rows shown but no longer in the viewport are queued for hiding, and rows in the viewport
        // but not yet shown are queued for display. All other rows are left alone.
        final Collection<EpgControllerChannelDecoratorImpl> channelDecoratorsToDisplay = new HashSet<>(viewPortChannels);
        final Collection<EpgControllerChannelDecoratorImpl> channelDecoratorsToHide = new HashSet<>(visibleChannels);
        channelDecoratorsToHide.removeAll(channelDecoratorsToDisplay);
        if (!channelDecoratorsToHide.isEmpty()) {
            for (EpgControllerChannelDecoratorImpl channelDecoratorToHide : channelDecoratorsToHide) {
                updateViewPortOnUiThreadTask.hideChannels.add(channelDecoratorToHide);
            }
        }

        channelDecoratorsToDisplay.removeAll(visibleChannels);
        if (!channelDecoratorsToDisplay.isEmpty()) {
            for (EpgControllerChannelDecoratorImpl channelDecoratorToDisplay : channelDecoratorsToDisplay) {
                Integer stepForChannel = indexForViewPortChannel.get(channelDecoratorToDisplay);
                if (stepForChannel != null) {
                    // The absolute row is the first viewport row plus the position within it. For
                    // example, from row 1 at position 2 with a height of 60, the row is 3 and y is
                    // 180.
                    long channelY = (viewPortFromChannel + stepForChannel) * scheduleItemHeight;
                    updateViewPortOnUiThreadTask.displayChannels.add(new SCRATCHPair<>(channelDecoratorToDisplay, new Point(0, channelY)));
                }
            }
        }
    }

    private void updateViewPortScheduleItemsInBackground(UpdateViewPortInBackgroundTask updateViewPortInBackgroundTask, UpdateViewPortOnUiThreadTask updateViewPortOnUiThreadTask, boolean usingCacheOnly) {
        if (updateViewPortInBackgroundTask.isCanceled()) {
            return;
        }

        // The channels with cells to show are exactly the viewport rows. Every visible cell of a
        // channel that has left the viewport is queued for hiding, whichever channel stores exist.
        final Collection<EpgControllerChannelDecoratorImpl> channelDecoratorsWithScheduleItemToDisplay = viewPortChannels;
        if (!visibleScheduleItemsForChannel.isEmpty()) {
            final Set<EpgControllerChannelDecoratorImpl> channelDecoratorsWithCurrentScheduleItemVisible = visibleScheduleItemsForChannel.keySet();
            final Collection<EpgControllerChannelDecoratorImpl> channelDecoratorsWithScheduleItemToHide = new HashSet<>(channelDecoratorsWithCurrentScheduleItemVisible);
            channelDecoratorsWithScheduleItemToHide.removeAll(channelDecoratorsWithScheduleItemToDisplay);
            for (EpgControllerChannelDecoratorImpl channelDecoratorWithScheduleItemToHide : channelDecoratorsWithScheduleItemToHide) {
                final Set<EpgControllerScheduleItemDecoratorImpl> scheduleItemDecoratorsToHide = visibleScheduleItemsForChannel.get(channelDecoratorWithScheduleItemToHide);
                for (EpgControllerScheduleItemDecoratorImpl scheduleItemDecoratorToHide : scheduleItemDecoratorsToHide) {
                    updateViewPortOnUiThreadTask.hideScheduleItems.add(new SCRATCHPair<>(channelDecoratorWithScheduleItemToHide, scheduleItemDecoratorToHide));
                }
            }
        }

        // Past this point nothing is shown or fetched while updates are disabled, but the hides
        // already queued still apply.
        if (isScheduleItemUpdateDisabled) return;

        final Size viewSize = this.viewSize.getLastResult();
        if (!channelDecoratorsWithScheduleItemToDisplay.isEmpty()) {
            for (EpgControllerChannelDecoratorImpl channelDecoratorWithScheduleItemToDisplay : channelDecoratorsWithScheduleItemToDisplay) {
                final Collection<EpgControllerScheduleItemDecoratorImpl> scheduleItemDecoratorsForChannel = SCRATCHCollectionUtils
                        .nullSafe(visibleScheduleItemsForChannel.get(channelDecoratorWithScheduleItemToDisplay));
                Collection<EpgControllerScheduleItemDecoratorImpl> replacementItems;
                ChannelScheduleItems channelScheduleItems;
                synchronized (channelScheduleItemsForChannel) {
                    channelScheduleItems = channelScheduleItemsForChannel.get(channelDecoratorWithScheduleItemToDisplay);
                }
                if (channelScheduleItems != null) {
                    // The obsolete flag is read and reset in one step, and the channel stays dirty
                    // until a hide for it is applied on the UI thread.
                    if (channelScheduleItems.getAndResetHasObsoleteItems()) {
                        dirtyChannels.add(channelDecoratorWithScheduleItemToDisplay);
                    }
                    // The store returns every item listed in the 30-minute slots the range
                    // touches. An item spanning several slots appears once per slot, and the
                    // HashSet copies below reduce that to one entry.
                    final Collection<EpgControllerScheduleItemDecoratorImpl> scheduleItemDecoratorsToDisplay = channelScheduleItems.getItemsBetweenDates(Validate.notNull(viewPortFromDate), Validate.notNull(viewPortToDate));
                    replacementItems = SCRATCHCollectionUtils.nullSafe(scheduleItemDecoratorsToDisplay);
                    // Items are kept for a window that extends the viewport by its own length on
                    // each side. A viewport from 10:00 to 13:00 keeps blocks overlapping 07:00 to
                    // 16:00 and drops the rest.
                    long durationMillis = Validate.notNull(viewPortToDate).toEpochMilliseconds() - Validate.notNull(viewPortFromDate).toEpochMilliseconds();
                    channelScheduleItems.clearScheduleItemsOutsideDateRange(
                            KompatInstant.Companion.fromEpochMilliseconds(Validate.notNull(viewPortFromDate).toEpochMilliseconds() - durationMillis),
                            KompatInstant.Companion.fromEpochMilliseconds(Validate.notNull(viewPortToDate).toEpochMilliseconds() + durationMillis));

                    if (!usingCacheOnly) {
                        // Only full passes fetch. Blocks already fetched are skipped by the store,
                        // so repeating this for the same range starts no new requests.
                        channelScheduleItems.fetchScheduleItemsBetweenDates(Validate.notNull(viewPortFromDate), Validate.notNull(viewPortToDate));
                    }
                } else {
                    replacementItems = Collections.emptySet();
                }

                // A dirty channel hides every cell it currently shows and shows every cell from
                // the store, so decorators replaced by a newer fetch are redrawn even when they
                // compare equal to the old ones.
                boolean forceReplaceAllItems = dirtyChannels.contains(channelDecoratorWithScheduleItemToDisplay);
                Collection<EpgControllerScheduleItemDecoratorImpl> scheduleItemDecoratorsToDisplay = new HashSet<>(replacementItems);
                Collection<EpgControllerScheduleItemDecoratorImpl> scheduleItemDecoratorsToHide = new HashSet<>(scheduleItemDecoratorsForChannel);

                // In the normal case, cells still wanted are kept out of the hide list, so only
                // cells that scrolled out or disappeared are hidden.
                if (!forceReplaceAllItems) {
                    scheduleItemDecoratorsToHide.removeAll(scheduleItemDecoratorsToDisplay);
                }

                // Hides are queued only when something is to be shown for this channel. A channel
                // whose store has nothing for the range, for example before its first fetch
                // returns, keeps the cells it already shows.
                if (!scheduleItemDecoratorsToDisplay.isEmpty()) {
                    for (EpgControllerScheduleItemDecoratorImpl scheduleItemDecoratorToHide : scheduleItemDecoratorsToHide) {
                        updateViewPortOnUiThreadTask.hideScheduleItems.add(new SCRATCHPair<>(channelDecoratorWithScheduleItemToDisplay, scheduleItemDecoratorToHide));
                    }
                }

                if (!forceReplaceAllItems) {
                    scheduleItemDecoratorsToDisplay.removeAll(scheduleItemDecoratorsForChannel);
                }

                if (!scheduleItemDecoratorsToDisplay.isEmpty()) {
                    // Cells use the channel's row in the full list, not its position in the
                    // viewport sublist, so y is the absolute row times the row height.
                    Integer stepForChannel = indexForChannel.get(channelDecoratorWithScheduleItemToDisplay);
                    if (stepForChannel != null) {
                        final long scheduleItemY = stepForChannel * scheduleItemHeight;
                        for (EpgControllerScheduleItemDecoratorImpl scheduleItemDecoratorToDisplay : scheduleItemDecoratorsToDisplay) {
                            // x is the item's start in minutes from the data start times the pixel
                            // scale, and the width is its duration times the same scale. At 5
                            // pixels per minute, an item starting 250 minutes in and lasting 30
                            // minutes sits at x 1250 with a width of 150.
                            long scheduleItemX = SCRATCHDateUtils.minutesBetweenDates(dateRange.getFrom(), scheduleItemDecoratorToDisplay.getScheduleItem().getStartDate()) * scheduleItemPixelsPerMinute;
                            long scheduleItemWidth = scheduleItemDecoratorToDisplay.getScheduleItem().getDurationInMinutes() * scheduleItemPixelsPerMinute;
                            // Cells lying wholly before x 0 or starting past the grid width are
                            // dropped. An item that began before the data range but ends inside it
                            // gives a negative x and is still shown.
                            if (scheduleItemX + scheduleItemWidth >= 0 && scheduleItemX <= viewSize.width) {
                                updateViewPortOnUiThreadTask.displayScheduleItems
                                        .add(new SCRATCHTriple<>(channelDecoratorWithScheduleItemToDisplay, scheduleItemDecoratorToDisplay, new Rectangle(scheduleItemX, scheduleItemY, scheduleItemWidth, scheduleItemHeight)));
                            }
                        }
                    }
                }
            }
        }
    }

    private synchronized void updateViewPortOnUiThread(UpdateViewPortOnUiThreadTask updateViewPortOnUiThreadTask) {
        // Nothing is applied without a listener or after cancellation. Applying happens under the
        // instance lock, so the visible sets change atomically with the listener calls.
        EpgController.Listener listener = weakListener.get();
        if (listener != null && !updateViewPortOnUiThreadTask.isCanceled()) {
            updateViewPortHeadersOnUiThread(updateViewPortOnUiThreadTask, listener);
            updateViewPortChannelsOnUiThread(updateViewPortOnUiThreadTask, listener);
            updateViewPortScheduleItemsOnUiThread(updateViewPortOnUiThreadTask, listener);

            // The first scroll to now runs here, after rows and cells for the first viewport have
            // been handed to the listener.
            if (goToOnNowAfterUpdateViewPort) {
                goToOnNowAfterUpdateViewPort = false;
                goToOnNowInternal();
            }

            // Any non-empty diff triggers another full pass. The new pass diffs against the
            // just-updated visible sets and picks up fetches started meanwhile, so passes stop
            // only when a diff comes back empty.
            if (!updateViewPortOnUiThreadTask.isEmpty()) {
                updateViewPort(false);
            }
        }
    }

    private void updateViewPortHeadersOnUiThread(UpdateViewPortOnUiThreadTask updateViewPortOnUiThreadTask, EpgController.Listener listener) {
        // The diff was computed in the background and may be stale, so a header is hidden only if
        // it is still visible. The same check before display avoids showing it twice.
        for (EpgControllerHeaderDecoratorImpl header : updateViewPortOnUiThreadTask.hideHeaders) {
            if (visibleHeaders.contains(header)) {
                listener.hideHeader(header.getKey());
            }
        }
        visibleHeaders.removeAll(updateViewPortOnUiThreadTask.hideHeaders);

        for (SCRATCHPair<EpgControllerHeaderDecoratorImpl, Point> header : updateViewPortOnUiThreadTask.displayHeaders) {
            if (!visibleHeaders.contains(header.value0)) {
                listener.displayHeader(header.value0.getKey(), header.value0, header.value1);
                visibleHeaders.add(header.value0);
            }
        }
    }

    private void updateViewPortChannelsOnUiThread(UpdateViewPortOnUiThreadTask updateViewPortOnUiThreadTask, EpgController.Listener listener) {
        // Same staleness checks as for headers: hide only what is visible and display only what is
        // not.
        for (EpgControllerChannelDecoratorImpl channel : updateViewPortOnUiThreadTask.hideChannels) {
            if (visibleChannels.contains(channel)) {
                listener.hideChannel(channel.getKey());
            }
        }
        visibleChannels.removeAll(updateViewPortOnUiThreadTask.hideChannels);

        for (SCRATCHPair<EpgControllerChannelDecoratorImpl, Point> channel : updateViewPortOnUiThreadTask.displayChannels) {
            if (!visibleChannels.contains(channel.value0)) {
                listener.displayChannel(channel.value0.getKey(), channel.value0, channel.value1);
                visibleChannels.add(channel.value0);
            }
        }
    }

    private void updateViewPortScheduleItemsOnUiThread(UpdateViewPortOnUiThreadTask updateViewPortOnUiThreadTask, EpgController.Listener listener) {
        for (SCRATCHPair<EpgControllerChannelDecoratorImpl, EpgControllerScheduleItemDecoratorImpl> channelScheduleItemDecorator : updateViewPortOnUiThreadTask.hideScheduleItems) {
            // Any applied hide clears the channel's dirty mark, so a forced full replace happens
            // once per obsolete signal.
            dirtyChannels.remove(channelScheduleItemDecorator.value0);
            final Set<EpgControllerScheduleItemDecoratorImpl> scheduleItemsThatWereVisible = visibleScheduleItemsForChannel.get(channelScheduleItemDecorator.value0);
            if (scheduleItemsThatWereVisible != null && scheduleItemsThatWereVisible.contains(channelScheduleItemDecorator.value1)) {
                listener.hideScheduleItem(channelScheduleItemDecorator.value1.getKey(), channelScheduleItemDecorator.value0.getKey());
                scheduleItemsThatWereVisible.remove(channelScheduleItemDecorator.value1);
            }

            // Decorators are detached even when they were no longer in the visible set, so a
            // hidden cell never stays attached.
            if (channelScheduleItemDecorator.value1.isAttached()) {
                channelScheduleItemDecorator.value1.detach();
            }
        }

        for (SCRATCHTriple<EpgControllerChannelDecoratorImpl, EpgControllerScheduleItemDecoratorImpl, Rectangle> channelScheduleItemDecorator : updateViewPortOnUiThreadTask.displayScheduleItems) {

            Set<EpgControllerScheduleItemDecoratorImpl> scheduleItemDecoratorsThatWereVisible = visibleScheduleItemsForChannel.get(channelScheduleItemDecorator.value0);
            // A per-channel set is created on first display, and clearScheduleItems later walks
            // these keys to hide everything.
            if (scheduleItemDecoratorsThatWereVisible == null) {
                scheduleItemDecoratorsThatWereVisible = new HashSet<>();
                visibleScheduleItemsForChannel.put(channelScheduleItemDecorator.value0, scheduleItemDecoratorsThatWereVisible);
            }

            if (!scheduleItemDecoratorsThatWereVisible.contains(channelScheduleItemDecorator.value1)) {
                listener.displayScheduleItem(channelScheduleItemDecorator.value1.getKey(), channelScheduleItemDecorator.value0.getKey(), channelScheduleItemDecorator.value1, channelScheduleItemDecorator.value2);
                scheduleItemDecoratorsThatWereVisible.add(channelScheduleItemDecorator.value1);
            }

            // Decorators are attached only while shown. Hides, store replacement and store
            // clearing detach them again.
            if (!channelScheduleItemDecorator.value1.isAttached()) {
                channelScheduleItemDecorator.value1.attach();
            }
        }
    }

    private synchronized void setRefreshOnNextWillBecomeVisible() {
        this.refreshOnNextWillBecomeVisible = true;
    }

    private synchronized void goToOnNow() {
        // Any pending go-to-now request is cancelled, so repeated button presses queue a single
        // scroll.
        SCRATCHCancelableUtil.safeCancel(goToOnNowUiThreadTask);

        final GoToOnNowOnUiThreadTask goToOnNowOnUiThreadTask = new GoToOnNowOnUiThreadTask(weakReference);
        this.goToOnNowUiThreadTask = goToOnNowOnUiThreadTask;
        uiThreadDispatchQueue.add(goToOnNowOnUiThreadTask);
    }

    private synchronized void goToOnNowInternal(GoToOnNowOnUiThreadTask goToOnNowOnUiThreadTask) {
        // A cancelled request is dropped. Otherwise it shares the scroll logic with the one-shot
        // scroll done after the first viewport update.
        if (goToOnNowOnUiThreadTask.isCanceled()) {
            return;
        }
        goToOnNowInternal();
    }

    private void goToOnNowInternal() {
        synchronized (this) {
            // The row comes from getOnNowChannel, and the cell is the on-now item only if its
            // store already holds it; otherwise the channel key, the cell key and the item are
            // null.
            final KompatInstant now = dateProvider.now();
            final EpgControllerChannelDecoratorImpl onNowChannel = getOnNowChannel();
            Object onNowChannelKey = null;
            EpgControllerScheduleItemDecoratorImpl onNowScheduleItem = null;
            Object onNowScheduleItemKey = null;
            if (onNowChannel != null) {
                onNowChannelKey = onNowChannel.getKey();
                onNowScheduleItem = getOnNowScheduleItem(onNowChannel, now);
                if (onNowScheduleItem != null) {
                    onNowScheduleItemKey = onNowScheduleItem.getKey();
                }
            }

            Point scheduleItemPosition = new Point(0, 0);

            Integer stepForChannel = indexForChannel.get(onNowChannel);
            if (stepForChannel != null) {
                // y is the channel's row times the row height and stays 0 when no channel is
                // found. x is the minutes from the data start to now times the pixel scale; with a
                // start of 06:00, now at 10:17 and 5 pixels per minute, x is 257 × 5 = 1285.
                scheduleItemPosition.y += stepForChannel * scheduleItemHeight;
            }
            long minutesBetweenBeginningOfDateRangeAndNow = SCRATCHDateUtils.minutesBetweenDates(dateRange.getFrom(), now);
            scheduleItemPosition.x += minutesBetweenBeginningOfDateRangeAndNow * scheduleItemPixelsPerMinute;
            scheduleItemPosition.x = scheduleItemPosition.x / scheduleItemPixelsPerMinute * scheduleItemPixelsPerMinute;

            EpgController.Listener listener = weakListener.get();
            if (listener != null) {
                listener.makeScheduleItemAtPositionVisible(onNowScheduleItemKey, onNowChannelKey, onNowScheduleItem, scheduleItemPosition);
            }
        }
    }

    private EpgControllerChannelDecoratorImpl getOnNowChannel() {
        // Fallback order: the focused channel id, then the first subscribed row at or above the
        // resume-live starting number, then the first row. Null is returned only when there are no
        // rows.
        EpgControllerChannelDecoratorImpl lastFocusedChannel = getChannelForId(focusedChannelId);
        if (lastFocusedChannel != null) {
            return lastFocusedChannel;
        }
        final int channelNumberToSelect = applicationPreferences.getInt(FonseApplicationPreferenceKeys.RESUME_LIVE_TV_STARTING_CHANNEL_NUMBER);
        final EpgControllerChannelDecoratorImpl potentialStartingChannel = getChannelForChannelNumber(channelNumberToSelect);
        if (potentialStartingChannel != null) {
            return potentialStartingChannel;
        }

        final EpgControllerChannelDecoratorImpl potentialDefaultChannel = SCRATCHCollectionUtils.firstOrNull(channels);
        if (potentialDefaultChannel != null) {
            return potentialDefaultChannel;
        }

        return null;
    }

    private EpgControllerChannelDecoratorImpl getChannelForId(String channelId) {
        // Linear search over rows by channel id; a null id always gives null.
        if (channelId != null) {
            for (EpgControllerChannelDecoratorImpl channelDecorator : channels) {
                if (channelDecorator.getChannel().getId().equals(channelId)) {
                    return channelDecorator;
                }
            }
        }
        return null;
    }

    private EpgControllerChannelDecoratorImpl getChannelForChannelNumber(int channelNumberToSelect) {
        // Negative numbers, including the -1 preference default, never match. Otherwise the first
        // subscribed row whose number is at least the target is returned, in list order; with
        // subscribed rows 2, 5 and 9 in that order, target 4 gives 5.
        if (channelNumberToSelect >= 0) {
            for (EpgControllerChannelDecoratorImpl channelDecorator : channels) {
                if (channelDecorator.getChannel().isSubscribed() && channelDecorator.getChannel().getChannelNumber() >= channelNumberToSelect) {
                    return channelDecorator;
                }
            }
        }
        return null;
    }

    private EpgControllerScheduleItemDecoratorImpl getOnNowScheduleItem(EpgControllerChannelDecoratorImpl onNowChannel, KompatInstant now) {
        // Only items already in the store are searched. The query covers the slot containing now
        // and the following slot, and the loop uses their order.
        ChannelScheduleItems channelScheduleItems = channelScheduleItemsForChannel.get(onNowChannel);
        if (channelScheduleItems == null) {
            return null;
        }
        final Collection<EpgControllerScheduleItemDecoratorImpl> itemsBetweenDates = channelScheduleItems.getItemsBetweenDates(now, now);
        // Items that ended before now are skipped, and the first remaining item that started
        // before now is returned. If the first remaining item starts at or after now, the search
        // stops with null. At exactly 10:00, an item from 09:30 to 10:00 is not skipped, because
        // its end equals now, and it is returned.
        for (EpgControllerScheduleItemDecoratorImpl itemBetweenDate : itemsBetweenDates) {
            if (itemBetweenDate.getScheduleItem().getEndDate().compareTo(now) < 0) {
                continue;
            }
            if (itemBetweenDate.getScheduleItem().getStartDate().compareTo(now) < 0) {
                return itemBetweenDate;
            }
            break;
        }
        return null;
    }

    private String formatHeaderDay(KompatInstant date) {
        return DateFormatterUtils.formatRelativeDate(dateFormatter, dateProvider.now(), date, DateFormatter.DateFormat.SHORT_MONTH_LONG_DAY);
    }

    private String formatHeaderTime(KompatInstant date) {
        return dateFormatter.formatTime(date, DateFormatter.TimeFormat.HOUR_MINUTES);
    }

    private static void navigateToRoute(String route, NavigationService navigationService) {
        // Nothing happens when the navigation service reports the route as unsupported.
        if (!navigationService.supportNavigateToRoute(route)) {
            return;
        }
        navigationService.navigateToRoute(route, NavigationService.Transition.ANIMATED);
    }

    @Override
    public void onCurrentlyPlayingItemChanged(PlaybackState playbackState) {
        // Only the refresh flag is raised here; doAttach clears it again.
        setRefreshOnNextWillBecomeVisible();
    }

    @Override
    public void onInfoChanged(PlaybackState playbackState) {
        //intentionally empty
    }

    @Override
    public void onAwakeStateChanged(boolean awake) {
        //intentionally empty
    }

    @Override
    public void onProgramTimeChange(PlaybackState playbackState) {
        //intentionally empty
    }

    /**
     * Runs when a schedule cell is executed. Each instance holds the UHD flag and the channel
     * decorator captured when its store was created.
     */
    private static class EpgControllerScheduleItemDecoratorNavigationCallback extends Executable.CallbackWithWeakParent<EpgControllerScheduleItemDecoratorImpl, EpgControllerImpl> {

        private final EpgControllerChannelDecorator channelDecorator;
        private final NavigationService navigationService;
        private final DateProvider dateProvider;
        private final boolean isUhdAllowedOnDeviceForLive;

        private EpgControllerScheduleItemDecoratorNavigationCallback(EpgControllerImpl target, EpgControllerChannelDecorator channelDecorator, NavigationService navigationService, DateProvider dateProvider, boolean isUhdAllowedOnDeviceForLive) {
            super(target);
            this.channelDecorator = channelDecorator;
            this.navigationService = navigationService;
            this.dateProvider = dateProvider;
            this.isUhdAllowedOnDeviceForLive = isUhdAllowedOnDeviceForLive;
        }

        @Override
        public void onExecute(EpgControllerScheduleItemDecoratorImpl scheduleItemDecorator, EpgControllerImpl parent) {
            Resolution channelResolution = scheduleItemDecorator.getChannel().getResolution();
            // The flag is true only when UHD is not allowed for live and the channel's resolution
            // ranks at or above UHD. In that case the tune branch is skipped and the cell opens
            // its own route.
            boolean allowPlaceholderNavigationOnLookedAhead = !isUhdAllowedOnDeviceForLive &&  CompareUtils.nullSafeCompareTo(channelResolution, Resolution.UHD) >= 0;
            // Three outcomes, in this order. An SVOD entry point channel opens the channel's
            // route. On the TV platform, a live cell that is not blocked by resolution tunes the
            // channel, and the completion callback decides what follows. Any other case opens the
            // cell's route.
            if (channelDecorator.getIsSvodEntryPointChannel()) {
                navigateToRoute(channelDecorator.getTargetRoute(), navigationService);
            } else if (CorePlatform.getCurrentPlatform() == CorePlatform.TV && isLive(scheduleItemDecorator) && !allowPlaceholderNavigationOnLookedAhead) {
                final EpgChannel channelToTune = scheduleItemDecorator.getChannel();
                EnvironmentFactory.currentServiceFactory.provideMediaPlayer()
                        .play(PlayRequestUtils.playRequest(channelToTune))
                        .first()
                        .subscribe(new EpgControllerImpl.EpgControllerScheduleItemDecoratorNavigationCompleteCallback(parent, navigationService, scheduleItemDecorator));
            } else {
                navigateToRoute(scheduleItemDecorator.getTargetRoute(), navigationService);
            }
        }

        private boolean isLive(EpgControllerScheduleItemDecoratorImpl scheduleItemDecorator) {
            // The start is inclusive and the end exclusive: for an item from 10:00 to 10:30, 10:00
            // counts as live and 10:30 does not.
            KompatInstant nowMillis = dateProvider.now();
            return (nowMillis.compareTo(scheduleItemDecorator.getScheduleItem().getStartDate()) >= 0 &&
                    nowMillis.compareTo(scheduleItemDecorator.getScheduleItem().getEndDate()) < 0);
        }
    }

    private static class GoToOnNowButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, EpgControllerImpl> {

        private GoToOnNowButtonCallback(EpgControllerImpl target) {
            super(target);
        }

        @Override
        public void onExecute(MetaButton metaButton, EpgControllerImpl me) {
            // Button presses are forwarded to goToOnNow, which queues the scroll on the UI thread.
            me.goToOnNow();
        }
    }

    /**
     * Holds the full diff of one background pass, filled in the background and consumed only on
     * the UI thread. Hides are applied before displays within each group.
     */
    private static class UpdateViewPortOnUiThreadTask extends CancelableQueueTask {

        private final Collection<EpgControllerHeaderDecoratorImpl> hideHeaders = new ArrayList<>();
        private final Collection<SCRATCHPair<EpgControllerHeaderDecoratorImpl, Point>> displayHeaders = new ArrayList<>();
        private final Collection<EpgControllerChannelDecoratorImpl> hideChannels = new ArrayList<>();
        private final Collection<SCRATCHPair<EpgControllerChannelDecoratorImpl, Point>> displayChannels = new ArrayList<>();
        private final Collection<SCRATCHPair<EpgControllerChannelDecoratorImpl, EpgControllerScheduleItemDecoratorImpl>> hideScheduleItems = new ArrayList<>();
        private final Collection<SCRATCHTriple<EpgControllerChannelDecoratorImpl, EpgControllerScheduleItemDecoratorImpl, Rectangle>> displayScheduleItems = new ArrayList<>();
        private final SCRATCHWeakReference<EpgControllerImpl> weakParent;

        UpdateViewPortOnUiThreadTask(SCRATCHWeakReference<EpgControllerImpl> weakParent) {
            this.weakParent = weakParent;
        }

        @Override
        public void run() {
            EpgControllerImpl epgController = weakParent.get();
            if (epgController != null) {
                epgController.updateViewPortOnUiThread(this);
            }
        }

        boolean isEmpty() {
            // True when the pass found nothing to change. The UI apply step uses this to stop
            // scheduling further passes.
            return hideHeaders.isEmpty() && displayHeaders.isEmpty()
                    && hideChannels.isEmpty() && displayChannels.isEmpty()
                    && hideScheduleItems.isEmpty() && displayScheduleItems.isEmpty();
        }
    }

    /**
     * Runs configureViewOnUiThread on the UI queue. It never checks its cancel flag, so every
     * queued configure runs.
     */
    private static class ConfigureViewOnUiThreadTask extends CancelableQueueTask {
        private final SCRATCHWeakReference<EpgControllerImpl> weakParent;

        ConfigureViewOnUiThreadTask(SCRATCHWeakReference<EpgControllerImpl> weakParent) {
            super();
            this.weakParent = weakParent;
        }

        @Override
        public void run() {
            EpgControllerImpl epgController = weakParent.get();
            if (epgController != null) {
                epgController.configureViewOnUiThread();
            }
        }
    }

    /**
     * The only task that asks for background priority; all the others use the default normal
     * priority.
     */
    private static class UpdateViewPortInBackgroundTask extends CancelableQueueTask {
        private final SCRATCHWeakReference<EpgControllerImpl> weakParent;
        private final boolean usingCacheOnly;

        UpdateViewPortInBackgroundTask(SCRATCHWeakReference<EpgControllerImpl> weakParent, boolean usingCacheOnly) {
            super();
            this.weakParent = weakParent;
            this.usingCacheOnly = usingCacheOnly;
        }

        @Override
        public SCRATCHQueueTaskPriority getPriority() {
            return SCRATCHQueueTaskPriority.BACKGROUND;
        }

        @Override
        public void run() {
            EpgControllerImpl epgController = weakParent.get();
            if (epgController != null) {
                epgController.updateViewPortInBackground(this, usingCacheOnly);
            }
        }
    }

    /**
     * Performs the header and row hiding that clear defers to the UI queue. It never checks its
     * cancel flag.
     */
    private static class ClearInternalOnUiThreadTask extends CancelableQueueTask {
        private final SCRATCHWeakReference<EpgControllerImpl> weakParent;

        ClearInternalOnUiThreadTask(SCRATCHWeakReference<EpgControllerImpl> weakParent) {
            super();
            this.weakParent = weakParent;
        }

        @Override
        public void run() {
            EpgControllerImpl epgController = weakParent.get();
            if (epgController != null) {
                epgController.clearInternal();
            }
        }
    }

    private static class EpgChannelsDataCallback implements SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues> {
        private final EpgControllerImpl weakParent;
        private final SCRATCHObservable<EpgChannelsData> epgChannelsDataObservable;
        private final SCRATCHObservable<Boolean> hasTimeshiftFeatureObservable;

        private EpgChannelsDataCallback(EpgControllerImpl weakParent, SCRATCHObservable<EpgChannelsData> epgChannelsDataObservable,
                                        SCRATCHObservable<Boolean> hasTimeshiftFeatureObservable) {
            this.weakParent = weakParent;
            this.epgChannelsDataObservable = epgChannelsDataObservable;
            this.hasTimeshiftFeatureObservable = hasTimeshiftFeatureObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            boolean hasTimeshiftFeature = latestValues.from(hasTimeshiftFeatureObservable);
            EpgChannelsData epgChannelsData = latestValues.from(epgChannelsDataObservable);
            // Each emission carries the newest value of both sources, so a change to either the
            // channel data or the timeshift flag rebuilds the rows.
            weakParent.channelsDataChanged(epgChannelsData, hasTimeshiftFeature);
        }
    }

    /**
     * Per-channel schedule store. It tracks one fetch per block start date and keeps the fetched
     * items indexed by 30-minute slot. Fetch results merge into the store and ask the controller
     * for a cache-only viewport pass.
     */
    private static class ChannelScheduleItems implements SCRATCHCancelable {

        private final SCRATCHWeakReference<EpgControllerImpl> weakParent;
        private final EpgControllerChannelDecoratorImpl channel;
        private final NavigationService navigationService;
        private final SCRATCHClock clock;
        private final DateFormatterAccessible dateFormatterAccessible;
        private final DateProvider dateProvider;
        private final ScheduleItemCacheBlocks scheduleItemCacheBlocks;
        private final EpgControllerDetailDecorator.Factory epgControllerDetailDecoratorFactory;
        private final boolean isUhdAllowedOnDeviceForLive;
        /**
         * Keyed by block start date, so each block is fetched once until it is dropped as outside
         * the kept range or the store is cancelled.
         */
        private final Map<KompatInstant, FetchEpgScheduleItem> fetchEpgScheduleItems = new HashMap<>();
        private final EpgControllerScheduleItemDecoratorHash items = new EpgControllerScheduleItemDecoratorHash();
        /**
         * Raised when a fetch replaces a decorator already held, and read and reset by the
         * background pass, which then marks the channel dirty.
         */
        private boolean hasObsoleteItems;
        /**
         * All fetch callbacks subscribe through this manager, so cancel can end every fetch at
         * once before putting in a fresh manager.
         */
        private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        private final EpgScheduleItemViewInfoProvider.Factory epgScheduleItemViewInfoProviderFactory;

        ChannelScheduleItems(SCRATCHWeakReference<EpgControllerImpl> weakParent,
                             EpgScheduleItemViewInfoProvider.Factory epgScheduleItemViewInfoProviderFactory,
                             EpgControllerChannelDecoratorImpl channel,
                             NavigationService navigationService,
                             SCRATCHClock clock,
                             DateFormatterAccessible dateFormatterAccessible,
                             DateProvider dateProvider,
                             ScheduleItemCacheBlocks scheduleItemCacheBlocks,
                             EpgControllerDetailDecorator.Factory epgControllerDetailDecoratorFactory, boolean isUhdAllowedOnDeviceForLive) {
            this.weakParent = weakParent;
            this.epgScheduleItemViewInfoProviderFactory = epgScheduleItemViewInfoProviderFactory;
            this.channel = channel;
            this.navigationService = navigationService;
            this.clock = clock;
            this.dateFormatterAccessible = dateFormatterAccessible;
            this.dateProvider = dateProvider;
            this.scheduleItemCacheBlocks = scheduleItemCacheBlocks;
            this.epgControllerDetailDecoratorFactory = epgControllerDetailDecoratorFactory;
            this.isUhdAllowedOnDeviceForLive = isUhdAllowedOnDeviceForLive;
        }

        synchronized Collection<EpgControllerScheduleItemDecoratorImpl> getItemsBetweenDates(KompatInstant fromDate, KompatInstant toDate) {
            return items.getItemsBetweenDates(fromDate, toDate);
        }

        synchronized void fetchScheduleItemsBetweenDates(KompatInstant fromDate, KompatInstant toDate) {
            final int blockSizeInMinutes = scheduleItemCacheBlocks.getBlockSizeInMinutes();
            // The range is split into block start dates of the shared block size. Each block
            // without an entry gets a new observable from the channel and a subscription whose
            // token is stored for later cancellation.
            final Iterable<KompatInstant> fetchingItemsBlockDates = scheduleItemCacheBlocks.getDateBlocks(fromDate, SCRATCHDateUtils.minutesBetweenDates(fromDate, toDate));

            for (KompatInstant fetchingItemsBlockDate : fetchingItemsBlockDates) {
                FetchEpgScheduleItem fetchEpgScheduleItem = fetchEpgScheduleItems.get(fetchingItemsBlockDate);
                if (fetchEpgScheduleItem == null) {
                    fetchEpgScheduleItem = new FetchEpgScheduleItem();
                    fetchEpgScheduleItems.put(fetchingItemsBlockDate, fetchEpgScheduleItem);
                    fetchEpgScheduleItem.observable = channel.getChannel().createANewFetchEpgScheduleItemObservable(fetchingItemsBlockDate, blockSizeInMinutes);
                    fetchEpgScheduleItem.subscriptionToken = fetchEpgScheduleItem.observable.subscribe(new EpgControllerImpl.ChannelScheduleItems.FetchEpgScheduleItemObservableCallback(fetchEpgScheduleItem, subscriptionManager, this));
                }
            }
        }

        private static class FetchEpgScheduleItemObservableCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<List<EpgScheduleItem>>, ChannelScheduleItems> {

            final FetchEpgScheduleItem fetchEpgScheduleItem;

            FetchEpgScheduleItemObservableCallback(FetchEpgScheduleItem fetchEpgScheduleItem, SCRATCHSubscriptionManager subscriptionManager, ChannelScheduleItems channelScheduleItems) {
                super(subscriptionManager, channelScheduleItems);
                this.fetchEpgScheduleItem = fetchEpgScheduleItem;
            }

            @Override
            public void onEvent(SCRATCHStateData<List<EpgScheduleItem>> stateData, ChannelScheduleItems channelScheduleItems) {
                // Results are passed on with the block's record, so its gotDataAtLeastOnce flag
                // decides between adding and replacing.
                channelScheduleItems.processFetchEpgScheduleItemResult(fetchEpgScheduleItem, stateData);
            }
        }

        private void processFetchEpgScheduleItemResult(FetchEpgScheduleItem fetchEpgScheduleItem, SCRATCHStateData<List<EpgScheduleItem>> scheduleItemsStateData) {
            // Results that arrive after the controller is collected are dropped. Pending, failed,
            // null and empty results change nothing, so a block's first real data is still treated
            // as first.
            EpgControllerImpl epgController = weakParent.get();
            if (epgController == null) {
                return;
            }

            synchronized (this) {
                if (scheduleItemsStateData.isPending() || scheduleItemsStateData.hasErrors()) {
                    return;
                }

                List<EpgScheduleItem> scheduleItems = scheduleItemsStateData.getData();
                if (scheduleItems == null || scheduleItems.isEmpty()) {
                    return;
                }

                // The block's first data is added as is. Later emissions for the same block
                // replace equal decorators, and each replacement raises the obsolete flag.
                replaceOrAddItems(epgController, scheduleItems, fetchEpgScheduleItem.gotDataAtLeastOnce, isUhdAllowedOnDeviceForLive);
                fetchEpgScheduleItem.gotDataAtLeastOnce = true;
            }
            // Called outside the store's lock and with the cache-only flag, so the follow-up pass
            // reads the new items without starting further fetches.
            epgController.updateViewPort(true);
        }

        private void replaceOrAddItems(EpgControllerImpl epgController, List<EpgScheduleItem> scheduleItems, boolean forceReplaceItems, boolean isUhdAllowedOnDeviceForLive) {
            for (EpgScheduleItem scheduleItem : scheduleItems) {
                // A fresh decorator is built per item, with its own navigation callback, view info
                // and detail decorator, all bound to this store's channel.
                EpgControllerScheduleItemDecoratorImpl scheduleItemDecorator = new EpgControllerScheduleItemDecoratorImpl(
                        channel.getChannel(),
                        channel.getIsSvodEntryPointChannel(),
                        scheduleItem,
                        getScheduleItemDecoratorNavigationCallback(epgController, channel, isUhdAllowedOnDeviceForLive),
                        epgScheduleItemViewInfoProviderFactory.create(scheduleItem, channel.getChannel()),
                        getScheduleItemDecoratorDetail(scheduleItem, channel.getChannel()),
                        dateFormatterAccessible,
                        clock);

                if (items.replaceOrAddItem(scheduleItemDecorator, forceReplaceItems)) {
                    hasObsoleteItems = true;
                }
            }
        }

        private Executable.Callback<EpgControllerScheduleItemDecoratorImpl> getScheduleItemDecoratorNavigationCallback(EpgControllerImpl epgController, EpgControllerChannelDecorator channelDecorator, boolean isUhdAllowedOnDeviceForLive) {
            return new EpgControllerImpl.EpgControllerScheduleItemDecoratorNavigationCallback(epgController, channelDecorator, navigationService, dateProvider, isUhdAllowedOnDeviceForLive);
        }

        private EpgControllerDetailDecorator getScheduleItemDecoratorDetail(EpgScheduleItem scheduleItem, EpgChannel channel) {
            return epgControllerDetailDecoratorFactory.create(scheduleItem, channel);
        }

        synchronized void clearScheduleItemsOutsideDateRange(KompatInstant fromDate, KompatInstant toDate) {
            // A block is kept when it overlaps the range: its end is after fromDate and its start
            // is before toDate. With 60-minute blocks and a range from 10:00 to 14:00, a block
            // starting 09:00 ends exactly at 10:00 and is dropped, while one starting 13:30 is
            // kept.
            final long blockSizeInMillis = TimeUnit.MINUTES.toMillis(scheduleItemCacheBlocks.getBlockSizeInMinutes());
            Iterator<Map.Entry<KompatInstant, FetchEpgScheduleItem>> fetchEpgScheduleItemEntryIterator = fetchEpgScheduleItems.entrySet().iterator();
            while (fetchEpgScheduleItemEntryIterator.hasNext()) {
                Map.Entry<KompatInstant, FetchEpgScheduleItem> fetchEpgScheduleItemEntry = fetchEpgScheduleItemEntryIterator.next();
                if (fetchEpgScheduleItemEntry.getKey().toEpochMilliseconds() + blockSizeInMillis > fromDate.toEpochMilliseconds()
                        && fetchEpgScheduleItemEntry.getKey().toEpochMilliseconds() < toDate.toEpochMilliseconds()) {
                    continue;
                }
                // The block's subscription is cancelled and its entry removed, so the block is
                // fetched again if the viewport comes back to it.
                SCRATCHCancelableUtil.safeCancel(fetchEpgScheduleItemEntry.getValue().subscriptionToken);
                fetchEpgScheduleItemEntryIterator.remove();
            }
        }

        @Override
        public synchronized void cancel() {
            // Ends every fetch subscription, then puts in a new manager so later fetches can
            // subscribe. Known blocks are forgotten and all held decorators are detached.
            subscriptionManager.cancel();
            subscriptionManager = new SCRATCHSubscriptionManager();
            fetchEpgScheduleItems.clear();
            items.clear();
        }

        public synchronized boolean getAndResetHasObsoleteItems() {
            // Read and reset under the store's lock, so a replacement made by a concurrent fetch
            // result is reported exactly once.
            final boolean result = hasObsoleteItems;
            hasObsoleteItems = false;
            return result;
        }

        /**
         * Per-block fetch record: the observable, the token used to cancel it, and whether
         * non-empty data has arrived.
         */
        private static class FetchEpgScheduleItem {
            SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> observable;
            SCRATCHObservableToken subscriptionToken;
            boolean gotDataAtLeastOnce;
        }

        /**
         * Items are kept both in a flat list, used for replacement and detaching, and in a sparse
         * array indexed by epoch minutes divided by 30, so range queries read only the slots they
         * touch.
         */
        private static class EpgControllerScheduleItemDecoratorHash {

            private final List<EpgControllerScheduleItemDecoratorImpl> allItems = new ArrayList<>();
            private final SparseArray<List<EpgControllerScheduleItemDecoratorImpl>> itemsInsideScheduleInterval = new SparseArray<>();

            boolean replaceOrAddItem(EpgControllerScheduleItemDecoratorImpl scheduleItemDecorator, boolean forceReplaceItems) {
                // Slots run from the start slot up to the end slot plus one. An item from minute
                // 600 to 645 lands in slots 20 and 21, and one from 600 to 630 also lands in slots
                // 20 and 21, because the slot beginning at its end time is included.
                int scheduleIntervalIndexForStartDate = (int) (TimeUnit.MILLISECONDS.toMinutes(scheduleItemDecorator.getScheduleItem().getStartDate().toEpochMilliseconds()) / 30);
                int scheduleIntervalIndexForEndDate = (int) (TimeUnit.MILLISECONDS.toMinutes(scheduleItemDecorator.getScheduleItem().getEndDate().toEpochMilliseconds()) / 30 + 1);

                for (int i =scheduleIntervalIndexForStartDate; i < scheduleIntervalIndexForEndDate; ++i) {
                    List<EpgControllerScheduleItemDecoratorImpl> itemsForThisScheduleInterval = itemsInsideScheduleInterval.get(i);
                    if (itemsForThisScheduleInterval == null) {
                        itemsForThisScheduleInterval = new ArrayList<>();
                        itemsInsideScheduleInterval.put(i, itemsForThisScheduleInterval);
                    }

                    // In replace mode, an equal decorator already in the slot is overwritten in
                    // place; otherwise the new decorator is appended.
                    int index = forceReplaceItems ? itemsForThisScheduleInterval.indexOf(scheduleItemDecorator) : -1;
                    if (index != -1) {
                        itemsForThisScheduleInterval.set(index, scheduleItemDecorator);
                    } else {
                        itemsForThisScheduleInterval.add(scheduleItemDecorator);
                    }
                }

                // An equal decorator in the flat list is detached if attached and then
                // overwritten, and true is returned. Appending returns false.
                int index = forceReplaceItems ? allItems.indexOf(scheduleItemDecorator) : -1;
                if (index != -1) {
                    EpgControllerScheduleItemDecoratorImpl existingScheduleItemDecorator = allItems.get(index);
                    if (existingScheduleItemDecorator.isAttached()) {
                        existingScheduleItemDecorator.detach();
                    }
                    allItems.set(index, scheduleItemDecorator);
                    return true;
                } else {
                    allItems.add(scheduleItemDecorator);
                }
                return false;
            }

            void clear() {
                // Every held decorator is detached before the flat list is emptied.
                Iterator<EpgControllerScheduleItemDecoratorImpl> scheduleItemDecoratorIterator = allItems.iterator();
                while (scheduleItemDecoratorIterator.hasNext()) {
                    EpgControllerScheduleItemDecoratorImpl scheduleItemDecorator = scheduleItemDecoratorIterator.next();
                    if (scheduleItemDecorator.isAttached()) {
                        scheduleItemDecorator.detach();
                    }
                }
                allItems.clear();
            }

            Collection<EpgControllerScheduleItemDecoratorImpl> getItemsBetweenDates(KompatInstant fromDate, KompatInstant toDate) {

                // Uses the same slot formula as insertion, so a query from 10:00 to 10:00 reads
                // the slot containing 10:00 and the one after it.
                final int scheduleIntervalIndexForStartDate = (int) (TimeUnit.MILLISECONDS.toMinutes(fromDate.toEpochMilliseconds()) / 30);
                final int scheduleIntervalIndexForEndDate = (int) (TimeUnit.MILLISECONDS.toMinutes(toDate.toEpochMilliseconds()) / 30 + 1);
                // Sized for two items per slot read. The result may list an item once for each
                // slot it spans.
                final Collection<EpgControllerScheduleItemDecoratorImpl> itemsBetweenDates = new ArrayList<>(2 * (scheduleIntervalIndexForEndDate - scheduleIntervalIndexForStartDate));

                for (int i = scheduleIntervalIndexForStartDate; i < scheduleIntervalIndexForEndDate; ++i) {
                    Collection<EpgControllerScheduleItemDecoratorImpl> items = itemsInsideScheduleInterval.get(i);
                    if (items != null) {
                        itemsBetweenDates.addAll(items);
                    }
                }

                return itemsBetweenDates;
            }
        }
    }

    /**
     * Opens the row's target route when a channel header is executed, through navigateToRoute.
     */
    private static class EpgControllerChannelDecoratorNavigationCallback implements Executable.Callback<EpgControllerChannelDecoratorImpl> {

        private final NavigationService navigationService;

        private EpgControllerChannelDecoratorNavigationCallback(NavigationService navigationService) {
            this.navigationService = navigationService;
        }

        @Override
        public void onExecute(EpgControllerChannelDecoratorImpl channelDecorator) {
            navigateToRoute(channelDecorator.getTargetRoute(), navigationService);
        }
    }

    private static class EpgControllerScheduleItemDecoratorNavigationCompleteCallback extends SCRATCHObservable.CallbackWithWeakParent<Boolean, EpgControllerImpl> {

        private final NavigationService navigationService;
        private final EpgControllerScheduleItemDecoratorImpl scheduleItemDecorator;

        private EpgControllerScheduleItemDecoratorNavigationCompleteCallback(EpgControllerImpl target, NavigationService navigationService, EpgControllerScheduleItemDecoratorImpl scheduleItemDecorator) {
            super(target);
            this.navigationService = navigationService;
            this.scheduleItemDecorator = scheduleItemDecorator;
        }

        @Override
        protected void onEvent(SCRATCHObservableToken token, Boolean event, EpgControllerImpl me) {
            // True from the player raises the refresh flag. False opens the cell's route instead,
            // so a failed tune still leads somewhere.
            if (event) {
                me.setRefreshOnNextWillBecomeVisible();
            } else {
                navigateToRoute(scheduleItemDecorator.getTargetRoute(), navigationService);
            }
        }
    }

    /**
     * Cancelling only sets an atomic flag and never removes the task from its queue. Each run
     * method decides whether to check the flag.
     */
    private abstract static class CancelableQueueTask implements SCRATCHQueueTask, SCRATCHCancelable {
        private final AtomicBoolean isCanceled = new AtomicBoolean(false);

        @Override
        public SCRATCHQueueTaskPriority getPriority() {
            return SCRATCHQueueTaskPriority.NORMAL;
        }

        @Override
        public void cancel() {
            isCanceled.set(true);
        }

        public boolean isCanceled() {
            return isCanceled.get();
        }
    }

    /**
     * Runs the scroll to now on the UI queue. It returns early when a newer button press has
     * cancelled it.
     */
    private static class GoToOnNowOnUiThreadTask extends CancelableQueueTask {

        private final SCRATCHWeakReference<EpgControllerImpl> weakParent;

        GoToOnNowOnUiThreadTask(SCRATCHWeakReference<EpgControllerImpl> weakParent) {
            this.weakParent = weakParent;
        }

        @Override
        public void run() {
            EpgControllerImpl epgController = weakParent.get();
            if (epgController != null) {
                epgController.goToOnNowInternal(this);
            }
        }
    }

}
