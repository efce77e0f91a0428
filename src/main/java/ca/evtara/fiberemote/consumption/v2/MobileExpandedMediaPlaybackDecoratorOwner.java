package ca.evtara.fiberemote.consumption.v2;

import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;

/**
 * A screen that holds the expanded player's decorator for the fragments it hosts.
 */
public interface MobileExpandedMediaPlaybackDecoratorOwner
{
    MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator();
}
