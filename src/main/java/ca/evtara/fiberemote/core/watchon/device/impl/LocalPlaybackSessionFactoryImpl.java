/*
 * Builds playback sessions for downloaded recordings and VOD assets. The factory chooses a cold
 * observable from the asset's runtime type. On connect, that observable emits a pending state and
 * loads the asset's checkout from storage. It then uses bookmark 0 when resetBookmark is set, or
 * loads the saved local bookmark and falls back to 0 if that load fails. From the checkout and
 * bookmark it builds a DOWNLOADED PlaybackSessionImpl and emits it as success. Each operation it
 * starts is added to the connection's child subscription manager and is subscribed to before it is
 * started. The two observable classes follow the same steps; only the recording one sets position
 * offsets and clamps the player's start position.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfigImpl;
import ca.evtara.fiberemote.core.playback.entity.impl.PlaybackSessionImpl;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.watchon.device.LocalPlaybackSessionFactory;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

/**
 * Creates playback sessions for downloaded assets.
 */
public class LocalPlaybackSessionFactoryImpl implements LocalPlaybackSessionFactory
{

    private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
    private final LocalPlaybackBookmarkService localPlaybackBookmarkService;
    /**
     * Read with getValue only when a session is built, and set as the session's owner id.
     */
    private final CoreString azukiOwnerId;

