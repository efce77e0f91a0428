/*
 * Turns recording-card button actions into PVR service calls: scheduling new episode or series
 * recordings, updating scheduled, series or recorded ones, cancelling or deleting, stopping an
 * in-progress recording, and opening series or conflicts cards. Each action builds its request
 * from the RecordingCardDataCreator plus the channel found synchronously through the filtered EPG
 * channel service, then hands the request to PvrService. Each action creates a fresh
 * DefaultScheduleRecordingResultHandler for the promise's success. That handler hides the modal
 * activity indicator and then shows a success toast and refreshes the view, opens a conflicts
 * card, or reports an error to the view. The helper keeps only the injected services, so all
 * per-action data arrives as arguments.
 */
package ca.evtara.fiberemote.core.card.buttons.recording.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.card.RecordingConflictsCard;
import ca.evtara.fiberemote.core.card.RecordingData;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonHelper;
import ca.evtara.fiberemote.core.card.impl.RecordingCardDataCreator;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.fonse.BaseEnvironment;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.BasePvrItem;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.ScheduleRecordingResult;
import ca.evtara.fiberemote.core.pvr.recorded.UpdatedRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.NewScheduledRecordingImpl;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrChannelId;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrChannelIdImpl;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.RecordingError;
import ca.evtara.fiberemote.core.pvr.scheduled.UpdatedRecording;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHPromise;

/**
 * Holds no per-card state; each public method takes the data creator, view and card service it
 * works on.
 */
public class RecordingCardButtonHelperImpl implements RecordingCardButtonHelper {

    /**
     * Maps a card's channel id to its EpgChannel, which supplies the PVR channel id and supplier
     * id placed in schedule and update requests.
     */
    private final FilteredEpgChannelService epgChannelService;
    private final NavigationService navigationService;
    private final PvrService pvrService;
    private final MetaUserInterfaceService metaUserInterfaceService;
    /**
     * Shared with every result handler so success and conflict toasts go through one toaster.
     */
    private final Toaster toaster;
    /**
     * Source of the current time for deciding whether a program is airing live.
     */
    private final DateProvider dateProvider;

    /**
     * Private, so instances come from newInstance with the environment's services.
     */
    private RecordingCardButtonHelperImpl(FilteredEpgChannelService epgChannelService,
                                          NavigationService navigationService,
                                          PvrService pvrService,
                                          MetaUserInterfaceService metaUserInterfaceService,
                                          Toaster toaster,
                                          DateProvider dateProvider) {
        this.epgChannelService = epgChannelService;
        this.navigationService = navigationService;
        this.pvrService = pvrService;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.toaster = toaster;
        this.dateProvider = dateProvider;
    }

    /**
     * Pulls each of the six services from the environment in constructor order.
     */
    public static RecordingCardButtonHelperImpl newInstance(BaseEnvironment baseEnvironment) {
        return new RecordingCardButtonHelperImpl(baseEnvironment.provideEpgChannelService(), baseEnvironment.provideNavigationService(), baseEnvironment.providePvrService(), baseEnvironment.provideMetaUserInterfaceService(), baseEnvironment.provideToaster(), baseEnvironment.provideDateProvider());
    }

    /**
     * Only the toast text depends on whether an existing recording is being edited. Both branches
     * send a new scheduled episode request through scheduleEpisodeRecording.
     */
    @Override
    public void recordEpisodeFromSeries(RecordingCardDataCreator dataCreator, RecordingData recordingData, BaseRecordingCard.RecordingCardView view, CardService cardService) {
        LocalizedString successMessage;
        if (dataCreator.isEditingExistingRecording()) {
            successMessage = CoreLocalizedStrings.SHOWCARD_RECORDING_SAVE_SUCCESS_UPDATING_EXISTING_RECORDING;
        } else {
            successMessage = CoreLocalizedStrings.SHOWCARD_RECORDING_SAVE_SUCCESS_NEW_RECORDING_EPISODE;
        }
        scheduleEpisodeRecording(successMessage, dataCreator, recordingData, view, cardService);
    }

