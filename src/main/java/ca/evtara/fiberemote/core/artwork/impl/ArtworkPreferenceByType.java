/*
 * Ranks and filters artworks by type, ratio and flavor. The constructor turns the varargs type
 * list into a rank map in which earlier types rank lower and so sort first. findMatchingArtworks
 * runs the source artworks, plus any synthetic ones from generateSyntheticArtworks, through
 * isSupported and sorts them with compare; findBestMatchingArtwork takes the first. The base class
 * produces no synthetic artworks, and subclasses override that hook and isSupported.
 */
package ca.evtara.fiberemote.core.artwork.impl;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.artwork.ArtworkUtil;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtworkPreferenceByType implements ArtworkPreference, Comparator<Artwork>
{
    /**
     * Type to rank index; the synthetic-fallback subclass also reads it to validate its
     * preferences.
     */
    protected final Map<ArtworkType, Integer> preferenceOrderByType = new HashMap<>();
    private final double acceptableRatioErrorMarginPct;

    public ArtworkPreferenceByType(double pctMargin, ArtworkType... preferences)
    {
        this.acceptableRatioErrorMarginPct = pctMargin;
        for (int i = 0; i < preferences.length; i++)
        {
            // A type listed twice keeps the index of its last occurrence, since put overwrites;
            // for types A, B, A the map holds A at 2 and B at 1.
            preferenceOrderByType.put(preferences[i], i);
        }
    }

    public boolean isSupported(Artwork artwork, ArtworkRatio ratio, CoreFlavor coreFlavor)
    {
        return isAcceptedRatio(ratio, artwork) && isSupportedType(artwork) && ArtworkUtil.isSupportedFlavor(artwork, coreFlavor);
    }

    public boolean isSupportedType(Artwork artwork)
    {
        return preferenceOrderByType.containsKey(artwork.getType());
    }

    public List<Artwork> generateSyntheticArtworks(List<Artwork> source, ArtworkRatio ratio)
    {
        return Collections.emptyList();
    }

    @Override
    public int compare(Artwork artwork1, Artwork artwork2)
    {
        // Lower index sorts first. Only ranked types have an entry, and findMatchingArtworks sorts
        // only artworks that passed isSupportedType.
        return preferenceOrderByType.get(artwork1.getType()).compareTo(preferenceOrderByType.get(artwork2.getType()));
    }

    public boolean isAcceptedRatio(ArtworkRatio ratio, Artwork artwork)
    {
        // A null ratio or a margin of exactly -1 turns the ratio check off and accepts every
        // artwork.
        if (ratio != null && acceptableRatioErrorMarginPct != -1)
        {
            return isWithingAcceptableErrorMargin(getDoubleRatio(ratio.getWidth(), ratio.getHeight()), getArtworkRatio(artwork));
        }
        else
        {
            return true;
        }
    }

    private double getArtworkRatio(Artwork artwork)
    {
        int originalwidth = artwork.getOriginalWidth();
        int originalHeight = artwork.getOriginalHeight();
        // Falls back to the declared ratio only when both original dimensions are zero; e.g. 0x0
        // with a 16x9 declared ratio yields 16/9.
        if (originalwidth == 0 && originalHeight == 0)
        {
            originalwidth = artwork.getRatio().getWidth();
            originalHeight = artwork.getRatio().getHeight();
        }
        return getDoubleRatio(originalwidth, originalHeight);
    }

    @Override
    public Artwork findBestMatchingArtwork(List<Artwork> source, final ArtworkRatio ratio, final CoreFlavor coreFlavor)
    {
        // Null when nothing matches; otherwise the best-ranked artwork, since the list is sorted
        // best first.
        return SCRATCHCollectionUtils.firstOrNull(findMatchingArtworks(source, ratio, coreFlavor));
    }

    @Override
    public List<Artwork> findMatchingArtworks(List<Artwork> source, final ArtworkRatio ratio, final CoreFlavor coreFlavor)
    {
        if (source == null)
        {
            return Collections.emptyList();
        }

        Filter<Artwork> filter = new Filter<Artwork>()
        {
            @Override
            public boolean passesFilter(Artwork object)
            {
                return isSupported(object, ratio, coreFlavor);
            }
        };

        List<Artwork> artworks = FilteredList.from(source, filter);
        artworks.addAll(FilteredList.from(generateSyntheticArtworks(source, ratio), filter));
        // Collections.sort is stable, so equally ranked artworks keep their order and synthetic
        // ones stay after source ones of the same rank.
        Collections.sort(artworks, this);
        return artworks;
    }

    private double getDoubleRatio(double width, double height)
    {
        return width / height;
    }

    private boolean isWithingAcceptableErrorMargin(double preferredRatio, double actualRatio)
    {
        // The margin is a fraction of the preferred ratio: with 0.1 and 16x9 (about 1.778) it is
        // about 0.178, so ratios from about 1.600 to 1.956 pass, both bounds inclusive.
        double errorMarginLength = acceptableRatioErrorMarginPct * preferredRatio;
        return actualRatio <= preferredRatio + errorMarginLength && actualRatio >= preferredRatio - errorMarginLength;
    }
}
