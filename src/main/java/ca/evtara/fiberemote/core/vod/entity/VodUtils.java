/*
 * Decides whether VOD content can be played. A TVOD product always can, while any other product
 * type, null included, needs a non-null provider collection that reports a subscription to the
 * given provider id.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.ticore.vod.ProductType;

public class VodUtils
{

    public static boolean canPlay(VodProviderCollection vodProviderCollection, ProductType productType, String vodProviderId)
    {
        if (ProductType.TVOD.equals(productType))
        {
            return true;
        }
        return vodProviderCollection != null && vodProviderCollection.isSubscribedToProvider(vodProviderId);
    }

}
