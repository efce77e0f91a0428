/*
 * Defines the contract of a playback information hub. Player-side code pushes observations through
 * the void notify and set methods, and consumers read current values through SCRATCHObservable
 * streams. Units follow the member names: positions, durations and time shifts are in seconds,
 * bitrate and bandwidth in kilobits per second, and the long-buffer switch duration and AV sync
 * difference in milliseconds. Many streams wrap values in SCRATCHStateData or SCRATCHOptional,
 * while others, such as playbackSpeed and skipDelta, emit bare values. The nested AudioCodec enum
 * gives each audio codec a string key.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.geometry.Size;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.player.PlayerInfo;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public interface PlaybackInfoProvider
{
    /**
     * Language and codec arrive together in one call; language() and codec() are the streams whose
     * value types match these two arguments.
     */
    void notifyAudioTrack(String language, AudioCodec codec);

    void notifyPlaybackError(PlaybackError playbackError);
    
    void notifyAudioConfigMismatch();

    void notifyPlayerInfo(PlayerInfo playerInfo);

    void notifyDebugInformation(LocalizedString name, String information);

    SCRATCHObservable<List<String>> debugInformation();
    
    SCRATCHObservable<SCRATCHStateData<Integer>> positionInSeconds();

    SCRATCHObservable<SCRATCHStateData<Integer>> rawPositionInSeconds();

    SCRATCHObservable<SCRATCHStateData<Integer>> offsettedMaxSeekPositionInSeconds();

    SCRATCHObservable<Boolean> hasLongPauseBufferConfig();

    SCRATCHObservable<Boolean> useLongPauseBuffer();

    SCRATCHObservable<Boolean> isSwitchingToLongBuffer();
    
    SCRATCHObservable<SCRATCHStateData<Integer>> liveTimeShiftInSeconds();

    SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime();

    SCRATCHObservable<SCRATCHStateData<KompatInstant>> maxTimeShiftTime();

    SCRATCHObservable<SCRATCHStateData<Integer>> bitrateInKbps();

    SCRATCHObservable<SCRATCHStateData<Integer>> durationInSeconds();

    SCRATCHObservable<SCRATCHStateData<KompatInstant>> playbackStartTime();

    SCRATCHObservable<SCRATCHStateData<PlaybackError>> playbackError();

    SCRATCHObservable<SCRATCHStateData<Boolean>> isLiveTimeShifted();

    SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> playbackPositionValues();

    SCRATCHObservable<SCRATCHStateData<PlayerInfo>> playerInfo();

    SCRATCHObservable<SCRATCHStateData<Integer>> absolutePositionInSeconds();

    void notifyErrorRetry();

    SCRATCHObservable<SCRATCHNoContent> errorRetry();

    void notifyIsClosedCaptionsEnabled(boolean isClosedCaptionsEnabled);

    SCRATCHObservable<SCRATCHStateData<Boolean>> isClosedCaptionsEnabled();

    SCRATCHObservable<SCRATCHStateData<Boolean>> isDescriptiveVideoEnabled();

    void notifyPlaybackSpeed(Integer playbackSpeed);

    SCRATCHObservable<Integer> playbackSpeed();

    /**
     * The only numeric input that takes a primitive, so a skip delta cannot be null; the other
     * numeric notify methods take boxed values that the language allows to be null.
     */
    void notifySkipEvent(int delta);

    void setHasLongPauseBufferConfig(boolean hasLongPauseBufferConfig);

    SCRATCHObservable<Integer> skipDelta();

    SCRATCHObservable<SCRATCHOptional<Size>> videoResolution();

    void notifyVideoResolution(Size videoResolution);
    
    void notifyVideoPlayerState(VideoPlayerState playerState);

    SCRATCHObservable<VideoPlayerState> videoPlayerState();

    SCRATCHObservable<Integer> bandwidthEstimateInKbps();

    void notifyBandwidthEstimateInKbps(Integer bandwidthestimate);

    SCRATCHObservable<Integer> droppedFrames();

    void notifyDroppedFrames(Integer droppedFrames);

    SCRATCHObservable<Integer> totalFrames();

    void notifyTotalFrames(Integer totalFrames);

    void notifyPositionInSeconds(Integer positionInStreamInSeconds);

    void notifyDurationInSeconds(Integer durationInSeconds);

    void notifyBitrateInKbps(Integer bitrateInKbps);

    void notifyMaxSeekPositionInSeconds(Integer maxSeekPositionInSeconds);

    /**
     * Takes a SCRATCHOptional instead of a nullable Integer, so an absent override is passed as an
     * explicit empty value.
     */
    void notifyMaxTimeShiftOverride(SCRATCHOptional<Integer> maxTimeShiftInSeconds);

    void resetAfterStreamChange(KompatInstant streamChangeTime);

    SCRATCHObservable<SCRATCHStateData<Float>> playbackRate();

    SCRATCHObservable<Integer> startOffsetInSeconds();

    SCRATCHObservable<Integer> endOffsetInSeconds();

    void notifyAdEvent(String event);

    SCRATCHObservable<String> adEvent();

    void notifyIsUsingLongPauseBuffer(boolean isUsingLongPauseBuffer);

    void notifyIsSwitchingToLongBuffer(boolean isSwitchingToLongBuffer);

    /**
     * A boxed Long in milliseconds, unlike the second-based positions elsewhere;
     * switchToLongBufferDurationInMilliseconds emits the same type.
     */
    void notifySwitchToLongBufferDurationInMilliseconds(Long switchToLongBufferDurationInMilliseconds);

    SCRATCHObservable<Long> switchToLongBufferDurationInMilliseconds();

    /**
     * The input is a primitive boolean, while tunneling() emits SCRATCHOptional<Boolean>, so its
     * stream type also allows an empty value.
     */
    void notifyTunneling(boolean tunneling);

    SCRATCHObservable<SCRATCHOptional<Boolean>> tunneling();

    SCRATCHObservable<SCRATCHStateData<String>> language();

    SCRATCHObservable<SCRATCHStateData<AudioCodec>> codec();

    SCRATCHObservable<Integer> avSyncDiffInMillis();

    SCRATCHObservable<SCRATCHNoContent> audioConfigMismatch();

    void notifyOriginalWidevineSecurityLevel(WidevineSecurityLevelSelector.SecurityLevel originalWidevineSecurityLevel);

    SCRATCHObservable<WidevineSecurityLevelSelector.SecurityLevel> originalWidevineSecurityLevel();

    /**
     * notifyMaxTimeShiftInSeconds and notifyMaxTimeShiftOverride both carry a max time shift in
     * seconds, one as a boxed Integer and one as an optional.
     */
    void notifyMaxTimeShiftInSeconds(Integer maxTimeShiftInSeconds);

    SCRATCHObservable<Integer> platformMaxTimeShift();

    /**
     * Each constant carries a fixed string key returned by getKey; for example, CODEC_AC3 gives
     * "AC3" and CODEC_UNKNOWN gives "Unknown".
     */
    enum AudioCodec implements SCRATCHKeyType {
        CODEC_UNKNOWN("Unknown"),
        CODEC_AAC("AAC"),
        CODEC_AC3("AC3");

        /**
         * Set once per constant by the constructor and final afterwards.
         */
        private final String value;

        AudioCodec(String value) {
            this.value = value;
        }

        @Override
        public String getKey() {
            return value;
        }
    }
}
