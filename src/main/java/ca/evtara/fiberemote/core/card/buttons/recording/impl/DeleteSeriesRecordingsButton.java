/*
 * Defines the button that deletes every recorded episode of a series from a recording card.
 * Pressing it runs DeleteSeriesRecordingButtonCallback, which asks MetaConfirmationDialogFactory
 * for a delete-series confirmation dialog and shows it through MetaUserInterfaceService. The
 * dialog's confirm action is a DeleteSeriesRecordingsConfirmationCallback, which performs the
 * deletion. The recordings list and series id arrive as observables and are passed along without
 * being subscribed to, so they are only read once the user confirms.
 */
package ca.evtara.fiberemote.core.card.buttons.recording.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.toast.Toaster;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.List;

/**
 * Unlike the single-episode button, the dialog here comes from a factory instead of being built
 * inline, and the confirm action lives in a separate public class.
 */
class DeleteSeriesRecordingsButton extends BaseRecordingButton
{

    /**
     * The downloads service, PVR service and toaster are not used by the button itself. They are
     * passed through so the confirm callback can cancel downloads, remove recordings and report
     * the result.
     */
    DeleteSeriesRecordingsButton(DownloadAssetService downloadAssetService,
                                 MetaUserInterfaceService metaUserInterfaceService,
                                 PvrService pvrService,
                                 SCRATCHObservable<List<PvrRecordedRecording>> pvrRecordedRecordings,
                                 SCRATCHObservable<SCRATCHOptional<String>> recordingSeriesId,
                                 BaseRecordingCard.RecordingCardView recordingCardView,
                                 boolean downloadAndGoEnabled,
                                 MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                 Toaster toaster)
    {
        // Tagged DELETE_SERIES_RECORDINGS with the destructive style, so the card can tell it
        // apart from the single-episode delete button.
        super(Button.DELETE_SERIES_RECORDINGS);
        setText(CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_DELETE_SERIES_RECORDINGS_RECORDING.get());
        setButtonStyle(MetaButtonStyle.DESTRUCTIVE);
        // Argument order differs from the constructor's, with the dialog factory placed before the
        // card view, so check it against the callback's signature when changing parameters.
        setExecuteCallback(new DeleteSeriesRecordingButtonCallback(downloadAssetService,
                metaUserInterfaceService,
                pvrService, pvrRecordedRecordings, recordingSeriesId,
                metaConfirmationDialogFactory,
                recordingCardView, downloadAndGoEnabled, toaster));

    }

    /**
     * Holds references only; each press builds a new dialog and a new confirmation callback, so
     * each confirmed deletion gets its own subscription manager.
     */
    private static class DeleteSeriesRecordingButtonCallback implements Executable.Callback<MetaButton>
    {
        private final DownloadAssetService downloadAssetService;
        private final PvrService pvrService;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final SCRATCHObservable<List<PvrRecordedRecording>> pvrRecordedRecordings;
        private final SCRATCHObservable<SCRATCHOptional<String>> recordingSeriesId;
        private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
        private final BaseRecordingCard.RecordingCardView recordingCardView;
        /**
         * Passed to the factory to pick the dialog variant and to the confirm callback to decide
         * whether downloads are cancelled first.
         */
        private final boolean downloadAndGoEnabled;
        private final Toaster toaster;

        DeleteSeriesRecordingButtonCallback(DownloadAssetService downloadAssetService,
                                                   MetaUserInterfaceService metaUserInterfaceService,
                                                   PvrService pvrService,
                                                   SCRATCHObservable<List<PvrRecordedRecording>> pvrRecordedRecordings,
                                                   SCRATCHObservable<SCRATCHOptional<String>> recordingSeriesId,
                                                   MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                                   BaseRecordingCard.RecordingCardView recordingCardView,
                                                   boolean downloadAndGoEnabled, Toaster toaster)
        {
            this.downloadAssetService = downloadAssetService;
            this.pvrService = pvrService;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.pvrRecordedRecordings = pvrRecordedRecordings;
            this.recordingSeriesId = recordingSeriesId;
            this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
            this.recordingCardView = recordingCardView;
            this.downloadAndGoEnabled = downloadAndGoEnabled;
            this.toaster = toaster;
        }

        @Override
        public void onExecute(MetaButton value)
        {
            // The confirm callback is created before the user answers, but its work starts only
            // when its onExecute runs from the dialog's confirm button.
            MetaConfirmationDialogEx confirmationDialog = metaConfirmationDialogFactory
                    .newDeleteSeriesRecordingConfirmationDialog(downloadAndGoEnabled,
                            new DeleteSeriesRecordingsConfirmationCallback(
                                    downloadAssetService,
                                    metaUserInterfaceService,
                                    pvrService, pvrRecordedRecordings, recordingSeriesId, recordingCardView,
                                    downloadAndGoEnabled, toaster));
            // Showing the dialog is the last step; if the user cancels, the confirm callback is
            // never executed and no deletion is attempted.
            metaUserInterfaceService.askConfirmation(confirmationDialog);
        }
    }

}
