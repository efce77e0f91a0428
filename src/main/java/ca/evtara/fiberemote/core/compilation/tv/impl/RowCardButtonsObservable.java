/*
 * Builds the action buttons shown on a row card for a recorded program, as an observable of state
 * data that carries either a pending marker, merged errors with an empty list, or the finished
 * button list. The static factory first looks the recording up in the PVR cache and stops with an
 * error emission if it is absent; otherwise it fixes a playability flag once, combines six
 * observables and maps each set of latest values through RowCardButtonsMapper. The mapper always
 * puts an info button first, then either an unlock button or, for recorded items, optional play
 * and delete buttons. Delete runs through a confirmation dialog, a modal activity indicator and a
 * success toast, each step handled by its own callback class.
 */
package ca.evtara.fiberemote.core.compilation.tv.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.cardbutton.CardButton;
import ca.evtara.fiberemote.core.card.cardbutton.impl.CardButtonImpl;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.helpers.MetaConfirmationDialogWithCredentialsValidationHelper;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.RecordingCell;
import ca.evtara.fiberemote.core.pvr.ScheduleRecordingResult;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no instance state: callers use only the static factory, and the nested classes are the
 * mapper and the click callbacks that capture the services they need.
 */
final class RowCardButtonsObservable {
    /**
     * Resolves the cached recording and the playability flag once, when called, then returns a
     * combined observable whose every emission is rebuilt by the mapper. Later changes to the
     * cache or to the current time do not reach the flag; only the six combined inputs drive new
     * emissions.
     */
    public static SCRATCHObservable<SCRATCHStateData<List<CardButton>>> from(final NavigationService navigationService,
                                                                             final MediaPlayer mediaPlayer,
                                                                             final PvrService pvrService,
                                                                             final MetaUserInterfaceService metaUserInterfaceService,
                                                                             final Toaster toaster,
                                                                             final ParentalControlService parentalControlService,
                                                                             final ProgramDetailService programDetailService,
                                                                             final PlaybackAvailabilityService playbackAvailabilityService,
                                                                             final DownloadAssetService downloadAssetService,
                                                                             final ChannelByIdService channelByIdService,
                                                                             final DateProvider dateProvider,
                                                                             final RecordingCell cell,
                                                                             final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                                                             final SCRATCHObservable<String> accessibleDescriptionObservable) {
        // The cache is keyed by channel id, program id and start date from the cell; a null result
        // means the recording is not known locally.
        final PvrRecordedRecording cachedRecordedRecording = pvrService.getCachedRecordedRecording(cell.getChannelId(),
                cell.getProgramId(), cell.getStartDate());

        // Returns a single emission instead of an empty stream, so subscribers still receive a
        // list, empty here, together with the error describing which recording was missing.
        if (cachedRecordedRecording == null) {
            return SCRATCHObservables.just(SCRATCHStateData.<List<CardButton>>createWithError(
                    createRecordingNotFoundError(cell),
                    Collections.<CardButton>emptyList()
            ));
        }

        // nPVR availability counts as unset when the token is blank or either bound of the
        // availability window is missing; any one of the three is enough to make playback
        // unavailable.
        final boolean npvrAvailabilityNotSet = StringUtils.isBlank(cachedRecordedRecording.getNpvrToken())
                || cachedRecordedRecording.getNpvrAvailabilityStartTime() == null
                || cachedRecordedRecording.getNpvrAvailabilityEndTime() == null;
        // Strict comparison: with an end time of 20:00 the flag is true at 19:59 and false at
        // exactly 20:00 or later. A null end time also gives false, so this check and the previous
        // one agree on that case.
        final boolean npvrAvailabilityNotExpired = cachedRecordedRecording.getNpvrAvailabilityEndTime() != null
                && dateProvider.now().compareTo(cachedRecordedRecording.getNpvrAvailabilityEndTime()) < 0;

        // The same observable instance feeds the asset builder, the combiner and the mapper; the
        // mapper reads values back by this reference, so the three uses must stay one object.
        final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable = programDetailService.programDetail(cell.getProgramId());
        // Recording states for the schedule item, also shared by reference with the asset builder,
        // the combiner and the mapper.
        final SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> recordingStatesObservable = pvrService.epgScheduleItemRecordingState(cell.getChannelId(),
                cell.getStartDate(), cell.getProgramId(), cell.getPvrSeriesId());

        // Derives the downloadable asset from the recording-state and program-detail streams plus
        // the channel lookup; the cached duration in minutes is widened to long and wrapped in a
        // constant observable.
        final SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> downloadableRecordingAssetObservable = downloadAssetService.createDownloadableRecordingAsset(
                recordingStatesObservable,
                programDetailObservable,
                channelByIdService.channelById(cell.getChannelId()),
                cell.getChannelId(),
                cell.getStartDate(),
                SCRATCHObservables.justFalse(),
                SCRATCHObservables.<Long>just((long) cachedRecordedRecording.getDurationInMinutes()),
                cachedRecordedRecording.getProgramId());
        // The default PIN is only handed on to the unlock callback; it is never checked for
        // pending or error state.
        final SCRATCHObservable<SCRATCHOptional<String>> defaultPINObservable = parentalControlService.defaultPIN();

        // Playable only if the device reports the cell playable, availability is fully set and the
        // window has not ended. Example: a device-playable cell with token, start and end set and
        // now before the end gives true; a blank token gives false whatever the times are.
        final boolean isPlayable = playbackAvailabilityService.isCurrentlyPlayableOnDevice(cell.getPlayable())
                && !npvrAvailabilityNotSet && npvrAvailabilityNotExpired;

        // The order of appends does not matter to the mapper, which looks up each value by its
        // observable; any new input must be appended here and passed to the mapper as the same
        // instance.
        return SCRATCHObservableCombineLatest
                .builder()
                .append(programDetailObservable)
                .append(recordingStatesObservable)
                .append(downloadableRecordingAssetObservable)
                .append(sessionConfigurationObservable)
                .append(defaultPINObservable)
                .append(accessibleDescriptionObservable)
                .buildEx()
                .map(new RowCardButtonsMapper(
                        programDetailObservable,
                        recordingStatesObservable,
                        downloadableRecordingAssetObservable,
                        sessionConfigurationObservable,
                        defaultPINObservable,
                        accessibleDescriptionObservable,
                        metaUserInterfaceService,
                        navigationService,
                        mediaPlayer,
                        parentalControlService,
                        pvrService,
                        toaster,
                        isPlayable,
                        cachedRecordedRecording));
    }

