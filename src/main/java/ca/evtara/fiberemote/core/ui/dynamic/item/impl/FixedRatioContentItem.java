package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.RatioCalculator;
import ca.evtara.fiberemote.core.artwork.impl.RatioCalculatorImpl;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

/**
 * This class provides the ability to specify a width and height for your image to be able to calculate what width to use depending on the wanted
 * height.
 */
abstract public class FixedRatioContentItem extends BaseContentItem implements RatioCalculator
{
    /**
     * All ratio queries are delegated to this calculator. It is final, so the ratio set in the
     * constructor holds for the item's lifetime.
     */
    final private RatioCalculator ratioCalculator;

    /**
     * ratioWidth and ratioHeight define the aspect ratio used to derive a width from a wanted
     * height.
     */
    FixedRatioContentItem(int ratioWidth, int ratioHeight, AnalyticsService analyticsService, AnalyticsEventParameters analyticsContext)
    {
        super(analyticsService, analyticsContext);
        this.ratioCalculator = new RatioCalculatorImpl(ratioWidth, ratioHeight);
    }

    @Override
    public double getRatio()
    {
        return this.ratioCalculator.getRatio();
    }

    @Override
    public int getWidth()
    {
        return this.ratioCalculator.getWidth();
    }

    @Override
    public int getHeight()
    {
        return this.ratioCalculator.getHeight();
    }

    @Override
    public int calculateWidth(int height)
    {
        return this.ratioCalculator.calculateWidth(height);
    }

}
