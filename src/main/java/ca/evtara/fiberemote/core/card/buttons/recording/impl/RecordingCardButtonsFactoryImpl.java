package ca.evtara.fiberemote.core.card.buttons.recording.impl;

import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.RecordingCardVisibilityAndAvailabilityFilters;
import ca.evtara.fiberemote.core.card.RecordingData;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonHelper;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonsFactory;
import ca.evtara.fiberemote.core.card.impl.RecordingCardDataCreator;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.BaseEnvironment;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.StopRecordingChoice;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.List;

public class RecordingCardButtonsFactoryImpl implements RecordingCardButtonsFactory {
    /**
     * Object written in place of this factory during Java serialization; see writeReplace below.
     */
    private final SerializableStandIn<RecordingCardButtonsFactory> standIn;
    private final DownloadAssetService downloadAssetService;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final PvrService pvrService;
    private final RecordingCardButtonHelper recordingCardButtonHelper;
    private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
    private final Toaster toaster;

    /**
     * Resolves all six services from the environment once, so every button made by the returned
     * factory shares those same instances. The constructor is private, so outside code gets a
     * factory only through this method.
     */
    public static RecordingCardButtonsFactory newInstance(final SerializableStandIn<RecordingCardButtonsFactory> standIn, BaseEnvironment environment) {
        return new RecordingCardButtonsFactoryImpl(standIn,
                environment.provideDownloadAssetService(),
                environment.provideMetaUserInterfaceService(),
                environment.providePvrService(),
                environment.provideRecordingCardButtonHelper(),
                environment.provideMetaConfirmationDialogFactory(),
                environment.provideToaster());
    }

    /**
     * Only stores its collaborators and does no other work.
     */
    private RecordingCardButtonsFactoryImpl(final SerializableStandIn<RecordingCardButtonsFactory> standIn, final DownloadAssetService downloadAssetService, MetaUserInterfaceService metaUserInterfaceService, PvrService pvrService,
                                            RecordingCardButtonHelper recordingCardButtonHelper, MetaConfirmationDialogFactory metaConfirmationDialogFactory, Toaster toaster) {
        this.standIn = standIn;
        this.downloadAssetService = downloadAssetService;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.pvrService = pvrService;
        this.recordingCardButtonHelper = recordingCardButtonHelper;
        this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        this.toaster = toaster;
    }

    /**
     * Both recordingData and updatedRecordingData are forwarded. The button's callback passes both
     * to the helper's record call, then publishes the updated one on afterSave. The button's label
     * is read from the visibility filters.
     */
    @Override
    public MetaButtonImpl newSaveRecordingButton(RecordingCardDataCreator recordingCardDataCreator,
                                                 BaseRecordingCard.RecordingCardView recordingCardView,
                                                 RecordingCardVisibilityAndAvailabilityFilters recordingCardVisibilityAndAvailabilityFilters, RecordingData recordingData,
                                                 RecordingData updatedRecordingData,
                                                 PvrType pvrType,
                                                 CardService cardService,
                                                 SCRATCHBehaviorSubject<RecordingData> afterSave) {

        return new SaveRecordingButton(recordingCardButtonHelper, metaUserInterfaceService, recordingCardVisibilityAndAvailabilityFilters,
                toaster, recordingCardDataCreator, recordingCardView, recordingData, updatedRecordingData, cardService, pvrType, afterSave);
    }

    /**
     * Needs no UI service, because the button's callback only asks the helper to stop the
     * in-progress recording.
     */
    @Override
    public MetaButtonImpl newStopRecordingButton(RecordingCardDataCreator recordingCardDataCreator,
                                                 BaseRecordingCard.RecordingCardView recordingCardView,
                                                 CardService cardService) {

        return new StopRecordingButton(recordingCardButtonHelper, recordingCardDataCreator, recordingCardView, cardService);
    }

    /**
     * The only method that uses downloadAssetService, pvrService and
     * metaConfirmationDialogFactory. The recordings list and series id arrive as observables
     * rather than fixed values.
     */
    @Override
    public MetaButtonImpl newDeleteSeriesRecordingButton(BaseRecordingCard.RecordingCardView recordingCardView, SCRATCHObservable<List<PvrRecordedRecording>> pvrRecordedRecordings, SCRATCHObservable<SCRATCHOptional<String>> seriesId, boolean isLocalRecording) {

        return new DeleteSeriesRecordingsButton(downloadAssetService, metaUserInterfaceService, pvrService, pvrRecordedRecordings, seriesId, recordingCardView, isLocalRecording, metaConfirmationDialogFactory, toaster);
    }

    /**
     * isLocalRecording is passed through to the button unchanged, alongside the helper and the UI
     * service.
     */
    @Override
    public MetaButtonImpl newDeleteEpisodeRecordingButton(RecordingCardDataCreator recordingCardDataCreator,
                                                          BaseRecordingCard.RecordingCardView recordingCardView,
                                                          CardService cardService,
                                                          boolean isLocalRecording) {
        return new DeleteEpisodeRecordingButton(recordingCardButtonHelper, metaUserInterfaceService, recordingCardDataCreator, recordingCardView, cardService, isLocalRecording);
    }

