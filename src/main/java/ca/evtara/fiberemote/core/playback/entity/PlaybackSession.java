/*
 * Serializable playback session that exposes its policies in list order, a replaceable player
 * configuration, TBR state and a TV account id. The order of the policy list matters, because the
 * bitrate ceiling uses its first entry.
 */
package ca.evtara.fiberemote.core.playback.entity;

import ca.evtara.fiberemote.ticore.playback.session.TitePlaybackSession;

import java.io.Serializable;
import java.util.List;

public interface PlaybackSession extends TitePlaybackSession, Serializable
{
    List<PlaybackPolicy> getPlaybackPolicies();

    PlaybackSessionPlayerConfig getPlayerConfig();
    
    void setPlayerConfig(PlaybackSessionPlayerConfig config);

    int getTbrRemainingTime();

    boolean isTbrActive();
    
    public String getTvAccountId();
}
