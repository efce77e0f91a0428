/*
 * Implements the empty mapper interface by keeping the CoreString passed to its constructor in a
 * final field, and adds no methods of its own.
 */
package ca.evtara.fiberemote.core.playback.bitrate;

import ca.evtara.fiberemote.ticore.util.CoreString;

public class DimensionsToPlaybackBitrateMapperImpl implements DimensionsToPlaybackBitrateMapper
{
	private final CoreString bitrateMappingCoreString;

    public DimensionsToPlaybackBitrateMapperImpl(final CoreString bitrateMappingCoreString)
    {
		this.bitrateMappingCoreString = bitrateMappingCoreString;
    }
}
