/*
 * Builds a dynamic-UI content item for a group of recorded episodes of one TV series, with the
 * first recording in the list standing for the whole group. initializeFields derives three
 * observables from that recording: the channel, looked up by its first channel id; the program
 * detail, looked up by its program id; and the artwork list mapped from that detail. The text
 * lines, image flows, channel logo, accessible description and a single settings button are built
 * from these observables. The nested SettingsButton combines parental control settings with the
 * program detail to choose its label, its enabled state and its action. When playback is blocked
 * it offers an unlock dialog; otherwise it opens a series recording card through
 * SettingsButtonAction.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.pvr;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ChannelInfo;
import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.impl.ChannelInfoImpl;
import ca.evtara.fiberemote.core.card.impl.ScheduleItemInfoImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.parentalcontrol.helpers.MetaConfirmationDialogWithCredentialsValidationHelper;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.impl.pages.BaseGroupedTvSeriesCellTextListObservable;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ArtworkListImageFlowObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.Collections;
import java.util.List;

/**
 * Content item for a series group; it shows no progress bar or state marker, and its one button is
 * created in initializeFields.
 */
public class RecordingTvSeriesContentItem extends BaseContentItem {
    /**
     * Only the first element is read for the channel, program, artwork and button; the list's size
     * is passed to the text lines as the group's count. The list is not validated, so a caller
     * passes a non-empty list.
     */
    private final List<PvrRecordedRecording> seriesRecordings;
    private final ProgramDetailService programDetailService;
    private final ArtworkService artworkService;
    private final ChannelByIdService channelByIdService;
    private final ProgramCellTextLinesFormatter programCellTextLinesFormatter;

    /**
     * Only the program detail, artwork and channel services are null-checked; the formatter,
     * callbacks and shortcut factory are stored as given.
     */
    public RecordingTvSeriesContentItem(List<PvrRecordedRecording> seriesRecordings, ProgramDetailService programDetailService,
                                        ProgramCellTextLinesFormatter programCellTextLinesFormatter, ArtworkService artworkService,
                                        ChannelByIdService channelByIdService, Executable.Callback<Cell> cellExecuteCallback,
                                        KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory, AnalyticsService analyticsService,
                                        AnalyticsEventParameters analyticsParameters) {
        super(analyticsService, analyticsParameters);
        this.seriesRecordings = seriesRecordings;
        this.programDetailService = Validate.notNull(programDetailService);
        this.artworkService = Validate.notNull(artworkService);
        this.channelByIdService = Validate.notNull(channelByIdService);
        this.cellExecuteCallback = cellExecuteCallback;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
        this.programCellTextLinesFormatter = programCellTextLinesFormatter;
        this.marker = ITEM_STATE_MARKER_NONE;
        this.progress = PROGRESS_GONE;
        // The button stays null until initializeFields replaces it with an observable settings
        // button.
        this.button = null;
        this.buttonProgress = PROGRESS_GONE;
    }

    @Override
    protected void initializeFields() {
        // The first recording stands for the whole series; every later lookup in this method is
        // keyed on it.
        final PvrRecordedRecording recording = SCRATCHCollectionUtils.first(seriesRecordings);
        // Only the first channel id is used; firstOrNull passes null to channelById when the
        // recording lists no channel ids.
        final SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable = channelByIdService.channelById(SCRATCHCollectionUtils.firstOrNull(recording.getChannelIds()));
        final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable = programDetailService.programDetail(recording.getProgramId());
        // The mapper only rewrites successful states. A null detail, or a detail whose artwork
        // list is null, becomes an empty list, so the image flow always receives a list.
        final SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworkObservable = programDetailObservable.map(new SCRATCHStateDataMapper<ProgramDetail, List<Artwork>>() {
            @Override
            protected List<Artwork> applyForSuccess(ProgramDetail data) {
                return data == null ? Collections.<Artwork>emptyList() : SCRATCHCollectionUtils.nullSafe(data.getArtworks());
            }
        });

        // The text lines read the same program detail observable, plus the number of recordings,
        // so the cell can report how many episodes the group holds.
        lines = new BaseGroupedTvSeriesCellTextListObservable(recording, programDetailObservable, programCellTextLinesFormatter, seriesRecordings.size());
        // The button is wrapped in a constant VISIBLE decorator, so it is never hidden. Its
        // enabled state and action change through SettingsButton's own observables.
        button = SCRATCHObservables.just(new VisibilityDecoratorImpl<>(Visibility.VISIBLE, new SettingsButton(programDetailObservable, recording)));
        // Uses the series detail card artwork preferences, with a loading placeholder while
        // artwork resolves, a fallback TV show placeholder, and aspect-fit scaling.
        imageFlowObservableFactory = new ArtworkListImageFlowObservable.Factory(
                artworkObservable,
                FonseArtworkPreferences.SERIES_DETAIL_CARD,
                ApplicationResource.PLACEHOLDER_TV_SHOW_LOADING,
                ApplicationResource.PLACEHOLDER_TV_SHOW, artworkService,
                TiCollectionsUtils.<ArtworkFilter>listOf(ArtworkFilter.ASPECT_FIT)
        );
        // The channel observable is shared by the logo factory and the accessible description, so
        // both reflect the same channel lookup.
        channelLogoImageFlowObservableFactory = new EpgChannelLogoImageFlowObservableFactory(channelObservable, artworkService);
        // Series groups carry no badge image.
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
        sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithEpgChannelStateData(channelObservable);
    }

