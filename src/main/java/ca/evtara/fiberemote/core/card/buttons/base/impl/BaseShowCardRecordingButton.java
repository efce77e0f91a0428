/*
 * Turns a show card's many observed inputs into the primary action of its record button, rebuilt
 * from the latest snapshot each time any input emits. A combine-latest builder gathers the inputs,
 * and PrimaryActionMapper reads them through typed slot handles. From each snapshot it picks an
 * error toast, a not-allowed toast, a no-op, or a deferred navigation action. The navigation
 * action does the real work only when executed. If a receiver is selected, it builds a plain
 * recording card or a recording conflicts card through CardService, using PvrService's cached
 * scheduled and series recordings, and navigates to it. Otherwise it asks the user to confirm
 * through a no-receiver dialog.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.AnalyticsContentFactory;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ChannelInfo;
import ca.evtara.fiberemote.core.card.ScheduleItemInfo;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.impl.CardRecordingButton;
import ca.evtara.fiberemote.core.card.impl.ChannelInfoImpl;
import ca.evtara.fiberemote.core.card.impl.ScheduleItemInfoImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.core.pvr.PvrConstants;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.RecordingError;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

/**
 * Record button for show cards: getRecordingImage fixes the icon to RECORD, and primaryAction
 * hands out the single observable built in the constructor, so every subscriber sees the same
 * pipeline.
 */
public class BaseShowCardRecordingButton extends CardRecordingButton {

    /**
     * Maps a channel to its id. It is used only as epgChannelOptional.map(...).orElse(""), so a
     * card with no usable channel gets an empty channel id in its ScheduleItemInfo instead of a
     * channel lookup.
     */
    private static final SCRATCHFunction<EpgChannel, String> CHANNEL_AS_ID_FUNCTION = new SCRATCHFunction<EpgChannel, String>() {
        @Override
        public String apply(EpgChannel value) {
            return value.getId();
        }
    };

    /**
     * Built once at construction and never reassigned; each snapshot the combined inputs emit is
     * mapped to a fresh MetaAction on this stream.
     */
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    /**
     * Package-private, so instances come from within this package. Every observable is wired into
     * the action pipeline at once, but nothing runs until primaryAction is subscribed.
     */
    BaseShowCardRecordingButton(SCRATCHObservable<RecordingOperation> recordingOperation,
                                SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReason,
                                SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelStateData,
                                SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailStateData,
                                SCRATCHObservable<KompatInstant> startDate,
                                SCRATCHObservable<ShowCard.Origin> origin,
                                SCRATCHObservable<String> title,
                                SCRATCHObservable<Integer> channelNumber,
                                SCRATCHObservable<String> channelDisplayNumber,
                                SCRATCHObservable<String> seriesId,
                                SCRATCHObservable<String> pvrSeriesId,
                                SCRATCHObservable<Long> durationInMinutes,
                                SCRATCHObservable<ShowType> showType,
                                SCRATCHObservable<PpvItemState> ppvItemState,
                                MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                NavigationService navigationService,
                                MetaUserInterfaceService metaUserInterfaceService,
                                Toaster toaster,
                                PvrService pvrService,
                                CardService cardService) {
        // The base class receives only recordingOperation; every other input feeds the primary
        // action pipeline built below.
        super(recordingOperation);

        // Registers each input under a readable name for debugging; this has no effect on the
        // computed action.
        addInputDebug("recordingOperation", recordingOperation);
        addInputDebug("noReceiverSelectedReason", noReceiverSelectedReason);
        addInputDebug("epgChannelStateData", epgChannelStateData);
        addInputDebug("programDetailStateData", programDetailStateData);
        addInputDebug("startDate", startDate);
        addInputDebug("origin", origin);
        addInputDebug("title", title);
        addInputDebug("channelNumber", channelNumber);
        addInputDebug("channelDisplayNumber", channelDisplayNumber);
        addInputDebug("seriesId", seriesId);
        addInputDebug("pvrSeriesId", pvrSeriesId);
        addInputDebug("durationInMinutes", durationInMinutes);
        addInputDebug("showType", showType);

        // Assigned after the debug registrations; the services are captured by the mapper and any
        // navigation action it creates, and are used only when an action executes.
        primaryAction = newPrimaryActionObservable(recordingOperation, epgChannelStateData, programDetailStateData, startDate, origin, title, channelNumber, channelDisplayNumber, seriesId, pvrSeriesId, durationInMinutes, showType, ppvItemState, noReceiverSelectedReason, metaConfirmationDialogFactory, navigationService, metaUserInterfaceService, toaster, pvrService, cardService);
    }

