/*
 * Shared base for card artwork managers. It holds the artwork list and availability flag, and
 * turns the ratios, preferences, filters and placeholders that subclasses supply into
 * ArtworkService URL lookups. Regular and background artwork retry the subclass's fallback ratios
 * when the first lookup yields no URL, then report the ratio that succeeded. Iconic artwork picks
 * its ratio from the requested size. Poster artwork switches between primary and secondary
 * settings through canDisplaySecondaryArtwork. The service is taken from the current service
 * factory when the manager is built.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkPreferenceNoSyntheticAdaptor;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.artwork.impl.ArtworkInfoImpl;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseCardArtworkManager implements CardArtworkManager
{
    /**
     * May be null; a null list is what makes isPrimaryArtworkUrlLoaded false.
     */
    private final List<Artwork> artworks;
    protected final boolean isAvailable;
    private final ArtworkService artworkService;

    public BaseCardArtworkManager(List<Artwork> artworks, boolean availableForUser)
    {
        this.artworks = artworks;
        isAvailable = availableForUser;
        // Read once at construction, so the environment's service factory must be in place before
        // any manager is created.
        artworkService = EnvironmentFactory.currentServiceFactory.provideArtworkService();
    }

    @Override
    public ArtworkInfo getArtworkInfo(int width, int height, boolean loadSyntheticIfNeeded)
    {
        ArtworkRatio artworkRatio = getArtworkRatio();
        ArtworkPreference primaryArtworkPreferences = getArtworkPreferences();
        ArtworkPreference syntheticPreference;
        // With the flag set, the preferences are wrapped in ArtworkPreferenceNoSyntheticAdaptor
        // and fallback ratios are tried. Without it, the subclass preferences are used as they are
        // and only the main ratio is looked up.
        if (loadSyntheticIfNeeded)
        {
            syntheticPreference = new ArtworkPreferenceNoSyntheticAdaptor(primaryArtworkPreferences);
        }
        else
        {
            syntheticPreference = primaryArtworkPreferences;
        }

        String actualArtworkUrl = artworkService.getArtworkUrl(artworks, syntheticPreference, getArtworkContentMode(),
                artworkRatio, width, height, getArtworkFilters());
        if (actualArtworkUrl == null && loadSyntheticIfNeeded)
        {
            List<ArtworkRatio> fallbackArtworkRatios = getFallbackArtworkRatios();
            // The first fallback ratio that yields a URL wins and replaces the reported ratio, so
            // the placeholder below matches the ratio actually found. If none match, the URL stays
            // null and the original ratio is kept.
            for (ArtworkRatio fallbackArtworkRatio : fallbackArtworkRatios)
            {
                actualArtworkUrl = artworkService.getArtworkUrl(artworks, syntheticPreference, getArtworkContentMode(),
                        fallbackArtworkRatio, width, height, getArtworkFilters());
                if (actualArtworkUrl != null)
                {
                    artworkRatio = fallbackArtworkRatio;
                    break;
                }
            }
        }
        return new ArtworkInfoImpl(actualArtworkUrl, artworkRatio, getArtworkPlaceholder(artworkRatio));
    }

    protected ArtworkService.ContentMode getArtworkContentMode()
    {
        return ArtworkService.ContentMode.ASPECT_FIT;
    }

    protected List<ArtworkRatio> getFallbackArtworkRatios()
    {
        return Collections.emptyList();
    }

    /**
     * Returns a fresh mutable list on each call, since getBackgroundArtworkFilters and subclasses
     * append to it.
     */
    protected List<ArtworkFilter> getArtworkFilters()
    {
        List<ArtworkFilter> filters = new ArrayList<ArtworkFilter>();
        filters.add(ArtworkFilter.ASPECT_FILL);
        return filters;
    }

    @Override
    public ArtworkInfo getBackgroundArtworkInfo(final int width, final int height)
    {
        ArtworkRatio artworksRatio = getBackgroundArtworkRatio();
        ArtworkPreference artworkPreferences = getArtworkPreferences();
        ArtworkPreference artworkPreferenceNotSynthetic = new ArtworkPreferenceNoSyntheticAdaptor(artworkPreferences);
        String actualArtworkUrl = artworkService.getArtworkUrl(artworks, artworkPreferenceNotSynthetic, getBackgroundArtworkContentMode(), artworksRatio, width, height, getBackgroundArtworkFilters());
        // Unlike getArtworkInfo, the background lookup always uses the wrapped preferences and
        // always tries the fallback ratios.
        if (actualArtworkUrl == null)
        {
            List<ArtworkRatio> fallbackArtworkRatios = getFallbackArtworkRatios();
            for (ArtworkRatio fallbackArtworkRatio : fallbackArtworkRatios)
            {
                actualArtworkUrl = artworkService.getArtworkUrl(artworks, artworkPreferenceNotSynthetic, getBackgroundArtworkContentMode(), fallbackArtworkRatio, width, height, getBackgroundArtworkFilters());
                if (actualArtworkUrl != null)
                {
                    artworksRatio = fallbackArtworkRatio;
                    break;
                }
            }
        }
        return new ArtworkInfoImpl(actualArtworkUrl, artworksRatio, getBackgroundArtworkPlaceholder());
    }

    protected ArtworkService.ContentMode getBackgroundArtworkContentMode()
    {
        return ArtworkService.ContentMode.USE_TARGET_SIZE;
    }

    protected ArtworkRatio getBackgroundArtworkRatio()
    {
        return getArtworkRatio();
    }

    protected List<ArtworkFilter> getBackgroundArtworkFilters()
    {
        final List<ArtworkFilter> artworkFilters = getArtworkFilters();
        artworkFilters.add(ArtworkFilter.BLUR);
        return artworkFilters;
    }

    protected ArtworkInfo.Placeholder getBackgroundArtworkPlaceholder()
    {
        // Always asks the subclass for its 4x3 placeholder, whatever ratio the background artwork
        // ended up with.
        return getArtworkPlaceholder(ArtworkRatio.RATIO_4x3);
    }

    @Override
    public ArtworkInfo getIconicArtworkInfo(final int width, final int height)
    {
        // With no artworks, whether null or empty, a shared pending instance is returned instead
        // of doing a lookup.
        if (SCRATCHCollectionUtils.isNullOrEmpty(artworks))
        {
            return ArtworkInfo.Pending.sharedInstance();
        }
        
        // The ratio is matched to the requested size, with RATIO_16x9 passed as the default. The
        // ICONIC preference, target-size mode and ASPECT_FILL filter are fixed.
        ArtworkRatio artworkRatio = ArtworkRatio.findMatchingRatioForSize(width, height, ArtworkRatio.RATIO_16x9);
        String actualArtworkUrl = artworkService.getArtworkUrl(artworks, FonseArtworkPreferences.ICONIC, ArtworkService.ContentMode.USE_TARGET_SIZE, artworkRatio, width, height, TiCollectionsUtils.listOf(new ArtworkFilter[]{ArtworkFilter.ASPECT_FILL}));
        
        return new ArtworkInfoImpl(actualArtworkUrl, artworkRatio, ArtworkInfo.Placeholder.ICONIC);
    }

    @Override
    public String getPrimaryArtworkUrl(final int width, final int height)
    {
      return artworkService.getArtworkUrl(artworks, getPrimaryArtworkPreferences(),
              getPrimaryArtworkContentMode(), getPrimaryArtworkRatio(), width, height, getPrimaryArtworkFilters());
    }

    protected ArtworkService.ContentMode getPrimaryArtworkContentMode()
    {
        return ArtworkService.ContentMode.USE_TARGET_SIZE;
    }

    protected List<ArtworkFilter> getPrimaryArtworkFilters()
    {
        List<ArtworkFilter> filters = new ArrayList<ArtworkFilter>();
        filters.add(ArtworkFilter.ASPECT_FILL);
        return filters;
    }
    
    protected ArtworkPreference getSecondaryArtworkPreferences()
    {
        return getPrimaryArtworkPreferences();
    }

    protected List<ArtworkFilter> getSecondaryArtworkFilters()
    {
        List<ArtworkFilter> filters = new ArrayList<ArtworkFilter>();
        filters.add(ArtworkFilter.ASPECT_FILL);
        return filters;
    }
    
    @Override
    public String getPosterArtworkUrl(final int width, final int height)
    {
        // The ratio comes from the requested size rather than from getPrimaryArtworkRatio.
        ArtworkRatio artworkRatio = ArtworkRatio.findMatchingRatioForSize(width, height);
        ArtworkPreference artworkPreferences;
        List<ArtworkFilter> filters;
        if (canDisplaySecondaryArtwork())
        {
            artworkPreferences = getSecondaryArtworkPreferences();
            filters = getSecondaryArtworkFilters();
        }
        else
        {
            artworkPreferences = getPrimaryArtworkPreferences();
            filters = getPrimaryArtworkFilters();
        }
        return artworkService.getArtworkUrl(artworks, artworkPreferences, ArtworkService.ContentMode.USE_TARGET_SIZE, artworkRatio, width, height, filters);
    }

    /**
     * Defaults to false, so posters use the primary settings unless a subclass overrides this.
     */
    public boolean canDisplaySecondaryArtwork()
    {
        return false;
    }

    protected abstract ArtworkRatio getPrimaryArtworkRatio();

    protected abstract ArtworkPreference getPrimaryArtworkPreferences();

    protected abstract ArtworkInfo.Placeholder getArtworkPlaceholder(final ArtworkRatio ratio);

    protected abstract ArtworkPreference getArtworkPreferences();

    protected abstract ArtworkRatio getArtworkRatio();

    public boolean isAvailable()
    {
        return isAvailable;
    }

    @Override
    public boolean isPrimaryArtworkUrlLoaded()
    {
        // True for any non-null list, even an empty one.
        return artworks != null;
    }
}