    /**
     * Cancels the scheduled series recording, if there is one, and reports success.
     *
     * @param successMessage   The success toast message
     * @param dataCreator      the recording card data holding the recording to cancel
     * @param view             view of recording card
     * @param cardService      card service used to create the new card
     */
    @Override
    public void cancelSeriesRecording(LocalizedString successMessage, RecordingCardDataCreator dataCreator, BaseRecordingCard.RecordingCardView view, CardService cardService) {
        // For SERIES, this returns the series recording's update unique id when one exists.
        // Otherwise it falls back to the recorded recording's id. A scheduled episode id is never
        // returned here.
        String seriesScheduledRecordingId = getRecordingId(RecordingData.SeriesOrEpisode.SERIES, dataCreator);

        DefaultScheduleRecordingResultHandler handler = getDefaultScheduleRecordingResultHandler(successMessage, cardService, dataCreator, view);
        // With no id there is nothing to cancel, so the handler's success path runs directly with
        // shouldCloseCard false. The user still gets the toast and a refreshed view, and the card
        // stays open. Because accept is skipped, the activity indicator is not hidden on this
        // path.
        if (seriesScheduledRecordingId != null) {
            pvrService.cancelScheduledRecording(seriesScheduledRecordingId, true).onSuccess(handler);
        } else {
            handler.onRecordingScheduleSuccess(false);
        }
    }

    /**
     * Checks run in a fixed order, and the first match wins. The series id is only used for
     * SERIES, and the scheduled episode id only for EPISODE. The recorded recording id is used for
     * either kind. Null comes back when nothing applies. Example: EPISODE with both a series and a
     * scheduled episode returns the scheduled episode's id.
     */
    private String getRecordingId(RecordingData.SeriesOrEpisode seriesOrEpisode, RecordingCardDataCreator dataCreator) {
        PvrSeriesRecording pvrSeriesRecording = dataCreator.getPvrSeriesRecording();
        if (pvrSeriesRecording != null && seriesOrEpisode == RecordingData.SeriesOrEpisode.SERIES) {
            return pvrSeriesRecording.getUpdateUniqueId();
        }
        BaseSinglePvrItem pvrScheduledRecording = dataCreator.getPvrScheduledRecording();
        if (pvrScheduledRecording != null && seriesOrEpisode == RecordingData.SeriesOrEpisode.EPISODE) {
            return pvrScheduledRecording.getRecordingId();
        }
        BaseSinglePvrItem pvrRecording = dataCreator.getPvrRecordedRecording();
        if (pvrRecording != null) {
            return pvrRecording.getRecordingId();
        }
        return null;
    }

    @Override
    public void createAndNavigateToSeriesRecordingCard(CardService cardService, RecordingCardDataCreator dataCreator, BaseRecordingCard.RecordingCardView view) {
        // The new card starts from the same schedule item and channel as the current card and is
        // tagged with the SERIES_CARD origin.
        RecordingCard seriesRecordingCard = cardService.createSeriesRecordingCard(ShowCard.Origin.SERIES_CARD,
                dataCreator.getScheduleItemInfo(), dataCreator.getChannelInfo());
        // CAN_STACK pushes the series card above the current one rather than replacing it.
        navigationService.navigateToCard(seriesRecordingCard, NavigationService.CardPresentation.CAN_STACK, NavigationService.Transition.ANIMATED);
    }

    @Override
    public void createAndNavigateToConflictsCard(RecordingCardDataCreator dataCreator, BaseRecordingCard.RecordingCardView view, CardService cardService) {
        // Nothing happens when neither pvr item is in conflict, because the factory then returns
        // null.
        RecordingConflictsCard card = createRecordingConflictsCard(cardService, dataCreator);
        if (card != null) {
            // Navigation goes through the card's own view here, unlike the conflict path of the
            // result handler, which uses the navigation service.
            view.navigateToCard(card);
        }
    }

    /**
     * The card's main pvr item is checked before the series recording. The first one in conflict
     * becomes the conflict subject of the new card.
     */
    private RecordingConflictsCard createRecordingConflictsCard(CardService cardService, RecordingCardDataCreator dataCreator) {
        BasePvrItem scheduledItem = dataCreator.getPvrItem();

        if (scheduledItem != null && scheduledItem.isInConflict()) {
            return cardService.createRecordingConflictsCard(dataCreator.getScheduleItemInfo(), dataCreator.getChannelInfo(), scheduledItem);
        }

        BasePvrItem scheduledSeriesItem = dataCreator.getPvrSeriesRecording();

        if (scheduledSeriesItem != null && scheduledSeriesItem.isInConflict()) {
            return cardService.createRecordingConflictsCard(dataCreator.getScheduleItemInfo(), dataCreator.getChannelInfo(), scheduledSeriesItem);
        }

        return null;
    }

