/*
 * Builds observables that say which playback controls (rewind, fast forward, pause, start over,
 * skip forward, skip back, skip ad, seek, channel change) are enabled. There are two entry points,
 * one for a playback policy with a session type and one for a downloaded VOD asset. Each combines
 * the session configuration, network type and bypass-rights streams, maps every snapshot through a
 * mapper, and starts with pending. Both mappers share one rule: session errors pass through, a
 * successful non-null configuration is turned into controls, and anything else stays pending. The
 * static helpers decide each trick-play control from the rights across all merged TV accounts,
 * with extra limits for live sessions.
 */
package ca.evtara.fiberemote.core.playback.availability.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.playback.entity.PlaybackPolicy;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfigurationImpl;
import ca.evtara.fiberemote.core.rights.RightsService;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest.LatestValues;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * Create observable rights for playback.
 * The observable will always return <b>SCRATCHStateData.PENDING</b> until PlaybackUIControlsConfiguration
 * can be created. It prevents from returning wrong data and showing wrong buttons to the user.
 * eg: playing a media without rights when it should not be play offline.
 */
final class PlaybackControlsConfigurationObservable {

    /**
     * The policy and session type are fixed for the life of the returned stream; only session
     * configuration, network type and the bypass flag can change what it emits.
     */
    public static SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> from(final PlaybackPolicy playbackPolicy,
                                                                                     final PlaybackSessionType playbackSessionType,
                                                                                     final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable,
                                                                                     final SCRATCHObservable<NetworkType> networkTypeObservable,
                                                                                     final RightsService rightsService,
                                                                                     final SCRATCHObservable<Boolean> bypassRightsObservable) {

        return new SCRATCHObservableCombineLatest.Builder()
                .append(sessionConfigurationObservable)
                .append(networkTypeObservable)
                .append(bypassRightsObservable)
                .buildEx()
                .map(new ToPlaybackUIControlsConfigurationMapper(playbackPolicy, playbackSessionType, rightsService, sessionConfigurationObservable, networkTypeObservable, bypassRightsObservable))
                .startWith(SCRATCHStateData.<PlaybackUIControlsConfiguration>createPending());
    }

    /**
     * Same combination as the policy overload, but the mapper always uses the asset's own rights
     * and the DOWNLOADED session type.
     */
    public static SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> from(final VodAsset vodAsset,
                                                                                     final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable,
                                                                                     final SCRATCHObservable<NetworkType> networkTypeObservable,
                                                                                     final RightsService rightsService,
                                                                                     final SCRATCHObservable<Boolean> bypassRightsObservable) {


        return new SCRATCHObservableCombineLatest.Builder()
                .append(sessionConfigurationObservable)
                .append(networkTypeObservable)
                .append(bypassRightsObservable)
                .buildEx()
                .map(new ToDownloadedVodAssetUIControlsConfigurationMapper(vodAsset, rightsService, sessionConfigurationObservable, networkTypeObservable, bypassRightsObservable))
                .startWith(SCRATCHStateData.<PlaybackUIControlsConfiguration>createPending());
    }

    /**
     * Each trick-play control is checked against its own Right. Channel change is not
     * rights-based: it is on only for live or restart session types, and the bypass flag does not
     * affect it.
     */
    static PlaybackUIControlsConfiguration createPlaybackControlsConfiguration(final RightsRegulated rightsRegulated,
                                                                               final PlaybackSessionType playbackSessionType,
                                                                               final NetworkType networkType,
                                                                               final SessionConfiguration sessionConfiguration,
                                                                               final RightsService rightsService,
                                                                               boolean bypassRights) {

        return PlaybackUIControlsConfigurationImpl
                .builder()
                .isRewindEnabled(isCurrentlyEnabled(Right.TRICKPLAY_REWIND, rightsRegulated, playbackSessionType, networkType, sessionConfiguration, rightsService, bypassRights))
                .isFastForwardEnabled(isCurrentlyEnabled(Right.TRICKPLAY_FAST_FORWARD, rightsRegulated, playbackSessionType, networkType, sessionConfiguration, rightsService, bypassRights))
                .isPauseEnabled(isCurrentlyEnabled(Right.TRICKPLAY_PAUSE, rightsRegulated, playbackSessionType, networkType, sessionConfiguration, rightsService, bypassRights))
                .isStartOverEnabled(isCurrentlyEnabled(Right.TRICKPLAY_START_OVER, rightsRegulated, playbackSessionType, networkType, sessionConfiguration, rightsService, bypassRights))
                .isSkipForwardEnabled(isCurrentlyEnabled(Right.TRICKPLAY_SKIP_FORWARD, rightsRegulated, playbackSessionType, networkType, sessionConfiguration, rightsService, bypassRights))
                .isSkipBackEnabled(isCurrentlyEnabled(Right.TRICKPLAY_SKIP_BACK, rightsRegulated, playbackSessionType, networkType, sessionConfiguration, rightsService, bypassRights))
                .isSkipAdvertisementEnabled(isCurrentlyEnabled(Right.TRICKPLAY_SKIP_ADVERTISEMENT, rightsRegulated, playbackSessionType, networkType, sessionConfiguration, rightsService, bypassRights))
                .isSeekEnabled(isCurrentlyEnabled(Right.TRICKPLAY_SEEK, rightsRegulated, playbackSessionType, networkType, sessionConfiguration, rightsService, bypassRights))
                .isChannelChangeEnabled(playbackSessionType.isLivePlaybackSessionType() || playbackSessionType.isRestartPlaybackSessionType())
                .build();
    }

