/*
 * Runs the delete flow for a recording through one or two confirmation dialogs. doAttach reads the
 * first combined value of download availability and download status, then sets one of two states.
 * The buttons of those states hold static callback objects that call back into this dialog. A
 * callback either opens a second question through askAgain, which is a separate dialog shown by
 * the interface service, or calls delete with two flags that say whether to remove the download,
 * the recording, or both. delete works with the recording, the recording service, the interface
 * service and the toaster held in the fields.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Set;

/**
 * Asks to delete a recording. When the recording is also downloaded on this device (and downloads
 * of recordings are available), the user chooses between removing only the download and removing
 * the recording with its download; each choice asks again before acting. Otherwise the user only
 * confirms deleting the recording.
 */
public class DeleteRecordingMetaConfirmationDialog extends MetaConfirmationDialogBase
{
    /**
     * Download statuses in which there are downloaded files (or a failed download) to remove.
     */
    private static final Set<DownloadAsset.DownloadStatus> DOWNLOADED_STATUSES = TiCollectionsUtils.setOf(
            DownloadAsset.DownloadStatus.DOWNLOADED,
            DownloadAsset.DownloadStatus.EXPIRED,
            DownloadAsset.DownloadStatus.RENEWING_LICENSE,
            DownloadAsset.DownloadStatus.NOT_FOUND,
            DownloadAsset.DownloadStatus.PVR_IS_OFFLINE,
            DownloadAsset.DownloadStatus.REMOVED_FROM_PVR,
            DownloadAsset.DownloadStatus.IN_ERROR,
            DownloadAsset.DownloadStatus.IN_ERROR_EXPIRED,
            DownloadAsset.DownloadStatus.IN_ERROR_DELETING);

    /**
     * The recording together with its download asset; every title, status and recording id used
     * here is read from that asset.
     */
    private final Downloadable<RecordingAsset> downloadableRecording;
    private final PvrService pvrService;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final Toaster toaster;
    /**
     * Whether recordings can be downloaded; it is one of the two values that choose the first
     * state.
     */
    private final DownloadAndGoAvailability downloadAndGoAvailability;

    /**
     * The session configuration is not needed: the recording to delete and the availability of
     * downloads decide the choices.
     */
    public DeleteRecordingMetaConfirmationDialog(Downloadable<RecordingAsset> downloadableRecording,
                                                 PvrService pvrService,
                                                 MetaUserInterfaceService metaUserInterfaceService,
                                                 Toaster toaster,
                                                 SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                                 DownloadAndGoAvailability downloadAndGoAvailability)
    {
        this.downloadableRecording = downloadableRecording;
        this.pvrService = pvrService;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.toaster = toaster;
        this.downloadAndGoAvailability = downloadAndGoAvailability;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        // Only the first combined value of availability and status is taken, so the state is
        // chosen from it once per attach.
        new SCRATCHObservableCombinePair<>(downloadAndGoAvailability.isDownloadAndGoNpvrAvailableObservable(),
                                           downloadableRecording.downloadAsset().status())
                .first()
                .subscribe(subscriptionManager, availabilityAndStatus -> {
                    // Both conditions are needed, and a null or false availability counts as
                    // unavailable. Example: available with status EXPIRED gives the downloaded
                    // state. Unavailable with status DOWNLOADED gives the plain state, and so does
                    // available with a status outside the set.
                    boolean isDownloaded = Boolean.TRUE.equals(availabilityAndStatus.first())
                            && DOWNLOADED_STATUSES.contains(availabilityAndStatus.second());
                    setState(isDownloaded ? createDownloadedRecordingState() : createRecordingState());
                });
    }

    /**
     * Read from the download asset on each call; used in messages and toasts.
     */
    private String recordingTitle()
    {
        return downloadableRecording.downloadAsset().getTitle();
    }

    /**
     * Plain state: one destructive button deletes only the recording, at once and with no second
     * question, beside a cancel button.
     */
    private CustomState createRecordingState()
    {
        CustomState state = newCustomState();
        state.setTitle(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_TITLE.get());
        state.setMessage(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_MESSAGE_MASK.getFormatted(recordingTitle()));
        state.addButton(newButton()
                .setText(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_BTN_DELETE.get())
                .setButtonStyle(MetaButtonStyle.DESTRUCTIVE)
                .setExecuteCallback(new DeleteCallback(false, true, this)));
        state.addButton(newCancelButton()
                .setText(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_BTN_DONT_CANCEL.get()));
        return state;
    }

    /**
     * This state has no message. Each of its two choices opens the second question, only the
     * second choice is styled as destructive, and a cancel button follows.
     */
    private CustomState createDownloadedRecordingState()
    {
        CustomState state = newCustomState();
        state.setTitle(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_TITLE.get());
        state.addButton(newButton()
                .setText(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT.get())
                .setExecuteCallback(new AskAgainCallback(false, this)));
        state.addButton(newButton()
                .setText(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_RECORDING_AND_DOWNLOAD_BUTTON_TEXT.get())
                .setButtonStyle(MetaButtonStyle.DESTRUCTIVE)
                .setExecuteCallback(new AskAgainCallback(true, this)));
        state.addButton(newCancelButton());
        return state;
    }