    /**
     * Registers each input with one combine-latest builder and maps the combined Object[] snapshot
     * through PrimaryActionMapper. Each addObservable returns a TypedValue handle that later
     * extracts that input's own slot from the array, so the handles are valid only for arrays
     * produced by this builder.
     */
    private static SCRATCHObservable<MetaAction<Boolean>> newPrimaryActionObservable(SCRATCHObservable<RecordingOperation> recordingOperation,
                                                                                     SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelStateData,
                                                                                     SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailStateData,
                                                                                     SCRATCHObservable<KompatInstant> startDate,
                                                                                     SCRATCHObservable<ShowCard.Origin> origin,
                                                                                     SCRATCHObservable<String> title,
                                                                                     SCRATCHObservable<Integer> channelNumber,
                                                                                     SCRATCHObservable<String> channelDisplayNumber,
                                                                                     SCRATCHObservable<String> seriesId,
                                                                                     SCRATCHObservable<String> pvrSeriesId,
                                                                                     SCRATCHObservable<Long> durationInMinutes,
                                                                                     SCRATCHObservable<ShowType> showType,
                                                                                     SCRATCHObservable<PpvItemState> ppvItemState,
                                                                                     SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReason,
                                                                                     MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                                                                     NavigationService navigationService,
                                                                                     MetaUserInterfaceService metaUserInterfaceService,
                                                                                     Toaster toaster,
                                                                                     PvrService pvrService,
                                                                                     CardService cardService) {
        // A fresh builder per button instance; handles from another builder would read the wrong
        // slots.
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<RecordingOperation> recordingOperationTypedValue = builder.addObservable(recordingOperation);
        SCRATCHObservableCombineLatest.TypedValue<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReasonTypedValue = builder.addObservable(noReceiverSelectedReason);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> epgChannelStateDataTypedValue = builder.addObservable(epgChannelStateData);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramDetail>> epgDetailedStateDataTypedValue = builder.addObservable(programDetailStateData);
        SCRATCHObservableCombineLatest.TypedValue<KompatInstant> startDateTypedValue = builder.addObservable(startDate);
        SCRATCHObservableCombineLatest.TypedValue<ShowCard.Origin> originTypedValue = builder.addObservable(origin);
        SCRATCHObservableCombineLatest.TypedValue<String> titleTypedValue = builder.addObservable(title);
        SCRATCHObservableCombineLatest.TypedValue<Integer> channelNumberTypedValue = builder.addObservable(channelNumber);
        SCRATCHObservableCombineLatest.TypedValue<String> channelDisplayNumberTypedValue = builder.addObservable(channelDisplayNumber);
        SCRATCHObservableCombineLatest.TypedValue<String> seriesTypedValue = builder.addObservable(seriesId);
        SCRATCHObservableCombineLatest.TypedValue<String> pvrSeriesTypedValue = builder.addObservable(pvrSeriesId);
        SCRATCHObservableCombineLatest.TypedValue<Long> durationInMinutesTypedValue = builder.addObservable(durationInMinutes);
        SCRATCHObservableCombineLatest.TypedValue<ShowType> showTypeTypedValue = builder.addObservable(showType);
        SCRATCHObservableCombineLatest.TypedValue<PpvItemState> ppvItemStateTypedValue = builder.addObservable(ppvItemState);

        // build() yields the combined stream of Object[] snapshots; map runs
        // PrimaryActionMapper.apply on every snapshot, so any single input change recomputes the
        // whole decision.
        return builder.build().map(new PrimaryActionMapper(
                epgChannelStateDataTypedValue,
                epgDetailedStateDataTypedValue,
                recordingOperationTypedValue,
                noReceiverSelectedReasonTypedValue,
                startDateTypedValue,
                originTypedValue,
                titleTypedValue,
                channelNumberTypedValue,
                channelDisplayNumberTypedValue,
                seriesTypedValue,
                pvrSeriesTypedValue,
                durationInMinutesTypedValue,
                showTypeTypedValue,
                ppvItemStateTypedValue,
                navigationService,
                metaConfirmationDialogFactory,
                metaUserInterfaceService,
                toaster,
                pvrService,
                cardService));
    }

