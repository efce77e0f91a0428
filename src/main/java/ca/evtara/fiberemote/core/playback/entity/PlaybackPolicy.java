/*
 * Serializable playback policy carrying a time window, a player configuration and a maximum
 * bitrate, along with the rights and rating data of the interfaces it extends. The session
 * configuration reads only the first policy's maximum bitrate.
 */
package ca.evtara.fiberemote.core.playback.entity;

import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

public interface PlaybackPolicy extends RightsOwner, RatedContent, Serializable
{
    KompatInstant getStartTime();

    KompatInstant getEndTime();

    PlaybackSessionPlayerConfig getPlayerConfig();

    // properties from PlaybackSessionPlayerConfig for quick access
    int getMaxBitRate();
}
