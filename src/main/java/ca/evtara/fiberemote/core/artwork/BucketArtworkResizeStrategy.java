/*
 * Implements the resize contract as a single shared instance with a cache. A call first skips PNG
 * templates, then consults the cache, then validates the size. It then picks the side to bucketize
 * from the aspect ratio, rounds it with getBucketSize and scales the other side, storing the
 * result keyed by the requested size.
 */
package ca.evtara.fiberemote.core.artwork;

import com.dralanor.scratch.core.Validate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Rounds artwork sizes up to predefined size buckets while keeping the artwork ratio, so that close sizes
 * (e.g. 147 and 146) map to the same size. The wider side is bucketized for landscape artworks, the height otherwise.
 * PNG artworks keep their original size. Computed sizes are cached.
 */
public final class BucketArtworkResizeStrategy implements ArtworkResizeStrategy
{
    private static final BucketArtworkResizeStrategy sharedInstance = new BucketArtworkResizeStrategy();

    /**
     * Concurrent map; two simultaneous misses for the same size both compute and store the same
     * result.
     */
    private final Map<ArtworkSize, ArtworkSize> bucketedArtworkSizeForArtworkSizeCache = new ConcurrentHashMap<ArtworkSize, ArtworkSize>();

    private BucketArtworkResizeStrategy()
    {
    }

    private static boolean containsPng(String url)
    {
        // Case-insensitive substring test, so ".png" anywhere in the template matches, not only at
        // the end.
        return url.toLowerCase().contains(".png");
    }

    private static double getRatio(ArtworkSize artworkSize)
    {
        return (double) artworkSize.width / artworkSize.height;
    }

    private static int getBucketSize(ArtworkSize artworkSize, boolean bucketizeWidth)
    {
        int sizeToBucketize = bucketizeWidth ? artworkSize.width : artworkSize.height;

        // Values up to 128 become 128; larger values round up to a multiple of 256, so 129 and 256
        // give 256 while 300 gives 512.
        if (sizeToBucketize <= 128)
        {
            return 128;
        }
        else
        {
            int numberOfArtimisionSizeBuckets = sizeToBucketize / 256;
            if (sizeToBucketize % 256 != 0)
            {
                numberOfArtimisionSizeBuckets += 1;
            }

            return numberOfArtimisionSizeBuckets * 256;
        }
    }

    @Override
    public ArtworkSize resize(ArtworkSize artworkSize, String urlTemplate)
    {
        // PNG templates return before validation and caching, so even non-positive sizes come back
        // unchanged.
        if (containsPng(Validate.notNull(urlTemplate)))
        {
            return artworkSize;
        }

        ArtworkSize result = bucketedArtworkSizeForArtworkSizeCache.get(artworkSize);
        if (result != null)
        {
            return result;
        }

        // Checked after the cache lookup; only validated sizes are ever stored, so cache hits need
        // no check.
        Validate.isTrue(artworkSize.width > 0, "width must be greater than 0, it is " + artworkSize.width + "; urlTemplate: " + urlTemplate);
        Validate.isTrue(artworkSize.height > 0, "height must be greater than 0, it is " + artworkSize.height + "; urlTemplate: " + urlTemplate);

        double artworkRatio = getRatio(artworkSize);

        // Square sizes have ratio 1 and bucketize the height.
        boolean bucketizeWidth = (artworkRatio > 1);

        int artimisionBucketSize = getBucketSize(artworkSize, bucketizeWidth);

        int width;
        int height;

        if (bucketizeWidth)
        {
            width = artimisionBucketSize;
            // For 300x200 the ratio is 1.5, so the width becomes 512 and the height (int)(512 /
            // 1.5) = 341.
            height = (int) (artimisionBucketSize / artworkRatio);
        }
        else
        {
            // height bucketized
            height = artimisionBucketSize;
            width = (int) (artimisionBucketSize * artworkRatio);
        }

        result = new ArtworkSize(width, height);
        bucketedArtworkSizeForArtworkSizeCache.put(artworkSize, result);
        return result;
    }

    public static ArtworkResizeStrategy sharedInstance()
    {
        return sharedInstance;
    }
}
