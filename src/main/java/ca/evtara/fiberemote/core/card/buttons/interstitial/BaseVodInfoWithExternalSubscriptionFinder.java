/*
 * Marker type for the external subscription finder; it declares no methods and only adds
 * Serializable to its implementations.
 */
package ca.evtara.fiberemote.core.card.buttons.interstitial;

import java.io.Serializable;

public interface BaseVodInfoWithExternalSubscriptionFinder extends Serializable
{
}
