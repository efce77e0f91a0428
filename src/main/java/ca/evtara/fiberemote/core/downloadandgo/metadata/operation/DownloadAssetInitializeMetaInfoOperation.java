/*
 * Creates the initial meta info record for a download asset and stores it. start() computes the
 * estimated size for the asset and player type, then waits for the first master TV account from
 * the session configuration. The callback builds meta info from that account's id, the size and
 * the PRIVATE right, passes it to the storage service's update, and dispatches what the update
 * returns: either the stored meta info or the error.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.operation;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetEstimatedSize;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfoImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAndGoStorageService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetEstimatedSizeCalculator;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

/**
 * Completes with the meta info as returned by storage, not with the instance built locally.
 */
public class DownloadAssetInitializeMetaInfoOperation extends SCRATCHShallowOperation<DownloadAssetMetaInfo>
{
    private final DownloadAsset downloadAsset;
    private final PlayerType playerType;
    private final DownloadAndGoStorageService downloadAndGoStorageService;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final DownloadAssetEstimatedSizeCalculator downloadAssetEstimatedSizeCalculator;

    public DownloadAssetInitializeMetaInfoOperation(DownloadAsset downloadAsset,
                                         PlayerType playerType,
                                         DownloadAndGoStorageService downloadAndGoStorageService,
                                         SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                         DownloadAssetEstimatedSizeCalculator downloadAssetEstimatedSizeCalculator)
    {
        this.downloadAsset = downloadAsset;
        this.playerType = playerType;
        this.downloadAndGoStorageService = downloadAndGoStorageService;
        this.sessionConfiguration = sessionConfiguration;
        this.downloadAssetEstimatedSizeCalculator = downloadAssetEstimatedSizeCalculator;
    }

    @Override
    public void start()
    {
        super.start();
        // The size is computed synchronously, before the session is read, and is carried into the
        // callback, so it reflects the asset and player type at start time.
        DownloadAssetEstimatedSize estimatedSize = downloadAssetEstimatedSizeCalculator.estimatedSize(downloadAsset, playerType);
        // Only the first master TV account is used; later session changes do not rebuild the
        // record.
        sessionConfiguration.map(new SCRATCHFunction<SessionConfiguration, TvAccount>()
        {
            @Override
            public TvAccount apply(SessionConfiguration input)
            {
                return input.getMasterTvAccount();
            }
        })
                .first()
                .subscribe(new MasterTvAccountCallback(subscriptionManager, this, estimatedSize));
    }

    /**
     * Static, so it holds no implicit reference to the operation; the parent arrives as the second
     * argument of onEvent.
     */
    private static class MasterTvAccountCallback extends SCRATCHObservableCallbackWithWeakParent<TvAccount, DownloadAssetInitializeMetaInfoOperation>
    {
        private final DownloadAssetEstimatedSize downloadAssetEstimatedSize;

        private MasterTvAccountCallback(SCRATCHSubscriptionManager subscriptionManager, DownloadAssetInitializeMetaInfoOperation strongParent, DownloadAssetEstimatedSize downloadAssetEstimatedSize)
        {
            super(subscriptionManager, strongParent);
            this.downloadAssetEstimatedSize = downloadAssetEstimatedSize;
        }

        @Override
        protected void onEvent(TvAccount tvAccount, final DownloadAssetInitializeMetaInfoOperation strongParent)
        {
            // Only these three fields are set here, and the right is always PRIVATE for a newly
            // initialized record.
            DownloadAssetMetaInfoImpl newMetaInfo = DownloadAssetMetaInfoImpl.builder()
                    .tvAccountId(tvAccount.getTvAccountId())
                    .estimatedSize(downloadAssetEstimatedSize)
                    .right(DownloadAssetMetaInfo.Right.PRIVATE)
                    .build();

            // The update's own result, not newMetaInfo, is dispatched, so callers see what storage
            // returned.
            strongParent.downloadAndGoStorageService.update(newMetaInfo, strongParent.downloadAsset, masterSubscriptionManager())
                    .then(new SCRATCHConsumer<DownloadAssetMetaInfo>()
                    {
                        @Override
                        public void accept(DownloadAssetMetaInfo result)
                        {
                            strongParent.dispatchResult(new SCRATCHOperationResultResponse<>(result));
                        }
                    }, new SCRATCHConsumer<SCRATCHOperationError>()
                    {
                        @Override
                        public void accept(SCRATCHOperationError error)
                        {
                            // An update error becomes a failed result for this operation; no retry
                            // is made.
                            strongParent.dispatchResult(new SCRATCHOperationResultResponse<DownloadAssetMetaInfo>(error));
                        }
                    });
        }
    }
}
