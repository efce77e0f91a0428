/*
 * Supplies meta view backgrounds for TV by passing the application resource and ratio calculator
 * straight to the shared resource mapper, with no TV-specific mapping.
 */
package ca.evtara.fiberemote.tv.card;

import ca.evtara.fiberemote.core.artwork.RatioCalculator;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.meta.MetaViewResourceProvider;

public class MetaViewTvResourceProvider extends MetaViewResourceProvider
{
    @Override
    public int getBackgroundResource(ApplicationResource applicationResource, RatioCalculator ratioCalculator)
    {
        return CoreResourceMapper.getResourceForApplicationResource(applicationResource, ratioCalculator);
    }
}
