/*
 * Runs the program guide screen. It fetches channels through EpgController, builds an EpgAdapter
 * and a time-bar adapter for the EpgView, and keeps the guide placed on a channel and time through
 * EpgPositionHandler. The lifecycle order matters: onViewCreated creates the position handler and
 * picks where to restore from, and onStart installs the view listeners and the filter indicator.
 * onResume then loads the position, starts the 30-second time-bar timer, listens for tune results,
 * fetches channels and watches onboarding; onPause and onStop undo these steps. The tuned channel
 * number, the pending selection and the default-position flag are shared between fetch callbacks,
 * the now button and saved state.
 */
package ca.evtara.fiberemote.epg;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import butterknife.BindDimen;
import butterknife.BindView;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.epg.EpgOnBoardingController;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.stbcontrol.TunedChannelController;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.databinding.FragmentEpgBinding;
import ca.evtara.fiberemote.epg.adapter.EpgAdapter;
import ca.evtara.fiberemote.epg.adapter.EpgTimeBarAdapter;
import ca.evtara.fiberemote.epg.dialog.DayPickDialogFragment;
import ca.evtara.fiberemote.epg.dialog.event.EpgDaySelectedEvent;
import ca.evtara.fiberemote.epg.util.EpgOffSetTransformer;
import ca.evtara.fiberemote.epg.util.EpgPositionHandler;
import ca.evtara.fiberemote.epg.view.EpgChannelView;
import ca.evtara.fiberemote.epg.view.EpgHeaderLayout;
import ca.evtara.fiberemote.epg.view.EpgView;
import ca.evtara.fiberemote.epg.view.internal.SimpleEpgOffSetTransformer;
import ca.evtara.fiberemote.epg.viewdata.ChannelInfoViewData;
import ca.evtara.fiberemote.epg.viewdata.ChannelViewData;
import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseContentWithHeaderAnalyticsAwareFragment;
import ca.evtara.fiberemote.internal.BaseFragmentActivity;
import ca.evtara.fiberemote.main.event.CardClosedEvent;
import ca.evtara.fiberemote.main.route.RouteHandler;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;
import ca.evtara.fiberemote.view.SwipeableEmptyView;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class EpgFragment extends BaseContentWithHeaderAnalyticsAwareFragment
{
    /**
     * Delay between time-bar refreshes scheduled by startLayoutUpdater: 30 seconds, so 30000 ms.
     */
    public static final long TIME_BAR_REFRESH_DELAY_IN_MILLIS = TimeUnit.SECONDS.toMillis(30);

    @Inject
    ChannelFiltersService filtersService;
    @Inject
    MediaPlayer mediaPlayer;
    @Inject
    NavigationService navigationService;
    @Inject
    EpgIntegrationTestService epgIntegrationTestService;
    /**
     * Handed, with operationQueue, to every EpgAdapter built in createNewAdapters.
     */
    @Inject
    SCRATCHDispatchQueue dispatchQueue;
    @Inject
    EpgController epgController;
    @Inject
    TunedChannelController tunedChannelController;
    @Inject
    DateProvider dateProvider;
    @Inject
    AndroidApplicationPreferencesManager androidApplicationPreferencesManager;
    @Inject
    EpgOnBoardingController epgOnBoardingController;
    @Inject
    Toaster toaster;
    @Inject
    MetaUserInterfaceService metaUserInterfaceService;
    @Inject
    MetaDialogFactory metaDialogFactory;

    @Inject
    SCRATCHOperationQueue operationQueue;

    @BindView(R.id.epg_view)
    EpgView epgView;
    @BindView(R.id.header)
    EpgHeaderLayout header;
    @BindView(R.id.epg_shadow_timebar)
    View shadowTimebar;
    @BindView(R.id.epg_shadow_channel)
    View shadowChannelBar;
    @BindView(R.id.activityIndicator)
    View activityIndicator;
    @BindView(R.id.no_data_view)
    SwipeableEmptyView emptyView;
    @BindDimen(R.dimen.epg_guide_top_padding)
    int epgGuideTopPadding;

    /**
     * Created in onViewCreated; onResume, onPause and the fetch callbacks use it without a null
     * check, so they depend on the view having been created first.
     */
    private EpgPositionHandler positionHandler;
    /**
     * True for 500 ms after a guide item click; the title, filter and search handlers ignore taps
     * while it is set.
     */
    private boolean buttonsDisabled;
    /**
     * Last channel number reported as tuned. It is an int field, so it starts at 0 unless
     * restored, and the now button's ">= 0" test already passes before any tune result.
     */
    private int currentTunedChannelNumber;
    private EpgTimeBarAdapter timeBarAdapter;
    /**
     * Guards against starting a second refresh chain; stopTimeBarTimer clears it so the pending
     * runnable stops rescheduling itself.
     */
    private boolean isUpdaterStarted = false;
    /**
     * Created in onStart and nulled in onStop; the channel-fetch callback recreates it if a result
     * arrives while it is null.
     */
    private Handler updateTimeHandler;
    private EpgHeaderManager epgHeaderManager;
    /**
     * Set only when there is no saved bundle position, no route argument and no stored position;
     * cleared once a closest channel has been found in createNewAdapters.
     */
    private boolean useDefaultChannelPosition = false;
    /**
     * Selection captured on pause or read from the bundle; the next adapter built applies it once
     * and then clears it.
     */
    private ScheduleItemViewDataState selectedScheduleViewDataState;
    /**
     * One instance for the fragment's lifetime, so onDetach unregisters the same object that
     * onAttach registered.
     */
    private final EpgRouteHandler routeHandler = new EpgRouteHandler();

    public static Fragment newInstance()
    {
        return new EpgFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent componentManager)
    {
        componentManager.inject(this);
    }

    @Subscribe
    public void onShowCardClosed(CardClosedEvent event)
    {
        // The view may not be bound when the card-closed event arrives, so the highlight is
        // cleared only if it exists.
        if (epgView != null)
        {
            epgView.clearSelection();
        }
    }

    @Override
    public String getNewRelicInteractionName()
    {
        return EpgFragment.class.getSimpleName();
    }

    @NonNull
    @Override
    protected NavigationSection getNavigationSectionInfo()
    {
        return NavigationSection.GUIDE;
    }

    @Override
    protected String getHeaderTitle()
    {
        // Initial header text from the controller's current time; the range-change listener in
        // createNewAdapters later replaces it with the visible start date.
        return EpgUtil.getFormattedDate(epgController.getNow());
    }

    @Override
    protected String getHeaderDescription()
    {
        return EpgUtil.getFormattedDay(epgController.getNow());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager networkSubscriptionManager)
    {
        super.onCreate(savedInstanceState, networkSubscriptionManager);
        registerController(epgController);
        registerController(tunedChannelController);
        // Used by showDatePicker to show the day dialog, and released in onDestroy.
        this.epgHeaderManager = new EpgHeaderManager(getFragmentManager());
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        registerRouteHandler();
    }

    private void registerRouteHandler()
    {
        // This cast requires the host activity to be a BaseFragmentActivity. The route handler is
        // registered on every attach and removed on detach.
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        activity.registerRouteHandler(routeHandler);
    }

    @Override
    public void onDetach()
    {
        ((BaseFragmentActivity) getActivity()).unregisterRouteHandler(routeHandler);
        // Unregisters with the same host cast as registerRouteHandler, so the host must still be a
        // BaseFragmentActivity here.
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FragmentEpgBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_epg, container, false);
        // The layout reads dateProvider and epgController as binding variables, so both must be
        // injected before the view is inflated.
        binding.setDateProvider(dateProvider);
        binding.setEpgController(epgController);
        return binding.getRoot();
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager viewLifeCycleSubscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, viewLifeCycleSubscriptionManager);
        // Must exist before the restore branches below, which feed routes into it.
        positionHandler = new EpgPositionHandler(epgView, androidApplicationPreferencesManager);

        // Restore priority: a non-empty "current_position" from the bundle, then the "route"
        // argument, then a position the handler already has stored. The default channel position
        // is flagged only when all three are absent. onSaveInstanceState writes "" when there was
        // no handler, and the empty check ignores that value.
        if (savedInstanceState != null && savedInstanceState.containsKey("current_position") && !SCRATCHStringUtils.isNullOrEmpty(savedInstanceState.getString("current_position")))
        {
            // Restore position
            positionHandler.consumeRoute(new Route(savedInstanceState.getString("current_position")));
        } else if (getArguments() != null && getArguments().containsKey("route") && getArguments().getSerializable("route") != null)
        {
            positionHandler.consumeRoute(new Route(getArguments().getString("route")));
        } else if (!positionHandler.hasSavedPosition())
        {
            useDefaultChannelPosition = true;
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("epg_selected_schedule_item"))
        {
            // Held until createNewAdapters runs, because the adapter it applies to does not exist
            // yet.
            this.selectedScheduleViewDataState = savedInstanceState.getParcelable("epg_selected_schedule_item");
        }

        if (savedInstanceState != null)
        {
            // A missing key restores a collapsed bar with no extra shadow width; a missing
            // "epg_current_tuned_channel" gives 0, the Bundle default.
            boolean isChannelBarExpanded = savedInstanceState.getBoolean("epg_channel_bar_opened", false);
            epgView.setIsChannelBarExpanded(isChannelBarExpanded);
            setChannelBarShadowWidth(isChannelBarExpanded ? getResources().getDimensionPixelOffset(R.dimen.epg_channel_bar_opened_extra_width) : 0);
            currentTunedChannelNumber = savedInstanceState.getInt("epg_current_tuned_channel");
        }
        // Keeps the channel-bar shadow below the top inset: its top margin becomes
        // epgGuideTopPadding plus the window's top inset. For example, 48 px of padding and a 24
        // px inset give a 72 px margin. The right and bottom margins are reset to 0. The insets
        // are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(shadowChannelBar,
                (v, insets) ->
                {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) shadowChannelBar.getLayoutParams();
                    lp.setMargins(lp.leftMargin, epgGuideTopPadding + insets.getSystemWindowInsetTop(), 0, 0);
                    shadowChannelBar.setLayoutParams(lp);
                    return insets;
                });
    }

    @Override
    protected void onStart(@NonNull SCRATCHSubscriptionManager onStartSubscriptionManager)
    {
        super.onStart(onStartSubscriptionManager);

        // Paired with setIsEpgVisible(false) in onStop.
        epgController.setIsEpgVisible(true);
        // A new main-looper handler on every start, since onStop discards the previous one.
        updateTimeHandler = new Handler(Looper.getMainLooper());

        // Listeners are cleared again in onStop
        setEpgViewListeners();

        // The header is a view, so filter state changes are delivered on the UI queue; the
        // subscription ends with the onStart subscription manager.
        filtersService.hasFilters()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(onStartSubscriptionManager, isFiltered -> header.setIsFiltered(isFiltered));
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager onResumeSubscriptionManager)
    {
        super.onResume(onResumeSubscriptionManager);
        // The position is loaded before fetchChannels, whose callback places the guide using
        // positionHandler.
        positionHandler.loadPositionIfNeeded();
        // Uses the updateTimeHandler that onStart created, so onStart must have run first.
        startTimeBarTimer();
        registerWithTunedChannelController();
        fetchChannels(onResumeSubscriptionManager);
        subscribeToOnboarding(onResumeSubscriptionManager);
        if (epgView != null)
        {
            epgView.onResume();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Only clears the flag: an already posted refresh still fires once, but it does not
        // reschedule.
        stopTimeBarTimer();
        positionHandler.savePosition();
        if (epgView != null)
        {
            if (epgView.getAdapter() != null)
            {
                // Captured so the adapter rebuilt after the next fetch can restore the same
                // selected item.
                selectedScheduleViewDataState = epgView.getAdapter().getSelectedViewDataState();
            }
            epgView.onPause();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        epgController.setIsEpgVisible(false);
        // Drops any pending time-bar runnable before the handler is discarded, so no refresh runs
        // after stop.
        updateTimeHandler.removeCallbacksAndMessages(null);
        updateTimeHandler = null;
        if (epgView != null)
        {
            epgView.onStop();
        }
        // Removes the listeners that onStart installed through setEpgViewListeners.
        clearEpGViewListener();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Written as "" when no position handler exists; onViewCreated treats an empty value as
        // absent.
        outState.putString("current_position", positionHandler != null ? positionHandler.getPosition() : "");
        outState.putInt("epg_current_tuned_channel", currentTunedChannelNumber);
        if (epgView != null)
        {
            // The channel-bar state and the selected item are saved only when the view exists;
            // onViewCreated reads both keys back.
            outState.putBoolean("epg_channel_bar_opened", epgView.isChannelBarExpanded());
            if (epgView.getAdapter() != null)
            {
                outState.putParcelable("epg_selected_schedule_item", epgView.getAdapter().getSelectedViewDataState());
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Clears the current adapter's time ranges and schedules before the fragment is torn down.
        EpgAdapter currentAdapter = epgView.getAdapter();
        if (currentAdapter != null)
        {
            currentAdapter.clearTimeRangesAndSchedules();
        }
        super.onDestroy();
        epgHeaderManager = null;
    }

    private void subscribeToOnboarding(SCRATCHSubscriptionManager onResumeSubscriptionManager)
    {
        // Pairs the next onboarding step with the time-bar-loaded flag; a step is shown only while
        // that flag is true. The pair is observed on the UI queue because showing a step touches
        // views.
        new SCRATCHObservableCombinePair<>(epgOnBoardingController.getNextOnBoardingStep(), epgView.timebarLoaded())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(onResumeSubscriptionManager, pair ->
                {
                    if (pair.second())
                    {
                        showOnboardingStep(pair.first(), epgOnBoardingController);
                    }
                });
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName()
    {
        return FonseAnalyticsEventStaticPageName.GUIDE;
    }

    @Override
    public void onTitleClick()
    {
        // Ignored during the 500 ms after an item click, see disableHeaderButtons.
        if (!buttonsDisabled)
        {
            showDatePicker();
        }
    }

    @Override
    public void onFilterClick()
    {
        if (!buttonsDisabled)
        {
            showFilterPopup();
        }
    }

    @Override
    public void onSearchClick()
    {
        if (!buttonsDisabled)
        {
            showSearch();
        }
    }

    private void registerWithTunedChannelController()
    {
        // Tune callbacks are moved onto the UI thread before they touch views. A failed tune shows
        // a warning toast and still records the channel number and refreshes, just like a success.
        tunedChannelController.registerForTunedChannelChangedNotification(new TunedChannelController.Listener()
        {
            @Override
            public void onChannelTuned(final int channelNumber)
            {
                ThreadUtil.runOnUiThread(() -> {
                    handleChannelTuned(channelNumber);
                });
            }

            @Override
            public void onTuneFailed(final int channelNumber)
            {
                ThreadUtil.runOnUiThread(() -> {
                    toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.ERROR_TUNE_CHANNEL_FAIL_TOAST_MESSAGE, Toast.Style.WARNING));
                    handleChannelTuned(channelNumber);
                });
            }
        });
    }

    private void handleChannelTuned(int channelNumber)
    {
        // Stored for the now button and for saved state, then the view is refreshed to redraw with
        // it.
        currentTunedChannelNumber = channelNumber;
        if (epgView != null)
        {
            epgView.refresh();
        }
    }

    private void fetchChannels(SCRATCHSubscriptionManager onResumeSubscriptionManager)
    {
        // Shown before the request; the success callback hides it unless the list is still
        // pending, and the error callback always hides it.
        activityIndicator.setVisibility(View.VISIBLE);
        epgController.fetchChannels(new EpgController.FetchChannelsListener()
        {
            @Override
            public void onChannelsFetched(@NonNull PendingList<ChannelViewData> channels, ChannelViewData channelViewData, boolean filteredOut)
            {
                ThreadUtil.runOnUiThread(() -> {
                    shadowTimebar.setVisibility(View.VISIBLE);
                    shadowChannelBar.setVisibility(View.VISIBLE);
                    // A pending list keeps the spinner visible while the partial list is shown.
                    activityIndicator.setVisibility(channels.isPending() ? View.VISIBLE : View.GONE);
                    // Building the adapters is posted to the indicator's queue, so it runs on a
                    // later pass of the main loop. The time handler is recreated there if onStop
                    // had discarded it.
                    activityIndicator.post(() -> {
                        handleChannels(channels.getList(), channelViewData);
                        if (updateTimeHandler == null)
                        {
                            updateTimeHandler = new Handler(Looper.getMainLooper());
                        }
                    });
                    // The empty-state message appears only for a complete, empty list. filteredOut
                    // picks the filter message, which has no refresh; otherwise the generic
                    // message with swipe-to-refresh is shown. Any non-empty or pending list hides
                    // the message.
                    if (!channels.isPending() && channels.getList().isEmpty())
                    {
                        if (filteredOut)
                        {
                            showMessageViewWithFilteredOutError();
                        } else
                        {
                            showMessageViewWithEmptyListError();
                        }
                    } else
                    {
                        hideMessageView();
                    }
                });
            }

            @Override
            public void onChannelsFetchError()
            {
                ThreadUtil.runOnUiThread(() -> {
                    activityIndicator.setVisibility(View.GONE);
                    // On a fetch error, the error view replaces the guide only if nothing is
                    // displayed; channels already shown stay visible.
                    if (epgView.getAdapter() == null || epgView.getAdapter().isEmpty())
                    {
                        showMessageViewWithRefreshError();
                    }
                });
            }

            @Override
            public void onAllChannelScheduleItemStateChange()
            {
                // A schedule state change for all channels only redraws the existing view; the
                // adapters are not rebuilt.
                ThreadUtil.runOnUiThread(() -> epgView.refresh());
            }
        }, onResumeSubscriptionManager);
    }

    private void handleChannels(List<ChannelViewData> channels, ChannelViewData currentChannel)
    {
        // New adapters come first because positionEpg below reads epgView.getAdapter(). The route
        // is then filled, and the controller's current channel, if any, overrides the channel id
        // before the guide is placed at the controller's current time.
        createNewAdapters(channels);
        positionHandler.updateRouteWithPositionIfEmpty();
        if (currentChannel != null)
        {
            positionHandler.setChannelId(currentChannel.getId());
        }
        positionHandler.positionEpg(epgView.getAdapter(), epgController.getNow(), epgIntegrationTestService);
    }

    private void createNewAdapters(List<ChannelViewData> channels)
    {
        // Nothing is built while the fragment is detached, since the adapters need the activity as
        // a context.
        if (getActivity() != null)
        {
            EpgAdapter epgAdapter =
                    new EpgAdapter(getActivity(), channels, dispatchQueue, new MobileEpgChannelViewFactory(),
                            new MobileEpgScheduleItemViewFactory(), operationQueue, 5,
                            240, epgController);
            // The time bar spans from the controller's start date for its available minutes and
            // marks the current time; startLayoutUpdater later advances that mark.
            timeBarAdapter = new EpgTimeBarAdapter(getActivity(), epgController.getNow(), epgController.getStartDate(), epgController.getMinutesOfDataAvailable(), dateProvider);
            int programOneMinuteWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.epg_program_one_minute_width);
            int programHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.epg_program_height);
            int programCellMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.epg_cell_divider_width);
            // Built from the guide start date, the per-minute width, the program height and the
            // divider width. It reports the visible window of channel rows and time to the
            // listener below.
            EpgOffSetTransformer epgOffSetTransformer = new SimpleEpgOffSetTransformer(0, 0, epgController.getStartDate(), programOneMinuteWidth, programHeight, programCellMargin);

            // On every visible-range change, the header shows the new start date and the
            // controller records the date and the first visible channel. The adapter (the new one,
            // set below) then reloads the visible data, taking the current scroll speed into
            // account.
            epgOffSetTransformer.setRangeChangeListener((firstVisibleChannel, lastVisibleChannel, newStartEpgDate, newEpgDurationMinutes) ->
            {
                header.setTitle(EpgUtil.getFormattedDate(newStartEpgDate));
                header.setDescription(EpgUtil.getFormattedDay(newStartEpgDate));
                epgController.setCurrentEPGDate(newStartEpgDate);
                epgView.getAdapter().setVisibleChannelRange(firstVisibleChannel, lastVisibleChannel);
                epgController.setFirstVisibleChannelIndex(firstVisibleChannel);
                epgView.getAdapter().setVisibleTimeRange(newStartEpgDate, newEpgDurationMinutes);
                epgView.getAdapter().reloadVisibleData(epgView.isScrollingVertically(), epgView.isScrollingFast());
            });

            // The previous adapter's time ranges and schedules are cleared before it is replaced.
            EpgAdapter currentAdapter = epgView.getAdapter();
            if (currentAdapter != null)
            {
                currentAdapter.clearTimeRangesAndSchedules();
            }
            epgView.setOnOffsetChangeListener(epgOffSetTransformer);
            epgView.setTimeBarAdapter(timeBarAdapter);
            epgView.setAdapter(epgAdapter);

            // The saved selection is applied to the new adapter once, then dropped so later
            // rebuilds do not reapply it.
            if (selectedScheduleViewDataState != null)
            {
                epgView.setSelectedViewDataState(selectedScheduleViewDataState);
                selectedScheduleViewDataState = null;
            }

            // Picks the channel nearest the controller's first channel number and places the guide
            // at dateProvider.now(). On an empty list the flag stays set, so the next fetch tries
            // again. handleChannels positions the guide again afterwards.
            if (useDefaultChannelPosition)
            {
                ChannelInfoViewData channelInfoViewData = findFirstChannelPosition(channels, epgController);
                if (channelInfoViewData != null)
                {
                    positionHandler.setChannelId(channelInfoViewData.getId());
                    positionHandler.positionEpg(epgAdapter, dateProvider.now(), epgIntegrationTestService);
                    useDefaultChannelPosition = false;
                }
            }
        }
    }

    /**
     * Returns the channel whose number is closest to the controller's first channel number,
     * or null when the list is empty.
     */
    private ChannelViewData findFirstChannelPosition(List<ChannelViewData> channels, EpgController epgController)
    {
        // An exact match returns at once. Otherwise the smallest absolute difference wins, and
        // ties keep the earlier channel because the comparison is strict. For example, with a
        // target of 10 and channels 7, 13, 12, the distances are 3, 3 and 2, so 12 is returned;
        // without 12, channel 7 would win the tie.
        int currentTunedChannel = epgController.getFirstChannelNumber();
        ChannelViewData channelViewData = null;
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < channels.size(); i++)
        {
            ChannelViewData currentChannel = channels.get(i);
            int currentDistance = Math.abs(currentChannel.getChannelNumber() - currentTunedChannel);
            if (currentDistance == 0)
            {
                return currentChannel;
            } else if (currentDistance < distance)
            {
                distance = currentDistance;
                channelViewData = currentChannel;
            }

        }
        return channelViewData;
    }

    private void clearEpGViewListener()
    {
        // Mirrors setEpgViewListeners by setting each listener to null.
        epgView.setOnItemClickListener(null);
        epgView.setOnItemLongClickListener(null);
        epgView.setOnScrollStateChangedListener(null);
        epgView.setOnChannelBarEventListener(null);
        epgView.setOnNowButtonTappedListener(null);
    }

    private void setEpgViewListeners()
    {
        // Every click first blocks the header buttons for 500 ms. A subscription entry-point
        // channel opens its provider page. Any other cell with an airing is selected, scrolling
        // stops, the position is reloaded and the show card opens. A cell with no airing does
        // nothing further.
        epgView.setOnItemClickListener((parent, view, position, id) ->
        {
            disableHeaderButtons();
            ScheduleItemViewData tag = (ScheduleItemViewData) view.getTag(R.id.epgViewDataObject);
            EpgChannel epgChannel = tag.getEpgChannel();
            if (TiEpgChannelUtils.isSvodEntryPointChannel(epgChannel))
            {
                navigateToVodProviderPage(epgChannel);
            } else if (!tag.isNoAiring())
            {
                epgView.setSelectedView(view);
                epgView.stopScrolling();
                positionHandler.reloadPosition();
                getSectionLoader().loadShowCard(tag);
            }
        });

        // Long presses on items are consumed without any action.
        epgView.setOnItemLongClickListener((parent, view, position, id) -> true);

        epgView.setOnScrollStateChangedListener(scrollState ->
        {
            if (epgView.getAdapter() != null)
            {
                // Adjacent data is preloaded only when scrolling becomes idle, not during a
                // scroll.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
                {
                    epgView.getAdapter().preloadAdjacentData();
                }
            }
        });

        epgView.setOnChannelBarEventListener(new EpgView.OnChannelBarEventListener()
        {
            // Double taps on the channel bar have no effect.
            @Override
            public void performDoubleTap()
            {

            }

            @Override
            public void performTap(EpgChannelView channelView)
            {
                if (channelView == null)
                {
                    return;
                }
                ChannelViewData epgChannelData = channelView.getViewData();
                if (epgChannelData == null)
                {
                    return;
                }
                // With the bar expanded, a tap toggles the favorite flag, and the view's activated
                // state is then read back from the data's favorite flag. With the bar collapsed, a
                // tap opens a provider page or plays the channel.
                if (epgView.isChannelBarExpanded())
                {
                    if (epgChannelData.isFavorite())
                    {
                        epgController.removeFavoriteChannel(epgChannelData);
                    } else
                    {
                        epgController.addFavoriteChannel(epgChannelData);
                    }
                    channelView.setActivated(epgChannelData.isFavorite());
                } else
                {
                    EpgChannel channel = epgChannelData.getEpgChannel();
                    if (channel == null)
                    {
                        return;
                    }

                    if (TiEpgChannelUtils.isSvodEntryPointChannel(channel))
                    {
                        navigateToVodProviderPage(channel);
                    } else
                    {
                        // Only the first play result is used; a successful play is handled like a
                        // tune notification, and a failure changes nothing here.
                        mediaPlayer
                                .play(PlayRequestUtils.playRequest(channel))
                                .first()
                                .observeOn(UiThreadDispatchQueue.newInstance())
                                .subscribe((observableToken, result) -> {
                                    if (result)
                                    {
                                        handleChannelTuned(channel.getChannelNumber());
                                    }
                                });
                    }
                }
            }

            @Override
            public boolean performLongPress()
            {
                // A long press toggles the channel bar between expanded and collapsed, logs which
                // way it went, and is always reported as consumed.
                if (epgView.isChannelBarExpanded())
                {
                    FonseAnalyticsLog.event(FonseAnalyticsEventName.FAVORITE_LONG_PRESS_CLOSED);
                    collapseChannelBar();
                } else
                {
                    FonseAnalyticsLog.event(FonseAnalyticsEventName.FAVORITE_LONG_PRESS_OPEN);
                    expandChannelBar();
                }
                return true;
            }

            @Override
            public void channelBarWidthChanged(int extraWidth)
            {
                // Keeps the shadow edge aligned with the bar's current width while it expands or
                // collapses.
                setChannelBarShadowWidth(extraWidth);
            }
        });

        epgView.setOnNowButtonTappedListener(() ->
        {
            FonseAnalyticsLog.event(FonseAnalyticsEventName.EPG_TARGET_BUTTON);
            // The current time is rounded to the start of its time slot. The guide jumps to the
            // tuned channel at that time when the number is not negative, or only to that time
            // otherwise.
            KompatInstant roundToPreviousHalfHour = EpgUtil.roundToStartOfTimeSlot(dateProvider.now());
            if (currentTunedChannelNumber >= 0)
            {
                epgView.gotoChannelForDate(roundToPreviousHalfHour, epgView.getAdapter().getChannelForChannelNumber(currentTunedChannelNumber));
            } else
            {
                epgView.gotoDate(roundToPreviousHalfHour);
            }
        });
    }

    private void navigateToVodProviderPage(EpgChannel epgChannel)
    {
        // Route to the provider page built from the channel's provider id, sub-provider id and
        // name, tagged with an "epg" analytics context.
        Route route = new Route(RouteUtil.createVodProviderPageRoute(epgChannel.getProviderId(), epgChannel.getSubProviderId(), epgChannel.getName()));
        route.addParam("analyticsContext", "epg");

        navigationService.navigateToRoute(route);
    }

    private void disableHeaderButtons()
    {
        buttonsDisabled = true;
        // Each call schedules its own re-enable, so the earliest one wins: clicks at 0 ms and 300
        // ms re-enable the buttons at 500 ms, not at 800 ms.
        ThreadUtil.runOnUiThread(() -> buttonsDisabled = false, 500);
    }

    private void setChannelBarShadowWidth(int extraWidth)
    {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shadowChannelBar.getLayoutParams();
        // The left margin is the channel cell width plus the bar's extra width, which is 0 when
        // collapsed.
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.epg_channel_cell_width) + extraWidth;
        shadowChannelBar.setLayoutParams(lp);
    }

    private void expandChannelBar()
    {
        epgView.expandChannelBar();
    }

    private void collapseChannelBar()
    {
        epgView.collapseChannelBar();
    }

    private void showFilterPopup()
    {
        // Scrolling stops and the position is reloaded before the filter dialog opens over the
        // guide.
        epgView.stopScrolling();
        positionHandler.reloadPosition();
        metaUserInterfaceService.presentMetaDialog(metaDialogFactory.newGuideContentFilterDialog());
    }

    private void showDatePicker()
    {
        epgView.stopScrolling();
        positionHandler.reloadPosition();
        // The dialog gets the guide's start, end, current time and displayed date in epoch
        // milliseconds; the chosen day comes back through onEpgDaySelectedEvent.
        DayPickDialogFragment dialogFragment = DayPickDialogFragment
                .newInstance(epgController.getStartDate().toEpochMilliseconds(),
                        epgController.getEndDate().toEpochMilliseconds(),
                        epgController.getNow().toEpochMilliseconds(),
                        epgController.getEPGCurrentDate().toEpochMilliseconds());
        epgHeaderManager.showDatePickerDialog(dialogFragment);
    }

    private synchronized void startTimeBarTimer()
    {
        // The synchronized check-and-set keeps a second refresh chain from starting while one is
        // already running.
        if (!isUpdaterStarted)
        {
            isUpdaterStarted = true;
            startLayoutUpdater();
        }
    }

    private void startLayoutUpdater()
    {
        // Pending runnables are cleared so only one chain exists. Each run updates the time bar's
        // current time and, while the flag is set and an activity is attached, schedules the next
        // run 30 seconds later.
        updateTimeHandler.removeCallbacksAndMessages(null);
        updateTimeHandler.postDelayed(() ->
        {
            if (isUpdaterStarted && getActivity() != null)
            {
                if (timeBarAdapter != null)
                {
                    timeBarAdapter.setNow(epgController.getNow());
                    timeBarAdapter.notifyDataSetChanged();
                }
                startLayoutUpdater();
            }
        }, TIME_BAR_REFRESH_DELAY_IN_MILLIS);
    }

    private void showMessageViewWithRefreshError()
    {
        // Fetch-error message with swipe-to-refresh.
        showMessageView(CoreLocalizedStrings.ERROR_SOMETHING_WENT_WRONG.get(), R.drawable.ic_message_error, true);
    }

    private void showMessageViewWithEmptyListError()
    {
        // Empty-list message, also with swipe-to-refresh.
        showMessageView(CoreLocalizedStrings.ERROR_PLEASE_TRY_LATER.get(), R.drawable.ic_message_error, true);
    }

    private void showMessageViewWithFilteredOutError()
    {
        // The filter message has no refresh, since refreshing would not bring back channels the
        // filters hide.
        showMessageViewWithTitle(CoreLocalizedStrings.ERROR_EPG_FILTERED_OUT.get(),
                CoreLocalizedStrings.ERROR_REMOVE_FILTERS.get(),
                R.drawable.ic_message_empty_filter, false);
    }

    private void showMessageViewWithTitle(String title, String caption, int errorResID, boolean refresh)
    {
        // The title is set after showMessageView has filled in the rest of the view.
        showMessageView(caption, errorResID, refresh);
        emptyView.setMessageTitle(title);
    }

    private void showMessageView(String caption, int errorResID, boolean refresh)
    {
        // The guide and its shadows become invisible rather than gone, so they keep their layout
        // space.
        epgView.setVisibility(View.INVISIBLE);
        shadowChannelBar.setVisibility(View.INVISIBLE);
        shadowTimebar.setVisibility(View.INVISIBLE);
        if (refresh)
        {
            // Swiping the empty view asks the controller to refresh the channel list; a new list
            // arrives through the fetch listener.
            emptyView.setOnRefreshListener(() -> epgController.refreshChannelList());
        } else
        {
            emptyView.setOnRefreshListener(null);
        }
        emptyView.setImageSrc(errorResID);
        emptyView.setMessageSubTitle(caption);
        emptyView.setImageSrc(errorResID);
        emptyView.show();
    }

    private void hideMessageView()
    {
        // Restores everything that showMessageView hid.
        epgView.setVisibility(View.VISIBLE);
        shadowChannelBar.setVisibility(View.VISIBLE);
        shadowTimebar.setVisibility(View.VISIBLE);
        emptyView.hide();
    }

    private void stopTimeBarTimer()
    {
        // The pending runnable sees the false flag and stops; startTimeBarTimer can then start a
        // new chain.
        isUpdaterStarted = false;
    }

    @Override
    protected boolean isSubNavigation()
    {
        return false;
    }

    @Override
    protected boolean overridesFilterButton()
    {
        return true;
    }

    @Subscribe
    public void onEpgDaySelectedEvent(EpgDaySelectedEvent event)
    {
        // Both dates go through the default-zone Calendar, and only their day-of-year values are
        // compared, not their years.
        Calendar selectedDay = Calendar.getInstance();
        selectedDay.setTimeInMillis(event.getSelectedDay().toEpochMilliseconds());

        Calendar currentEpgSelectedDay = Calendar.getInstance();
        currentEpgSelectedDay.setTimeInMillis(epgView.getCurrentDate().toEpochMilliseconds());
        //day of year for current selected
        int currentDayOfYear = currentEpgSelectedDay.get(Calendar.DAY_OF_YEAR);
        int selectedDayOfYear = selectedDay.get(Calendar.DAY_OF_YEAR);
        // Picking the day already shown does nothing. A different day jumps to that day at the
        // controller's prime-time hour with zero minutes, seconds and milliseconds; for example, a
        // prime-time hour of 20 gives 20:00:00.000 on the chosen day.
        if (currentDayOfYear != selectedDayOfYear)
        {
            // Set minute second & millis to zero, hour to prime time.
            selectedDay.set(Calendar.MILLISECOND, 0);
            selectedDay.set(Calendar.SECOND, 0);
            selectedDay.set(Calendar.MINUTE, 0);
            selectedDay.set(Calendar.HOUR_OF_DAY, epgController.getPrimeTimeHour());
            epgView.gotoDate(KompatInstant.fromEpochMilliseconds(selectedDay.getTimeInMillis()));
        }
    }

    /**
     * Routes from the host activity are first passed through positionHandler.consumeRoute with
     * true. The returned route is then navigated to with no transition, and canHandleRoute defers
     * to the same handler.
     */
    private class EpgRouteHandler implements RouteHandler
    {
        @Override
        public void navigateToRoute(Route route)
        {
            Route finalRoute = positionHandler.consumeRoute(route, true);
            navigationService.navigateToRoute(finalRoute, NavigationService.Transition.NONE);
        }

        @Override
        public boolean canHandleRoute(Route route)
        {
            return positionHandler.canHandleRoute(route);
        }
    }
}
