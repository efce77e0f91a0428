/*
 * Provides two shared rights constants: ALL_ACCESS sets a run of low bits for six profile names,
 * and NO_ACCESS sets none for the same names.
 */
package ca.evtara.fiberemote.ticore.rights;

import java.util.HashMap;
import java.util.Map;

public class RightsUtils
{
    /**
     * Each 1 in the literal sets one bit counting up from bit 0, so every index in Right is
     * covered.
     */
    private static final ExternalizableRightsField ALL_ACCESS_RIGHTS_FIELD = new ExternalizableRightsField(0b1111111111111111111111111111111);
    /**
     * Static initializers run top to bottom, so each rights field must be declared before the
     * constant built from it, or the builder would store nulls.
     */
    public static final RightsRegulated ALL_ACCESS = buildAllAccess();

    private static final ExternalizableRightsField NO_ACCESS_RIGHTS_FIELD = new ExternalizableRightsField(0b0);
    public static final RightsRegulated NO_ACCESS = buildNoAccess();

    private static RightsRegulated buildAllAccess()
    {
        Map<String, ExternalizableRightsField> rightsFields = new HashMap<String, ExternalizableRightsField>();

        rightsFields.put("tv", ALL_ACCESS_RIGHTS_FIELD);
        rightsFields.put("nscreen-in-home-wifi", ALL_ACCESS_RIGHTS_FIELD);
        rightsFields.put("nscreen-out-of-home-wifi", ALL_ACCESS_RIGHTS_FIELD);
        rightsFields.put("nscreen-mobile", ALL_ACCESS_RIGHTS_FIELD);
        // The two mobility profiles are not among the RightsProfiles defaults, so they are matched
        // only when a caller supplies those names.
        rightsFields.put("mobility-wifi", ALL_ACCESS_RIGHTS_FIELD);
        rightsFields.put("mobility-mobile", ALL_ACCESS_RIGHTS_FIELD);

        return new Rights(rightsFields);
    }

    private static RightsRegulated buildNoAccess()
    {
        Map<String, ExternalizableRightsField> rightsFields = new HashMap<String, ExternalizableRightsField>();

        rightsFields.put("tv", NO_ACCESS_RIGHTS_FIELD);
        rightsFields.put("nscreen-in-home-wifi", NO_ACCESS_RIGHTS_FIELD);
        rightsFields.put("nscreen-out-of-home-wifi", NO_ACCESS_RIGHTS_FIELD);
        rightsFields.put("nscreen-mobile", NO_ACCESS_RIGHTS_FIELD);
        rightsFields.put("mobility-wifi", NO_ACCESS_RIGHTS_FIELD);
        rightsFields.put("mobility-mobile", NO_ACCESS_RIGHTS_FIELD);

        return new Rights(rightsFields);
    }

}