    /**
     * Stateless decision function over one snapshot: the fields are only slot handles and services
     * fixed at construction, so apply depends solely on the array it receives.
     */
    private static class PrimaryActionMapper implements SCRATCHFunction<Object[], MetaAction<Boolean>> {
        /**
         * Slot handles from newPrimaryActionObservable's builder; each one reads its own input
         * from the snapshot array, whatever order the builder received them in.
         */
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> epgChannelStateDataTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramDetail>> programDetailStateDataTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<RecordingOperation> recordingOperationTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReasonTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<KompatInstant> startDateTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<ShowCard.Origin> originTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<String> titleTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Integer> channelNumberTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<String> channelDisplayNumberTypeValue;
        private final SCRATCHObservableCombineLatest.TypedValue<String> seriesIdTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<String> pvrSeriesIdTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Long> durationInMinutesTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<ShowType> showTypeTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<PpvItemState> ppvItemStateTypedValue;
        /**
         * Services kept only to pass into the actions built by apply; the mapper itself calls
         * navigationService only to test supportNavigateToCard.
         */
        private final NavigationService navigationService;
        private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final Toaster toaster;
        private final PvrService pvrService;
        private final CardService cardService;

        /**
         * The parameter order differs from the order the inputs were added to the builder; that is
         * harmless because each handle carries its own slot, but arguments must match parameter
         * types one by one.
         */
        public PrimaryActionMapper(SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> epgChannelStateDataTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramDetail>> programDetailStateDataTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<RecordingOperation> recordingOperationTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReasonTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<KompatInstant> startDateTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<ShowCard.Origin> originTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<String> titleTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<Integer> channelNumberTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<String> channelDisplayNumberTypeValue,
                                   SCRATCHObservableCombineLatest.TypedValue<String> seriesIdTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<String> pvrSeriesIdTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<Long> durationInMinutesTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<ShowType> showTypeTypedValue,
                                   SCRATCHObservableCombineLatest.TypedValue<PpvItemState> ppvItemStateTypedValue,
                                   NavigationService navigationService,
                                   MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                   MetaUserInterfaceService metaUserInterfaceService,
                                   Toaster toaster,
                                   PvrService pvrService,
                                   CardService cardService) {
            this.epgChannelStateDataTypedValue = epgChannelStateDataTypedValue;
            this.programDetailStateDataTypedValue = programDetailStateDataTypedValue;
            this.recordingOperationTypedValue = recordingOperationTypedValue;
            this.noReceiverSelectedReasonTypedValue = noReceiverSelectedReasonTypedValue;
            this.startDateTypedValue = startDateTypedValue;
            this.originTypedValue = originTypedValue;
            this.titleTypedValue = titleTypedValue;
            this.channelNumberTypedValue = channelNumberTypedValue;
            this.channelDisplayNumberTypeValue = channelDisplayNumberTypeValue;
            this.seriesIdTypedValue = seriesIdTypedValue;
            this.pvrSeriesIdTypedValue = pvrSeriesIdTypedValue;
            this.durationInMinutesTypedValue = durationInMinutesTypedValue;
            this.showTypeTypedValue = showTypeTypedValue;
            this.ppvItemStateTypedValue = ppvItemStateTypedValue;
            this.navigationService = navigationService;
            this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.toaster = toaster;
            this.pvrService = pvrService;
            this.cardService = cardService;
        }

