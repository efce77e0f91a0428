/*
 * Counts how many of a fixed set of trick-play rights a rights owner holds, for a TV service,
 * network type and rights profile fixed at construction. The count comes from asking the owner's
 * rights once for each right in TRICK_PLAY_RIGHTS, so it runs from zero up to the size of that
 * set. A nested factory builds counters for given inputs.
 */
package ca.evtara.fiberemote.core.rights;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.rights.RightsProfiles;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import java.util.Set;

public class TrickPlayRightsCounter {

    /**
     * Nine distinct rights, so a count of 9 means every trick-play right passed.
     */
    public static final Set<Right> TRICK_PLAY_RIGHTS = TiCollectionsUtils.setOf(Right.TRICKPLAY_LOOK_BACK,
            Right.TRICKPLAY_PAUSE,
            Right.TRICKPLAY_REWIND,
            Right.TRICKPLAY_SEEK,
            Right.TRICKPLAY_SKIP_ADVERTISEMENT,
            Right.TRICKPLAY_SKIP_BACK,
            Right.TRICKPLAY_SKIP_FORWARD,
            Right.TRICKPLAY_FAST_FORWARD,
            Right.TRICKPLAY_START_OVER);

    private final RightsProfiles rightsProfiles;
    private final TvService tvService;
    private final NetworkType networkType;

    public TrickPlayRightsCounter(TvService tvService,
                                  NetworkType networkType,
                                  RightsProfiles rightsProfiles) {
        this.tvService = tvService;
        this.rightsProfiles = rightsProfiles;
        this.networkType = networkType;
    }

    public int getTrickPlayRightsCount(RightsOwner rightsOwner) {
        int hasTrickPlayCount = 0;
        // getRights is called once per count, so every check in this call uses the same rights
        // object; for example, if only PAUSE and REWIND pass, the result is 2.
        RightsRegulated rightsRegulated = rightsOwner.getRights();
        for (Right right : TRICK_PLAY_RIGHTS) {
            if (rightsRegulated.hasRight(right,
                    tvService,
                    networkType,
                    rightsProfiles)) {
                hasTrickPlayCount++;
            }
        }
        return hasTrickPlayCount;
    }

    /**
     * Holds no state, and each call returns a new counter.
     */
    public static class Factory {
        public TrickPlayRightsCounter createNew(TvService tvService,
                                                NetworkType networkType,
                                                RightsProfiles rightsProfiles) {
            return new TrickPlayRightsCounter(tvService, networkType, rightsProfiles);
        }
    }
}
