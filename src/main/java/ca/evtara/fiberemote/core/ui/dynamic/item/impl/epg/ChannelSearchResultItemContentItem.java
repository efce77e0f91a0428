/*
 * Shows one EPG channel as a search result item whose text, image, marker and progress are
 * observables fed by the filtered EPG channel service for the channel's id. initializeFields
 * derives channel, currently-playing schedule item, artwork and call-sign streams. It then fills
 * lines and image factories in either a channel layout or a program layout, chosen from
 * displayMode and forceProgramDisplayModeWithChannelNumber. prefetch connects the
 * currently-playing stream ahead of display. Record and info keyboard shortcuts are handled under
 * a one-second cooldown tracked in lastTriggerTimeEpoch.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactoryHelper;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.ui.dynamic.Prefetchable;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactoryImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ChannelArtworksImageFlowObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GoneChannelLogoImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.EpgChannelCanPlayObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

public class ChannelSearchResultItemContentItem extends BaseContentItem implements Prefetchable
{
    // Minimum delay between two handled keyboard shortcuts
    private static final long KEYBOARD_SHORTCUT_TRIGGERED_COOL_DOWN_IN_MILLIS = SCRATCHDuration.ofSeconds(1).toMillis();

    private final EpgChannel channel;
    private final SCRATCHDateProvider dateProvider;
    private final ArtworkService artworkService;
    private final FilteredEpgChannelService filteredEpgChannelService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final ProgramDetailService programDetailService;
    private final SCRATCHAlarmClock alarmClock;
    private final DisplayMode displayMode;
    private final boolean forceProgramDisplayModeWithChannelNumber;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;
    private final Toaster toaster;
    private final NavigationService navigationService;
    /**
     * Starts at 0, so the first shortcut passes the cooldown check as long as the clock reads at
     * least 1000 ms past the epoch; it is only written when a handled key fires.
     */
    private long lastTriggerTimeEpoch;

    public ChannelSearchResultItemContentItem(EpgChannel channel,
                                              SCRATCHDateProvider dateProvider,
                                              ArtworkService artworkService,
                                              FilteredEpgChannelService filteredEpgChannelService,
                                              EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                              ProgramDetailService programDetailService,
                                              SCRATCHAlarmClock alarmClock,
                                              DisplayMode displayMode,
                                              Executable.Callback<Cell> cellExecuteCallback,
                                              AnalyticsService analyticsService,
                                              AnalyticsEventParameters analyticsEventParameters,
                                              boolean forceProgramDisplayModeWithChannelNumber,
                                              KeyboardShortcutUseCase keyboardShortcutUseCase,
                                              NavigationService navigationService,
                                              Toaster toaster)
    {
        // Analytics service and parameters go to the base item.
        super(analyticsService, analyticsEventParameters);
        this.channel = channel;
        this.dateProvider = dateProvider;
        this.artworkService = artworkService;
        this.filteredEpgChannelService = filteredEpgChannelService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.programDetailService = programDetailService;
        this.alarmClock = alarmClock;
        this.displayMode = displayMode;
        this.forceProgramDisplayModeWithChannelNumber = forceProgramDisplayModeWithChannelNumber;
        this.keyboardShortcutUseCase = keyboardShortcutUseCase;
        this.toaster = toaster;
        this.cellExecuteCallback = cellExecuteCallback;
        this.navigationService = navigationService;
    }

    @Override
    protected void initializeFields()
    {
        // Both streams are looked up by the same channel id, and every derived field below is
        // built from these two.
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelStateData = filteredEpgChannelService.channelById(channel.getId());
        SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> currentlyPlayingScheduleItemStateData = filteredEpgChannelService.currentlyPlayingScheduleItemForChannelId(channel.getId());

        // Search result items never show a button or button progress.
        button = BUTTON_GONE;
        buttonProgress = PROGRESS_GONE;

        // The recording marker is keyed on the currently playing schedule item; no download status
        // is involved for a live channel.
        SCRATCHObservable<Marker> recordingMarkerObservable = epgScheduleItemRecordingMarkerFactory.create(
                EpgScheduleItemRecordingMarkerKeyFactory.createKey(currentlyPlayingScheduleItemStateData), DownloadAsset.NO_DOWNLOAD_STATUS_OBSERVABLE_STATE_DATA);

        // Combines whether the channel can play with the recording marker through
        // MarkerFactory.wrap.
        marker = MarkerFactory.wrap(
                new EpgChannelCanPlayObservable(channelStateData),
                recordingMarkerObservable);
        // Progress follows the currently playing schedule item, measured with the date provider
        // and alarm clock.
        progress = new EpgScheduleItemProgress(
                EpgScheduleItemProgress.createKey(currentlyPlayingScheduleItemStateData),
                dateProvider,
                alarmClock);
        // Only successful channel state data is mapped through applyForSuccess, giving the
        // channel's artworks; the next mapper does the same for its call sign.
        SCRATCHObservable<SCRATCHStateData<List<Artwork>>> channelArtworksObservable = channelStateData
                .map(new SCRATCHStateDataMapper<EpgChannel, List<Artwork>>()
                {
                    @Override
                    protected List<Artwork> applyForSuccess(EpgChannel epgChannel)
                    {
                        return epgChannel.getArtworks();
                    }
                });
        SCRATCHObservable<SCRATCHStateData<String>> channelCallSignObservable = channelStateData
                .map(new SCRATCHStateDataMapper<EpgChannel, String>()
                {
                    @Override
                    protected String applyForSuccess(EpgChannel epgChannel)
                    {
                        return epgChannel.getCallSign();
                    }
                });
        // When forced, the program layout is always used, and displayMode only decides whether the
        // channel number is shown. For example, forced with CHANNEL gives the program layout
        // without a number; CHANNEL layout is reachable only when not forced.
        if (forceProgramDisplayModeWithChannelNumber)
        {
            setProgramDisplayModeWithChannelNumber(displayMode == DisplayMode.PROGRAM_WITH_CHANNEL_NUMBER, channelStateData, currentlyPlayingScheduleItemStateData, channelArtworksObservable, channelCallSignObservable);
        }
        else
        {
            switch (displayMode)
            {
                case CHANNEL:
                    setChannelDisplayMode(channelStateData, currentlyPlayingScheduleItemStateData, channelArtworksObservable, channelCallSignObservable);
                    break;
                case PROGRAM:
                    setProgramDisplayModeWithChannelNumber(false, channelStateData, currentlyPlayingScheduleItemStateData, channelArtworksObservable, channelCallSignObservable);
                    break;
                case PROGRAM_WITH_CHANNEL_NUMBER:
                    setProgramDisplayModeWithChannelNumber(true, channelStateData, currentlyPlayingScheduleItemStateData, channelArtworksObservable, channelCallSignObservable);
                    break;
                default:
                    // Any display mode other than the three listed is rejected with an exception.
                    throw new UnexpectedEnumValueException(displayMode);
            }
        }
        // The accessible description of the item's source is built from the channel state data for
        // the same id.
        sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithEpgChannelStateData(
                filteredEpgChannelService.channelById(channel.getId()));
    }

    /**
     * Channel layout: the lines come from the channel and its current schedule item, and the main
     * image comes from channel artworks with the call sign and playability. The logo and badge are
     * left empty.
     */
    private void setChannelDisplayMode(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable,
                                       SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> currentlyPlayingScheduleItemObservable,
                                       SCRATCHObservable<SCRATCHStateData<List<Artwork>>> channelArtworksObservable,
                                       SCRATCHObservable<SCRATCHStateData<String>> channelCallSignObservable)
    {
        lines = new EpgChannelCurrentScheduleToCellTextListAdaptor(channelObservable, currentlyPlayingScheduleItemObservable);
        imageFlowObservableFactory = new ChannelArtworksImageFlowObservable.Factory(channelArtworksObservable,
                artworkService,
                channelCallSignObservable,
                new EpgChannelCanPlayObservable(channelObservable),
                0.25);
        channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
    }

    /**
     * Program layout: one program detail observable for the currently playing item feeds both the
     * lines and the main image, and displayChannelNumber is passed on to the lines adaptor.
     */
    private void setProgramDisplayModeWithChannelNumber(boolean displayChannelNumber,
            SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable,
                                                        SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> currentlyPlayingScheduleItemObservable,
                                                        SCRATCHObservable<SCRATCHStateData<List<Artwork>>> channelArtworksObservable,
                                                        SCRATCHObservable<SCRATCHStateData<String>> channelCallSignObservable)
    {
        ProgramDetailObservableFromEpgScheduleItem programDetailObservable = new ProgramDetailObservableFromEpgScheduleItem(currentlyPlayingScheduleItemObservable, programDetailService);
        lines = new EpgChannelCurrentScheduleToCellTextListAdaptor2(channelObservable, currentlyPlayingScheduleItemObservable,
                programDetailObservable, displayChannelNumber);
        // One can-play observable is shared by the main image factory and the badge factory.
        EpgChannelCanPlayObservable canPlayObservable = new EpgChannelCanPlayObservable(channelObservable);
        // The image takes its show type from program detail and channel, and its artwork from the
        // schedule item and the program detail.
        imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowTypeFrom(programDetailObservable, channelObservable)
                .addArtworkOwner(currentlyPlayingScheduleItemObservable)
                .addArtworkOwner(programDetailObservable)
                .setCanPlayObservable(canPlayObservable)
                .build();
        channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        // The badge depends on the forced flag, not on displayChannelNumber. For example, forced
        // with PROGRAM mode hides the channel number but still shows the channel artwork badge,
        // while unforced PROGRAM_WITH_CHANNEL_NUMBER shows the number with no badge.
        badgeImageFlowObservableFactory = forceProgramDisplayModeWithChannelNumber
                    ? new BadgeImageFlowObservableFactoryImpl(new ChannelArtworksImageFlowObservable.Factory(channelArtworksObservable,
                            artworkService,
                            channelCallSignObservable,
                            canPlayObservable,
                            0.15))
                        : BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
    }

    @Override
    public void prefetch(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Connecting through the given subscription manager ties the currently-playing
        // subscription to that manager's lifetime.
        filteredEpgChannelService.currentlyPlayingScheduleItemForChannelId(channel.getId())
                .compose(Transformers.<SCRATCHStateData<EpgScheduleItem>>connect(subscriptionManager));
    }

    @Override
    public SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> executeActionForKeyboardShortcut(final KeyboardShortcut keyboardShortcut)
    {

        // The schedule stream is fetched on every call, before any check, but it is only used by
        // the record branch.
        SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleItem = filteredEpgChannelService.currentlyPlayingScheduleItemForChannelId(channel.getId());

        // A key is handled only if the cooldown has expired, it is pressed, and it is not an
        // auto-repeat. For example, with the last trigger at 10,000 ms, a press at 10,600 ms
        // returns empty, and one at 11,000 ms passes because the check is inclusive.
        if (isCooldownExpired(lastTriggerTimeEpoch) && keyboardShortcut.getState() == KeyboardShortcut.State.PRESSED && keyboardShortcut.isRepeating() == false)
        {
            // The timestamp is set only for a handled key. An unhandled key (the default
            // branch) does not start a new cooldown.
            switch (keyboardShortcut.getKeyCode())
            {
                case MEDIA_RECORD:
                    // The cooldown starts before the record action resolves, so a press that ends
                    // in the warning toast still blocks the next second.
                    lastTriggerTimeEpoch = dateProvider.now().toEpochMilliseconds();
                    return handleRecordingKeyboardShortcut(keyboardShortcut, channel, scheduleItem);
                case INFO:
                    lastTriggerTimeEpoch = dateProvider.now().toEpochMilliseconds();
                    // Info opens the channel's own target route.
                    return KeyboardShortcutPromiseFactoryHelper.navigateToRouteOptionalPromise(navigationService, channel.getTargetRoute());
                default:
                    return SCRATCHOptional.empty();
            }
        }
        else
        {
            return SCRATCHOptional.empty();
        }
    }

    /**
     * The first value of the distinct schedule stream decides the outcome. A success goes to the
     * keyboard shortcut use case with the schedule item and channel and resolves; any other state
     * shows a warning toast and rejects with error code -1.
     */
    private SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> handleRecordingKeyboardShortcut(final KeyboardShortcut keyboardShortcut, final EpgChannel channel, SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleItem)
    {
        return SCRATCHOptional.ofNullable(
                scheduleItem.distinctUntilChanged().convert(SCRATCHPromise.<SCRATCHStateData<EpgScheduleItem>>fromFirst())
                        .onSuccessReturn(new SCRATCHFunction<SCRATCHStateData<EpgScheduleItem>, SCRATCHPromise<SCRATCHNoContent>>()
                        {
                            @Override
                            public SCRATCHPromise<SCRATCHNoContent> apply(SCRATCHStateData<EpgScheduleItem> schedule)
                            {
                                if (schedule.isSuccess())
                                {
                                    keyboardShortcutUseCase.onScheduleItemKeyboardShortcutTriggered(keyboardShortcut, schedule.getNonNullData(), channel);
                                    return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
                                }
                                else
                                {
                                    toaster.make(CoreLocalizedStringToastImpl.warning(CoreLocalizedStrings.RECORDINGS_CARD_ERROR_REMOTE_BUTTON_PROBLEM, ApplicationResource.TOAST_ICON_ERROR));
                                    return SCRATCHPromise.rejected(new SCRATCHError(-1, "Cannot handle keyboardShortcut"));
                                }
                            }
                        })
        );
    }

    private boolean isCooldownExpired(long lastTriggerTime)
    {
        // Elapsed time since lastTriggerTime is compared with the 1000 ms cooldown, inclusive of
        // the boundary.
        return ((dateProvider.now().toEpochMilliseconds() - lastTriggerTime)) >= KEYBOARD_SHORTCUT_TRIGGERED_COOL_DOWN_IN_MILLIS;
    }

    /**
     * CHANNEL selects the channel layout; PROGRAM and PROGRAM_WITH_CHANNEL_NUMBER select the
     * program layout, without and with the channel number.
     */
    public enum DisplayMode
    {
        CHANNEL, PROGRAM, PROGRAM_WITH_CHANNEL_NUMBER
    }
}
