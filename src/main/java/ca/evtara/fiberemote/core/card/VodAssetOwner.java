/*
 * Exposes a VOD asset as an observable for objects that own one.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface VodAssetOwner
{
    SCRATCHObservable<VodAsset> vodAsset();
}