    /**
     * Second question, asked once this dialog is closed: confirms removing the download, or the
     * recording with its download.
     */
    private void askAgain(boolean alsoDeleteRecording)
    {
        // A separate dialog, not a state of this one; its buttons still call back into this
        // dialog, so delete uses this dialog's fields.
        MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
        dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        CustomState state = dialog.newCustomState();
        // True leads to deleting both the download and the recording; false leads to deleting only
        // the download.
        if (alsoDeleteRecording)
        {
            state.setTitle(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_TITLE.get());
            state.setMessage(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_AND_DOWNLOAD_CONFIRMATION_DIALOG_MESSAGE_MASK.getFormatted(recordingTitle()));
            state.addButton(dialog.newButton()
                    .setText(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_RECORDING_AND_DOWNLOAD_CONFIRMATION_BUTTON_TEXT.get())
                    .setButtonStyle(MetaButtonStyle.DESTRUCTIVE)
                    .setExecuteCallback(new DeleteCallback(true, true, this)));
        }
        else
        {
            state.setTitle(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_TITLE.get());
            state.setMessage(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_MESSAGE_MASK.getFormatted(recordingTitle()));
            state.addButton(dialog.newButton()
                    .setText(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT.get())
                    .setButtonStyle(MetaButtonStyle.DESTRUCTIVE)
                    .setExecuteCallback(new DeleteCallback(true, false, this)));
        }
        state.addButton(dialog.newCancelButton());
        dialog.setState(state);
        // Shown through the interface service rather than by this dialog.
        metaUserInterfaceService.askConfirmation(dialog);
    }

    /**
     * Starts the removals the flags ask for. The recording removal is started without waiting for
     * the download deletion. The flags come from the callbacks: (false, true) from the plain
     * state, and (true, true) or (true, false) from the second question.
     */
    private void delete(boolean deleteDownload, boolean deleteRecording)
    {
        if (deleteDownload)
        {
            // Only a failed download deletion is reported, as a warning toast that names the
            // recording.
            downloadableRecording.deleteDownload().onError(error -> toaster.make(new StringToastImpl(
                    CoreLocalizedStrings.DOWNLOAD_DELETE_ASSET_ERROR_TOAST_MESSAGE_MASK.getFormatted(recordingTitle()),
                    Toast.Style.WARNING)));
        }
        if (deleteRecording)
        {
            // The modal indicator stays up until the removal's success callback hides it.
            metaUserInterfaceService.showAppModalActivityIndicator(CoreLocalizedStrings.SHOWCARD_RECORDING_PROGRESS_MESSAGE_DELETING_RECORDING.get());
            // The recording is found by the recording id stored on the download asset.
            pvrService.removeRecordedRecording(downloadableRecording.downloadAsset().getRecordingId(), false)
                    .onSuccess(result -> {
                        metaUserInterfaceService.hideAppModalActivityIndicator();
                        // A completed removal can still report failure, which gets a warning toast
                        // with the recording's title.
                        if (result.isSuccess())
                        {
                            toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_SUCCESS_TOAST, Toast.Style.INFO));
                        }
                        else
                        {
                            toaster.make(new StringToastImpl(
                                    CoreLocalizedStrings.DOWNLOAD_DELETE_ASSET_ERROR_TOAST_MESSAGE_MASK.getFormatted(recordingTitle()),
                                    Toast.Style.WARNING));
                        }
                    });
        }
    }

    /**
     * Holds which second question to open and the dialog that opens it; the downloaded state
     * creates one for each of its two choices.
     */
    private static class AskAgainCallback implements Executable.Callback<MetaButton>
    {
        private final boolean alsoDeleteRecording;
        private final DeleteRecordingMetaConfirmationDialog dialog;

        AskAgainCallback(boolean alsoDeleteRecording, DeleteRecordingMetaConfirmationDialog dialog)
        {
            this.alsoDeleteRecording = alsoDeleteRecording;
            this.dialog = dialog;
        }

        @Override
        public void onExecute(MetaButton button)
        {
            dialog.askAgain(alsoDeleteRecording);
        }
    }

    /**
     * Holds the two removal flags of the button it was made for and passes them to the outer
     * dialog's delete.
     */
    private static class DeleteCallback implements Executable.Callback<MetaButton>
    {
        private final boolean deleteDownload;
        private final boolean deleteRecording;
        private final DeleteRecordingMetaConfirmationDialog dialog;

        DeleteCallback(boolean deleteDownload, boolean deleteRecording, DeleteRecordingMetaConfirmationDialog dialog)
        {
            this.deleteDownload = deleteDownload;
            this.deleteRecording = deleteRecording;
            this.dialog = dialog;
        }

        @Override
        public void onExecute(MetaButton button)
        {
            dialog.delete(deleteDownload, deleteRecording);
        }
    }
}
