/*
 * Holds one VOD series in public fields that are filled in directly and read back through the
 * VodSeries getters. The four list fields and productType start with empty or UNKNOWN defaults;
 * the rest stay null until set. getLanguage is the only getter that computes a value: when the
 * stored language is blank, it falls back to the suffix of a two-part series id.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import java.util.Collections;
import java.util.List;

public class VodSeriesImpl implements VodSeries
{
    /**
     * Fields are public so loaders can assign them directly; the getters add no copying or checks.
     */
    public String description;
    public List<String> genres;
    public boolean isNewField;
    public String language;
    public String name;
    public String providerId;
    public RightsRegulated rights;
    public String seriesId;
    public UniversalAssetId seriesRootId;
    public String subProviderId;
    /**
     * Empty-list defaults mean getAssets, getArtworks and getExternalAppIds return an empty list,
     * not null, unless a field is set to null.
     */
    public List<VodAsset> assets = Collections.emptyList();
    public List<Artwork> artworks = Collections.emptyList();
    public ProductType productType = ProductType.UNKNOWN;
    public List<ExternalAppId> externalAppIds = Collections.emptyList();

    @Override
    public String getLanguage()
    {
        // For example, seriesId "S100-fr" splits into "S100" and "fr", so "fr" is returned.
        // "A-B-C" has three parts, so the blank stored value is returned as is.
        if (StringUtils.isBlank(language))
        {
            List<String> splitedSeriesId = StringUtils.split(seriesId, "-");
            if (splitedSeriesId.size() == 2)
            {
                return splitedSeriesId.get(1);
            }
        }
        return language;
    }

    @Override
    public List<Artwork> getArtworks()
    {
        return artworks;
    }

    @Override
    public List<VodAsset> getAssets()
    {
        return assets;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public List<ExternalAppId> getExternalAppIds()
    {
        return externalAppIds;
    }

    @Override
    public List<String> getGenres()
    {
        return genres;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public ProductType getProductType()
    {
        return productType;
    }

    @Override
    public String getProviderId()
    {
        return providerId;
    }

    @Override
    public RightsRegulated getRights()
    {
        return rights;
    }

    @Override
    public String getSeriesId()
    {
        return seriesId;
    }

    @Override
    public UniversalAssetId getSeriesRootId()
    {
        return seriesRootId;
    }

    @Override
    public String getSubProviderId()
    {
        return subProviderId;
    }

    @Override
    public boolean isNew()
    {
        return this.isNewField;
    }
}
