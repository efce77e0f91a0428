/*
 * Forwards every PlaybackInfoProvider call to one replaceable delegate, so a subclass can override
 * single members while the rest reach the wrapped provider unchanged. Reads such as
 * durationInSeconds or videoPlayerState return the delegate's own observables, and the notify and
 * set calls push values into the delegate, which alone decides what those observables later emit.
 * The only state is the delegate reference; setDelegate swaps it, and the swap affects later calls
 * only, since observables already handed out still belong to the provider that returned them.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.geometry.Size;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.player.PlayerInfo;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackPositionValues;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

/**
 * Keeps no playback data of its own: each override below reads the delegate field at call time and
 * passes arguments and return values through untouched, so a subclass such as
 * PlaybackInfoProviderWrapper, which rewrites one stream, only overrides that one method.
 */
public class PlaybackInfoProviderAdapter implements PlaybackInfoProvider {

    /**
     * Not final because setDelegate replaces it; every forwarded call dereferences it anew, so a
     * null here makes the next call throw NullPointerException.
     */
    private PlaybackInfoProvider delegate;

    /**
     * Stores the delegate as given without checking it; a subclass constructor that needs the
     * delegate's observables can read them right after calling this, as the wrapper does with
     * videoPlayerState.
     */
    public PlaybackInfoProviderAdapter(PlaybackInfoProvider delegate) {
        this.delegate = delegate;
    }

