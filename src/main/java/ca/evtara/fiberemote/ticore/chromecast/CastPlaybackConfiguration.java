/*
 * Read-only view of playback settings: three optional integers and one optional debug flag.
 */
package ca.evtara.fiberemote.ticore.chromecast;

public interface CastPlaybackConfiguration {

    Integer getAutoResumeDuration();

    Integer getInitialBandwidth();

    Integer getLivePauseIsTimeShiftedToleranceInSeconds();

    Boolean getDebugForceInvalidAdEventUrl();

}
