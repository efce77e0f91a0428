/*
 * Builds the video player for on-device playback and hands it every collaborator and observable
 * the factory was built with. The constructor only stores its arguments and derives one extra
 * stream: whether the current TV account has any downloaded asset. createNewPlayer builds an
 * ExoPlayerVideoPlayer on its first call and returns that same instance on every later call, so
 * one factory yields one shared player.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.consumption.v2.playback.VideoPlayer;
import ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer.ExoPlayerVideoPlayer;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.injection.module.ExternalPlayerFactory;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

public class VideoPlayerFactoryImpl {
    /**
     * An empty optional stands for no active session configuration; the stream is passed to the
     * player unchanged.
     */
    private final SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundle;
    /**
     * Handed to the player, which can tie its subscriptions to this manager.
     */
    private final SCRATCHSubscriptionManager subscriptionManager;
    private final SCRATCHObservable<Integer> maxBitrate;
    private final SCRATCHObservable<Integer> playbackSpeed;
    private final MediaPlayer mediaPlayer;
    private final ExternalPlayerFactory externalPlayerFactory;
    private final Context context;
    private final AnalyticsLogger analyticsLogger;
    private final WidevineSecurityLevelSelector widevineSecurityLevelSelector;
    private final ApplicationPreferences applicationPreferences;
    private final CrashlyticsAdapter crashlyticsAdapter;
    private final SCRATCHObservable<NetworkType> networkType;
    private final SCRATCHObservable<Boolean> isSafeForWorkModeEnabled;
    private final AccessibilityService accessibilityService;
    /**
     * Not a constructor argument; built from the download factory at construction time.
     */
    private final SCRATCHObservable<Boolean> deviceHasDownloadedAssetsObservable;
    private final SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress;

    /**
     * Null until the first createNewPlayer call; no shown code sets it back to null, so it is
     * created at most once.
     */
    @Nullable
    private ExoPlayerVideoPlayer exoPlayerVideoPlayerInstance;

    public VideoPlayerFactoryImpl(Context context,
                                  ApplicationPreferences applicationPreferences,
                                  WidevineSecurityLevelSelector widevineSecurityLevelSelector,
                                  CrashlyticsAdapter crashlyticsAdapter,
                                  AnalyticsLogger analyticsLogger,
                                  ExternalPlayerFactory externalPlayerFactory,
                                  SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundle,
                                  SCRATCHSubscriptionManager subscriptionManager,
                                  SCRATCHObservable<Integer> maxBitrate,
                                  SCRATCHObservable<NetworkType> networkType,
                                  SCRATCHObservable<Integer> playbackSpeed,
                                  MediaPlayer mediaPlayer,
                                  SCRATCHObservable<Boolean> isSafeForWorkModeEnabled,
                                  DownloadAssetObservableFactory downloadAssetObservableFactory,
                                  AccessibilityService accessibilityService,
                                  SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress) {
        this.context = context;
        this.applicationPreferences = applicationPreferences;
        this.widevineSecurityLevelSelector = widevineSecurityLevelSelector;
        this.crashlyticsAdapter = crashlyticsAdapter;
        this.analyticsLogger = analyticsLogger;
        this.externalPlayerFactory = externalPlayerFactory;
        this.playbackSessionConfigurationBundle = playbackSessionConfigurationBundle;
        this.subscriptionManager = subscriptionManager;
        this.maxBitrate = maxBitrate;
        this.networkType = networkType;
        this.playbackSpeed = playbackSpeed;
        this.mediaPlayer = mediaPlayer;
        this.isSafeForWorkModeEnabled = isSafeForWorkModeEnabled;
        this.accessibilityService = accessibilityService;
        this.playableProgress = playableProgress;
        // The query asks only for assets with status DOWNLOADED. The success filter drops every
        // state that is not a success, so nothing is emitted while the result is pending or
        // failed. getData then takes the result's data and isNotEmpty turns it into a Boolean.
        // Example: a success holding two downloaded assets maps to true, and a success with an
        // empty result maps to false.
        this.deviceHasDownloadedAssetsObservable = downloadAssetObservableFactory.downloadAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.DOWNLOADED))
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .map(SCRATCHMappers.isNotEmpty());
    }

    @NonNull
    public VideoPlayer createNewPlayer() {
        // Lazy creation: the player is built here on first use, so a factory that is never asked
        // for a player never builds one.
        if (exoPlayerVideoPlayerInstance == null) {
            exoPlayerVideoPlayerInstance = new ExoPlayerVideoPlayer(
                    context,
                    subscriptionManager,
                    playbackSessionConfigurationBundle,
                    applicationPreferences,
                    widevineSecurityLevelSelector,
                    crashlyticsAdapter,
                    analyticsLogger,
                    externalPlayerFactory.getExoPlayerFactory(),
                    maxBitrate,
                    playbackSpeed,
                    mediaPlayer,
                    isSafeForWorkModeEnabled,
                    networkType,
                    deviceHasDownloadedAssetsObservable,
                    accessibilityService,
                    playableProgress
            );
        }

        // Never null here, because the branch above fills the field whenever it was empty.
        return exoPlayerVideoPlayerInstance;
    }

}