    /**
     * Builds an error with code 0 whose message lists the three identifiers used for the cache
     * lookup, so a failure can be traced to a specific cell.
     */
    private static SCRATCHOperationError createRecordingNotFoundError(final RecordingCell cell) {
        return new SCRATCHError(0, String.format(
                "No cached recorded recording found for channelId=%s programId=%s startDate=%s.",
                cell.getChannelId(),
                cell.getProgramId(),
                cell.getStartDate()));
    }

    /**
     * Opens the parental-control unlock confirmation with the default PIN value captured when the
     * buttons were built, not one read at click time.
     */
    private static class UnlockRecordingButtonCallback implements Executable.Callback<CardButton> {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final SCRATCHOptional<String> defaultPIN;

        private UnlockRecordingButtonCallback(final MetaUserInterfaceService metaUserInterfaceService,
                                              final SCRATCHOptional<String> defaultPIN) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.defaultPIN = defaultPIN;
        }

        @Override
        public void onExecute(final CardButton cardButton) {
            MetaConfirmationDialogWithCredentialsValidationHelper.askConfirmationToUnlockParentalControls(metaUserInterfaceService,
                    defaultPIN);
        }
    }

    /**
     * Turns one set of combined latest values into the button list; the observable fields act only
     * as lookup keys into that set, and the other fields are handed to the callbacks it creates.
     */
    private static class RowCardButtonsMapper
            implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<CardButton>>> {
        private final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable;
        private final SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> recordingStatesObservable;
        private final SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> downloadableRecordingAssetObservable;
        private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
        private final SCRATCHObservable<SCRATCHOptional<String>> defaultPINObservable;
        private final SCRATCHObservable<String> accessibleDescriptionObservable;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final NavigationService navigationService;
        private final MediaPlayer mediaPlayer;
        private final ParentalControlService parentalControlService;
        private final PvrService pvrService;
        private final Toaster toaster;
        /**
         * Computed once by the factory; not re-evaluated when inputs change.
         */
        private final boolean currentlyPlayableOnDevice;
        /**
         * The cached recording supplies the deep-link fields and the id used for deletion.
         */
        private final PvrRecordedRecording recordedRecording;

        private RowCardButtonsMapper(final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable,
                                     final SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> recordingStatesObservable,
                                     final SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> downloadableRecordingAssetObservable,
                                     final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                     final SCRATCHObservable<SCRATCHOptional<String>> defaultPINObservable,
                                     final SCRATCHObservable<String> accessibleDescriptionObservable,
                                     final MetaUserInterfaceService metaUserInterfaceService,
                                     final NavigationService navigationService,
                                     final MediaPlayer mediaPlayer,
                                     final ParentalControlService parentalControlService,
                                     final PvrService pvrService,
                                     final Toaster toaster,
                                     final boolean currentlyPlayableOnDevice,
                                     final PvrRecordedRecording recordedRecording) {
            this.programDetailObservable = programDetailObservable;
            this.recordingStatesObservable = recordingStatesObservable;
            this.downloadableRecordingAssetObservable = downloadableRecordingAssetObservable;
            this.sessionConfigurationObservable = sessionConfigurationObservable;
            this.defaultPINObservable = defaultPINObservable;
            this.accessibleDescriptionObservable = accessibleDescriptionObservable;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.navigationService = navigationService;
            this.mediaPlayer = mediaPlayer;
            this.parentalControlService = parentalControlService;
            this.pvrService = pvrService;
            this.toaster = toaster;
            this.currentlyPlayableOnDevice = currentlyPlayableOnDevice;
            this.recordedRecording = recordedRecording;
        }

        @Override
        public SCRATCHStateData<List<CardButton>> apply(final SCRATCHObservableCombineLatest.LatestValues input) {
            final SCRATCHStateData<ProgramDetail> programDetailStateData = input.from(programDetailObservable);
            final SCRATCHStateData<EpgScheduleItemRecordingState> recordingStatesStateData = input.from(recordingStatesObservable);
            final SCRATCHStateData<Downloadable<RecordingAsset>> downloadableRecordingAssetStateData = input.from(downloadableRecordingAssetObservable);
            // Read through the FeaturesConfiguration type because only the feature-flag check is
            // needed below.
            final FeaturesConfiguration sessionConfiguration = input.from(sessionConfigurationObservable);
            final SCRATCHOptional<String> defaultPIN = input.from(defaultPINObservable);
            final String accessibleDescription = input.from(accessibleDescriptionObservable);

            // Pending wins over errors: if program detail is still pending while the asset failed,
            // the result is pending, and errors surface only once nothing is pending.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(programDetailStateData, recordingStatesStateData, downloadableRecordingAssetStateData)) {
                return SCRATCHStateData.createPending();
            } else if (SCRATCHStateDataUtils.anyStateDataHasErrors(programDetailStateData, recordingStatesStateData, downloadableRecordingAssetStateData)) {
                // Errors from all three inputs are merged into one result, again paired with an
                // empty list so consumers never receive a null list.
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(programDetailStateData, recordingStatesStateData, downloadableRecordingAssetStateData),
                        Collections.<CardButton>emptyList());
            }

            // Past the checks above, program detail is dereferenced without a null check, while
            // the recording state is checked before use further down.
            final List<CardButton> cardButtons = new ArrayList<CardButton>();
            final ProgramDetail programDetail = programDetailStateData.getData();
            final EpgScheduleItemRecordingState recordingState = recordingStatesStateData.getData();

            // Info button
            final String deepLink = RouteUtil.createRecordingCardRoute(
                    recordedRecording.getRecordingId(),
                    recordedRecording.getStartDate(),
                    recordedRecording.getDurationInMinutes(),
                    SCRATCHCollectionUtils.firstOrNull(recordedRecording.getChannelIds()),
                    programDetail.getProgramId(),
                    programDetail.getTitle(),
                    recordedRecording.getNpvrAvailabilityStartTime(),
                    recordedRecording.getNpvrAvailabilityEndTime(),
                    recordedRecording.getShowType(),
                    true);
            // The info button is added on every successful emission, so the list holds one to
            // three buttons. Its route is built from the cached recording's fields and the first
            // of its channel ids, which may be null.
            cardButtons.add(new CardButtonImpl(
                    CardButton.Type.INFO,
                    CoreLocalizedStrings.SHOW_CARD_BUTTON_INFO.get(),
                    CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SHOW_CARD_BUTTON_INFO_MASK.getFormatted(accessibleDescription),
                    true,
                    new NavigateToRouteExecuteCallback(navigationService, deepLink)));

            // The branches exclude each other: blocked playback gives only an unlock button, a
            // recorded item gives play and delete, and any other state leaves the info button
            // alone.
            if (parentalControlService.getLockConfiguration(programDetail).isPlaybackBlocked()) {
                cardButtons.add(new CardButtonImpl(
                        CardButton.Type.UNLOCK,
                        CoreLocalizedStrings.SHOWCARD_BUTTON_LABEL_UNLOCK.get(),
                        CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SHOWCARD_BUTTON_LABEL_UNLOCK_MASK.getFormatted(accessibleDescription),
                        true,
                        new UnlockRecordingButtonCallback(metaUserInterfaceService, defaultPIN)
                ));
            } else if (recordingState != null && recordingState.getStates().contains(RecordingState.RECORDED)) {
                // Local playback button
                if (currentlyPlayableOnDevice && downloadableRecordingAssetStateData.isSuccess()) {
                    // Play needs both the precomputed playability flag and a successful asset
                    // result; when either fails, the delete button can still appear without it.
                    cardButtons.add(new CardButtonImpl(
                            CardButton.Type.PLAY_ON_DEVICE,
                            CoreLocalizedStrings.BUTTON_PLAY.get(),
                            CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SHOWCARD_BUTTON_PLAY_MASK.getFormatted(accessibleDescription),
                            true,
                            new PlayRecordingButtonCallback(mediaPlayer, downloadableRecordingAssetStateData.getData().downloadAsset())));
                }

                // Delete button
                final String stringId = sessionConfiguration.isFeatureEnabled(Feature.DOWNLOAD_AND_GO_NPVR)
                        ? CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_AND_DOWNLOAD_CONFIRMATION_DIALOG_MESSAGE_MASK.getFormatted(accessibleDescription)
                        : CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_MESSAGE_MASK.getFormatted(accessibleDescription);
                // The delete button takes both a visible label and a separate action label; its
                // callback gets the recording id from the cached recording, not from program
                // detail.
                cardButtons.add(new CardButtonImpl(
                        CardButton.Type.DELETE,
                        CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON.get(),
                        CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_ACTION_LABEL.get(),
                        CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SHOW_CARD_BUTTON_DELETE_ACTION_MASK.getFormatted(accessibleDescription),
                        true,
                        new DeleteRecordingButtonCallback(metaUserInterfaceService, pvrService, toaster, stringId, recordedRecording.getRecordingId())));
            }
            // Order in the list is info first, then unlock, or play if present, then delete.
            return SCRATCHStateData.createSuccess(cardButtons);
        }
    }

    /**
     * Plays the recording asset captured when the buttons were built; the clicked button itself is
     * ignored.
     */
    private static class PlayRecordingButtonCallback implements Executable.Callback<CardButton> {
        private final MediaPlayer mediaPlayer;
        private final RecordingAsset recordingAsset;

        private PlayRecordingButtonCallback(final MediaPlayer mediaPlayer, final RecordingAsset recordingAsset) {
            this.mediaPlayer = mediaPlayer;
            this.recordingAsset = recordingAsset;
        }

        @Override
        public void onExecute(final CardButton data) {
            // Converts the asset into a play request on each click, so repeated clicks send new
            // requests for the same asset.
            mediaPlayer.play(PlayRequestUtils.playRequest(recordingAsset));
        }
    }

    /**
     * Handles the removal result: the activity indicator is hidden for any result, and the toast
     * appears only on success.
     */
    private static class DeleteRecordingConfirmationCallback implements SCRATCHConsumer<ScheduleRecordingResult> {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final Toaster toaster;

        private DeleteRecordingConfirmationCallback(final MetaUserInterfaceService metaUserInterfaceService,
                                                    final Toaster toaster) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.toaster = toaster;
        }

        @Override
        public void accept(final ScheduleRecordingResult data) {
            // Hidden before the success check so the modal indicator shown by DeleteButtonCallback
            // goes away after a failed removal as well.
            metaUserInterfaceService.hideAppModalActivityIndicator();
            if (data.isSuccess()) {
                toaster.make(new CoreLocalizedStringToastImpl(
                        CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_SUCCESS_TOAST,
                        Toast.Style.INFO));
            }
        }
    }

    /**
     * Asks for confirmation before deleting; the message was formatted when the buttons were
     * built, and the recording id is passed through to the confirm button.
     */
    private static class DeleteRecordingButtonCallback implements Executable.Callback<CardButton> {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final PvrService pvrService;
        private final Toaster toaster;
        private final String message;
        private final String recordingId;

        private DeleteRecordingButtonCallback(final MetaUserInterfaceService metaUserInterfaceService,
                                              final PvrService pvrService,
                                              final Toaster toaster,
                                              final String message,
                                              final String recordingId) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.pvrService = pvrService;
            this.toaster = toaster;
            this.message = message;
            this.recordingId = recordingId;
        }

        @Override
        public void onExecute(final CardButton cardButton) {
            // Uses a buttons-only layout with a custom state that carries the title, message and
            // both buttons.
            final MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
            dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
            final CustomState customState = dialog.newCustomState();
            customState.setTitle(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_TITLE.get());
            customState.setMessage(message);
            // The destructive button starts the removal through DeleteButtonCallback; nothing runs
            // until the user picks it.
            customState.addButton(dialog
                    .newButton()
                    .setText(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_BTN_DELETE.get())
                    .setButtonStyle(MetaButtonStyle.DESTRUCTIVE)
                    .setExecuteCallback(new DeleteButtonCallback(
                            metaUserInterfaceService,
                            pvrService,
                            recordingId,
                            toaster)));
            // The cancel button gets only a label, so choosing it closes the dialog without
            // touching the recording.
            customState.addButton(dialog
                    .newCancelButton()
                    .setText(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_BTN_DONT_CANCEL.get()));
            // The state must be set before the dialog is handed over, or it would be shown without
            // its title, message and buttons.
            dialog.setState(customState);
            metaUserInterfaceService.askConfirmation(dialog);
        }
    }

    /**
     * Runs the removal once the user confirms in the dialog, with a blocking indicator shown while
     * the request is in progress.
     */
    private static class DeleteButtonCallback implements Executable.Callback<MetaButton> {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final PvrService pvrService;
        private final String recordingId;
        private final Toaster toaster;

        /**
         * @param metaUserInterfaceService {@link MetaUserInterfaceService}
         * @param pvrService               {@link PvrService}
         * @param recordingId              id of the recording to delete
         * @param toaster                  {@link Toaster}
         */
        private DeleteButtonCallback(final MetaUserInterfaceService metaUserInterfaceService,
                                     final PvrService pvrService,
                                     final String recordingId,
                                     final Toaster toaster) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.pvrService = pvrService;
            this.recordingId = recordingId;
            this.toaster = toaster;
        }

        @Override
        public void onExecute(final MetaButton data) {
            // This indicator is hidden only in DeleteRecordingConfirmationCallback, which runs
            // when the removal reports a result.
            metaUserInterfaceService.showAppModalActivityIndicator(
                    CoreLocalizedStrings.SHOWCARD_RECORDING_PROGRESS_MESSAGE_DELETING_RECORDING.get());
            // Removes by the recording id captured from the cached recording; the result handler
            // hides the indicator and shows the toast on success.
            pvrService.removeRecordedRecording(recordingId, false)
                    .onSuccess(new DeleteRecordingConfirmationCallback(metaUserInterfaceService, toaster));
        }
    }
}
