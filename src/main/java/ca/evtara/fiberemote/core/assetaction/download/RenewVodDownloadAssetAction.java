/*
 * Renews the license of a downloaded VOD asset and reports success as a boolean promise. doExecute
 * asks the downloadable to renew and maps the result through two static handlers. Success resolves
 * TRUE, and failure shows an error dialog through the user interface service before resolving
 * FALSE, so the returned promise does not fail on a renewal error. The bookmark position and
 * timestamp are only returned by their getters; doExecute does not read them.
 */
package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.assetaction.AssetActionWithBookmark;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataError;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataErrorConstant;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class RenewVodDownloadAssetAction extends VodDownloadAssetActionImpl implements RenewDownloadAssetAction, AssetActionWithBookmark
{
    private final Integer bookmarkPositionInSeconds;
    private final KompatInstant bookmarkLastUpdatedAt;

    public RenewVodDownloadAssetAction(VodAsset vodAsset,
                                       AssetActionSeriesInfo assetActionSeriesInfo,
                                       Downloadable<VodAsset> downloadable,
                                       DownloadAsset.DownloadStatus downloadStatus,
                                       Integer bookmarkPositionInSeconds,
                                       KompatInstant bookmarkLastUpdatedAt,
                                       AssetAction.Status status,
                                       AssetActionContext context)
    {
        super(vodAsset, assetActionSeriesInfo, downloadable, downloadStatus, status, context);
        this.bookmarkPositionInSeconds = bookmarkPositionInSeconds;
        this.bookmarkLastUpdatedAt = bookmarkLastUpdatedAt;
    }

    @Override
    public void describe(SCRATCHMutableJsonNode node)
    {
        super.describe(node);
        // Records the user interface service through its toString; the error handler uses this
        // same service to show its dialog.
        node.set("userInterfaceService", context.metaUserInterfaceService().toString());
    }

    @Override
    public SCRATCHPromise<Boolean> doExecute()
    {
        // The error handler receives the asset and the service now, at execution time, because it
        // is static and has no access to this action.
        return this.downloadable
                .renew()
                .thenReturn(new RenewSuccessHandler(),
                        new RenewErrorHandler(this.vodAsset(), context.metaUserInterfaceService()));
    }

    @Override
    public KompatInstant getBookmarkLastUpdatedAt()
    {
        return bookmarkLastUpdatedAt;
    }

    @Override
    public Integer getBookmarkPositionInSeconds()
    {
        return bookmarkPositionInSeconds;
    }


    /**
     * Ignores the returned checkout record; any successful renewal yields TRUE.
     */
    private static class RenewSuccessHandler implements SCRATCHFunction<VodAssetCheckOut, SCRATCHPromise<Boolean>>
    {
        @Override
        public SCRATCHPromise<Boolean> apply(VodAssetCheckOut vodAssetCheckOut)
        {
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }
    }

    /**
     * Turns a renewal failure into a dialog plus a FALSE result, so callers never see the raw
     * operation error.
     */
    private static class RenewErrorHandler implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<Boolean>>
    {
        private final VodAsset vodAsset;
        private final MetaUserInterfaceService userInterfaceService;

        RenewErrorHandler(VodAsset vodAsset, MetaUserInterfaceService userInterfaceService)
        {
            this.vodAsset = vodAsset;
            this.userInterfaceService = userInterfaceService;
        }

        @Override
        public SCRATCHPromise<Boolean> apply(SCRATCHOperationError error)
        {
            // The generic operation error is first converted into a fetch-metadata error, so the
            // dialog can use its message and compare it with known constants.
            userInterfaceService.askConfirmation(createErrorDialog(FetchMetaDataErrorConstant.newFetchMetaDataError(error), vodAsset));
            return SCRATCHPromise.resolved(Boolean.FALSE);
        }

        private MetaConfirmationDialogWithCustomState createErrorDialog(FetchMetaDataError error, VodAsset vodAsset)
        {
            MetaConfirmationDialogWithCustomState metaConfirmationDialog = new MetaConfirmationDialogWithCustomState();
            metaConfirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
            // The text inserted into the error message depends on the case. For the
            // download-location error it is that error's own message; for any other error, such as
            // a renewal rejected for another reason, it is the formatted VOD title.
            String errorTitle = FetchMetaDataErrorConstant.DOWNLOAD_LOCATION_NOT_IN_CANADA.equals(error)
                    ? error.message()
                    : ProgramUtils.formatTitleForVodAsset(vodAsset);
            // The only button is a close button with no callback attached, so the FALSE result
            // does not depend on how the user closes the dialog.
            metaConfirmationDialog.setState(metaConfirmationDialog.newCustomState()
                    .setTitle(CoreLocalizedStrings.DOWNLOAD_RENEWING_LICENSE_ERROR_DIALOG_TITLE.get())
                    .setMessage(error.message(errorTitle))
                    .addButton(metaConfirmationDialog.newCancelButton().setText(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DIALOG_CLOSE.get())));
            return metaConfirmationDialog;
        }
    }

}
