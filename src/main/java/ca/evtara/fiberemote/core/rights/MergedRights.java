/*
 * Answers right checks by sending each query to the rights owner paired with the queried TV
 * service, using a list of pairs copied at construction. Equality, hashing and the string form all
 * use that pair list, and the hash is computed once and then cached.
 */
package ca.evtara.fiberemote.core.rights;

import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.rights.RightsProfiles;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.List;

public class MergedRights implements RightsRegulated {

    private final List<SCRATCHPair<TvService, ? extends RightsOwner>> tvServiceRightsPairs;

    private int cachedHashCode = 0;

    public MergedRights(List<SCRATCHPair<TvService, ? extends RightsOwner>> tvServiceRightsPairs) {
        // Copying the list keeps later changes to the caller's list out of this object, which
        // matters because the hash is cached and newCopy shares this instance.
        this.tvServiceRightsPairs = new ArrayList<SCRATCHPair<TvService, ? extends RightsOwner>>(tvServiceRightsPairs);
    }

    @Override
    public boolean hasRight(Right right, TvService tvService, NetworkType currentNetworkType, RightsProfiles mainProfile) {
        for (SCRATCHPair<TvService, ? extends RightsOwner> pair : tvServiceRightsPairs) {
            // The first pair whose service matches wins, so later pairs for the same service are
            // ignored, and a service with no pair gives false.
            if (pair.value0.equals(tvService)) {
                return pair.value1.getRights().hasRight(right, tvService, currentNetworkType, mainProfile);
            }
        }
        return false;
    }

    @Override
    public RightsRegulated newCopy() {
        // Returns this same instance rather than a copy; no member changes the pair list after
        // construction.
        return this;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (this == o) {
            equals = true;
        } else if (o != null && getClass() == o.getClass()) {
            MergedRights that = (MergedRights) o;
            equals = tvServiceRightsPairs.equals(that.tvServiceRightsPairs);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Zero doubles as the "not yet computed" marker, so a list whose real hash is 0 is
        // recomputed on every call, with the same result each time.
        if (cachedHashCode == 0) {
            cachedHashCode = tvServiceRightsPairs.hashCode();
        }
        return cachedHashCode;
    }

    @Override
    public String toString() {
        return tvServiceRightsPairs.toString();
    }
}
