/*
 * Page filters whose string key is exactly the constant name, for example "TVOD".
 */
package ca.evtara.fiberemote.core.route;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum MyListPageFilter implements SCRATCHKeyType
{
    NONE,
    SERIES,
    ADULT_MOVIES,
    ADULT_TVOD,
    MOVIES,
    TVOD,
    EST,
    PRE_ORDER;

    public String getKey() { return name(); }
}
