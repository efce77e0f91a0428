/*
 * An instance wrapper over CoreResourceMapper's static lookup. It turns an ApplicationResource and
 * a ratio calculator into a background resource id that callers can obtain through an object.
 */
package ca.evtara.fiberemote.view.meta;

import ca.evtara.fiberemote.core.artwork.RatioCalculator;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.util.CoreResourceMapper;

public class MetaViewResourceProvider
{
    public int getBackgroundResource(ApplicationResource applicationResource, RatioCalculator ratioCalculator)
    {
        return CoreResourceMapper.getResourceForApplicationResource(applicationResource, ratioCalculator);
    }
}
