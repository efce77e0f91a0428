/*
 * Exposes a policy's list of bitrate restrictions.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import java.util.List;

public interface Restrictions {
    List<BitrateRestriction> bitrate();


}