    @Override
    public void cancelOrDeleteRecordingEpisodeFromSeries(LocalizedString successMessage, RecordingCardDataCreator dataCreator, BaseRecordingCard.RecordingCardView view, CardService cardService) {
        // The handler is built before the request so the same success message applies to both
        // remove and cancel.
        SCRATCHConsumer<ScheduleRecordingResult> handler = getDefaultScheduleRecordingResultHandler(successMessage, cardService, dataCreator, view);
        // EPISODE lookup yields the scheduled episode's id, or else the recorded recording's id.
        String scheduledItemRecordingId = getRecordingId(RecordingData.SeriesOrEpisode.EPISODE, dataCreator);

        // Already recorded content is removed from storage, while a pending one is cancelled. Both
        // pass false as the second argument, while the series cancel passes true.
        if (dataCreator.isRecorded()) {
            pvrService.removeRecordedRecording(scheduledItemRecordingId, false).onSuccess(handler);
        } else {
            pvrService.cancelScheduledRecording(scheduledItemRecordingId, false).onSuccess(handler);
        }
    }

    @Override
    public boolean isInConflict(RecordingCardDataCreator dataCreator) {
        // Precondition: when the creator reports an episode recording, at least one of the
        // scheduled and recorded items must be non-null, since the chosen item is dereferenced
        // directly. The scheduled item takes priority.
        if (dataCreator.isRecordingEpisode()) {
            BasePvrItem pvrItem = dataCreator.getPvrScheduledRecording() != null ? dataCreator.getPvrScheduledRecording() : dataCreator.getPvrRecordedRecording();
            return pvrItem.isInConflict();
        } else if (dataCreator.isSavedAsSeriesRecording()) {
            // Likewise the series recording must be present whenever the creator reports a saved
            // series recording.
            return dataCreator.getPvrSeriesRecording().isInConflict();
        }
        return false;
    }

    @Override
    public boolean canRecord(RecordingCardDataCreator dataCreator) {
        // A program id is the only requirement. Channel or schedule data are not checked here.
        return dataCreator.getProgramId() != null;
    }

    @Override
    public void record(RecordingCardDataCreator dataCreator, BaseRecordingCard.RecordingCardView view, RecordingData originalRecordingData, RecordingData newRecordingData, CardService cardService, PvrType pvrType) {
        // Decision order: with nothing recorded or scheduled yet, a new recording is created.
        // SERIES becomes a series schedule, and an episode gets a live or episode toast depending
        // on whether it is airing now. An existing, not yet recorded episode being switched to
        // SERIES is scheduled as a new series. Every other case updates the existing recording.
        if (!hasRecordings(dataCreator)) {
            if (newRecordingData.getSeriesOrEpisode().equals(RecordingData.SeriesOrEpisode.SERIES)) {
                scheduleSeriesRecording(newRecordingData, dataCreator, view, cardService);
            } else if (isCurrentlyPlayingLive(dataCreator)) {
                scheduleEpisodeRecording(CoreLocalizedStrings.SHOWCARD_RECORDING_SAVE_SUCCESS_NEW_RECORDING_LIVE, dataCreator, newRecordingData, view, cardService);
            } else {
                scheduleEpisodeRecording(CoreLocalizedStrings.SHOWCARD_RECORDING_SAVE_SUCCESS_NEW_RECORDING_EPISODE, dataCreator, newRecordingData, view, cardService);
            }
        } else if (!dataCreator.isRecorded() && isUpgradingEpisodeRecordingToSeriesRecording(newRecordingData, originalRecordingData)) {
            scheduleSeriesRecording(newRecordingData, dataCreator, view, cardService);
        } else {
            updateRecording(newRecordingData, dataCreator, view, cardService, pvrType);
        }
    }