        @Override
        public MetaAction<Boolean> apply(Object[] values) {
            SCRATCHStateData<EpgChannel> epgChannelStateData = epgChannelStateDataTypedValue.getFromArray(values);
            SCRATCHStateData<ProgramDetail> epgDetailedStateData = programDetailStateDataTypedValue.getFromArray(values);
            RecordingOperation recordingOperation = recordingOperationTypedValue.getFromArray(values);
            PpvItemState ppvItemState = ppvItemStateTypedValue.getFromArray(values);

            // Checked before everything else, so a failed program detail load shows its error
            // toast even when the operation is RECORDING_OPERATION_NONE or the channel data is
            // still pending.
            if (epgDetailedStateData.hasErrors()) {
                return new DisplaySCRATCHErrorToastCardAction(toaster, epgDetailedStateData.getErrors());
            }

            // Only NOT_A_PPV_ITEM and RENTED pass; every other state, and a null state, yields the
            // not-allowed warning toast. For example, an unrented PPV item still gets this toast
            // even though its program detail loaded.
            if (ppvItemState != PpvItemState.NOT_A_PPV_ITEM && ppvItemState != PpvItemState.RENTED) {
                return new DisplayErrorToastCardAction(toaster, CoreLocalizedStringToastImpl.warning(CoreLocalizedStrings.RECORDINGS_CARD_ERROR_RECORDING_NOT_ALLOWED_FOR_THIS_SHOW, ApplicationResource.TOAST_ICON_ERROR));
            }

            // Any one of these makes the button inert: no operation, a navigation service that
            // cannot open cards, or either state data still pending. Pending is tested only after
            // the error and PPV checks, so those toasts win over waiting.
            if (recordingOperation == RecordingOperation.RECORDING_OPERATION_NONE
                    || !navigationService.supportNavigateToCard()
                    || SCRATCHStateDataUtils.anyStateDataIsPending(epgChannelStateData, epgDetailedStateData)) {
                return MetaAction.BooleanNone.sharedInstance();
            }

            // Read only past the early exits, since the toast and no-op results above never use
            // them.
            ReceiversService.NoReceiverSelectedReason noReceiverSelectedReason = noReceiverSelectedReasonTypedValue.getFromArray(values);
            KompatInstant startDate = startDateTypedValue.getFromArray(values);
            ShowCard.Origin origin = originTypedValue.getFromArray(values);
            String title = titleTypedValue.getFromArray(values);
            Integer channelNumber = channelNumberTypedValue.getFromArray(values);
            String channelDisplayNumber = channelDisplayNumberTypeValue.getFromArray(values);
            String seriesId = seriesIdTypedValue.getFromArray(values);
            String pvrSeriesId = pvrSeriesIdTypedValue.getFromArray(values);
            Long durationInMinutes = durationInMinutesTypedValue.getFromArray(values);
            ShowType showType = showTypeTypedValue.getFromArray(values);

            // Channel errors are not fatal: they give an empty optional, and the card is then
            // built with PvrConstants' channel info and no conflict lookup. With no errors and no
            // pending state, the data is asserted present before wrapping.
            SCRATCHOptional<EpgChannel> epgChannelOptional = epgChannelStateData.hasErrors()
                    ? SCRATCHOptional.<EpgChannel>empty()
                    : SCRATCHOptional.ofNullable(Validate.notNull(epgChannelStateData.getData()));

            // Errors were handled above and pending was excluded, so the program detail is
            // expected to carry data here; notNull asserts that.
            ProgramDetail detailedProgramInfo = Validate.notNull(epgDetailedStateData.getData());

            MetaAction<Boolean> action = null;
            // RECORD and SETTINGS share one action, because the card they open is chosen at
            // execute time from the cached PVR state. Any other operation falls to the no-op
            // default; NONE never reaches the switch because it returned earlier.
            switch (recordingOperation) {
                case RECORDING_OPERATION_RECORD:
                case RECORDING_OPERATION_SETTINGS:
                    action = new NavigateToRecordingOrRecordingConflictCardAction(epgChannelOptional, detailedProgramInfo, startDate, origin, title, channelNumber, channelDisplayNumber, seriesId, pvrSeriesId, durationInMinutes, showType, noReceiverSelectedReason, metaConfirmationDialogFactory, navigationService, metaUserInterfaceService, pvrService, cardService);
                    break;
                default:
                    action = MetaAction.BooleanNone.sharedInstance();
            }
            return action;
        }
    }

