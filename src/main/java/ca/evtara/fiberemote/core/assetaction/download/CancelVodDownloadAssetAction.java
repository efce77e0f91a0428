/*
 * Asks the user to confirm cancelling a VOD download and reports the outcome as a boolean promise.
 * doExecute builds a buttons-only confirmation dialog, hands it to the user interface service, and
 * returns a promise derived from a behavior subject that both button callbacks share. The confirm
 * callback cancels through the downloadable and pushes TRUE on success, or shows a warning toast
 * and pushes FALSE on failure. The dismiss callback pushes FALSE without touching the download.
 */
package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class CancelVodDownloadAssetAction extends VodDownloadAssetActionImpl implements CancelDownloadAssetAction
{
    /**
     * Adds no state of its own; every argument goes straight to the parent.
     */
    public CancelVodDownloadAssetAction(VodAsset vodAsset,
                                        AssetActionSeriesInfo assetActionSeriesInfo,
                                        Downloadable<VodAsset> downloadable,
                                        DownloadAsset.DownloadStatus downloadStatus,
                                        AssetAction.Status status,
                                        AssetActionContext context)
    {
        super(vodAsset, assetActionSeriesInfo, downloadable, downloadStatus, status, context);
    }

    @Override
    public SCRATCHPromise<Boolean> doExecute()
    {
        MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
        dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        // The subject must exist before the buttons are built because both callbacks capture it,
        // and the promise returned below is derived from it, so whichever callback notifies it
        // decides the result.
        SCRATCHBehaviorSubject<Boolean> promise = SCRATCHObservables.behaviorSubject();
        // Computed once and reused both in the dialog message and, through the confirm callback,
        // in the failure toast.
        String programFormattedTitle = ProgramUtils.formatDownloadAssetTitleWithSeriesEpisodeNumber(vodAsset());
        dialog.setState(dialog.newCustomState()
                .setTitle(CoreLocalizedStrings.DOWNLOAD_CANCEL_DIALOG_TITLE.get())
                .setMessage(CoreLocalizedStrings.DOWNLOAD_CANCEL_DIALOG_MESSAGE_MASK.getFormatted(programFormattedTitle))
                .addButton(dialog.newButton()
                        .setExecuteCallback(new ConfirmCancelCallback<>(programFormattedTitle, downloadable, context.toaster(), promise))
                        .setText(CoreLocalizedStrings.DOWNLOAD_CANCEL_DIALOG_POSITIVE_BUTTON.get())
                        .setButtonStyle(MetaButtonStyle.DEFAULT))
                .addButton(dialog.newCancelButton().setExecuteCallback(new CancelledActionExecutionCallback(promise))));
        // The promise returned next settles from a button callback notifying the subject, not from
        // the dialog being shown.
        context.metaUserInterfaceService().askConfirmation(dialog);
        return promise.convert(SCRATCHPromise.fromFirst());
    }

    /**
     * Runs when the user confirms. Being static, it cannot reach the enclosing action, so it holds
     * everything it needs to cancel and to report failure.
     */
    private static class ConfirmCancelCallback<T extends DownloadAsset> implements Executable.Callback<MetaButton>
    {
        private final Downloadable<T> downloadable;
        private final String formattedAssetTitle;
        private final Toaster toaster;
        private final SCRATCHBehaviorSubject<Boolean> executingPromiseObservable;

        private ConfirmCancelCallback(String formattedAssetTitle, Downloadable<T> downloadable, Toaster toaster, SCRATCHBehaviorSubject<Boolean> executingPromiseObservable)
        {
            this.formattedAssetTitle = formattedAssetTitle;
            this.downloadable = downloadable;
            this.toaster = toaster;
            this.executingPromiseObservable = executingPromiseObservable;
        }

        @Override
        public void onExecute(MetaButton caller)
        {
            // Each branch notifies the shared subject once, so the promise from doExecute settles
            // TRUE after a successful cancel and FALSE after a failed one.
            downloadable.cancelDownload()
                    .onSuccess(downloadableDeleted -> executingPromiseObservable.notifyEvent(Boolean.TRUE))
                    .onError(error -> {
                        // On failure the toast text is the localized error mask filled with the
                        // title formatted in doExecute.
                        String errorMessage = CoreLocalizedStrings.DOWNLOAD_DELETE_ASSET_ERROR_TOAST_MESSAGE_MASK.getFormatted(formattedAssetTitle);
                        toaster.make(new StringToastImpl(errorMessage, Toast.Style.WARNING));
                        executingPromiseObservable.notifyEvent(Boolean.FALSE);
                    });
        }
    }

    /**
     * Runs when the user backs out: the download is left alone and the action reports FALSE.
     */
    private static class CancelledActionExecutionCallback implements Executable.Callback<MetaButton>
    {
        private final SCRATCHBehaviorSubject<Boolean> executingPromiseObservable;

        private CancelledActionExecutionCallback(SCRATCHBehaviorSubject<Boolean> executingPromiseObservable)
        {
            this.executingPromiseObservable = executingPromiseObservable;
        }

        @Override
        public void onExecute(MetaButton caller)
        {
            executingPromiseObservable.notifyEvent(Boolean.FALSE);
        }
    }
}