    @Override
    public void stopInProgressRecording(RecordingCardDataCreator dataCreator, BaseRecordingCard.RecordingCardView view, CardService cardService) {
        LocalizedString successMessage = CoreLocalizedStrings.SHOWCARD_RECORDING_STOP_RECORDING_SUCCESS_TOAST;
        // Shown before the request is issued. The handler's accept hides it whatever the outcome.
        metaUserInterfaceService.showAppModalActivityIndicator(CoreLocalizedStrings.SHOWCARD_RECORDING_PROGRESS_MESSAGE_DELETING_RECORDING.get());
        SCRATCHConsumer<ScheduleRecordingResult> handler = getDefaultScheduleRecordingResultHandler(successMessage, cardService, dataCreator, view);
        String recordingId = getRecordingId(RecordingData.SeriesOrEpisode.EPISODE, dataCreator);

        // The request starts with just the recording id. Channel, program, number and start date
        // are attached afterwards by applyV4Parameters.
        final UpdatedRecordedRecording.Builder builder = new UpdatedRecordedRecording.Builder();
        builder.setRecordingId(recordingId);
        UpdatedRecordedRecording updatedRecordedRecording = builder.build();
        // Unlike the V4 calls in the update methods, this passes the card's raw channel id rather
        // than the PVR channel id.
        UpdatedRecordedRecording.applyV4Parameters(updatedRecordedRecording, dataCreator.getChannelId(),
                dataCreator.getProgramId(), dataCreator.getChannelNumber(), dataCreator.getStartDate());

        pvrService.stopInProgressRecording(updatedRecordedRecording).onSuccess(handler);
    }

    @Override
    public boolean isWindsor(PvrType pvrType) {
        return pvrType == PvrType.WINDSOR;
    }

    /**
     * True only for an EPISODE to SERIES change. The reverse change and same-kind edits return
     * false.
     */
    private boolean isUpgradingEpisodeRecordingToSeriesRecording(RecordingData newRecordingData, RecordingData originalRecordingData) {
        return newRecordingData.getSeriesOrEpisode().equals(RecordingData.SeriesOrEpisode.SERIES) &&
                originalRecordingData.getSeriesOrEpisode().equals(RecordingData.SeriesOrEpisode.EPISODE);
    }

    /**
     * Any one of the three flags counts as an existing recording, and this gates the create paths
     * in record.
     */
    private boolean hasRecordings(RecordingCardDataCreator dataCreator) {
        return (dataCreator.isRecordingEpisode() || dataCreator.isSavedAsSeriesRecording() || dataCreator.isRecorded());
    }


    private void scheduleSeriesRecording(RecordingData newRecordingData, RecordingCardDataCreator dataCreator,
                                         BaseRecordingCard.RecordingCardView view, CardService cardService) {
        // Both callers reach this only with SERIES data. Other data fails validation before any
        // lookup or request.
        Validate.isTrue(newRecordingData.getSeriesOrEpisode().equals(RecordingData.SeriesOrEpisode.SERIES));

        // Precondition: the channel must be resolvable, since the returned channel is dereferenced
        // without a null check.
        EpgChannel epgChannel = epgChannelService.getChannelByIdSync(dataCreator.getChannelId());
        // Unlike an episode request, this carries the series id, keep-at-most and run choices, and
        // isSeries true. It carries no duration. The PVR channel id comes from a second lookup of
        // the same channel.
        NewScheduledRecordingImpl.Builder builder = NewScheduledRecordingImpl.builder()
                .programId(dataCreator.getProgramId())
                .channelRootId(epgChannel.getSupplierId())
                .endPaddingDurationInMinutes(newRecordingData.getStopRecordingInMinutes())
                .keepUntil(newRecordingData.getKeepUntil())
                .keepAtMost(newRecordingData.getKeepAtMost())
                .startTimeChoice(newRecordingData.getStartTimeChoice())
                .firstRunRerunChoice(newRecordingData.getFirstRunRerunChoice())
                .channelNumber(dataCreator.getChannelNumber())
                .seriesId(dataCreator.getScheduleItemInfo().getSeriesId())
                .pvrChannelId(getPvrChannelId(dataCreator))
                .startDate(dataCreator.getStartDate())
                .isSeries(true);

        // When upgrading from an episode, the already scheduled or recorded episode's id is
        // attached to the series request. A blank or null id is left out.
        String existingRecordingId = getRecordingId(RecordingData.SeriesOrEpisode.EPISODE, dataCreator);
        if (StringUtils.isNotBlank(existingRecordingId)) {
            builder.existingRecordingId(existingRecordingId);
        }

        LocalizedString successMessage = CoreLocalizedStrings.SHOWCARD_RECORDING_SAVE_SUCCESS_NEW_RECORDING_SERIES;
        pvrService.scheduleRecording(builder.build()).onSuccess(getDefaultScheduleRecordingResultHandler(successMessage, cardService, dataCreator, view));
    }