    /**
     * Chooses the card to open. With a channel, a cached scheduled recording in conflict wins
     * first, then a cached series recording in conflict, and otherwise a plain recording card.
     * Without a channel, a plain card uses PvrConstants' channel info. For example, no scheduled
     * recording plus a conflicting series recording gives a conflicts card for the series.
     */
    private static BaseRecordingCard getRecordingOrRecordingConflictCard(SCRATCHOptional<EpgChannel> epgChannelOptional,
                                                                         ProgramDetail detailedProgramInfo,
                                                                         KompatInstant startDate,
                                                                         ShowCard.Origin origin,
                                                                         String title,
                                                                         Integer channelNumber,
                                                                         String channelDisplayNumber,
                                                                         String seriesId,
                                                                         String pvrSeriesId,
                                                                         Long durationInMinutes,
                                                                         ShowType showType,
                                                                         PvrService pvrService,
                                                                         CardService cardService) {

        BaseRecordingCard recordingCard;

        // Built before the branch so every card variant shares the same schedule info; an absent
        // channel contributes an empty channel id.
        ScheduleItemInfo scheduleItemInfo = getScheduleItemInfo(detailedProgramInfo, epgChannelOptional.map(CHANNEL_AS_ID_FUNCTION).orElse(""), startDate, title, durationInMinutes, showType, seriesId, pvrSeriesId);

        ChannelInfo channelInfo;
        if (epgChannelOptional.isPresent()) {
            EpgChannel epgChannel = epgChannelOptional.get();
            // Logged only when a channel is present and only at execute time, so each press that
            // reaches this path logs one event, while the no-channel path logs none.
            FonseAnalyticsLog.event(FonseAnalyticsEventName.RECORDING, AnalyticsContentFactory.createFrom(epgChannel, detailedProgramInfo));
            channelInfo = getChannelInfo(epgChannel, channelNumber, channelDisplayNumber);
            // Looked up by channel id, program id and start date in PvrService's cache only; a
            // null result or a non-conflicting recording falls through to the series check.
            PvrScheduledRecording scheduledRecording = getPvrScheduledRecording(epgChannel.getId(), detailedProgramInfo.getProgramId(), startDate, pvrService);

            if (scheduledRecording != null && scheduledRecording.isInConflict()) {
                recordingCard = cardService.createRecordingConflictsCard(scheduleItemInfo, channelInfo, scheduledRecording);
            } else {
                // The series lookup uses the program detail's pvrSeriesId, not the observed
                // pvrSeriesId passed into the schedule info; null or non-conflicting falls through
                // to a plain recording card.
                PvrSeriesRecording seriesRecording = getPvrSeriesRecording(epgChannel.getId(), detailedProgramInfo.getPvrSeriesId(), pvrService);
                if (seriesRecording != null && seriesRecording.isInConflict()) {
                    recordingCard = cardService.createRecordingConflictsCard(scheduleItemInfo, channelInfo, seriesRecording);
                } else {
                    // Only the plain recording card receives origin; the conflicts cards are built
                    // from the recording that is in conflict.
                    recordingCard = cardService.createRecordingCard(origin, scheduleItemInfo, channelInfo);
                }
            }
        } else {
            // Without a channel, the constant channel info from PvrConstants is used, and both
            // cache lookups are skipped because they need a channel id.
            channelInfo = PvrConstants.FAKE_PVR_CHANNEL_INFO;
            recordingCard = cardService.createRecordingCard(origin, scheduleItemInfo, channelInfo);
        }

        return recordingCard;
    }

    /**
     * Artworks and program id come from the program detail; title, start, duration, show type and
     * both series ids come from the observed inputs.
     */
    private static ScheduleItemInfo getScheduleItemInfo(ProgramDetail detailedProgramInfo,
                                                        String channelId,
                                                        KompatInstant startDate,
                                                        String title,
                                                        Long durationInMinutes,
                                                        ShowType showType,
                                                        String seriesId,
                                                        String pvrSeriesId) {
        return new ScheduleItemInfoImpl(detailedProgramInfo.getArtworks(), title, channelId, detailedProgramInfo.getProgramId(), startDate, durationInMinutes, showType, seriesId, pvrSeriesId);
    }

    /**
     * Id and subscription flag come from the EPG channel, while number and display number come
     * from the separately observed inputs.
     */
    private static ChannelInfo getChannelInfo(EpgChannel epgChannel, Integer channelNumber, String channelDisplayNumber) {
        return new ChannelInfoImpl(epgChannel.getId(), channelNumber, channelDisplayNumber, epgChannel.isSubscribed());
    }

    /**
     * Cache-only lookup with no remote call; the caller treats a null result as no scheduled
     * recording.
     */
    private static PvrScheduledRecording getPvrScheduledRecording(String channelId, String programId, KompatInstant startDate, PvrService pvrService) {
        return pvrService.getCachedScheduledRecording(channelId, programId, startDate);
    }

    /**
     * Cache-only lookup keyed by channel and PVR series id; the caller treats a null result as no
     * series recording.
     */
    private static PvrSeriesRecording getPvrSeriesRecording(String channelId, String pvrSeriesId, PvrService pvrService) {
        return pvrService.getCachedSeriesRecording(channelId, pvrSeriesId);
    }

