package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.ticore.vod.ProductType;

import java.util.List;

/**
 * Provider and product fields shared by VoD assets and their excerpts.
 */
public interface BaseVodInfo {

    String getProviderId();

    String getSubProviderId();

    List<ExternalAppId> getExternalAppIds();

    /**
     * Return the {@link ca.evtara.fiberemote.ticore.vod.ProductType} of a VoD asset
     * @return the product type
     */
    ProductType getProductType();

}