    /**
     * The recorded check comes first, so a recorded item is always updated as a recording, even
     * when the new data says SERIES. Otherwise the chosen kind selects the series or the
     * scheduled-episode update.
     */
    private void updateRecording(RecordingData newRecordingData, RecordingCardDataCreator dataCreator,
                                 BaseRecordingCard.RecordingCardView view, CardService cardService, PvrType pvrType) {
        LocalizedString successMessage = CoreLocalizedStrings.SHOWCARD_RECORDING_SAVE_SUCCESS_UPDATING_EXISTING_RECORDING;
        SCRATCHConsumer<ScheduleRecordingResult> handler = getDefaultScheduleRecordingResultHandler(successMessage, cardService, dataCreator, view);

        if (dataCreator.isRecorded()) {
            updateRecordedRecording(newRecordingData, dataCreator, handler);
        } else if (newRecordingData.getSeriesOrEpisode().equals(RecordingData.SeriesOrEpisode.SERIES)) {
            updateSeriesRecording(newRecordingData, dataCreator, handler);
        } else {
            updateScheduledRecording(newRecordingData, dataCreator, pvrType, handler);
        }
    }

    /**
     * Only padding, keep-until and stopRecording false are taken from the user's choices. The rest
     * identifies the recording, program and channel.
     */
    private void updateRecordedRecording(RecordingData newRecordingData, RecordingCardDataCreator dataCreator,
                                         SCRATCHConsumer<ScheduleRecordingResult> handler) {
        UpdatedRecordedRecording updatedRecordedRecording =
                new UpdatedRecordedRecording.Builder()
                        .setEndPaddingDurationInMinutes(newRecordingData.getStopRecordingInMinutes())
                        .setStopRecording(Boolean.FALSE)
                        .setKeepUntil(newRecordingData.getKeepUntil())
                        .setRecordingId(getRecordingId(RecordingData.SeriesOrEpisode.EPISODE, dataCreator))
                        .setChannelId(dataCreator.getChannelId())
                        .setProgramId(dataCreator.getProgramId())
                        .setChannelNumber(dataCreator.getChannelNumber())
                        .setStartTime(dataCreator.getStartDate())
                        .build();

        // The update promise is adapted with fromFirst into a ScheduleRecordingResult promise, so
        // the shared handler can consume it like the schedule calls.
        pvrService.updateRecordedRecording(updatedRecordedRecording)
                .convert(SCRATCHPromise.<ScheduleRecordingResult>fromFirst())
                .onSuccess(handler);
    }

    /**
     * Precondition: the creator must hold a series recording, because its update unique id is read
     * without a null check.
     */
    private void updateSeriesRecording(RecordingData newRecordingData, RecordingCardDataCreator dataCreator,
                                       SCRATCHConsumer<ScheduleRecordingResult> handler) {
        UpdatedRecording.SeriesRecordingBuilder builder = new UpdatedRecording.SeriesRecordingBuilder();
        PvrSeriesRecording pvrSeriesRecording = dataCreator.getPvrSeriesRecording();
        UpdatedRecording updatedRecording = builder
                .setPvrSeriesId(dataCreator.getPvrSeriesId())
                .setUpdateUniqueId(pvrSeriesRecording.getUpdateUniqueId())
                .setKeepUntil(newRecordingData.getKeepUntil())
                .setKeepAtMost(newRecordingData.getKeepAtMost())
                .setEndPadding(newRecordingData.getStopRecordingInMinutes())
                .setStartTimeChoice(newRecordingData.getStartTimeChoice())
                .setFirstRunRerunChoice(newRecordingData.getFirstRunRerunChoice())
                .setFrequencyChoice(newRecordingData.getFrequencyChoice())
                .setPriority(newRecordingData.getPriority())
                .build();
        // The V4 parameters use the PVR channel id from the EPG lookup, while the service call
        // below takes the card's channel id.
        UpdatedRecording.applyV4Parameters(updatedRecording, getPvrChannelId(dataCreator).id(),
                dataCreator.getProgramId(), dataCreator.getChannelNumber(), dataCreator.getStartDate());
        pvrService.updateScheduledRecording(updatedRecording, dataCreator.getChannelId())
                .convert(SCRATCHPromise.<ScheduleRecordingResult>fromFirst()).onSuccess(handler);
    }