    /**
     * The icon stays the same for RECORD and SETTINGS operations; only the action differs.
     */
    @Override
    protected MetaButtonEx.Image getRecordingImage() {
        return MetaButtonEx.Image.RECORD;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction() {
        return primaryAction;
    }

    /**
     * Created when program detail has errors; executing it shows a warning toast and resolves
     * false, so callers see that nothing was performed.
     */
    static class DisplaySCRATCHErrorToastCardAction implements MetaAction<Boolean> {
        private final Toaster toaster;
        private final List<SCRATCHOperationError> errors;

        private DisplaySCRATCHErrorToastCardAction(Toaster toaster, List<SCRATCHOperationError> errors) {
            this.toaster = toaster;
            this.errors = errors;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            toaster.make(new CoreLocalizedStringToastImpl(getErrorMessage(), Toast.Style.WARNING));
            return SCRATCHPromise.resolved(false);
        }

        private LocalizedString getErrorMessage() {
            // An empty error list falls back to the generic message. Otherwise only the first
            // error is mapped, using the changing-recording-settings context for 404s, and later
            // errors are ignored; for example, with two errors only errors.get(0) decides the
            // text.
            if (errors.isEmpty()) {
                return CoreLocalizedStrings.GENERIC_ERROR_MESSAGE;
            } else {
                return RecordingError.mapRecordingError(errors.get(0), RecordingError.ContextFor404Error.CHANGING_RECORDING_SETTINGS).getType().getLocalizedString();
            }
        }
    }

    /**
     * Shows a toast prepared by the mapper (the PPV not-allowed warning) and resolves false,
     * mirroring the error toast action.
     */
    static class DisplayErrorToastCardAction implements MetaAction<Boolean> {
        private final Toaster toaster;
        private final Toast toast;

        private DisplayErrorToastCardAction(Toaster toaster, Toast toast) {
            this.toaster = toaster;
            this.toast = toast;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            toaster.make(toast);
            return SCRATCHPromise.resolved(false);
        }
    }

    /* package */
    static class NavigateToRecordingOrRecordingConflictCardAction implements MetaAction<Boolean> {
        private final SCRATCHOptional<EpgChannel> epgChannelOptional;
        private final ProgramDetail detailedProgramInfo;
        private final KompatInstant startDate;
        private final ShowCard.Origin origin;
        private final String title;
        private final Integer channelNumber;
        private final String channelDisplayNumber;
        private final String seriesId;
        private final String pvrSeriesId;
        private final Long durationInMinutes;
        private final ShowType showType;
        private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
        private final ReceiversService.NoReceiverSelectedReason noReceiverSelectedReason;
        private final NavigationService navigationService;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final PvrService pvrService;
        private final CardService cardService;

        /* package */ NavigateToRecordingOrRecordingConflictCardAction(SCRATCHOptional<EpgChannel> epgChannelOptional,
                                                                       ProgramDetail detailedProgramInfo,
                                                                       KompatInstant startDate,
                                                                       ShowCard.Origin origin,
                                                                       String title,
                                                                       Integer channelNumber,
                                                                       String channelDisplayNumber,
                                                                       String seriesId,
                                                                       String pvrSeriesId,
                                                                       Long durationInMinutes,
                                                                       ShowType showType,
                                                                       ReceiversService.NoReceiverSelectedReason noReceiverSelectedReason,
                                                                       MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                                                       NavigationService navigationService,
                                                                       MetaUserInterfaceService metaUserInterfaceService,
                                                                       PvrService pvrService,
                                                                       CardService cardService) {
            this.epgChannelOptional = epgChannelOptional;
            this.detailedProgramInfo = detailedProgramInfo;
            this.startDate = startDate;
            this.origin = origin;
            this.title = title;
            this.channelNumber = channelNumber;
            this.channelDisplayNumber = channelDisplayNumber;
            this.seriesId = seriesId;
            this.pvrSeriesId = pvrSeriesId;
            this.durationInMinutes = durationInMinutes;
            this.showType = showType;
            this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
            this.noReceiverSelectedReason = noReceiverSelectedReason;
            this.navigationService = navigationService;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.pvrService = pvrService;
            this.cardService = cardService;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            // Proceeds to a card only when no receiver problem is reported; any other reason,
            // passed to the dialog factory, makes the user confirm instead, and no card is built.
            if (noReceiverSelectedReason == ReceiversService.NoReceiverSelectedReason.NONE) {
                BaseRecordingCard card = getRecordingOrRecordingConflictCard(epgChannelOptional, detailedProgramInfo, startDate, origin, title, channelNumber, channelDisplayNumber, seriesId, pvrSeriesId, durationInMinutes, showType, pvrService, cardService);
                // Stacks the card over the current one with an animated transition.
                navigationService.navigateToCard(card, NavigationService.CardPresentation.CAN_STACK, NavigationService.Transition.ANIMATED);
            } else {
                metaUserInterfaceService.askConfirmation(metaConfirmationDialogFactory.newNoReceiversSelectConfirmationDialog(noReceiverSelectedReason));
            }
            // Resolves true on both branches, including the confirmation path, without waiting for
            // the dialog's answer.
            return SCRATCHPromise.resolved(true);
        }
    }

}
