/*
 * Adds one generated fallback artwork when the requested ratio is the preferred item ratio. From
 * the source it takes artworks of a ranked type that are narrower than that ratio, picks the
 * best-ranked one, and derives an artwork sized to the preferred ratio, typed SYNTHETIC_POSTER and
 * tagged to fill its background with a blurred picture. The parent's findMatchingArtworks then
 * runs that artwork through isSupported and ranks it with the rest, which is why the constructor
 * requires SYNTHETIC_POSTER to have a rank.
 */
package ca.evtara.fiberemote.core.artwork.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkImpl;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.artwork.ArtworkUtil;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArtworkPreferenceByTypeWithSyntheticFallback extends ArtworkPreferenceByType
{
    public ArtworkPreferenceByTypeWithSyntheticFallback(double pctMargin, ArtworkType... preferences)
    {
        super(pctMargin, preferences);
        validateContainsSyntheticsArtworkType();
    }

    private void validateContainsSyntheticsArtworkType()
    {
        // Without a rank for SYNTHETIC_POSTER, the generated artwork would fail isSupportedType
        // and never be returned.
        Validate.isTrue(preferenceOrderByType.containsKey(ArtworkType.SYNTHETIC_POSTER), "Synthetic preferences must at least support one synthetic artwork type");
    }

    @Override
    public List<Artwork> generateSyntheticArtworks(List<Artwork> source, ArtworkRatio ratio)
    {
        ArtworkRatio prefferedItemRatio = ArtworkRatio.getPreferredItemRatio();
        List<Artwork> syntheticArtworks;
        // Reference comparison: only the exact instance returned by getPreferredItemRatio triggers
        // generation, and a null source yields an empty list.
        if (ratio == prefferedItemRatio && source != null)
        {
            List<Artwork> preferredArtworks = new ArrayList<>();
            for (Artwork artwork : source)
            {
                // Only images narrower than the target qualify; assuming a 16x9 preferred ratio, a
                // 1000x1500 image (0.667) qualifies. Flavor and the ratio margin are not checked
                // here.
                if (isSupportedType(artwork) && getImageRatioFromOriginalDimension(artwork) < prefferedItemRatio.getRatio())
                {
                    preferredArtworks.add(artwork);
                }
            }
            if (preferredArtworks.isEmpty())
            {
                syntheticArtworks = Collections.emptyList();
            }
            else
            {
                Collections.sort(preferredArtworks, this);
                Artwork preferredArtwork = SCRATCHCollectionUtils.first(preferredArtworks);
                int originalWidth = preferredArtwork.getOriginalWidth();

                // For example, with a 16x9 ratio and width 1000: (16 - 1000 % 16) % 16 = 8, so newWidth is
                // 1008.
                int extraWidth = (prefferedItemRatio.getWidth() - originalWidth % prefferedItemRatio.getWidth()) % prefferedItemRatio.getWidth();
                int newWidth = originalWidth + extraWidth;

                // The new artwork takes the padded width and the height that calculateHeight
                // derives from it for the preferred ratio.
                ArtworkImpl syntheticHeroArtwork = ArtworkUtil.fromArtwork(preferredArtwork, newWidth, prefferedItemRatio.calculateHeight(newWidth));
                syntheticHeroArtwork.setRatio(prefferedItemRatio);
                syntheticHeroArtwork.setType(ArtworkType.SYNTHETIC_POSTER);
                syntheticHeroArtwork.setSyntheticFilters(TiCollectionsUtils.listOf(ArtworkFilter.FILL_BACKGROUND_WITH_BLURRY_PICTURE));
                syntheticArtworks = TiCollectionsUtils.<Artwork>listOf(syntheticHeroArtwork);
            }
        }
        else
        {
            syntheticArtworks = Collections.emptyList();
        }
        return syntheticArtworks;
    }

    private double getImageRatioFromOriginalDimension(Artwork artwork)
    {
        double imageRatio;
        // Unlike the parent's fallback, which needs both originals to be zero, this uses the
        // declared ratio when either original dimension is zero or negative.
        if (artwork.getOriginalWidth() > 0 && artwork.getOriginalHeight() > 0)
        {
            imageRatio = (double) artwork.getOriginalWidth() / artwork.getOriginalHeight();
        }
        else
        {
            imageRatio = artwork.getRatio().getRatio();
        }
        return imageRatio;
    }

}