    /**
     * Action used when parental controls block playback. execute opens the PIN confirmation dialog
     * and resolves true at once, without waiting for the user's answer.
     */
    private static class UnlockParentalControlMetaAction implements MetaAction<Boolean> {
        private final MetaUserInterfaceService metaUserInterfaceService;
        /**
         * Optional default PIN handed to the dialog helper; it comes from
         * ParentalControlService.defaultPIN in primaryAction.
         */
        private final SCRATCHOptional<String> defaultPIN;

        private UnlockParentalControlMetaAction(MetaUserInterfaceService metaUserInterfaceService, final SCRATCHOptional<String> defaultPIN) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.defaultPIN = defaultPIN;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            MetaConfirmationDialogWithCredentialsValidationHelper.askConfirmationToUnlockParentalControls(metaUserInterfaceService, defaultPIN);
            return SCRATCHPromise.resolved(true);
        }
    }

    /**
     * Action that opens the series recording card for the representative recording, once its
     * program detail is available.
     */
    private static class SettingsButtonAction implements MetaAction<Boolean> {
        private final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable;
        private final PvrRecordedRecording recording;
        private final CardService cardService;
        private final ChannelInfo channelInfo;
        private final NavigationService navigationService;

        private SettingsButtonAction(SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable, PvrRecordedRecording recording,
                                     CardService cardService, ChannelInfo channelInfo, NavigationService navigationService) {
            this.programDetailObservable = programDetailObservable;
            this.recording = recording;
            this.cardService = cardService;
            this.channelInfo = channelInfo;
            this.navigationService = navigationService;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            // Any non-success state, or a success with null data, yields false instead of
            // navigating. fromFirst turns the first emitted value into the promise's result.
            return programDetailObservable.switchMap(data -> {
                if (!data.isSuccess() || data.getData() == null) {
                    return SCRATCHObservables.justFalse();
                }
                // The schedule item is assembled from the recording itself. Its artwork is
                // filtered by the series card preferences for the preferred item ratio and the
                // current flavor. A missing channel id becomes a string through defaultString
                // rather than null.
                final ScheduleItemInfoImpl scheduleItemInfo = new ScheduleItemInfoImpl(
                        FonseArtworkPreferences.SERIES_DETAIL_CARD.findMatchingArtworks(
                                data.getNonNullData().getArtworks(), ArtworkRatio.getPreferredItemRatio(), CoreFlavor.getCurrentFlavor()),
                        recording.getTitle(),
                        SCRATCHStringUtils.defaultString(SCRATCHCollectionUtils.firstOrNull(recording.getChannelIds())),
                        recording.getProgramId(),
                        recording.getStartDate(),
                        0L,
                        recording.getShowType(),
                        null,
                        recording.getPvrSeriesId()
                );
                // The card is created with SERIES_CARD as its origin and with the channel info
                // resolved when primaryAction ran.
                RecordingCard card = cardService.createSeriesRecordingCard(ShowCard.Origin.SERIES_CARD, scheduleItemInfo, channelInfo);
                // The navigation observable's value becomes the promise result through the
                // surrounding fromFirst conversion.
                return navigationService.navigateToCard(card, NavigationService.CardPresentation.CAN_STACK, NavigationService.Transition.ANIMATED);
            }).convert(SCRATCHPromise.fromFirst());
        }
    }

    /**
     * Button whose label, accessible description, enabled state and action all depend on parental
     * control settings and the program detail.
     */
    private static class SettingsButton extends MetaButtonExImpl {
        private final PvrRecordedRecording recording;
        private final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable;
        private final FilteredEpgChannelService epgChannelService;
        private final PvrService pvrService;
        private final CardService cardService;
        private final NavigationService navigationService;
        private final ParentalControlService parentalControlService;
        private final MetaUserInterfaceService metaUserInterfaceService;

        /**
         * Services are fetched from EnvironmentFactory.currentServiceFactory at construction, so
         * that factory must be set up before initializeFields creates this button.
         */
        private SettingsButton(SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable, PvrRecordedRecording recording) {
            this.recording = recording;
            this.programDetailObservable = programDetailObservable;
            epgChannelService = EnvironmentFactory.currentServiceFactory.provideEpgChannelService();
            pvrService = EnvironmentFactory.currentServiceFactory.providePvrService();
            cardService = EnvironmentFactory.currentServiceFactory.provideCardService();
            navigationService = EnvironmentFactory.currentServiceFactory.provideNavigationService();
            parentalControlService = EnvironmentFactory.currentServiceFactory.provideParentalControlService();
            metaUserInterfaceService = EnvironmentFactory.currentServiceFactory.provideMetaUserInterfaceService();
        }

        @Override
        public SCRATCHObservable<String> label() {
            // The fields are copied to locals so the lambdas below capture plain values rather
            // than the enclosing instance.
            ParentalControlService localParentalControlService = parentalControlService;
            SCRATCHObservable<SCRATCHStateData<ProgramDetail>> localProgramDetailObservable = programDetailObservable;

            // When the settings are not loaded successfully, the label falls back to recording
            // settings. Otherwise it follows the program detail: for example, settings loaded and
            // a detail whose lock configuration blocks playback gives the unlock-program-session
            // label. A failed or null detail gives recording settings.
            return localParentalControlService.parentalControlSettings().switchMap(data -> {
                if (!data.isSuccess()) {
                    return SCRATCHObservables.just(CoreLocalizedStrings.RECORDING_SETTINGS.get());
                } else {
                    return localProgramDetailObservable.map((SCRATCHFunction<SCRATCHStateData<ProgramDetail>, String>) data1 -> {
                        if (data1.isSuccess() && data1.getData() != null) {
                            RatedContent ratedContent = data1.getNonNullData();
                            return localParentalControlService.getLockConfiguration(data.getNonNullData(), ratedContent).isPlaybackBlocked() ? CoreLocalizedStrings.PARENTAL_CONTROL_UNLOCK_PROGRAM_SESSION.get() : CoreLocalizedStrings.RECORDING_SETTINGS.get();
                        } else {
                            return CoreLocalizedStrings.RECORDING_SETTINGS.get();
                        }
                    });
                }
            });
        }

        @Override
        public SCRATCHObservable<String> accessibleDescription() {
            // Follows the same decision path as label, but the blocked case uses the accessibility
            // unlock string.
            ParentalControlService localParentalControlService = parentalControlService;
            SCRATCHObservable<SCRATCHStateData<ProgramDetail>> localProgramDetailObservable = programDetailObservable;

            // Failed parental settings and missing program detail both fall back to the recording
            // settings text, as in label.
            return localParentalControlService.parentalControlSettings().switchMap(data -> {
                if (!data.isSuccess()) {
                    return SCRATCHObservables.just(CoreLocalizedStrings.RECORDING_SETTINGS.get());
                } else {
                    return localProgramDetailObservable.map((SCRATCHFunction<SCRATCHStateData<ProgramDetail>, String>) data12 -> {
                        if (data12.isSuccess() && data12.getData() != null) {
                            RatedContent ratedContent = data12.getNonNullData();
                            return localParentalControlService.getLockConfiguration(data.getNonNullData(), ratedContent).isPlaybackBlocked() ? CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PARENTAL_CONTROL_UNLOCK.get() : CoreLocalizedStrings.RECORDING_SETTINGS.get();
                        }
                        return CoreLocalizedStrings.RECORDING_SETTINGS.get();
                    });
                }
            });
        }

        // Enabled when playback is locked (to allow unlocking) or when a series recording exists for the channel.
        @Override
        public SCRATCHObservable<Boolean> isEnabled() {
            ParentalControlService localParentalControlService = parentalControlService;
            SCRATCHObservable<SCRATCHStateData<ProgramDetail>> localProgramDetailObservable = programDetailObservable;
            PvrRecordedRecording localRecording = recording;
            PvrService localPvrService = pvrService;
            // The channel is resolved synchronously once per call, not observed. If no channel is
            // found, the button stays disabled for the whole life of this observable.
            ChannelInfo channelInfo = getChannelInfo(localRecording, epgChannelService);
            return localParentalControlService.parentalControlSettings().switchMap(data -> {
                // Unlike label, a failed parental settings state disables the button rather than
                // falling back.
                if (!data.isSuccess()) {
                    return SCRATCHObservables.justFalse();
                } else {
                    return localProgramDetailObservable.map((SCRATCHFunction<SCRATCHStateData<ProgramDetail>, Boolean>) data13 -> {
                        if (data13.isSuccess() && data13.getData() != null && channelInfo != null) {
                            RatedContent ratedContent = data13.getNonNullData();
                            // The series recording check uses the PVR cache keyed on the channel
                            // id and the recording's series id. It is re-evaluated only when the
                            // settings or the program detail emit, not when the cache changes.
                            return localParentalControlService.getLockConfiguration(data.getNonNullData(), ratedContent).isPlaybackBlocked() || (localPvrService.getCachedSeriesRecording(channelInfo.getChannelId(), localRecording.getPvrSeriesId()) != null);
                        }
                        return Boolean.FALSE;
                    });
                }
            });
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> primaryAction() {
            // Locals are captured for the nested lambdas, as in the other overrides; channelInfo
            // is again resolved synchronously once.
            ParentalControlService localParentalControlService = parentalControlService;
            SCRATCHObservable<SCRATCHStateData<ProgramDetail>> localProgramDetailObservable = programDetailObservable;
            PvrRecordedRecording localRecording = recording;
            CardService localCardService = cardService;
            NavigationService localNavigationService = navigationService;
            ChannelInfo channelInfo = getChannelInfo(localRecording, epgChannelService);
            MetaUserInterfaceService localMetaUserInterfaceService = metaUserInterfaceService;


            // The outer switchMap restarts the inner program detail subscription on every parental
            // settings change, so the action is recomputed from the latest settings and detail
            // together.
            return localParentalControlService.parentalControlSettings().switchMap(data -> localProgramDetailObservable.switchMap((SCRATCHFunction<SCRATCHStateData<ProgramDetail>, SCRATCHObservable<MetaAction<Boolean>>>) data2 -> {
                // Without a usable program detail, the action is the shared no-op, whatever the
                // parental state.
                if (!data2.isSuccess() || data2.getData() == null) {
                    return SCRATCHObservables.just(MetaAction.BooleanNone.sharedInstance());
                } else if (data.isSuccess() && localParentalControlService.getLockConfiguration(data.getNonNullData(), data2.getNonNullData()).isPlaybackBlocked()) {
                    return localParentalControlService.defaultPIN().map(defaultPIN -> (MetaAction<Boolean>) new UnlockParentalControlMetaAction(localMetaUserInterfaceService, defaultPIN));
                } else {
                    // With failed settings or unblocked playback, the settings action is offered
                    // if the channel resolved, and the no-op otherwise. Because of this, failed
                    // settings can still yield a settings action here while isEnabled reports
                    // false.
                    return (channelInfo != null) ? SCRATCHObservables.just((MetaAction<Boolean>) new SettingsButtonAction(localProgramDetailObservable, localRecording, localCardService, channelInfo, localNavigationService)) : SCRATCHObservables.just(MetaAction.BooleanNone.sharedInstance());
                }
            }));
        }

        /**
         * Resolves channel info from the recording's first channel id with a synchronous lookup.
         * It returns null when the list is null or empty or when the service has no such channel.
         */
        private ChannelInfo getChannelInfo(PvrRecordedRecording recording, FilteredEpgChannelService epgChannelService) {
            List<String> channelIds = SCRATCHCollectionUtils.nullSafe(recording.getChannelIds());
            if (SCRATCHCollectionUtils.isNullOrEmpty(channelIds)) {
                return null;
            }

            // Only the first id is tried, matching the id initializeFields uses for the channel
            // observable.
            EpgChannel channel = epgChannelService.getChannelByIdSync(channelIds.get(0));
            if (channel != null) {
                return ChannelInfoImpl.fromEpgChannel(channel);
            } else {
                return null;
            }
        }
    }

}
