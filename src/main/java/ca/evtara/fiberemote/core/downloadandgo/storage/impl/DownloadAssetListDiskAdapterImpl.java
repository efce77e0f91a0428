/*
 * Combines two typed disk adapters, one for recordings and one for VOD assets, into a single load
 * and save of the full set of download assets. Both directions run as sequential operations that
 * handle recordings first and VOD second, each step chained after the previous step's success. On
 * load, the recording map is kept aside until the VOD map arrives, and the two are then wrapped
 * together. On save, each asset map's values are written through its own adapter.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssets;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetsImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetListDiskAdapter;
import ca.evtara.fiberemote.core.downloadandgo.storage.RawDownloadAssetListDiskAdapter;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;

import com.dralanor.scratch.core.operation.SCRATCHCapture;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

import java.util.ArrayList;
import java.util.Map;

public class DownloadAssetListDiskAdapterImpl implements DownloadAssetListDiskAdapter
{
    private final RawDownloadAssetListDiskAdapter<RecordingAsset> recordingAssetsDiskAdapter;
    private final RawDownloadAssetListDiskAdapter<VodAsset> vodAssetListDiskAdapter;

    public DownloadAssetListDiskAdapterImpl(RawDownloadAssetListDiskAdapter<RecordingAsset> recordingAssetsDiskAdapter, RawDownloadAssetListDiskAdapter<VodAsset> vodAssetListDiskAdapter)
    {
        this.recordingAssetsDiskAdapter = recordingAssetsDiskAdapter;
        this.vodAssetListDiskAdapter = vodAssetListDiskAdapter;
    }

    @Override
    public SCRATCHOperation<DownloadAssets> loadDownloadAssets()
    {
        // Needed because each continuation step only receives the result of the step before it.
        // The recording map must survive the VOD step to reach the final one, and the anonymous
        // classes can only refer to effectively final locals.
        final SCRATCHCapture<Map<DownloadAssetUniqueId, RecordingAsset>> recordingAssets = new SCRATCHCapture<>();
        SCRATCHSequentialOperation downloadAssetsOperation = new SCRATCHSequentialOperationWithLog<>(DownloadAssetListDiskAdapterImpl.class.getName(), DownloadAssets.class);

        downloadAssetsOperation.beginWith(new SCRATCHContinuation<Void, Map<DownloadAssetUniqueId, RecordingAsset>>()
        {
            @Override
            public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<Map<DownloadAssetUniqueId, RecordingAsset>> dispatcher)
            {
                // The first step ignores its `Void` input and forwards the recording adapter's
                // result, success or failure, as this step's result.
                startOperationAndDispatchResult(recordingAssetsDiskAdapter.loadRawDownloadAssets(), dispatcher);
            }
        })
                .continueWithSuccess(new SCRATCHContinuation<Map<DownloadAssetUniqueId, RecordingAsset>, Map<DownloadAssetUniqueId, VodAsset>>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<Map<DownloadAssetUniqueId, RecordingAsset>> result,
                                     ResultDispatcher<Map<DownloadAssetUniqueId, VodAsset>> dispatcher)
                    {
                        // Stored before the VOD load starts, so the final step always finds the
                        // recording map already set.
                        recordingAssets.set(result.getSuccessValue());

                        startOperationAndDispatchResult(vodAssetListDiskAdapter.loadRawDownloadAssets(), dispatcher);
                    }
                })
                .continueWithSuccess(new SCRATCHContinuation<Map<DownloadAssetUniqueId, VodAsset>, DownloadAssets>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<Map<DownloadAssetUniqueId, VodAsset>> result, ResultDispatcher<DownloadAssets> dispatcher)
                    {
                        Map<DownloadAssetUniqueId, VodAsset> vodAssets = result.getSuccessValue();

                        // Recording and VOD maps keep the unique-id keys given by their adapters
                        // and are passed to `DownloadAssetsImpl` in that order.
                        dispatcher.dispatchSuccess(new DownloadAssetsImpl(recordingAssets.get(), vodAssets));
                    }
                });

        return downloadAssetsOperation;
    }

    /**
     * Recordings are written first, and the VOD write is chained with `continueWithSuccess` after
     * that step. The operation's result is the one forwarded by the last step.
     */
    @Override
    public SCRATCHOperation<SCRATCHNoContent> saveDownloadAssets(final DownloadAssets downloadAssets)
    {
        SCRATCHSequentialOperation<SCRATCHNoContent> downloadAssetsOperation = new SCRATCHSequentialOperationWithLog<>(DownloadAssetListDiskAdapterImpl.class.getName(), SCRATCHNoContent.class);

        downloadAssetsOperation.beginWith(new SCRATCHContinuation<Void, SCRATCHNoContent>()
        {
            @Override
            public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<SCRATCHNoContent> dispatcher)
            {
                // Only the map values are handed over, copied into a new list. The unique-id keys
                // are not passed to the adapter.
                startOperationAndDispatchResult(recordingAssetsDiskAdapter.saveDownloadAssets(new ArrayList<>(downloadAssets.npvrDownloadAssets().values())), dispatcher);
            }
        }).continueWithSuccess(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>()
        {
            @Override
            public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher)
            {
                startOperationAndDispatchResult(vodAssetListDiskAdapter.saveDownloadAssets(new ArrayList<>(downloadAssets.vodDownloadAssets().values())), dispatcher);
            }
        });

        return downloadAssetsOperation;
    }
}