    /**
     * Takes the same arguments as newCancelSeriesRecordingButton; the two differ only in the
     * button class they construct.
     */
    @Override
    public MetaButtonImpl newCancelEpisodeRecordingButton(RecordingCardDataCreator recordingCardDataCreator,
                                                          BaseRecordingCard.RecordingCardView recordingCardView,
                                                          RecordingCardVisibilityAndAvailabilityFilters visibilityAndAvailabilityFilters,
                                                          PvrType pvrType, CardService cardService) {
        return new CancelEpisodeRecordingButton(recordingCardButtonHelper, metaUserInterfaceService, visibilityAndAvailabilityFilters, recordingCardDataCreator, recordingCardView, pvrType, cardService);
    }

    /**
     * Same argument set as the episode variant above, constructing the series cancel button
     * instead.
     */
    @Override
    public MetaButtonImpl newCancelSeriesRecordingButton(RecordingCardDataCreator recordingCardDataCreator,
                                                         BaseRecordingCard.RecordingCardView recordingCardView,
                                                         RecordingCardVisibilityAndAvailabilityFilters visibilityAndAvailabilityFilters,
                                                         PvrType pvrType, CardService cardService) {
        return new CancelSeriesRecordingButton(recordingCardButtonHelper, metaUserInterfaceService, visibilityAndAvailabilityFilters, recordingCardDataCreator, recordingCardView, pvrType, cardService);
    }

    /**
     * The recording data is forwarded with the helper and UI service, so the record-episode button
     * gets the settings to record with.
     */
    @Override
    public MetaButtonImpl newRecordEpisodeRecordingButton(RecordingCardDataCreator recordingCardDataCreator, RecordingData recordingData, BaseRecordingCard.RecordingCardView recordingCardView, CardService cardService) {
        return new RecordEpisodeRecordingButton(recordingCardButtonHelper, metaUserInterfaceService, recordingCardDataCreator, recordingData, recordingCardView, cardService);
    }

    /**
     * Like the stop button, it needs only the helper plus the card context.
     */
    @Override
    public MetaButtonImpl newManageSeriesRecordingButton(RecordingCardDataCreator recordingCardDataCreator, BaseRecordingCard.RecordingCardView recordingCardView, CardService cardService) {
        return new ManageSeriesRecordingButton(recordingCardButtonHelper, recordingCardDataCreator, recordingCardView, cardService);
    }

    /**
     * The setting buttons from here down take the UI service and a RecordingData. Their option
     * dialogs write the user's choice back into that same RecordingData instance.
     */
    @Override
    public MetaButtonImpl newKeepEpisodeUntilButton(RecordingData recordingData, boolean keepEpisodeUntilEnabled) {
        return new KeepEpisodeUntilRecordingButton(metaUserInterfaceService, recordingData, keepEpisodeUntilEnabled);
    }

    /**
     * The stop-time options list goes to the button as given. newStartTimeButton takes no list,
     * because StartRecordingTimeButton offers every StartTimeChoice value itself.
     */
    @Override
    public MetaButtonImpl newStopRecordingTimeButton(RecordingData recordingData, List<StopRecordingChoice> stopTimeOptionsDisplayed) {
        return new StopRecordingTimeButton(metaUserInterfaceService, recordingData, stopTimeOptionsDisplayed);
    }

    /**
     * keepAtMostOptionsDisplayed is forwarded as given, together with the recording data it edits.
     */
    @Override
    public MetaButtonImpl newKeepAtMostButton(RecordingData recordingData, List<KeepAtMost> keepAtMostOptionsDisplayed) {
        return new KeepAtMostButton(metaUserInterfaceService, recordingData, keepAtMostOptionsDisplayed);
    }

    @Override
    public MetaButtonImpl newStartTimeButton(RecordingData recordingData) {
        return new StartRecordingTimeButton(metaUserInterfaceService, recordingData);
    }

    /**
     * SeriesOrEpisodeButton offers exactly the entries of this list, in list order, and marks the
     * one currently held in recordingData.
     */
    @Override
    public MetaButtonImpl newSeriesOrEpisodeButton(RecordingData recordingData, List<RecordingData.SeriesOrEpisode> seriesOrEpisodesOptionsDisplayed) {
        return new SeriesOrEpisodeButton(metaUserInterfaceService, recordingData, seriesOrEpisodesOptionsDisplayed);
    }

    /**
     * Takes only the recording data; no options list is passed.
     */
    @Override
    public MetaButtonImpl newFirstRunRerunButton(RecordingData recordingData) {
        return new FirstRunRerunButton(metaUserInterfaceService, recordingData);
    }

    /**
     * Takes only the recording data; no options list is passed.
     */
    @Override
    public MetaButtonImpl newFrequencyButton(RecordingData recordingData) {
        return new FrequencyButton(metaUserInterfaceService, recordingData);
    }

    /**
     * Java serialization calls writeReplace and writes standIn instead of this object, so the held
     * services are not written as part of it. The unused warning is suppressed because no code
     * here calls the method directly.
     */
    @SuppressWarnings("unused")
    protected Object writeReplace() {
        return standIn;
    }
}
