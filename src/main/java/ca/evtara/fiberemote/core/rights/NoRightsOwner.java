/*
 * Rights owner whose shared NO_RIGHTS instance always returns RightsUtils.NO_ACCESS as its rights,
 * so every check made through it gives whatever that object decides.
 */
package ca.evtara.fiberemote.core.rights;

import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.rights.RightsUtils;

public class NoRightsOwner implements RightsOwner {

    public static final RightsOwner NO_RIGHTS = buildNoRights();

    private static RightsOwner buildNoRights() {
        return new NoRightsOwner();
    }

    @Override
    public RightsRegulated getRights() {
        return RightsUtils.NO_ACCESS;
    }

}
