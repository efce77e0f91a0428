/*
 * Shows the program guide grid and the details of the focused program. Channels are fetched on
 * every resume, and each result builds a new EpgAdapter, time bar and offset transformer.
 * Scrolling changes the visible range, which updates the controller and reloads that range's data.
 * Focus changes rebind the title, subtitle, summary, description and artwork above the grid. Key
 * and click handlers are public for a host to call: keys go to the schedule-item or channel
 * shortcut use case, and clicks open a card, a provider page or channel playback. Three
 * subscription managers cover different lifetimes: the view, one resumed period and one focused
 * program.
 */
package ca.evtara.fiberemote.tv.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.stbcontrol.TunedChannelController;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.epg.EpgController;
import ca.evtara.fiberemote.epg.adapter.EpgAdapter;
import ca.evtara.fiberemote.epg.view.EpgView;
import ca.evtara.fiberemote.epg.view.ScheduleItemView;
import ca.evtara.fiberemote.epg.viewdata.ChannelViewData;
import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;
import ca.evtara.fiberemote.keyboard.KeyboardShortcutKeyEventExtensionsKt;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.imageloader.ImageFlowBinderFactory;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.squareup.otto.Bus;

import java.util.List;

/**
 * The TV guide grid: one row of programs per channel, with the details of the focused program
 * above it. Selecting a program opens its card, and the remote's shortcuts act on the focused
 * program or channel. Shown over playback, a shortcut that starts playback closes the guide.
 */
public class EpgTvFragment extends Fragment implements BrowseSupportFragment.MainFragmentAdapterProvider
{
    /**
     * Key for the overlay flag written by newInstance and read in onViewCreated.
     */
    private static final String ARG_IS_OVERLAY = "ARG_IS_OVERLAY";
    /**
     * Both values are passed unchanged to every EpgAdapter built in showChannels.
     */
    private static final int VISIBLE_TIME_SLOTS = 5;
    private static final int PRELOADED_MINUTES = 240;

    /**
     * The injected fields below are filled by inject(this) in onCreate.
     */
    AndroidApplicationPreferencesManager androidApplicationPreferencesManager;
    ApplicationPreferences applicationPreferences;
    Bus bus;
    SCRATCHObservable<SessionConfiguration> currentSessionConfiguration;
    DateProvider dateProvider;
    SCRATCHDispatchQueue dispatchQueue;
    EpgController epgController;
    EpgIntegrationTestService epgIntegrationTestService;
    EpgService epgService;
    KeyboardShortcutUseCase keyboardShortcutUseCase;
    MediaPlayer mediaPlayer;
    NavigationService navigationService;
    NetflixAnalyticsService netflixAnalyticsService;
    SCRATCHOperationQueue operationQueue;
    PpvService ppvService;
    SCRATCHTimerFactory timerFactory;
    Toaster toaster;
    TunedChannelController tunedChannelController;
    UhdAvailabilityService uhdAvailabilityService;

