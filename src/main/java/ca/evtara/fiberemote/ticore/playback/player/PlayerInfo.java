/*
 * Serializable read-only pair of a player name and a version string.
 */
package ca.evtara.fiberemote.ticore.playback.player;

import ca.evtara.fiberemote.ticore.playback.model.PlayerName;

import java.io.Serializable;

public interface PlayerInfo extends Serializable {
    PlayerName name();
    String version();
}
