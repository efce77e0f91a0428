/*
 * Builds Rights from a JSON node whose named property maps each rights-profile name to an array of
 * ints, the blocks of that profile's bit field. A missing or null property yields the all-access
 * rights. Parsed maps are deduplicated through a static cache shared by all instances, so equal
 * JSON produces the same Rights object.
 */
package ca.evtara.fiberemote.ticore.rights;

import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.HashMap;
import java.util.Map;

public class RightsDeserializer
{
    /**
     * Keyed by the parsed map itself; access is synchronized and entries are never removed.
     */
    private static final Map<Map<String, ExternalizableRightsField>, Rights> rightsCache = new HashMap<Map<String, ExternalizableRightsField>, Rights>();
    public RightsDeserializer()
    {

    }

    public RightsRegulated deserialize(SCRATCHJsonNode jsonNode, String key)
    {
        if (!jsonNode.hasProperty(key) || jsonNode.getNode(key) == null)
        {
            return RightsUtils.ALL_ACCESS;
        }

        SCRATCHJsonNode rightsNode = jsonNode.getNode(key);

        Map<String, ExternalizableRightsField> rightsFields = new HashMap<String, ExternalizableRightsField>();
        for (String rightsProfile : rightsNode.keySet()) {
            ExternalizableRightsField rightsField = deserializeRightsField(rightsNode, rightsProfile);
            rightsFields.put(rightsProfile, rightsField);
        }

        // Lookup and insert happen under one lock, so two threads with equal maps get the same
        // Rights.
        synchronized (rightsCache)
        {
            // All Rights cached have an unique RightsField Map (rightsFields)
            Rights cachedRight = rightsCache.get(rightsFields);
            if (cachedRight == null)
            {
                cachedRight = new Rights(rightsFields);
                rightsCache.put(rightsFields, cachedRight);
            }
            return cachedRight;
        }
    }

    private ExternalizableRightsField deserializeRightsField(SCRATCHJsonNode jsonNode, String rightsProfile)
    {
        SCRATCHJsonArray rightsArray = jsonNode.getArray(rightsProfile);

        if (rightsArray == null)
        {
            // When getArray gives null, the profile gets an empty field with no bits set.
            return new ExternalizableRightsField(new int[]{});
        }

        int size = rightsArray.size();
        int[] rightsArrayValue = new int[size];

        for (int i = 0; i < size; i++)
        {
            rightsArrayValue[i] = rightsArray.getInt(i);
        }

        if (Feature.isTVODPlayableFeatureEnabled) {

            // TVOD are playable
            convertTVODRightToPlayableRight(rightsArrayValue);
        }

        return new ExternalizableRightsField(rightsArrayValue);
    }

    private void convertTVODRightToPlayableRight(int[] rights){

        // Both rights must fit in the first block
        Validate.isTrue(Right.PLAYABLE.index < 32);
        Validate.isTrue(Right.TVOD.index < 32);

        // An empty array has no first block to change.
        if (rights.length == 0) {
            return;
        }

        int firstRightInt = rights[0];

        // Example: with TVOD at index 19, a first block of 0x80000 has bit 19 set, so bit 0 is
        // added, giving 0x80001.
        if ((firstRightInt & (1 << Right.TVOD.index)) != 0) {
            // we have the TVOD right
            firstRightInt |= (1 << Right.PLAYABLE.index);
            rights[0] = firstRightInt;
        }
    }

    public RightsRegulated deserialize(SCRATCHJsonNode jsonNode){
        return deserialize(jsonNode,"rights");
    }
}