    /**
     * These views are bound by ButterKnife in onCreateView and released by unbind in
     * onDestroyView, so they are only usable between those calls.
     */
    @BindView(R.id.fragment_tv_epg)
    View root;
    @BindView(R.id.epg_view)
    EpgView epgView;
    @BindView(R.id.artwork_container)
    FrameLayout artworkContainer;
    @BindView(R.id.artwork)
    ImageView artwork;
    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.text_placeholder)
    TextView placeholderText;
    @BindView(R.id.cell_marker)
    ImageView cellMarker;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;
    @BindView(R.id.program_details_layout)
    View programDetails;
    /**
     * Read in onViewCreated as the radius of the artwork container's rounded outline.
     */
    int cornerRadius;

    /**
     * Lets a BrowseSupportFragment host this fragment. notifyViewCreated and notifyDataReady reach
     * the host through it.
     */
    private final BrowseSupportFragment.MainFragmentAdapter<EpgTvFragment> mainFragmentAdapter = new BrowseSupportFragment.MainFragmentAdapter<>(this);
    @Nullable
    private Unbinder unbinder;
    /**
     * Stays null until the first showChannels, so focus handling checks it before use.
     */
    @Nullable
    private EpgTvTimeBarAdapter timeBarAdapter;
    /**
     * Created in onViewCreated. bindProgramDetails skips the artwork while this is still null.
     */
    @Nullable
    private ImageFlowBinder imageFlowBinder;
    /**
     * Lives from onViewCreated to onDestroyView.
     */
    private SCRATCHSubscriptionManager viewSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Lives from onResume to onPause and owns the channel fetch listener.
     */
    private SCRATCHSubscriptionManager resumeSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Covers one focused program's detail bindings and is replaced on every focus change.
     */
    private SCRATCHSubscriptionManager detailsSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Makes sure the host is told data is ready at most once per fragment instance, whether the
     * fetch succeeded or failed.
     */
    private boolean isDataReadyNotified = false;

    public static EpgTvFragment newInstance(boolean isOverlay)
    {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_IS_OVERLAY, isOverlay);
        EpgTvFragment fragment = new EpgTvFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public BrowseSupportFragment.MainFragmentAdapter<EpgTvFragment> getMainFragmentAdapter()
    {
        return mainFragmentAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection happens before any view exists, so every later lifecycle method sees the
        // fields set.
        FibeRemoteApplication.getInstance().getComponent()
                .activityTvBuilder()
                .build()
                .fragmentTvComponentBuilder()
                .build()
                .inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_tv_epg, container, false);
        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Cancels any bindings left from a previous view of this fragment.
        SCRATCHCancelableUtil.safeCancel(viewSubscriptionManager);
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        viewSubscriptionManager = subscriptionManager;
        imageFlowBinder = ImageFlowBinderFactory.newImageFlowBinder(this);

        if (requireArguments().getBoolean(ARG_IS_OVERLAY, false))
        {
            root.setBackgroundResource(R.color.epg_background);
        }
        // Clipping to the rounded outline gives the artwork rounded corners.
        artworkContainer.setOutlineProvider(new ca.evtara.fiberemote.tv.dynamic.item.views.RoundedRectOutlineProvider(cornerRadius));
        artworkContainer.setClipToOutline(true);
        // Details stay hidden until a program cell takes focus.
        programDetails.setVisibility(View.INVISIBLE);
        // indexOfChild returns -1 when root is not a direct child, and the max clamps that to 0.
        // With an index of -1, the first child is shown.
        int contentIndex = viewAnimator.indexOfChild(root);
        viewAnimator.setDisplayedChild(Math.max(contentIndex, 0));

        // The view gets its date provider and controller before the controller is attached and
        // before any adapter is set.
        EpgView.setDateProviderAndEpgController(epgView, dateProvider, epgController);
        subscriptionManager.add(epgController.attach());

        // The details above the grid follow the focused program.
        epgView.focusedChildView()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, this::onFocusedViewChanged);

        // The host is absent when the fragment is not inside a browse fragment, so the
        // notification is skipped.
        if (mainFragmentAdapter.getFragmentHost() != null)
        {
            mainFragmentAdapter.getFragmentHost().notifyViewCreated(mainFragmentAdapter);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume fetches channels again under a fresh manager, which drops the listener of
        // the previous resumed period.
        epgView.onResume();
        epgController.setIsEpgVisible(true);
        SCRATCHCancelableUtil.safeCancel(resumeSubscriptionManager);
        resumeSubscriptionManager = new SCRATCHSubscriptionManager();
        fetchChannels(resumeSubscriptionManager);
    }

    @Override
    public void onPause()
    {
        // Undoes onResume in reverse order, cancelling the fetch listener first so no callback
        // runs while paused.
        SCRATCHCancelableUtil.safeCancel(resumeSubscriptionManager);
        epgController.setIsEpgVisible(false);
        epgView.onPause();
        super.onPause();
    }

    @Override
    public void onStop()
    {
        epgView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        // Subscriptions are cancelled before unbinding, because unbinding clears the view fields
        // their callbacks use.
        SCRATCHCancelableUtil.safeCancel(detailsSubscriptionManager);
        SCRATCHCancelableUtil.safeCancel(viewSubscriptionManager);
        if (unbinder != null)
        {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    private void fetchChannels(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Each callback posts its work to the UI thread. The epgView null checks drop results that
        // arrive after the views were unbound.
        epgController.fetchChannels(new EpgController.FetchChannelsListener()
        {
            @Override
            public void onChannelsFetched(PendingList<ChannelViewData> channels, @Nullable ChannelViewData autoSelectedChannel, boolean noChannelsEpgViewData)
            {
                ThreadUtil.runOnUiThread(() -> {
                    if (epgView != null)
                    {
                        showChannels(channels.getList(), autoSelectedChannel);
                    }
                });
            }

            @Override
            public void onChannelsFetchError()
            {
                // A failed fetch still signals data ready, so the host gets the same signal as on
                // success.
                ThreadUtil.runOnUiThread(EpgTvFragment.this::notifyDataReady);
            }

            @Override
            public void onAllChannelScheduleItemStateChange()
            {
                ThreadUtil.runOnUiThread(() -> {
                    if (epgView != null)
                    {
                        epgView.refresh();
                    }
                });
            }
        }, subscriptionManager);
    }

    private void showChannels(List<ChannelViewData> channels, @Nullable ChannelViewData autoSelectedChannel)
    {
        // The same color resource is used for the channel views and the time bar.
        int background = R.color.epg_background;
        // A new adapter is built for every fetch result instead of updating the old one.
        EpgAdapter epgAdapter = new EpgAdapter(requireContext(), channels, dispatchQueue, new TvEpgChannelViewFactory(background),
                new TvEpgScheduleItemViewFactory(), operationQueue, VISIBLE_TIME_SLOTS, PRELOADED_MINUTES, epgController);
        // These dimensions, in pixels, let the transformer convert between offsets and times or
        // channels.
        int oneMinuteWidth = getResources().getDimensionPixelSize(R.dimen.epg_program_one_minute_width);
        int channelHeight = getResources().getDimensionPixelSize(R.dimen.epg_program_height);
        int cellMargin = getResources().getDimensionPixelSize(R.dimen.epg_cell_divider_width);
        timeBarAdapter = new EpgTvTimeBarAdapter(requireContext(), background, epgController.getNow(), epgController.getStartDate(), epgController.getMinutesOfDataAvailable(), dateProvider);

        // Starts at offset 0,0, anchored at the controller's start date.
        SimpleEpgTvOffsetTransformer offsetTransformer = new SimpleEpgTvOffsetTransformer(0, 0, epgController.getStartDate(), oneMinuteWidth, channelHeight, cellMargin);
        // Every change of the visible range loads the programs of the new range.
        offsetTransformer.setRangeChangeListener((firstVisibleChannel, lastVisibleChannel, newStartEpgDate, newEpgDurationMinutes) -> {
            // The adapter is read when the range changes, so the new range applies to whichever
            // adapter is set at that moment.
            EpgAdapter adapter = epgView.getAdapter();
            // The controller's date and first channel index are updated even when no adapter is
            // set yet.
            epgController.setCurrentEPGDate(newStartEpgDate);
            epgController.setFirstVisibleChannelIndex(firstVisibleChannel);
            if (adapter != null)
            {
                adapter.setVisibleChannelRange(firstVisibleChannel, lastVisibleChannel);
                adapter.setVisibleTimeRange(newStartEpgDate, newEpgDurationMinutes);
                adapter.reloadVisibleData(epgView.isScrollingVertically(), epgView.isScrollingFast());
            }
        });

        // The old adapter's time ranges and schedules are cleared before it is replaced.
        EpgAdapter currentAdapter = epgView.getAdapter();
        if (currentAdapter != null)
        {
            currentAdapter.clearTimeRangesAndSchedules();
        }
        epgView.setOnOffsetChangeListener(offsetTransformer);
        epgView.setTimeBarAdapter(timeBarAdapter);
        epgView.setAdapter(epgAdapter);

        // A channel chosen by the controller wins. Otherwise the channel nearest the controller's
        // first channel number is used.
        ChannelViewData channelToShow = autoSelectedChannel != null ? autoSelectedChannel : closestToFirstChannel(channels);
        if (channelToShow != null)
        {
            // An empty channel list gives no channel to show, so the view is not moved.
            epgView.gotoChannelForDate(epgController.getNow(), channelToShow);
        }
        // Data is reported ready even when there are no channels.
        notifyDataReady();
    }

    /**
     * @return the channel whose number is closest to the first channel of the guide
     */
    @Nullable
    private ChannelViewData closestToFirstChannel(List<ChannelViewData> channels)
    {
        // The scan keeps the smallest distance seen so far. The strict comparison keeps the
        // earlier channel on ties. For example, with a first number of 100 and channels 98 and
        // 102, both are 2 away, so 98 is returned. An empty list returns null.
        int firstChannelNumber = epgController.getFirstChannelNumber();
        ChannelViewData closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (ChannelViewData channel : channels)
        {
            int distance = Math.abs(channel.getChannelNumber() - firstChannelNumber);
            if (distance < closestDistance)
            {
                closestDistance = distance;
                closest = channel;
            }
        }
        return closest;
    }

    private void notifyDataReady()
    {
        // The flag is set only when a host exists, so a call made before a host is attached can
        // still notify later.
        if (!isDataReadyNotified && mainFragmentAdapter.getFragmentHost() != null)
        {
            isDataReadyNotified = true;
            mainFragmentAdapter.getFragmentHost().notifyDataReady(mainFragmentAdapter);
        }
    }

    private void onFocusedViewChanged(SCRATCHOptional<View> focusedView)
    {
        // Every focus change first cancels the previous program's bindings.
        SCRATCHCancelableUtil.safeCancel(detailsSubscriptionManager);
        detailsSubscriptionManager = new SCRATCHSubscriptionManager();
        // Focus on anything other than a program cell, such as a channel, hides the details.
        if (!focusedView.isPresent() || !(focusedView.get() instanceof ScheduleItemView))
        {
            programDetails.setVisibility(View.INVISIBLE);
            return;
        }
        ScheduleItemViewData scheduleItem = ((ScheduleItemView) focusedView.get()).getViewData();
        if (scheduleItem == null)
        {
            programDetails.setVisibility(View.INVISIBLE);
            return;
        }
        if (timeBarAdapter != null)
        {
            // The time bar is told which program is focused.
            timeBarAdapter.updateFocusedSchedule(scheduleItem);
        }
        bindProgramDetails(scheduleItem, detailsSubscriptionManager);
    }

    private void bindProgramDetails(ScheduleItemViewData scheduleItem, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Each label is bound under the current details manager, so the bindings stop when focus
        // moves.
        programDetails.setVisibility(View.VISIBLE);
        // The decorator is attached with its view data, while the focused cell shows.
        MetaViewBinder binder = MetaViewBinder.INSTANCE;
        bindDetailLabel(R.id.title, scheduleItem.decorator().title(), subscriptionManager);
        bindDetailLabel(R.id.subtitle, scheduleItem.decorator().subtitle(), subscriptionManager);
        bindDetailLabel(R.id.summary, scheduleItem.decorator().summary(), subscriptionManager);
        bindDetailLabel(R.id.description, scheduleItem.decorator().description(), subscriptionManager);

        // Old artwork and placeholder text are cleared at once, so the previous program's picture
        // is not shown while the new one loads.
        artwork.setImageDrawable(null);
        placeholderText.setText(null);
        ImageFlowBinder flowBinder = imageFlowBinder;
        if (flowBinder != null)
        {
            // The image is requested at the container's current size. Before the first layout,
            // getWidth and getHeight return 0.
            scheduleItem.decorator().imageFlow(artworkContainer.getWidth(), artworkContainer.getHeight())
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager, imageFlow -> flowBinder.bindArtwork(imageFlow, artwork, placeholderText, null));
        }
    }

    private void bindDetailLabel(int viewId, ca.evtara.fiberemote.core.dynamic.ui.MetaLabel label, SCRATCHSubscriptionManager subscriptionManager)
    {
        // A label is skipped when its id is missing or is not a TextView.
        View view = programDetails.findViewById(viewId);
        if (view instanceof TextView)
        {
            MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, (TextView) view, label, true, subscriptionManager);
        }
    }

    /**
     * Hands the key to the shortcuts of the focused program.
     *
     * @return true when a shortcut used the key
     */
    public boolean handleKeyEventForScheduleItem(@Nullable ScheduleItemViewData scheduleItem, KeyEvent event)
    {
        // Returning false leaves the key to the caller when the program or its schedule item is
        // absent.
        if (scheduleItem == null || scheduleItem.getEpgScheduleItem() == null)
        {
            return false;
        }
        // The key event is turned into a shortcut and passed with the schedule item and its
        // channel.
        SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> shortcut = keyboardShortcutUseCase.onScheduleItemKeyboardShortcutTriggered(
                KeyboardShortcutKeyEventExtensionsKt.asKeyboardShortcut(event), scheduleItem.getEpgScheduleItem(), scheduleItem.getEpgChannel());
        return onShortcutTriggered(shortcut);
    }

    /**
     * Hands the key to the shortcuts of the focused channel.
     *
     * @return true when a shortcut used the key
     */
    public boolean handleKeyEventForChannel(EpgChannel epgChannel, KeyEvent event)
    {
        // Same flow as for programs, but only the channel is passed.
        SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> shortcut = keyboardShortcutUseCase.onChannelItemKeyboardShortcutTriggered(
                KeyboardShortcutKeyEventExtensionsKt.asKeyboardShortcut(event), epgChannel);
        return onShortcutTriggered(shortcut);
    }

    private boolean onShortcutTriggered(SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> shortcut)
    {
        // An empty optional means no shortcut matched the key.
        if (!shortcut.isPresent())
        {
            return false;
        }
        // A shortcut opens a card or the recording settings and plays nothing, so the guide stays.
        return true;
    }

    /**
     * Opens the card of the program. An entry point channel opens its provider page instead, and a
     * slot without program does nothing.
     */
    public void handleClickForScheduleItem(View view, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Clicks on anything other than a program cell are ignored.
        if (!(view instanceof ScheduleItemView))
        {
            return;
        }
        ScheduleItemViewData scheduleItem = ((ScheduleItemView) view).getViewData();
        if (scheduleItem == null)
        {
            return;
        }
        EpgChannel epgChannel = scheduleItem.getEpgChannel();
        // The entry-point check comes first, so such a channel opens its provider page even when
        // the slot has no program.
        if (TiEpgChannelUtils.isSvodEntryPointChannel(epgChannel))
        {
            navigationService.navigateToRoute(RouteUtil.createVodProviderPageRoute(epgChannel.getProviderId(), epgChannel.getSubProviderId(), epgChannel.getName()), NavigationService.Transition.ANIMATED);
        }
        else if (!scheduleItem.isNoAiring())
        {
            // Marks the clicked cell as selected before navigating away.
            epgView.setSelectedView(view);
            // The navigation result is ignored. It is subscribed under the caller's manager, so it
            // is cancelled with it.
            navigationService.navigateToCard(scheduleItem.createShowCard(), NavigationService.CardPresentation.REPLACE, NavigationService.Transition.ANIMATED)
                    .subscribe(subscriptionManager, navigated -> { });
        }
    }

    /**
     * Plays the channel.
     */
    public void handleClickForEpgChannel(EpgChannel epgChannel)
    {
        // The event is posted only when navigation reports it happened. Because the result is
        // subscribed under the view's manager, it is dropped once the view is destroyed.
        navigationService.navigateToRoute(RouteUtil.createWatchOnDeviceChannelRoute(epgChannel.getId()), NavigationService.Transition.ANIMATED)
                .subscribe(viewSubscriptionManager, navigated -> {
                    if (navigated)
                    {
                        bus.post(new PlayFromEpgTvFragmentEvent());
                    }
                });
    }
}