    public LocalPlaybackSessionFactoryImpl(final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                           final LocalPlaybackBookmarkService localPlaybackBookmarkService,
                                           final CoreString azukiOwnerId)
    {
        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        this.localPlaybackBookmarkService = localPlaybackBookmarkService;
        this.azukiOwnerId = azukiOwnerId;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackSession>> newLocalPlaybackSession(final DownloadAsset downloadAsset, final String tvAccountId, final boolean resetBookmark)
    {
        // RecordingAsset is tested first, so an asset that is both kinds takes the recording path.
        if (downloadAsset instanceof RecordingAsset)
        {
            return new LocalRecordingAssetPlaybackSessionObservable((RecordingAsset) downloadAsset, tvAccountId, resetBookmark, downloadAssetCheckOutStorage, localPlaybackBookmarkService, azukiOwnerId);
        }
        else if (downloadAsset instanceof VodAsset)
        {
            return new LocalVodAssetPlaybackSessionObservable((VodAsset) downloadAsset, tvAccountId, resetBookmark, downloadAssetCheckOutStorage, localPlaybackBookmarkService, azukiOwnerId);
        }
        // Any other asset type throws. A null asset fails both instanceof tests and then throws
        // NullPointerException from getClass.
        throw new RuntimeException("LocalPlaybackSessionFactoryImpl cannot create playback session with download asset type: " + downloadAsset.getClass().getName());
    }

    /**
     * Emits pending, then either one success holding the session or one error state; nothing is
     * loaded until a subscriber connects.
     */
    static class LocalVodAssetPlaybackSessionObservable extends SCRATCHColdObservable<SCRATCHStateData<PlaybackSession>>
    {
        private final VodAsset vodAsset;
        private final String tvAccountId;
        /**
         * When true, the saved bookmark is not read and playback starts from 0.
         */
        private final boolean resetBookmark;

        private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
        private final LocalPlaybackBookmarkService localPlaybackBookmarkService;
        private final CoreString azukiOwnerId;

        LocalVodAssetPlaybackSessionObservable(final VodAsset vodAsset,
                                               final String tvAccountId,
                                               final boolean resetBookmark,
                                               final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                               final LocalPlaybackBookmarkService localPlaybackBookmarkService,
                                               final CoreString azukiOwnerId)
        {
            this.vodAsset = vodAsset;
            this.tvAccountId = tvAccountId;
            this.resetBookmark = resetBookmark;
            this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
            this.localPlaybackBookmarkService = localPlaybackBookmarkService;
            this.azukiOwnerId = azukiOwnerId;
        }

        @Override
        protected void connect(final SCRATCHSubscriptionManager connectChildSubscriptionManager)
        {
            // Pending is emitted before any loading, so subscribers see a state at once even if
            // storage answers later.
            notifyEvent(SCRATCHStateData.<PlaybackSession>createPending());
            SCRATCHOperation<VodAssetCheckOut> operation = downloadAssetCheckOutStorage.loadVodAssetCheckOut(vodAsset);
            // The subscription is made before start so that a result delivered during start is not
            // missed. The callback receives the connection's manager so later steps can attach to
            // it.
            operation.didFinishEvent().subscribe(new VodAssetCheckoutOperationCallback(connectChildSubscriptionManager, this));
            // Adding the operation ties it to this connection, so ending the connection also ends
            // the pending load.
            connectChildSubscriptionManager.add(operation);
            operation.start();
        }

        private static class VodAssetCheckoutOperationCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<SCRATCHOperationResult<VodAssetCheckOut>, LocalVodAssetPlaybackSessionObservable>
        {
            VodAssetCheckoutOperationCallback(final SCRATCHSubscriptionManager connectSubscriptionManager, final LocalVodAssetPlaybackSessionObservable parent)
            {
                super(connectSubscriptionManager, parent);
            }

            @Override
            protected void onEvent(final SCRATCHSubscriptionManager connectChildSubscriptionManager, final SCRATCHOperationResult<VodAssetCheckOut> value, final LocalVodAssetPlaybackSessionObservable localVodAssetPlaybackSessionObservable)
            {
                if (value.isSuccess())
                {
                    // A successful checkout goes on to the bookmark step, which uses the same
                    // connection manager.
                    localVodAssetPlaybackSessionObservable.onLocalPlaybackSessionPlayerConfigReceived(value.getSuccessValue(), connectChildSubscriptionManager);
                }
                else if (value.isCancelled())
                {
                    // A cancelled load becomes a single SCRATCHError with code 1 and a null value.
                    // This branch is tested before hasErrors.
                    localVodAssetPlaybackSessionObservable.notifyEvent(SCRATCHStateData.<PlaybackSession>createWithErrors(TiCollectionsUtils.listOf((SCRATCHOperationError) new SCRATCHError(1, "Loading local playback session operation was cancelled.")), null));
                }
                else if (value.hasErrors())
                {
                    // A result that is neither success, cancelled nor carries errors matches no
                    // branch, and the observable stays pending.
                    localVodAssetPlaybackSessionObservable.notifyEvent(SCRATCHStateData.<PlaybackSession>createWithErrors(value.getErrors(), null));
                }
            }
        }

        private void onLocalPlaybackSessionPlayerConfigReceived(VodAssetCheckOut vodAssetCheckOut, final SCRATCHSubscriptionManager connectChildSubscriptionManager)
        {
            if (resetBookmark)
            {
                // With resetBookmark set, no bookmark operation is started and the session is
                // built at once with position 0.
                onLocalBookmarkReceived(0, vodAssetCheckOut);
            }
            else
            {
                loadLocalBookmark(vodAssetCheckOut, connectChildSubscriptionManager);
            }
        }

        private void loadLocalBookmark(final VodAssetCheckOut vodAssetCheckOut, final SCRATCHSubscriptionManager connectChildSubscriptionManager)
        {
            // Bookmarks are keyed by the tvAccountId given to the factory and the asset's unique
            // download id as a string.
            SCRATCHOperation<Integer> operation = localPlaybackBookmarkService.loadBookmark(tvAccountId, vodAsset.downloadAssetUniqueId().toString());

            // The checkout is passed into the callback so the session can be built once the
            // bookmark arrives.
            operation.didFinishEvent().subscribe(new LoadLocalBookmarkOperationCallback(connectChildSubscriptionManager, this, vodAssetCheckOut));
            connectChildSubscriptionManager.add(operation);
            operation.start();
        }

        private static class LoadLocalBookmarkOperationCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<Integer>, LocalVodAssetPlaybackSessionObservable>
        {
            private final VodAssetCheckOut vodAssetCheckOut;

            LoadLocalBookmarkOperationCallback(final SCRATCHSubscriptionManager connectSubscriptionManager, final LocalVodAssetPlaybackSessionObservable parent, final VodAssetCheckOut vodAssetCheckOut)
            {
                super(connectSubscriptionManager, parent);
                this.vodAssetCheckOut = vodAssetCheckOut;
            }

            @Override
            protected void onEvent(final SCRATCHOperationResult<Integer> value, final LocalVodAssetPlaybackSessionObservable observable)
            {
                if (value.isSuccess())
                {
                    observable.onLocalBookmarkReceived(value.getSuccessValue(), vodAssetCheckOut);
                }
                else
                {
                    // Any failed or cancelled bookmark load falls back to 0, so a missing bookmark
                    // never stops playback; the session is still emitted.
                    observable.onLocalBookmarkReceived(0, vodAssetCheckOut);
                }
            }
        }

        private void onLocalBookmarkReceived(final int bookmark, final VodAssetCheckOut vodAssetCheckOut)
        {
            // The account comes from the stored checkout, not from the tvAccountId parameter,
            // which is used only as the bookmark key. The same value is also used as the user
            // token.
            PlaybackSessionImpl playbackSession = new PlaybackSessionImpl(vodAssetCheckOut.tvAccountId());
            playbackSession.setPlaybackSessionType(PlaybackSessionType.DOWNLOADED);
            playbackSession.setPlayerConfig(getLocalPlayerConfig(bookmark, vodAssetCheckOut));
            playbackSession.setBookmarkInSeconds(bookmark);
            playbackSession.setUserToken(vodAssetCheckOut.tvAccountId());
            // The VOD session streams by the checkout's vodAssetId.
            playbackSession.setStreamingId(vodAssetCheckOut.vodAssetId());
            playbackSession.setOwnerId(azukiOwnerId.getValue());
            playbackSession.setPlayerConfig(getLocalPlayerConfig(bookmark, vodAssetCheckOut));
            // Success is the last state emitted for this connection.
            notifyEvent(SCRATCHStateData.<PlaybackSession>createSuccess(playbackSession));
        }
        
        private PlaybackSessionPlayerConfigImpl getLocalPlayerConfig(final int bookmark, final VodAssetCheckOut vodAssetCheckOut)
        {
            // Copies the checkout's stored player config and overrides only its bookmark, so the
            // player starts at the resolved position, for example 0 after a reset.
            return new PlaybackSessionPlayerConfigImpl.Builder(vodAssetCheckOut.playerConfig())
                                                      .bookmarkInSeconds(bookmark)
                                                      .build();
        }
    }

    /**
     * Same steps as the VOD observable. It also adds position offsets, and the player's start is
     * never earlier than the recording's start offset.
     */
    static class LocalRecordingAssetPlaybackSessionObservable extends SCRATCHColdObservable<SCRATCHStateData<PlaybackSession>>
    {
        private final RecordingAsset recordingAsset;
        private final String tvAccountId;
        private final boolean resetBookmark;

        private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
        private final LocalPlaybackBookmarkService localPlaybackBookmarkService;
        private final CoreString azukiOwnerId;

        LocalRecordingAssetPlaybackSessionObservable(final RecordingAsset recordingAsset,
                                                     final String tvAccountId,
                                                     final boolean resetBookmark,
                                                     final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                                     final LocalPlaybackBookmarkService localPlaybackBookmarkService,
                                                     final CoreString azukiOwnerId)
        {
            this.recordingAsset = recordingAsset;
            this.tvAccountId = tvAccountId;
            this.resetBookmark = resetBookmark;
            this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
            this.localPlaybackBookmarkService = localPlaybackBookmarkService;
            this.azukiOwnerId = azukiOwnerId;
        }

        @Override
        protected void connect(final SCRATCHSubscriptionManager connectChildSubscriptionManager)
        {
            // Pending comes first, and the storage load is then started from
            // loadLocalPlaybackSessionPlayerConfig.
            notifyEvent(SCRATCHStateData.<PlaybackSession>createPending());
            loadLocalPlaybackSessionPlayerConfig(connectChildSubscriptionManager);
        }

        private void loadLocalPlaybackSessionPlayerConfig(final SCRATCHSubscriptionManager connectChildSubscriptionManager)
        {
            SCRATCHOperation<RecordingAssetCheckOut> operation = downloadAssetCheckOutStorage.loadRecordingAssetCheckOut(recordingAsset);
            // Subscribed before start, with the connection's manager passed on for the later
            // bookmark step.
            operation.didFinishEvent().subscribe(new RecordingAssetCheckoutOperationCallback(connectChildSubscriptionManager, this));
            connectChildSubscriptionManager.add(operation);
            operation.start();
        }

        private static class RecordingAssetCheckoutOperationCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<SCRATCHOperationResult<RecordingAssetCheckOut>, LocalRecordingAssetPlaybackSessionObservable>
        {
            RecordingAssetCheckoutOperationCallback(final SCRATCHSubscriptionManager connectSubscriptionManager, final LocalRecordingAssetPlaybackSessionObservable parent)
            {
                super(connectSubscriptionManager, parent);
            }

            @Override
            protected void onEvent(final SCRATCHSubscriptionManager connectChildSubscriptionManager, final SCRATCHOperationResult<RecordingAssetCheckOut> value, final LocalRecordingAssetPlaybackSessionObservable localRecordingAssetPlaybackSessionObservable)
            {
                if (value.isSuccess())
                {
                    localRecordingAssetPlaybackSessionObservable.onLocalPlaybackSessionPlayerConfigReceived(value.getSuccessValue(), connectChildSubscriptionManager);
                }
                else if (value.isCancelled())
                {
                    // Cancellation gives the same single code-1 error as the VOD path.
                    localRecordingAssetPlaybackSessionObservable.notifyEvent(SCRATCHStateData.<PlaybackSession>createWithErrors(TiCollectionsUtils.listOf((SCRATCHOperationError) new SCRATCHError(1, "Loading local playback session operation was cancelled.")), null));
                }
                else if (value.hasErrors())
                {
                    localRecordingAssetPlaybackSessionObservable.notifyEvent(SCRATCHStateData.<PlaybackSession>createWithErrors(value.getErrors(), null));
                }
            }
        }

        private void onLocalPlaybackSessionPlayerConfigReceived(RecordingAssetCheckOut recordingAssetCheckOut, final SCRATCHSubscriptionManager connectChildSubscriptionManager)
        {
            if (resetBookmark)
            {
                // Reset skips the bookmark service; getLocalPlayerConfig then lifts 0 up to the
                // start offset.
                onLocalBookmarkReceived(0, recordingAssetCheckOut);
            }
            else
            {
                loadLocalBookmark(recordingAssetCheckOut, connectChildSubscriptionManager);
            }
        }

        private void loadLocalBookmark(final RecordingAssetCheckOut recordingAssetCheckOut, final SCRATCHSubscriptionManager connectChildSubscriptionManager)
        {
            // Bookmarks are keyed the same way as VOD, by account id and the recording's unique
            // download id string.
            SCRATCHOperation<Integer> operation = localPlaybackBookmarkService.loadBookmark(tvAccountId, recordingAsset.downloadAssetUniqueId().toString());

            operation.didFinishEvent().subscribe(new LoadLocalBookmarkOperationCallback(connectChildSubscriptionManager, this, recordingAssetCheckOut));
            connectChildSubscriptionManager.add(operation);
            operation.start();
        }

        private static class LoadLocalBookmarkOperationCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<Integer>, LocalRecordingAssetPlaybackSessionObservable>
        {
            private final RecordingAssetCheckOut recordingAssetCheckOut;

            LoadLocalBookmarkOperationCallback(final SCRATCHSubscriptionManager connectSubscriptionManager, final LocalRecordingAssetPlaybackSessionObservable parent, final RecordingAssetCheckOut recordingAssetCheckOut)
            {
                super(connectSubscriptionManager, parent);
                this.recordingAssetCheckOut = recordingAssetCheckOut;
            }

            @Override
            protected void onEvent(final SCRATCHOperationResult<Integer> value, final LocalRecordingAssetPlaybackSessionObservable observable)
            {
                if (value.isSuccess())
                {
                    observable.onLocalBookmarkReceived(value.getSuccessValue(), recordingAssetCheckOut);
                }
                else
                {
                    // A failed bookmark load falls back to 0, and the start-offset clamp still
                    // applies to the player config.
                    observable.onLocalBookmarkReceived(0, recordingAssetCheckOut);
                }
            }
        }

        private void onLocalBookmarkReceived(final int bookmark, final RecordingAssetCheckOut recordingAssetCheckOut)
        {
            // The account and user token come from the checkout, as in the VOD path.
            PlaybackSessionImpl playbackSession = new PlaybackSessionImpl(recordingAssetCheckOut.tvAccountId());
            playbackSession.setPlaybackSessionType(PlaybackSessionType.DOWNLOADED);
            playbackSession.setPlayerConfig(getLocalPlayerConfig(bookmark, recordingAssetCheckOut));
            // The session keeps the unclamped bookmark, while the player config gets the clamped
            // value.
            playbackSession.setBookmarkInSeconds(bookmark);
            playbackSession.setHasPositionOffsets(true);
            // The offsets are cast to int, and setHasPositionOffsets marks the session as using
            // them.
            playbackSession.setPlayableStartOffsetInSeconds((int) recordingAssetCheckOut.startOffsetInSeconds());
            playbackSession.setPlayableEndOffsetInSeconds((int) recordingAssetCheckOut.endOffsetInSeconds());
            playbackSession.setUserToken(recordingAssetCheckOut.tvAccountId());
            // Recordings stream by npvrDownloadId rather than by an asset id.
            playbackSession.setStreamingId(recordingAssetCheckOut.npvrDownloadId());
            playbackSession.setOwnerId(azukiOwnerId.getValue());
            playbackSession.setPlayerConfig(getLocalPlayerConfig(bookmark, recordingAssetCheckOut));
            notifyEvent(SCRATCHStateData.<PlaybackSession>createSuccess(playbackSession));
        }

        private PlaybackSessionPlayerConfigImpl getLocalPlayerConfig(final int bookmark, final RecordingAssetCheckOut recordingAssetCheckOut)
        {
            // The start position is the larger of the bookmark and the start offset. With a start
            // offset of 120, bookmark 0 gives 120 and bookmark 300 gives 300.
            return new PlaybackSessionPlayerConfigImpl.Builder(recordingAssetCheckOut.playerConfig())
                                                      .bookmarkInSeconds((int) Math.max(bookmark, recordingAssetCheckOut.startOffsetInSeconds()))
                                                      .build();
        }
    }
}