    /**
     * Reached only when the new kind isn't SERIES, so the id comes from the EPISODE lookup: the
     * scheduled episode, or else the recorded one.
     */
    private void updateScheduledRecording(RecordingData newRecordingData, RecordingCardDataCreator dataCreator,
                                          PvrType pvrType, SCRATCHConsumer<ScheduleRecordingResult> handler) {
        final UpdatedRecording.RecordingBuilder builder = new UpdatedRecording.RecordingBuilder();
        UpdatedRecording updatedRecording = builder
                .setRecordingId(getRecordingId(newRecordingData.getSeriesOrEpisode(), dataCreator))
                .setKeepUntil(newRecordingData.getKeepUntil())
                .setEndPadding(newRecordingData.getStopRecordingInMinutes())
                .setFrequencyChoice(newRecordingData.getFrequencyChoice())
                .build();
        UpdatedRecording.applyV4Parameters(updatedRecording, getPvrChannelId(dataCreator).id(),
                dataCreator.getProgramId(), dataCreator.getChannelNumber(), dataCreator.getStartDate());

        // Windsor PVRs also need a timer id, taken from the scheduled recording's series
        // definition id. That recording must be present on this path.
        if (isWindsor(pvrType)) {
            UpdatedRecording.applyTimerId(updatedRecording, dataCreator.getPvrScheduledRecording().getPvrSeriesDefinitionId());
        }
        pvrService.updateScheduledRecording(updatedRecording, dataCreator.getChannelId())
                .convert(SCRATCHPromise.<ScheduleRecordingResult>fromFirst()).onSuccess(handler);
    }

    private boolean isCurrentlyPlayingLive(RecordingCardDataCreator dataCreator) {
        // Live means now falls in the half-open range from start to end. Example: start 20:00 and
        // end 21:00 give true at 20:00 and false at exactly 21:00.
        return dateProvider.now().compareTo(dataCreator.getStartDate()) >= 0
                && dateProvider.now().compareTo(dataCreator.getEndDate()) < 0;
    }

    private void scheduleEpisodeRecording(LocalizedString successMessage, RecordingCardDataCreator dataCreator, RecordingData recordingData,
                                          BaseRecordingCard.RecordingCardView view, CardService cardService) {
        EpgChannel epgChannel = epgChannelService.getChannelByIdSync(dataCreator.getChannelId());

        // An episode request carries a duration and frequency choice but no series id or existing
        // recording id. The PVR channel id comes from the channel already looked up here.
        NewScheduledRecordingImpl scheduledRecording = NewScheduledRecordingImpl.builder()
                .programId(dataCreator.getProgramId())
                .pvrChannelId(PvrChannelIdImpl.builder().id(epgChannel.getPvrChannelId()).build())
                .channelRootId(epgChannel.getSupplierId())
                .channelNumber(dataCreator.getChannelNumber())
                .startDate(dataCreator.getStartDate())
                .duration((int) dataCreator.getDurationInMinutes())
                .endPaddingDurationInMinutes(recordingData.getStopRecordingInMinutes())
                .keepUntil(recordingData.getKeepUntil())
                .frequencyChoice(recordingData.getFrequencyChoice()).build();
        pvrService.scheduleRecording(scheduledRecording).onSuccess(getDefaultScheduleRecordingResultHandler(successMessage, cardService, dataCreator, view));
    }

    /**
     * Each call repeats the synchronous channel lookup, and the channel must resolve since it is
     * dereferenced directly.
     */
    private PvrChannelId getPvrChannelId(RecordingCardDataCreator dataCreator) {
        EpgChannel epgChannel = epgChannelService.getChannelByIdSync(dataCreator.getChannelId());
        return PvrChannelIdImpl.builder().id(epgChannel.getPvrChannelId()).build();
    }

