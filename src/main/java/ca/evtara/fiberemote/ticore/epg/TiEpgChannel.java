/*
 * A playable channel that also reports its channel type and the call to action it launches.
 */
package ca.evtara.fiberemote.ticore.epg;

import ca.evtara.fiberemote.ticore.playback.session.Playable;

public interface TiEpgChannel extends Playable {

    ChannelCallToAction getCallToAction();

    ChannelType getType();
}
