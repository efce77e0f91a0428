/*
 * Keys stores by type: each constant's key is the suffix appended for its store, with STANDARD
 * adding none and ADULT adding "-adult".
 */
package ca.evtara.fiberemote.core.adult;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum StoreType implements SCRATCHKeyType
{
    STANDARD(""),
    ADULT("-adult");

    private final String storeSuffix;

    private StoreType(String storeSuffix)
    {
        this.storeSuffix = storeSuffix;
    }

    @Override
    public String getKey()
    {
        return this.storeSuffix;
    }
}
