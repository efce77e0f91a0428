/*
 * Refreshes the checkout token of a recording asset and then builds a VideoDownloader for it.
 * start() chains three steps in a logged sequential operation. The first refreshes the checkout
 * token. The second loads the asset's stored meta info. The third creates the downloader from the
 * checkout, the meta info's estimated bitrate and the playback and audio settings held in fields.
 * The checkout from step one reaches step three through captureValue and getCapturedValue under
 * one shared key. The sequence's final result, success or errors, is forwarded unchanged to this
 * operation through a callback that holds it as a weak parent.
 */
package ca.evtara.fiberemote.core.downloadandgo.queue.operation;

import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloader;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaDataOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetMetaInfoStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.watchon.device.AudioLanguageSelector;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class RefreshRecordingAssetCheckOutTokenAndSetupVideoDownloaderOperation extends SCRATCHShallowOperation<VideoDownloader>
{
    private final DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory;
    private final DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage;
    private final VideoDownloaderOperationFactory videoDownloaderOperationFactory;
    private final DownloadAssetsStorageManager downloadAssetsStorageManager;
    /**
     * The recording whose token is refreshed, whose meta info is loaded and for which the
     * downloader is built; it is the same object in all three steps.
     */
    private final RecordingAsset recordingAsset;
    private final PlaybackNativeDrmHeaderProviderFactory playbackNativeDrmHeaderProviderFactory;
    private final AudioLanguageSelector audioLanguageSelector;
    /**
     * Read only once, in the third step, so its value when the downloader is created is what the
     * downloader gets.
     */
    private final CoreBoolean isDebug;
    /**
     * This field, and the two after it, are not read here; they are passed as they are to
     * createVideoDownloader.
     */
    private final CoreString preferredAudioCodecs;
    private final CoreString surroundSoundBlocklistedDevices;
    private final SCRATCHObservable<Boolean> isSurroundSoundEnabled;

    public RefreshRecordingAssetCheckOutTokenAndSetupVideoDownloaderOperation(DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory,
                                                                              DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage,
                                                                              VideoDownloaderOperationFactory videoDownloaderOperationFactory,
                                                                              DownloadAssetsStorageManager downloadAssetsStorageManager,
                                                                              RecordingAsset recordingAsset,
                                                                              PlaybackNativeDrmHeaderProviderFactory playbackNativeDrmHeaderProviderFactory,
                                                                              AudioLanguageSelector audioLanguageSelector,
                                                                              CoreBoolean isDebug,
                                                                              CoreString preferredAudioCodecs,
                                                                              CoreString surroundSoundBlocklistedDevices,
                                                                              SCRATCHObservable<Boolean> isSurroundSoundEnabled)
    {
        this.downloadAssetMetaDataOperationFactory = downloadAssetMetaDataOperationFactory;
        this.downloadAssetMetaInfoStorage = downloadAssetMetaInfoStorage;
        this.videoDownloaderOperationFactory = videoDownloaderOperationFactory;
        this.downloadAssetsStorageManager = downloadAssetsStorageManager;
        this.recordingAsset = recordingAsset;
        this.playbackNativeDrmHeaderProviderFactory = playbackNativeDrmHeaderProviderFactory;
        this.audioLanguageSelector = audioLanguageSelector;
        this.isDebug = isDebug;
        this.preferredAudioCodecs = preferredAudioCodecs;
        this.surroundSoundBlocklistedDevices = surroundSoundBlocklistedDevices;
        this.isSurroundSoundEnabled = isSurroundSoundEnabled;
    }

    @Override
    public void start()
    {
        // The base start runs first, before the sequence is built and started.
        super.start();

        // The label is the class's simple name plus ".start", which tags this sequence for
        // logging. VideoDownloader.class gives the type of the sequence's final value.
        final SCRATCHSequentialOperation<VideoDownloader> sequentialOperation = new SCRATCHSequentialOperationWithLog<>(getClass().getSimpleName() + ".start",
                                                                                                                        VideoDownloader.class);

        // First step: the Void input is ignored. The outcome of the token refresh operation
        // becomes this step's result.
        sequentialOperation.beginWith(new SCRATCHContinuation<Void, RecordingAssetCheckOut>()
        {
            @Override
            public void then(SCRATCHOperationResult<Void> event, ResultDispatcher<RecordingAssetCheckOut> resultDispatcher)
            {
                startOperationAndDispatchResult(downloadAssetMetaDataOperationFactory.refreshCheckOutToken(recordingAsset),
                                                resultDispatcher);
            }
        })
                .continueWithSuccess(new SCRATCHContinuation<RecordingAssetCheckOut, DownloadAssetMetaInfo>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<RecordingAssetCheckOut> event, ResultDispatcher<DownloadAssetMetaInfo> resultDispatcher)
                    {
                        // Step three receives only the meta info, so the checkout is stored here.
                        // The key must match the one read in step three exactly.
                        sequentialOperation.captureValue("recordingAssetCheckOut", event.getSuccessValue());
                        // Loads the asset's meta info from storage, not from the network. Its
                        // estimated size supplies the bitrate in the next step.
                        startOperationAndDispatchResult(downloadAssetMetaInfoStorage.load(recordingAsset), resultDispatcher);
                    }
                })
                .continueWithSuccess(new SCRATCHContinuation<DownloadAssetMetaInfo, VideoDownloader>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<DownloadAssetMetaInfo> event, ResultDispatcher<VideoDownloader> resultDispatcher)
                    {
                        // Reads back the checkout stored in step two. The cast holds because that
                        // step stores a RecordingAssetCheckOut under this key.
                        RecordingAssetCheckOut recordingAssetCheckOut = (RecordingAssetCheckOut) sequentialOperation.getCapturedValue("recordingAssetCheckOut");
                        DownloadAssetMetaInfo downloadAssetMetaInfo = event.getSuccessValue();

                        // The downloader is built from the refreshed checkout rather than any
                        // earlier one. The bitrate comes from the stored meta info's size
                        // estimate.
                        SCRATCHOperation<VideoDownloader> videoDownloaderOperation = videoDownloaderOperationFactory.createVideoDownloader(recordingAsset,
                                                                                                                                           downloadAssetsStorageManager,
                                                                                                                                           recordingAssetCheckOut,
                                                                                                                                           downloadAssetMetaInfo.estimatedSize()
                                                                                                                                                                .bitrateInKbps(),
                                                                                                                                           playbackNativeDrmHeaderProviderFactory,
                                                                                                                                           audioLanguageSelector,
                                                                                                                                           isDebug.getValue(),
                                                                                                                                           preferredAudioCodecs,
                                                                                                                                           surroundSoundBlocklistedDevices,
                                                                                                                                           isSurroundSoundEnabled);

                        // The downloader creation operation's own success or failure becomes the
                        // outcome of the whole sequence.
                        startOperationAndDispatchResult(videoDownloaderOperation, resultDispatcher);
                    }
                });

        // Adding the sequence to this operation's subscription manager ties its lifetime to this
        // operation.
        subscriptionManager.add(sequentialOperation);
        // Subscribing before start() means a result dispatched during start() is still forwarded.
        sequentialOperation.didFinishEvent().subscribe(new CreateVideoDownloaderCallback(subscriptionManager, this));
        sequentialOperation.start();
    }

    /**
     * Forwards the sequence's finish result to this operation. It holds the operation as a weak
     * parent, registered with the given subscription manager.
     */
    private static class CreateVideoDownloaderCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<VideoDownloader>, RefreshRecordingAssetCheckOutTokenAndSetupVideoDownloaderOperation>
    {
        private CreateVideoDownloaderCallback(SCRATCHSubscriptionManager subscriptionManager, RefreshRecordingAssetCheckOutTokenAndSetupVideoDownloaderOperation weakRef)
        {
            super(subscriptionManager, weakRef);
        }

        @Override
        protected void onEvent(SCRATCHOperationResult<VideoDownloader> operationResult, RefreshRecordingAssetCheckOutTokenAndSetupVideoDownloaderOperation parent)
        {
            // Passes the whole result along, so a VideoDownloader or the errors from whichever
            // step ended the sequence reach this operation's observers without change.
            parent.dispatchResult(operationResult);
        }
    }
}