    /**
     * The SCRATCHStateData wrapper comes straight from the delegate; nothing is unwrapped,
     * defaulted or recomputed here, and the same holds for the other position reads below.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> durationInSeconds() {
        return delegate.durationInSeconds();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> positionInSeconds() {
        return delegate.positionInSeconds();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> absolutePositionInSeconds() {
        return delegate.absolutePositionInSeconds();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> rawPositionInSeconds() {
        return delegate.rawPositionInSeconds();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Float>> playbackRate() {
        return delegate.playbackRate();
    }

    /**
     * Speed is a plain Integer observable, unlike the state data of playbackRate; they are two
     * separate delegate streams and nothing here keeps them consistent.
     */
    @Override
    public SCRATCHObservable<Integer> playbackSpeed() {
        return delegate.playbackSpeed();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<KompatInstant>> playbackStartTime() {
        return delegate.playbackStartTime();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<KompatInstant>> maxTimeShiftTime() {
        return delegate.maxTimeShiftTime();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> bitrateInKbps() {
        return delegate.bitrateInKbps();
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Size>> videoResolution() {
        return delegate.videoResolution();
    }

    @Override
    public SCRATCHObservable<Integer> droppedFrames() {
        return delegate.droppedFrames();
    }

    @Override
    public SCRATCHObservable<Integer> totalFrames() {
        return delegate.totalFrames();
    }

    @Override
    public SCRATCHObservable<Integer> bandwidthEstimateInKbps() {
        return delegate.bandwidthEstimateInKbps();
    }

    @Override
    public SCRATCHObservable<Integer> avSyncDiffInMillis() {
        return delegate.avSyncDiffInMillis();
    }

    /**
     * Returns the delegate's list as it emits it; whether entries passed to notifyDebugInformation
     * show up in it is decided by the delegate.
     */
    @Override
    public SCRATCHObservable<List<String>> debugInformation() {
        return delegate.debugInformation();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackError>> playbackError() {
        return delegate.playbackError();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime() {
        return delegate.epgCurrentTime();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> playbackPositionValues() {
        return delegate.playbackPositionValues();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isLiveTimeShifted() {
        return delegate.isLiveTimeShifted();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> liveTimeShiftInSeconds() {
        return delegate.liveTimeShiftInSeconds();
    }

    /**
     * PlaybackInfoProviderWrapper overrides this read, so callers holding a wrapper get the
     * rewritten stream while the delegate's own stream stays unchanged.
     */
    @Override
    public SCRATCHObservable<VideoPlayerState> videoPlayerState() {
        return delegate.videoPlayerState();
    }

    @Override
    public SCRATCHObservable<Integer> skipDelta() {
        return delegate.skipDelta();
    }

    @Override
    public SCRATCHObservable<String> adEvent() {
        return delegate.adEvent();
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> audioConfigMismatch() {
        return delegate.audioConfigMismatch();
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Boolean>> tunneling() {
        return delegate.tunneling();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlayerInfo>> playerInfo() {
        return delegate.playerInfo();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isClosedCaptionsEnabled() {
        return delegate.isClosedCaptionsEnabled();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isDescriptiveVideoEnabled() {
        return delegate.isDescriptiveVideoEnabled();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> offsettedMaxSeekPositionInSeconds() {
        return delegate.offsettedMaxSeekPositionInSeconds();
    }

    @Override
    public SCRATCHObservable<Integer> startOffsetInSeconds() {
        return delegate.startOffsetInSeconds();
    }

    @Override
    public SCRATCHObservable<Integer> endOffsetInSeconds() {
        return delegate.endOffsetInSeconds();
    }

    @Override
    public SCRATCHObservable<WidevineSecurityLevelSelector.SecurityLevel> originalWidevineSecurityLevel() {
        return delegate.originalWidevineSecurityLevel();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<String>> language() {
        return delegate.language();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<AudioCodec>> codec() {
        return delegate.codec();
    }

    @Override
    public SCRATCHObservable<Integer> platformMaxTimeShift() {
        return delegate.platformMaxTimeShift();
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> errorRetry() {
        return delegate.errorRetry();
    }

    /**
     * The long pause buffer members come in read and write pairs; the setter and notify methods
     * write into the delegate, and any link between each pair lives in the delegate, not here.
     */
    @Override
    public SCRATCHObservable<Boolean> hasLongPauseBufferConfig() {
        return delegate.hasLongPauseBufferConfig();
    }

    @Override
    public void setHasLongPauseBufferConfig(boolean hasLongPauseBufferConfig) {
        delegate.setHasLongPauseBufferConfig(hasLongPauseBufferConfig);
    }

    @Override
    public SCRATCHObservable<Boolean> useLongPauseBuffer() {
        return delegate.useLongPauseBuffer();
    }

    @Override
    public void notifyIsUsingLongPauseBuffer(boolean isUsingLongPauseBuffer) {
        delegate.notifyIsUsingLongPauseBuffer(isUsingLongPauseBuffer);
    }

    @Override
    public SCRATCHObservable<Long> switchToLongBufferDurationInMilliseconds() {
        return delegate.switchToLongBufferDurationInMilliseconds();
    }

    /**
     * The boxed Long is passed as is, so a null duration reaches the delegate unchanged.
     */
    @Override
    public void notifySwitchToLongBufferDurationInMilliseconds(Long durationInMilliseconds) {
        delegate.notifySwitchToLongBufferDurationInMilliseconds(durationInMilliseconds);
    }

    @Override
    public SCRATCHObservable<Boolean> isSwitchingToLongBuffer() {
        return delegate.isSwitchingToLongBuffer();
    }

    @Override
    public void notifyIsSwitchingToLongBuffer(boolean isSwitchingToLongBuffer) {
        delegate.notifyIsSwitchingToLongBuffer(isSwitchingToLongBuffer);
    }

    /**
     * From here on the notify methods are the write side: each hands its argument, null included,
     * straight to the delegate and returns nothing, so the effect on the observables above depends
     * entirely on the delegate.
     */
    @Override
    public void notifyDurationInSeconds(Integer durationInSeconds) {
        delegate.notifyDurationInSeconds(durationInSeconds);
    }

    @Override
    public void notifyPositionInSeconds(Integer positionInSeconds) {
        delegate.notifyPositionInSeconds(positionInSeconds);
    }

    @Override
    public void notifyPlaybackSpeed(Integer playbackSpeed) {
        delegate.notifyPlaybackSpeed(playbackSpeed);
    }

    @Override
    public void notifyMaxTimeShiftInSeconds(Integer maxTimeShiftInSeconds) {
        delegate.notifyMaxTimeShiftInSeconds(maxTimeShiftInSeconds);
    }

    @Override
    public void notifyBitrateInKbps(Integer bitrateInKbps) {
        delegate.notifyBitrateInKbps(bitrateInKbps);
    }

    @Override
    public void notifyVideoResolution(Size videoResolution) {
        delegate.notifyVideoResolution(videoResolution);
    }

    @Override
    public void notifyDroppedFrames(Integer droppedFrames) {
        delegate.notifyDroppedFrames(droppedFrames);
    }

    @Override
    public void notifyTotalFrames(Integer totalFrames) {
        delegate.notifyTotalFrames(totalFrames);
    }

    @Override
    public void notifyBandwidthEstimateInKbps(Integer bandwidthEstimateInKbps) {
        delegate.notifyBandwidthEstimateInKbps(bandwidthEstimateInKbps);
    }

    @Override
    public void notifyDebugInformation(LocalizedString label, String value) {
        delegate.notifyDebugInformation(label, value);
    }

    @Override
    public void notifyPlaybackError(PlaybackError error) {
        delegate.notifyPlaybackError(error);
    }

    @Override
    public void notifyVideoPlayerState(VideoPlayerState state) {
        delegate.notifyVideoPlayerState(state);
    }

    /**
     * Takes a primitive int, unlike the boxed notify parameters, so a skip delta can never be
     * null; skipDelta is the matching read.
     */
    @Override
    public void notifySkipEvent(int delta) {
        delegate.notifySkipEvent(delta);
    }

    @Override
    public void notifyAdEvent(String event) {
        delegate.notifyAdEvent(event);
    }

    @Override
    public void notifyAudioConfigMismatch() {
        delegate.notifyAudioConfigMismatch();
    }

    @Override
    public void notifyTunneling(boolean isTunneling) {
        delegate.notifyTunneling(isTunneling);
    }

    @Override
    public void notifyPlayerInfo(PlayerInfo info) {
        delegate.notifyPlayerInfo(info);
    }

    @Override
    public void notifyIsClosedCaptionsEnabled(boolean isClosedCaptionsEnabled) {
        delegate.notifyIsClosedCaptionsEnabled(isClosedCaptionsEnabled);
    }

    @Override
    public void notifyMaxSeekPositionInSeconds(Integer maxSeekPositionInSeconds) {
        delegate.notifyMaxSeekPositionInSeconds(maxSeekPositionInSeconds);
    }

    @Override
    public void notifyOriginalWidevineSecurityLevel(WidevineSecurityLevelSelector.SecurityLevel securityLevel) {
        delegate.notifyOriginalWidevineSecurityLevel(securityLevel);
    }

    /**
     * Language and codec travel together in one call, while the reads expose them as the separate
     * language() and codec() streams of the delegate.
     */
    @Override
    public void notifyAudioTrack(String language, AudioCodec codec) {
        delegate.notifyAudioTrack(language, codec);
    }

    /**
     * Takes an optional rather than a nullable Integer, so absence is carried by the optional
     * itself and passed through to the delegate.
     */
    @Override
    public void notifyMaxTimeShiftOverride(SCRATCHOptional<Integer> maxTimeShiftOverride) {
        delegate.notifyMaxTimeShiftOverride(maxTimeShiftOverride);
    }

    @Override
    public void notifyErrorRetry() {
        delegate.notifyErrorRetry();
    }

    /**
     * The reset time goes to the delegate unchanged; which streams it resets is decided there.
     */
    @Override
    public void resetAfterStreamChange(KompatInstant time) {
        delegate.resetAfterStreamChange(time);
    }

    /**
     * Later calls on this adapter reach the new delegate, but observables returned before the
     * swap, and any a subclass captured in its constructor, stay tied to the previous provider.
     */
    public void setDelegate(PlaybackInfoProvider delegate) {
        this.delegate = delegate;
    }
}
