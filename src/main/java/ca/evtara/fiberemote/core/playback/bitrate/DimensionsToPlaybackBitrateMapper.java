/*
 * Declares an empty interface with no methods or constants.
 */
package ca.evtara.fiberemote.core.playback.bitrate;

public interface DimensionsToPlaybackBitrateMapper
{
}
