/*
 * Supplies a PlaybackInfoProvider that reports fixed values and ignores every update. Each
 * accessor builds a new observable on every call, mostly wrapping a zero, false, an empty optional
 * or a pending state, while the time accessors read the system clock when they are called. The
 * notify, reset and set methods all have empty bodies, so nothing passed in ever reaches the
 * accessors and the object keeps no state of its own. That is why one shared instance, reached
 * through sharedInstance(), can serve every caller.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.geometry.Size;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.player.PlayerInfo;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackPositionValues;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackPositionValuesImpl;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;

public final class NoPlaybackInfoProvider implements PlaybackInfoProvider {

    /**
     * Created once, when the class is initialized; it is the only instance, since the constructor
     * is private.
     */
    private static final NoPlaybackInfoProvider sharedInstance = new NoPlaybackInfoProvider();

    /**
     * Private so that code elsewhere cannot create further instances and must go through
     * sharedInstance().
     */
    private NoPlaybackInfoProvider() {

    }

    /**
     * Declared to return the interface type, so callers cannot depend on this class's own members.
     */
    public static PlaybackInfoProvider sharedInstance() {
        return sharedInstance;
    }

    /**
     * Duration and the three position accessors report zero as a successful state, not a pending
     * one, so consumers receive a loaded value of 0 seconds.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> durationInSeconds() {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(0));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> positionInSeconds() {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(0));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> absolutePositionInSeconds() {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(0));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> rawPositionInSeconds() {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(0));
    }

    /**
     * The rate is a float zero wrapped in state data, while playbackSpeed below is a bare Integer
     * zero with no state wrapper.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<Float>> playbackRate() {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(0F));
    }

    @Override
    public SCRATCHObservable<Integer> playbackSpeed() {
        return SCRATCHObservables.just(0);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<KompatInstant>> playbackStartTime() {
        // now() is evaluated when playbackStartTime() is called, before just() receives it, so
        // each call freezes a different instant: two calls one second apart report start times one
        // second apart. maxTimeShiftTime and epgCurrentTime behave the same way.
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(KompatClock.System.INSTANCE.now()));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<KompatInstant>> maxTimeShiftTime() {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(KompatClock.System.INSTANCE.now()));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> bitrateInKbps() {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(0));
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Size>> videoResolution() {
        // An empty optional rather than a zero-sized Size, so consumers see no resolution at all
        // instead of a 0x0 one.
        return SCRATCHObservables.just(SCRATCHOptional.<Size>empty());
    }

    @Override
    public SCRATCHObservable<Integer> droppedFrames() {
        return SCRATCHObservables.just(0);
    }

    @Override
    public SCRATCHObservable<Integer> totalFrames() {
        return SCRATCHObservables.just(0);
    }

    @Override
    public SCRATCHObservable<Integer> bandwidthEstimateInKbps() {
        return SCRATCHObservables.just(0);
    }

    @Override
    public SCRATCHObservable<Integer> avSyncDiffInMillis() {
        return SCRATCHObservables.just(0);
    }

    @Override
    public SCRATCHObservable<List<String>> debugInformation() {
        // A new list is made on every call, so entries a consumer adds to one returned list do not
        // show up in the next call's list.
        return SCRATCHObservables.just(new ArrayList<String>());
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackError>> playbackError() {
        // The explicit type argument is needed because createPending takes no argument to infer it
        // from. Pending, not success, means no error value is reported.
        return SCRATCHObservables.just(SCRATCHStateData.<PlaybackError>createPending());
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime() {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(KompatClock.System.INSTANCE.now()));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> playbackPositionValues() {
        // Only epgCurrentTime is set, from the clock at call time. The cast makes createSuccess
        // take the interface type, matching the declared SCRATCHStateData<PlaybackPositionValues>.
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess((PlaybackPositionValues)
                PlaybackPositionValuesImpl.builder()
                    .epgCurrentTime(KompatClock.System.INSTANCE.now())
                    .build()));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isLiveTimeShifted() {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(false));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> liveTimeShiftInSeconds() {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(0));
    }

    @Override
    public SCRATCHObservable<VideoPlayerState> videoPlayerState() {
        // Reports VideoPlayerState.NONE; notifyVideoPlayerState below never changes it.
        return SCRATCHObservables.just(VideoPlayerState.NONE);
    }

    @Override
    public SCRATCHObservable<Integer> skipDelta() {
        return SCRATCHObservables.just(0);
    }

    @Override
    public SCRATCHObservable<String> adEvent() {
        // Uses the library's fixed helpers for an empty string, a no-content signal and an empty
        // optional, instead of building values with just().
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> audioConfigMismatch() {
        return SCRATCHObservables.justNoContent();
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Boolean>> tunneling() {
        return SCRATCHObservables.justEmptyOptional();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlayerInfo>> playerInfo() {
        // Player info, the two accessibility flags and the max seek position all stay pending,
        // since their notify methods below drop the values they are given.
        return SCRATCHObservables.just(SCRATCHStateData.<PlayerInfo>createPending());
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isClosedCaptionsEnabled() {
        return SCRATCHObservables.just(SCRATCHStateData.<Boolean>createPending());
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isDescriptiveVideoEnabled() {
        return SCRATCHObservables.just(SCRATCHStateData.<Boolean>createPending());
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> offsettedMaxSeekPositionInSeconds() {
        return SCRATCHObservables.just(SCRATCHStateData.<Integer>createPending());
    }

    @Override
    public SCRATCHObservable<Integer> startOffsetInSeconds() {
        return SCRATCHObservables.just(0);
    }

    @Override
    public SCRATCHObservable<Integer> endOffsetInSeconds() {
        return SCRATCHObservables.just(0);
    }

    @Override
    public SCRATCHObservable<WidevineSecurityLevelSelector.SecurityLevel> originalWidevineSecurityLevel() {
        // Built with never() rather than just(), so no fixed security level is supplied, unlike
        // the zero, false or pending values elsewhere. errorRetry uses the same call.
        return SCRATCHObservables.never();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<String>> language() {
        return SCRATCHObservables.just(SCRATCHStateData.<String>createPending());
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<AudioCodec>> codec() {
        return SCRATCHObservables.just(SCRATCHStateData.<AudioCodec>createPending());
    }

    @Override
    public SCRATCHObservable<Integer> platformMaxTimeShift() {
        return SCRATCHObservables.just(0);
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> errorRetry() {
        return SCRATCHObservables.never();
    }

    @Override
    public SCRATCHObservable<Boolean> hasLongPauseBufferConfig() {
        // Both long-pause flags and isSwitchingToLongBuffer stay false;
        // setHasLongPauseBufferConfig and the matching notify methods leave them unchanged.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<Boolean> useLongPauseBuffer() {
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<Long> switchToLongBufferDurationInMilliseconds() {
        // A Long zero, written 0L so the value matches the Long type argument.
        return SCRATCHObservables.just(0L);
    }

    @Override
    public SCRATCHObservable<Boolean> isSwitchingToLongBuffer() {
        return SCRATCHObservables.justFalse();
    }

    /**
     * Every notify method from here on has an empty body. Arguments, including null ones, are
     * never read, so calling them in any order has no effect on the accessors above.
     */
    @Override
    public void notifyIsClosedCaptionsEnabled(final boolean isEnabled) {

    }

    @Override
    public void notifyPlayerInfo(final PlayerInfo playerInfo) {

    }

    @Override
    public void notifyPlaybackError(final PlaybackError playbackError) {

    }

    @Override
    public void notifyAudioConfigMismatch() {

    }

    @Override
    public void notifySkipEvent(final int skipDelta) {

    }

    @Override
    public void notifyAudioTrack(final String language, final AudioCodec codec) {

    }

    @Override
    public void notifyDurationInSeconds(final Integer durationInSeconds) {

    }

    @Override
    public void notifyPositionInSeconds(final Integer positionInSeconds) {

    }

    @Override
    public void notifyBitrateInKbps(final Integer bitrateInKbps) {

    }

    @Override
    public void notifyBandwidthEstimateInKbps(final Integer bandwidthEstimateInKbps) {

    }

    @Override
    public void notifyVideoResolution(final Size resolution) {

    }

    @Override
    public void notifyPlaybackSpeed(final Integer speed) {

    }

    @Override
    public void notifyMaxTimeShiftInSeconds(final Integer maxTimeShiftInSeconds) {

    }

    @Override
    public void notifyDroppedFrames(final Integer droppedFrames) {

    }

    @Override
    public void notifyTotalFrames(final Integer totalFrames) {

    }

    @Override
    public void notifyDebugInformation(final LocalizedString localizedString, final String time) {

    }

    @Override
    public void notifyMaxSeekPositionInSeconds(final Integer maxSeekPositionInSeconds) {

    }

    @Override
    public void notifyVideoPlayerState(final VideoPlayerState videoPlayerState) {

    }

    @Override
    public void notifyMaxTimeShiftOverride(final SCRATCHOptional<Integer> optionalMaxTimeShiftInSeconds) {

    }

    @Override
    public void notifyAdEvent(final String event) {

    }

    @Override
    public void notifyOriginalWidevineSecurityLevel(final WidevineSecurityLevelSelector.SecurityLevel originalWidevineSecurityLevel) {

    }

    @Override
    public void notifyTunneling(final boolean tunneling) {

    }

    @Override
    public void notifyIsUsingLongPauseBuffer(final boolean isUsing) {

    }

    @Override
    public void notifySwitchToLongBufferDurationInMilliseconds(final Long switchToLongBufferDurationInMilliseconds) {

    }

    @Override
    public void notifyIsSwitchingToLongBuffer(final boolean isSwitchingToLongBuffer) {

    }

    @Override
    public void notifyErrorRetry() {

    }

    /**
     * actualStartTime is ignored; playbackStartTime keeps reporting the clock at call time, not
     * this instant.
     */
    @Override
    public void resetAfterStreamChange(final KompatInstant actualStartTime) {

    }

    /**
     * The flag passed in is dropped, so hasLongPauseBufferConfig still reports false afterwards.
     */
    @Override
    public void setHasLongPauseBufferConfig(final boolean value) {

    }
}
