/*
 * Builds the playback session stores used for watching on the device, from one set of
 * collaborators injected once and shared by every store this factory creates.
 * createPlaybackSession wraps an existing session in a FonseV3RemotePlaybackSessionStore.
 * createDownloadedAssetPlaybackSession builds a LocalPlaybackSessionStore for downloaded assets.
 * Each call also receives the caller's own subscription manager, which is passed straight to the
 * new store. Neither method keeps the stores it returns, so every call yields a new, independent
 * store.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.downloadandgo.analytics.LocalPlaybackEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAndGoStorageService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetMetaInfoStorage;
import ca.evtara.fiberemote.core.playback.StreamingSessionToPlaybackSessionConverter;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.watchon.device.LocalPlaybackSessionFactory;
import ca.evtara.fiberemote.core.watchon.device.PlaybackErrorHandler;
import ca.evtara.fiberemote.core.watchon.device.PlaybackSessionStore;
import ca.evtara.fiberemote.ticore.analytics.PlaybackEventsReporterFactory;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.error.TiPlaybackErrorHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapper;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackStartTimeoutHandlerFactory;
import ca.evtara.fiberemote.ticore.vod.operation.SetVodBookmarkV3Connector;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class PlaybackSessionStoreFactoryImpl implements PlaybackSessionStoreFactory {

    /**
     * Read only by createPlaybackSession; the downloaded-asset path never uses the converter.
     */
    private final StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter;
    /**
     * Read only by createDownloadedAssetPlaybackSession.
     */
    private final LocalPlaybackSessionFactory localPlaybackSessionFactory;
    /**
     * Passed to both kinds of store, so remote and downloaded sessions share one local bookmark
     * service instance.
     */
    private final LocalPlaybackBookmarkService localBookmarkService;
    /**
     * Used only for downloaded-asset stores, as are the reporter, date provider and the other
     * factories below.
     */
    private final PlaybackSessionStore.BookmarkResetStrategy bookmarkResetStrategy;
    private final LocalPlaybackEventsReporter localPlaybackEventsReporter;
    /**
     * Used only by the remote store path.
     */
    private final SetVodBookmarkV3Connector bookmarkV3Connector;
    private final SCRATCHDateProvider dateProvider;
    /**
     * Kept so the ignore-bookmark flag can be read on each downloaded-asset creation, not once at
     * construction.
     */
    private final ApplicationPreferences applicationPreferences;
    private final PlaybackInfoProviderFactory playbackInfoProviderFactory;
    private final PlaybackEventsReporterFactory playbackEventsReporterFactory;
    private final TiPlaybackErrorHandlerFactory playbackErrorHandlerFactory;
    /**
     * Used only by remote stores, together with the V3 bookmark connector.
     */
    private final LocalBookmarkSaver localBookmarkSaver;
    private final PlaybackStartTimeoutHandlerFactory playbackStartTimeoutHandlerFactory;
    /**
     * Passed unchanged to each local store; this class never subscribes to it.
     */
    private final SCRATCHObservable<String> mediaOutputTarget;
    private final DownloadAndGoStorageService downloadAndGoStorageService;
    private final DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage;
    /**
     * Passed unchanged to each local store, like the media output target.
     */
    private final SCRATCHObservable<Boolean> isPictureInPictureActive;
    
    /**
     * Stores every reference as given, with no null checks. A null argument shows up only when a
     * created store first uses that collaborator.
     */
    public PlaybackSessionStoreFactoryImpl(StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter,
                                           LocalPlaybackSessionFactory localPlaybackSessionFactory,
                                           LocalPlaybackBookmarkService localBookmarkService,
                                           PlaybackSessionStore.BookmarkResetStrategy bookmarkResetStrategy,
                                           LocalPlaybackEventsReporter localPlaybackEventsReporter,
                                           SetVodBookmarkV3Connector bookmarkV3Connector,
                                           SCRATCHDateProvider dateProvider,
                                           ApplicationPreferences applicationPreferences,
                                           PlaybackInfoProviderFactory playbackInfoProviderFactory,
                                           PlaybackEventsReporterFactory playbackEventsReporterFactory,
                                           TiPlaybackErrorHandlerFactory playbackErrorHandlerFactory,
                                           LocalBookmarkSaver localBookmarkSaver,
                                           PlaybackStartTimeoutHandlerFactory playbackStartTimeoutHandlerFactory,
                                           SCRATCHObservable<String> mediaOutputTarget,
                                           DownloadAndGoStorageService downloadAndGoStorageService,
                                           DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage,
                                           SCRATCHObservable<Boolean> isPictureInPictureActive) {
        this.streamingSessionToPlaybackSessionConverter = streamingSessionToPlaybackSessionConverter;
        this.localPlaybackSessionFactory = localPlaybackSessionFactory;
        this.localBookmarkService = localBookmarkService;
        this.bookmarkResetStrategy = bookmarkResetStrategy;
        this.localPlaybackEventsReporter = localPlaybackEventsReporter;
        this.bookmarkV3Connector = bookmarkV3Connector;
        this.dateProvider = dateProvider;
        this.applicationPreferences = applicationPreferences;
        this.playbackInfoProviderFactory = playbackInfoProviderFactory;
        this.playbackEventsReporterFactory = playbackEventsReporterFactory;
        this.playbackErrorHandlerFactory = playbackErrorHandlerFactory;
        this.localBookmarkSaver = localBookmarkSaver;
        this.playbackStartTimeoutHandlerFactory = playbackStartTimeoutHandlerFactory;
        this.mediaOutputTarget = mediaOutputTarget;
        this.downloadAndGoStorageService = downloadAndGoStorageService;
        this.downloadAssetMetaInfoStorage = downloadAssetMetaInfoStorage;
        this.isPictureInPictureActive = isPictureInPictureActive;
    }

    /**
     * The caller's subscription manager and session wrapper pass straight through. The remaining
     * four arguments come from this factory's shared fields.
     */
    @Override
    public PlaybackSessionStore createPlaybackSession(SCRATCHSubscriptionManager subscriptionManager, PlaybackSessionWrapper playbackSessionWrapper) {
        return new FonseV3RemotePlaybackSessionStore(
                subscriptionManager,
                playbackSessionWrapper,
                streamingSessionToPlaybackSessionConverter,
                bookmarkV3Connector,
                localBookmarkService,
                localBookmarkSaver);
    }

    /**
     * The controller, parameters and error handler are per call, so two downloaded sessions can
     * report errors through different handlers while sharing every other collaborator.
     */
    @Override
    public PlaybackSessionStore createDownloadedAssetPlaybackSession(SCRATCHSubscriptionManager subscriptionManager,
                                                                     WatchOnDeviceControllerImpl watchOnDeviceController, PlaybackSessionParameters parameters,
                                                                     PlaybackErrorHandler playbackErrorHandler) {
        // The ignore-bookmark preference is read at this moment. A change to it affects only
        // stores created after the change, never stores that already exist.
        return new LocalPlaybackSessionStore(subscriptionManager,
                watchOnDeviceController,
                parameters,
                localPlaybackSessionFactory,
                localBookmarkService,
                bookmarkResetStrategy,
                localPlaybackEventsReporter,
                playbackErrorHandler,
                dateProvider,
                playbackInfoProviderFactory,
                playbackEventsReporterFactory,
                playbackErrorHandlerFactory,
                playbackStartTimeoutHandlerFactory,
                mediaOutputTarget,
                applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK),
                downloadAndGoStorageService,
                downloadAssetMetaInfoStorage,
                isPictureInPictureActive);
    }
}
