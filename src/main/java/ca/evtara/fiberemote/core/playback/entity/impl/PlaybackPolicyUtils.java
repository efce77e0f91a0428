/*
 * Selects, from a list of policies, the first one whose window covers a given instant.
 */
package ca.evtara.fiberemote.core.playback.entity.impl;

import ca.evtara.fiberemote.core.playback.entity.PlaybackPolicy;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class PlaybackPolicyUtils
{
    public static PlaybackPolicy getCurrentPolicy(KompatInstant now, List<PlaybackPolicy> playbackPolicies)
    {
        for (PlaybackPolicy playbackPolicy : SCRATCHCollectionUtils.nullSafe(playbackPolicies))
        {
            // The window is half-open, start <= now < end. At 11:00, a 10:00–11:00 policy is
            // skipped and one starting at 11:00 matches; when windows overlap, list order decides.
            // A null now throws NullPointerException here.
            if (now.compareTo(playbackPolicy.getStartTime()) >= 0 && now.compareTo(playbackPolicy.getEndTime()) < 0)
            {
                return playbackPolicy;
            }
        }

        return null;
    }
}
