/*
 * Computes an observable maximum video bitrate in kbps that is recomputed whenever any of nine
 * inputs changes. maxBitrate mixes per-session observables (picture-in-picture, altered speed,
 * session configuration, requested resolution) with the factory's shared flags, stream quality and
 * home Wi-Fi observables. It then switch-maps each snapshot of latest values through
 * MaxBitrateMapper. The mapper picks one capping rule by priority and raises the result to a floor
 * read from preferences. The PiP quality and the floor are read once per maxBitrate call, so later
 * preference changes only reach observables built afterwards.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfiguration;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.playback.setting.StreamingQualityHelper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.utils.MathUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

/**
 * Holds the observables shared by every maxBitrate call; each call only adds the session-specific
 * streams.
 */
public class MaxBitrateObservableFactoryImpl implements MaxBitrateObservableFactory {

    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHObservable<Boolean> isPictureInPictureInReducedQualityFeatureActive;
    /**
     * Chosen stream quality, turned into kbps by StreamingQualityHelper; it caps the bitrate in
     * every branch except the home Wi-Fi one.
     */
    private final SCRATCHObservable<StreamingQuality> maxBitrateStreamingQuality;
    private final SCRATCHObservable<Boolean> isLowerPlaybackQualityDuringAlteredPlaybackSpeedFeatureActive;
    /**
     * When this and isInHomeWiFi are both true and no PiP or altered-speed rule applies, the cap
     * jumps to the ULTIMATE quality's bitrate.
     */
    private final SCRATCHObservable<Boolean> isIgnoreStreamingQuality;
    private final SCRATCHObservable<Boolean> isInHomeWiFi;

    public MaxBitrateObservableFactoryImpl(ApplicationPreferences applicationPreferences,
                                           SCRATCHObservable<Boolean> isPictureInPictureInReducedQualityFeatureActive,
                                           SCRATCHObservable<StreamingQuality> maxBitrateStreamingQuality, SCRATCHObservable<Boolean> isLowerPlaybackQualityDuringAlteredPlaybackSpeedFeatureActive,
                                           SCRATCHObservable<Boolean> isIgnoreStreamingQuality,
                                           SCRATCHObservable<Boolean> isInHomeWiFi) {
        this.applicationPreferences = applicationPreferences;
        this.isPictureInPictureInReducedQualityFeatureActive = isPictureInPictureInReducedQualityFeatureActive;
        this.maxBitrateStreamingQuality = maxBitrateStreamingQuality;
        this.isLowerPlaybackQualityDuringAlteredPlaybackSpeedFeatureActive = isLowerPlaybackQualityDuringAlteredPlaybackSpeedFeatureActive;
        this.isIgnoreStreamingQuality = isIgnoreStreamingQuality;
        this.isInHomeWiFi = isInHomeWiFi;
    }

    @Override
    public SCRATCHObservable<Integer> maxBitrate(
            SCRATCHObservable<Boolean> isPictureInPictureActive,
            SCRATCHObservable<Boolean> isPlaybackSpeedAltered,
            SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundle,
            SCRATCHObservable<Resolution> requestedVideoResolution) {

        // The mapper reads each value back with values.from(observable), so every observable
        // appended below must be the same instance handed to MaxBitrateMapper.
        SCRATCHObservable<StreamingQuality> streamingQuality = maxBitrateStreamingQuality;
        final StreamingQuality streamingQualityPiP =
                applicationPreferences.getChoice(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_PIP);
        // Floor applied last with Math.max, so it wins even over a lower session maximum.
        final int minBitrate =
                applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_QUALITY_MIN_BITRATE_IN_KBPS);

