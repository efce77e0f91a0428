/*
 * Checks that reading an asset's review score leaves its equality and hash unchanged. Two wrappers
 * are built over one persisted asset whose review provider is set, and one of them is put in a
 * hash set before the score is read.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.ticore.vod.ProductType;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Reading an asset's review score leaves its identity as it was. */
public class VodAssetImplTest
{
    @Test
    public void anAssetIsFoundInASetAfterItsScoreIsRead()
    {
        PersistedVodAssetImpl persisted = new PersistedVodAssetImpl();
        persisted.setAssetId("asset-1");
        persisted.setSeriesId("series-1");
        persisted.setProductType(ProductType.UNKNOWN);
        ReviewSummaryImpl reviewSummary = new ReviewSummaryImpl();
        reviewSummary.setProvider("ROTTENTOMATOES");
        persisted.setReviewSummary(reviewSummary);
        persisted.applyDefaults();
        VodAssetImpl asset = new VodAssetImpl(persisted);
        VodAssetImpl sameAsset = new VodAssetImpl(persisted);
        Set<VodAsset> shown = new HashSet<>();
        shown.add(asset);

        // The score is read after the asset entered the set. If reading it changed the hash, the
        // contains check below would miss the asset.
        assertNotNull(asset.getRottenTomatoesScore());

        assertTrue(shown.contains(asset));
        assertEquals(sameAsset, asset);
        assertEquals(sameAsset.hashCode(), asset.hashCode());
    }
}