    /**
     * Builds a fresh handler per action, pairing the shared services with that action's message,
     * card service, data creator and view.
     */
    private DefaultScheduleRecordingResultHandler getDefaultScheduleRecordingResultHandler(final LocalizedString successMessage,
                                                                                           final CardService cardService,
                                                                                           final RecordingCardDataCreator
                                                                                                   recordingCardDataCreator,
                                                                                           final BaseRecordingCard
                                                                                                   .RecordingCardView view) {
        return new DefaultScheduleRecordingResultHandler(view,
                navigationService,
                metaUserInterfaceService,
                toaster,
                successMessage,
                cardService,
                recordingCardDataCreator);
    }

    /**
     * Routes a finished schedule, update, cancel or delete result to the UI: a success toast and
     * refresh, a conflicts card, or an error notice on the view.
     */
    private static class DefaultScheduleRecordingResultHandler implements SCRATCHConsumer<ScheduleRecordingResult> {

        private final BaseRecordingCard.RecordingCardView recordingCardView;
        private final NavigationService navigationService;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final Toaster toaster;
        private final LocalizedString successMessage;
        private final CardService cardService;
        private final RecordingCardDataCreator recordingCardDataCreator;

        DefaultScheduleRecordingResultHandler(final BaseRecordingCard.RecordingCardView view,
                                              final NavigationService navigationService,
                                              final MetaUserInterfaceService metaUserInterfaceService,
                                              final Toaster toaster,
                                              final LocalizedString successMessage,
                                              final CardService cardService,
                                              final RecordingCardDataCreator recordingCardDataCreator) {
            this.recordingCardView = view;
            this.navigationService = navigationService;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.toaster = toaster;
            this.successMessage = successMessage;
            this.cardService = cardService;
            this.recordingCardDataCreator = recordingCardDataCreator;
        }

        @Override
        public void accept(ScheduleRecordingResult scheduleRecordingResult) {
            // Runs before the state switch, so an indicator shown by stopInProgressRecording is
            // dismissed on success, conflict and error alike.
            metaUserInterfaceService.hideAppModalActivityIndicator();
            switch (scheduleRecordingResult.state()) {
                case SUCCESS:
                    // The result decides whether the card closes after success. The direct call
                    // from cancelSeriesRecording always keeps it open.
                    onRecordingScheduleSuccess(scheduleRecordingResult.shouldCloseCard());
                    break;
                case CONFLICT:
                    onRecordingConflict(scheduleRecordingResult.conflictItem());
                    break;
                case ERROR:
                    // An ERROR result must carry an error object, or Validate.notNull fails.
                    onRecordingScheduleError(Validate.notNull(scheduleRecordingResult.error()));
                    break;
                default:
                    // Any state beyond the three handled ones is reported as an unexpected enum
                    // value instead of being ignored.
                    throw new UnexpectedEnumValueException(scheduleRecordingResult.state());
            }
        }

        private void onRecordingScheduleSuccess(boolean shouldCloseCard) {
            // The message is fixed when the handler is created, so each action shows its own
            // success text.
            toaster.make(new CoreLocalizedStringToastImpl(successMessage, Toast.Style.INFO));
            // The view is refreshed before any close, so it reflects the change even when the card
            // stays open.
            recordingCardView.notifyRecordingUpdated();
            if (shouldCloseCard) {
                navigationService.closeCard(NavigationService.Transition.ANIMATED);
            }
        }

        private void onRecordingConflict(BasePvrItem conflictItem) {
            // A warning toast is shown first, then a conflicts card built for the item the service
            // reported, which may differ from the card's own pvr items.
            toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.SHOWCARD_RECORDINGCONFLICT_TITLE, Toast.Style.WARNING));

            RecordingConflictsCard newRecordingCard = cardService.createRecordingConflictsCard(recordingCardDataCreator
                    .getScheduleItemInfo(), recordingCardDataCreator.getChannelInfo(), conflictItem);
            // Stacked above the current card, so backing out returns to the recording card.
            navigationService.navigateToCard(newRecordingCard, NavigationService.CardPresentation.CAN_STACK, NavigationService.Transition.ANIMATED);
        }

        private void onRecordingScheduleError(RecordingError recordingError) {
            // Presentation of the failure is left to the view. The error value itself is not
            // inspected here.
            recordingCardView.notifyRecordingError();
        }
    }
}