        // switchMap replaces the previous inner observable on each new snapshot, so a snapshot
        // that maps to never() simply silences output until a later snapshot produces a value.
        return SCRATCHObservableCombineLatest.builder()
                .append(isPictureInPictureInReducedQualityFeatureActive)
                .append(isPictureInPictureActive)
                .append(isPlaybackSpeedAltered)
                .append(playbackSessionConfigurationBundle)
                .append(requestedVideoResolution)
                .append(streamingQuality)
                .append(this.isLowerPlaybackQualityDuringAlteredPlaybackSpeedFeatureActive)
                .append(isIgnoreStreamingQuality)
                .append(isInHomeWiFi)
                .buildEx()
                .switchMap(new MaxBitrateMapper(
                        isPictureInPictureInReducedQualityFeatureActive,
                        isPictureInPictureActive,
                        isPlaybackSpeedAltered,
                        playbackSessionConfigurationBundle,
                        requestedVideoResolution,
                        streamingQuality,
                        streamingQualityPiP,
                        minBitrate,
                        isLowerPlaybackQualityDuringAlteredPlaybackSpeedFeatureActive,
                        applicationPreferences,
                        isIgnoreStreamingQuality,
                        isInHomeWiFi));
    }

    /**
     * Turns one combined snapshot into a single-value observable holding the bitrate cap, or into
     * one that never emits while no session configuration is present.
     */
    private static class MaxBitrateMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHObservable<Integer>> {

        private final SCRATCHObservable<Boolean> isPiPReduceQualityFeatureActiveObservable;
        private final SCRATCHObservable<Boolean> isPictureInPictureActiveObservable;
        private final SCRATCHObservable<Boolean> isPlaybackSpeedAlteredObservable;
        private final SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundle;
        private final SCRATCHObservable<Resolution> requestedVideoResolutionObservable;
        private final SCRATCHObservable<StreamingQuality> streamingQualityObservable;

        private final StreamingQuality streamingQualityPiP;
        private final int minBitrate;
        private final SCRATCHObservable<Boolean> isLowerPlaybackQualityDuringAlteredPlaybackSpeedFeatureActiveObservable;
        private final ApplicationPreferences applicationPreferences;
        private final SCRATCHObservable<Boolean> isIgnoreStreamingQualityObservable;
        private final SCRATCHObservable<Boolean> isInHomeWiFiObservable;

        /* package */ MaxBitrateMapper(
                SCRATCHObservable<Boolean> isPiPReduceQualityFeatureActiveObservable,
                SCRATCHObservable<Boolean> isPictureInPictureActiveObservable,
                SCRATCHObservable<Boolean> isPlaybackSpeedAlteredObservable,
                SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundle,
                SCRATCHObservable<Resolution> requestedVideoResolutionObservable,
                SCRATCHObservable<StreamingQuality> streamingQualityObservable,
                StreamingQuality streamingQualityPiP,
                int minBitrate,
                SCRATCHObservable<Boolean> isLowerPlaybackQualityDuringAlteredPlaybackSpeedFeatureActiveObservable,
                ApplicationPreferences applicationPreferences,
                SCRATCHObservable<Boolean> isIgnoreStreamingQualityObservable,
                SCRATCHObservable<Boolean> isInHomeWiFiObservable) {
            this.isPiPReduceQualityFeatureActiveObservable = isPiPReduceQualityFeatureActiveObservable;
            this.isPictureInPictureActiveObservable = isPictureInPictureActiveObservable;
            this.isPlaybackSpeedAlteredObservable = isPlaybackSpeedAlteredObservable;
            this.playbackSessionConfigurationBundle = playbackSessionConfigurationBundle;
            this.requestedVideoResolutionObservable = requestedVideoResolutionObservable;
            this.streamingQualityObservable = streamingQualityObservable;
            this.streamingQualityPiP = streamingQualityPiP;
            this.minBitrate = minBitrate;
            this.isLowerPlaybackQualityDuringAlteredPlaybackSpeedFeatureActiveObservable = isLowerPlaybackQualityDuringAlteredPlaybackSpeedFeatureActiveObservable;
            this.applicationPreferences = applicationPreferences;
            this.isIgnoreStreamingQualityObservable = isIgnoreStreamingQualityObservable;
            this.isInHomeWiFiObservable = isInHomeWiFiObservable;
        }

        /**
         * Branches are tried in order and the first match wins, so PiP outranks altered speed,
         * which outranks home Wi-Fi. Example: session max 5000, quality 3000, floor 500, no flags
         * set gives min(5000, 3000) = 3000, then max(3000, 500) = 3000. With PiP reduction active
         * and a PiP quality of 1200 it becomes min(5000, 1200, 3000) = 1200.
         */
        @Override
        public SCRATCHObservable<Integer> apply(SCRATCHObservableCombineLatest.LatestValues values) {

            boolean isPiPReduceQualityFeatureActive = values.from(isPiPReduceQualityFeatureActiveObservable);
            boolean isPictureInPictureActive = values.from(isPictureInPictureActiveObservable);
            boolean isPlaybackSpeedAltered = values.from(isPlaybackSpeedAlteredObservable);
            boolean isLowerPlaybackQualityDuringAlteredPlaybackSpeedFeatureActive = values.from(isLowerPlaybackQualityDuringAlteredPlaybackSpeedFeatureActiveObservable);
            boolean isIgnoreStreamingQuality = values.from(isIgnoreStreamingQualityObservable);
            boolean isInHomeWiFi = values.from(isInHomeWiFiObservable);
            // Evaluated on every snapshot, before the bundle check, so an unexpected resolution
            // throws even when no configuration is present.
            int alteredSpeedPlaybackBitrate = getAlteredSpeedPlaybackBitrate(values.from(requestedVideoResolutionObservable));
            SCRATCHOptional<PlaybackSessionConfigurationBundle> configurationBundle = values.from(playbackSessionConfigurationBundle);
            // An absent bundle yields an observable that never emits, so no cap is published until
            // a configuration arrives.
            if (!configurationBundle.isPresent()) {
                return SCRATCHObservables.never();
            }

            PlaybackSessionConfiguration playbackSessionConfiguration = configurationBundle.get().getPlaybackSessionConfiguration();

            StreamingQuality streamingQuality = values.from(streamingQualityObservable);

            int bitrate = playbackSessionConfiguration.getMaxBitrateInKbps();
            int qualityBitrate = StreamingQualityHelper.getBitrateInKbps(applicationPreferences, streamingQuality);

            int maxBitrate;
            if (isPiPReduceQualityFeatureActive && isPictureInPictureActive) {
                // Takes the lowest of the session maximum, the PiP quality's bitrate and the
                // chosen quality's bitrate.
                maxBitrate = MathUtils.min(bitrate, StreamingQualityHelper.getBitrateInKbps(applicationPreferences, streamingQualityPiP), qualityBitrate);
            } else if (isLowerPlaybackQualityDuringAlteredPlaybackSpeedFeatureActive && isPlaybackSpeedAltered) {
                // The session maximum is not applied here; the cap is the resolution-based
                // altered-speed bitrate, limited by the chosen quality. Example: altered-speed
                // 2000 and quality 3000 give 2000.
                maxBitrate = Math.min(alteredSpeedPlaybackBitrate, qualityBitrate);
            } else if (isIgnoreStreamingQuality && isInHomeWiFi) {
                StreamingQuality streamingQualityUltimate = StreamingQuality.ULTIMATE;
                // Both the session maximum and the chosen quality are bypassed in this branch.
                maxBitrate = StreamingQualityHelper.getBitrateInKbps(applicationPreferences, streamingQualityUltimate);
            } else {
                maxBitrate = Math.min(bitrate, qualityBitrate);
            }
            // The floor applies to every branch. Example: a computed 300 with a floor of 500 emits
            // 500.
            return SCRATCHObservables.just(Math.max(maxBitrate, minBitrate));
        }

        /**
         * UHD reads the UHD preference, while SD, HD and UNKNOWN share the HD preference. Any
         * other value throws UnexpectedEnumValueException, and a null resolution makes the switch
         * throw NullPointerException.
         */
        private int getAlteredSpeedPlaybackBitrate(Resolution requestedVideoResolution) {
            switch (requestedVideoResolution) {
                case UHD:
                    return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERED_SPEED_UHD_STREAMING_QUALITY_BITRATE_IN_KBPS);
                case SD:
                case HD:
                case UNKNOWN:
                    return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERED_SPEED_HD_STREAMING_QUALITY_BITRATE_IN_KBPS);
                default:
                    throw new UnexpectedEnumValueException(requestedVideoResolution);

            }
        }
    }
}
