/*
 * Queues a VOD asset for download and reports whether queuing succeeded as a boolean promise.
 * doExecute calls addToQueue on the downloadable: success resolves TRUE and any failure resolves
 * FALSE. Only failures of the user-facing error type also show a dialog, built by
 * createUserFacingErrorDialog. The bookmark position and timestamp are kept for the bookmark
 * interface, and describe also writes the position.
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
import ca.evtara.fiberemote.core.downloadandgo.service.AddToQueueError$UserFacingError;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class StartVodDownloadAssetAction extends VodDownloadAssetActionImpl implements StartDownloadAssetAction, AssetActionWithBookmark
{
    final Integer bookmarkPositionInSeconds;
    private final KompatInstant bookmarkLastUpdatedAt;

    public StartVodDownloadAssetAction(VodAsset vodAsset,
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
        // The position is an Integer and may be null; no default is substituted here.
        node.set("bookmarkPositionInSeconds", bookmarkPositionInSeconds);
    }

    @Override
    public SCRATCHPromise<Boolean> doExecute()
    {
        // The lambda below reads the context through this local copy taken when doExecute starts.
        final AssetActionContext currentContext = this.context;
        return this.downloadable
                .addToQueue()
                .thenReturn(ignored -> SCRATCHPromise.resolved(Boolean.TRUE),
                            e -> {
                                // Other error types still resolve FALSE, but nothing is shown to
                                // the user.
                                if (e instanceof AddToQueueError$UserFacingError)
                                {
                                    currentContext.metaUserInterfaceService().askConfirmation(createUserFacingErrorDialog(((AddToQueueError$UserFacingError) e).getFetchMetaDataError()));
                                }
                                return SCRATCHPromise.resolved(Boolean.FALSE);
                            }
                );
    }

    /**
     * Builds a buttons-only dialog with one close button. The title starts as the generic
     * fetch-metadata error title and is replaced for two known errors: a too-many-downloads error
     * gets its own title, while any other error keeps the generic one. The message is always the
     * error's own message. The error must be non-null, since equals is called on it.
     */
    private static MetaConfirmationDialogWithCustomState createUserFacingErrorDialog(FetchMetaDataError error)
    {
        MetaConfirmationDialogWithCustomState metaConfirmationDialog = new MetaConfirmationDialogWithCustomState();
        metaConfirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        String errorTitle = CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DIALOG_TITLE.get();
        if (error.equals(FetchMetaDataErrorConstant.TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT))
        {
            errorTitle = CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT_DIALOG_TITLE.get();
        }
        else if (error.equals(FetchMetaDataErrorConstant.CONTENT_IS_BLACKOUT))
        {
            errorTitle = CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_CONTENT_IS_BLACKOUT_TITLE.get();
        }
        // The close button gets no callback, so the FALSE result returned by doExecute does not
        // depend on how the user closes the dialog.
        metaConfirmationDialog.setState(metaConfirmationDialog.newCustomState()
                .setTitle(errorTitle)
                .setMessage(error.message())
                .addButton(metaConfirmationDialog.newCancelButton().setText(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DIALOG_CLOSE.get())));
        return metaConfirmationDialog;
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

}
