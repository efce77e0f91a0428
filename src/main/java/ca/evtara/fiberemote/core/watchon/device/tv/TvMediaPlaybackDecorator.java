/*
 * Marks the TV form of the expanded playback decorator and adds no members.
 */
package ca.evtara.fiberemote.core.watchon.device.tv;

import ca.evtara.fiberemote.core.watchon.device.ExpandedMediaPlaybackDecorator;

public interface TvMediaPlaybackDecorator extends ExpandedMediaPlaybackDecorator
{
}