    /**
     * The bypass flag wins over everything, so every trick-play control is enabled when it is set.
     * With null rights every control is disabled, and for live sessions the live-channel limits
     * are added on top of the rights check.
     */
    private static boolean isCurrentlyEnabled(final Right right,
                                              final RightsRegulated rightsRegulated,
                                              final PlaybackSessionType playbackSessionType,
                                              final NetworkType networkType,
                                              final SessionConfiguration sessionConfiguration,
                                              final RightsService rightsService,
                                              final boolean bypassRights) {
        if (bypassRights) {
            return true;
        }

        // When rightsRegulated is null the session configuration's accounts are never read, and
        // the result is false.
        final boolean isAllowedOnNetworkType = (rightsRegulated != null) ? isCurrentlyAllowedOnNetworkType(networkType, rightsRegulated, right, sessionConfiguration.getMergedTvAccount().getMergedTvAccounts(), rightsService) : false;
        if (playbackSessionType.isLivePlaybackSessionType()) {
            return isAllowedOnNetworkType && isAllowedOnLiveChannel(right, sessionConfiguration, playbackSessionType);
        } else {
            return isAllowedOnNetworkType;
        }
    }

    /**
     * One account is enough: it returns on the first account whose TV service and rights profiles
     * allow the right. Example: two accounts, the first denies and the second allows, giving true.
     * An empty account list gives false.
     */
    private static boolean isCurrentlyAllowedOnNetworkType(final NetworkType networkType,
                                                           final RightsRegulated rightsRegulated,
                                                           final Right right,
                                                           final List<TvAccount> tvAccounts,
                                                           final RightsService rightsService) {
        for (final TvAccount tvAccount : tvAccounts) {
            if (rightsService.isAllowedOnNetworkType(tvAccount.getTvService(), rightsRegulated, networkType, tvAccount.getRightsProfiles(), right)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called only for live session types. Pause, skip forward, skip back and seek then also need
     * the CHANNEL session type and the LIVE_PAUSE feature; rewind, fast forward, start over and
     * skip ad pass through unchanged. Example: a live type other than CHANNEL disables pause even
     * with full rights.
     */
    private static boolean isAllowedOnLiveChannel(final Right right,
                                                  final SessionConfiguration sessionConfiguration,
                                                  final PlaybackSessionType playbackSessionType) {
        if (right == Right.TRICKPLAY_PAUSE || right == Right.TRICKPLAY_SKIP_FORWARD || right == Right.TRICKPLAY_SKIP_BACK || right == Right.TRICKPLAY_SEEK) {
            return playbackSessionType == PlaybackSessionType.CHANNEL && sessionConfiguration.isFeatureEnabled(Feature.LIVE_PAUSE);
        }
        return true;
    }

    /**
     * Mapper for the policy entry point; it carries the input observables only to look their
     * values up in each LatestValues snapshot.
     */
    private static class ToPlaybackUIControlsConfigurationMapper implements SCRATCHFunction<LatestValues, SCRATCHStateData<PlaybackUIControlsConfiguration>> {

        private final PlaybackPolicy playbackPolicy;
        private final PlaybackSessionType playbackSessionType;
        private final RightsService rightsService;
        private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable;
        private final SCRATCHObservable<NetworkType> networkTypeObservable;
        private final SCRATCHObservable<Boolean> bypassRightsObservable;

        ToPlaybackUIControlsConfigurationMapper(final PlaybackPolicy playbackPolicy,
                                                final PlaybackSessionType playbackSessionType,
                                                final RightsService rightsService,
                                                final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable,
                                                final SCRATCHObservable<NetworkType> networkTypeObservable,
                                                final SCRATCHObservable<Boolean> bypassRightsObservable) {
            this.playbackPolicy = playbackPolicy;
            this.playbackSessionType = playbackSessionType;
            this.rightsService = rightsService;
            this.sessionConfigurationObservable = sessionConfigurationObservable;
            this.networkTypeObservable = networkTypeObservable;
            this.bypassRightsObservable = bypassRightsObservable;
        }

        @Override
        public SCRATCHStateData<PlaybackUIControlsConfiguration> apply(final LatestValues latestValues) {
            final SCRATCHStateData<SessionConfiguration> sessionConfigurationStateData = latestValues.from(sessionConfigurationObservable);
            // Read before the state is checked, so it may be null; it is only used in the success
            // branch.
            final SessionConfiguration sessionConfiguration = sessionConfigurationStateData.getData();
            final NetworkType networkType = latestValues.from(networkTypeObservable);
            // The Boolean is unboxed here, so the bypass observable must emit non-null values.
            final boolean bypassRights = latestValues.from(bypassRightsObservable);

            // Errors are checked first. Success with non-null data builds the controls; pending,
            // or success with null data, falls through to pending.
            if (sessionConfigurationStateData.hasErrors()) {
                return SCRATCHStateData.<PlaybackUIControlsConfiguration>createWithErrors(sessionConfigurationStateData.getErrors(), null);
            } else if (sessionConfigurationStateData.isSuccess() && sessionConfiguration != null) {
                // A null policy yields null rights, which disables every rights-based control
                // unless bypass is set.
                final RightsRegulated rightsRegulated = playbackPolicy != null ? playbackPolicy.getRights() : null;
                return SCRATCHStateData.createSuccess(PlaybackControlsConfigurationObservable.createPlaybackControlsConfiguration(rightsRegulated, playbackSessionType, networkType, sessionConfiguration, rightsService, bypassRights));
            } else {
                return SCRATCHStateData.createPending();
            }
        }
    }

    /**
     * Mapper for the downloaded VOD entry point; it follows the same error, success and pending
     * order as the policy mapper.
     */
    private static class ToDownloadedVodAssetUIControlsConfigurationMapper implements SCRATCHFunction<LatestValues, SCRATCHStateData<PlaybackUIControlsConfiguration>> {

        private final VodAsset vodAsset;
        private final RightsService rightsService;
        private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable;
        private final SCRATCHObservable<NetworkType> networkTypeObservable;
        private final SCRATCHObservable<Boolean> bypassRightsObservable;

        ToDownloadedVodAssetUIControlsConfigurationMapper(final VodAsset vodAsset,
                                                          final RightsService rightsService,
                                                          final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable,
                                                          final SCRATCHObservable<NetworkType> networkTypeObservable,
                                                          final SCRATCHObservable<Boolean> bypassRightsObservable) {
            this.vodAsset = vodAsset;
            this.rightsService = rightsService;
            this.sessionConfigurationObservable = sessionConfigurationObservable;
            this.networkTypeObservable = networkTypeObservable;
            this.bypassRightsObservable = bypassRightsObservable;
        }

        @Override
        public SCRATCHStateData<PlaybackUIControlsConfiguration> apply(final LatestValues latestValues) {
            final SCRATCHStateData<SessionConfiguration> sessionConfigurationStateData = latestValues.from(sessionConfigurationObservable);
            final SessionConfiguration sessionConfiguration = sessionConfigurationStateData.getData();
            final NetworkType networkType = latestValues.from(networkTypeObservable);
            final boolean bypassRights = latestValues.from(bypassRightsObservable);

            if (sessionConfigurationStateData.hasErrors()) {
                return SCRATCHStateData.<PlaybackUIControlsConfiguration>createWithErrors(sessionConfigurationStateData.getErrors(), null);
            } else if (sessionConfigurationStateData.isSuccess() && sessionConfiguration != null) {
                // The asset's rights are read on each emission, and the session type is always
                // DOWNLOADED regardless of how the asset is being played.
                return SCRATCHStateData.createSuccess(PlaybackControlsConfigurationObservable.createPlaybackControlsConfiguration(vodAsset.getRights(), PlaybackSessionType.DOWNLOADED, networkType, sessionConfiguration, rightsService, bypassRights));
            } else {
                return SCRATCHStateData.createPending();
            }
        }
    }
}
