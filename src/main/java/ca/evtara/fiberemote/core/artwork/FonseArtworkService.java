package ca.evtara.fiberemote.core.artwork;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.http.UrlUtils;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.utils.UriUtils;
import ca.evtara.fiberemote.ticore.util.CoreString;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FonseArtworkService extends Daemon implements ArtworkService {
    /**
     * Stays false until doStart subscribes and the observable delivers a value; only the
     * Artwork-based overloads see it, because the raw-string overload builds its filters without
     * combineRequestedFilters.
     */
    private boolean blurAllArtworks = false;
    private final SerializableStandIn<ArtworkService> standIn;
    private final CoreString baseUrl;
    private final ArtworkResizeStrategy artworkResizingStrategy;
    private final SCRATCHObservable<Boolean> isSafeForWorkModeEnabled;

    /**
     * @param standInProvider the {@link SerializableStandIn} provider of this service
     * @param baseUrl the base URL prepended to relative artwork URLs
     * @param artworkResizingStrategy see {@link ArtworkResizeStrategy}
     * @param isSafeForWorkModeEnabled when enabled, all artworks will be blurred
     */
    public FonseArtworkService(
            SerializableStandIn<ArtworkService> standInProvider,
            CoreString baseUrl,
            ArtworkResizeStrategy artworkResizingStrategy,
            SCRATCHObservable<Boolean> isSafeForWorkModeEnabled) {
        Validate.notNull(artworkResizingStrategy);
        this.standIn = standInProvider;
        this.baseUrl = baseUrl;
        this.artworkResizingStrategy = artworkResizingStrategy;
        this.isSafeForWorkModeEnabled = isSafeForWorkModeEnabled;
    }

    /**
     * Width is derived from the given height through the ratio; returns null when no artwork
     * matches the preference.
     */
    @Override
    public String getArtworkUrl(List<Artwork> artworks, ArtworkPreference artworkPreference, ArtworkRatio ratio, List<ArtworkFilter> artworkFilters, int height) {
        Validate.notNull(artworkPreference);
        Validate.notNull(ratio);
        Artwork artwork = findBestMatchingArtwork(artworks, artworkPreference, ratio);
        return artwork == null ? null : getArtworkUrl(artwork, ratio, artworkFilters, height);
    }

    /**
     * The ratio only steers which artwork is chosen; the URL uses the explicit content mode, width
     * and height, and comes back null when nothing matches or either dimension is not positive.
     */
    @Override
    public String getArtworkUrl(List<Artwork> artworks, ArtworkPreference artworkPreference, ContentMode contentMode, ArtworkRatio ratio, int width, int height, List<ArtworkFilter> artworkFilters) {
        Validate.notNull(artworkPreference);
        Artwork artwork = findBestMatchingArtwork(artworks, artworkPreference, ratio);
        return artwork == null ? null : getArtworkUrl(artwork, contentMode, width, height, artworkFilters);
    }

    /**
     * Returns the chosen artwork's template with its "{resolution}" placeholder untouched;
     * contentMode and artworkFilters take no part in the result.
     */
    @Override
    public String getArtworkUrlTemplate(List<Artwork> artworks, ArtworkPreference artworkPreference, ContentMode contentMode, ArtworkRatio ratio, List<ArtworkFilter> artworkFilters) {
        Validate.notNull(artworkPreference);
        Artwork artwork = findBestMatchingArtwork(artworks, artworkPreference, ratio);
        return artwork == null ? null : artwork.getUrlTemplate();
    }

    @Override
    public String getArtworkUrl(String artworkUrl, int width, int height) {
        return getArtworkUrl(artworkUrl, width, height, null);
    }

    @Override
    public String getArtworkUrl(String artworkUrl, int width, int height, List<ArtworkFilter> artworkFilters) {
        return getArtworkUrl(artworkUrl, width, height, artworkFilters, artworkResizingStrategy);
    }

    /**
     * A null URL gives an empty string rather than null. The resize strategy runs before
     * substitution, so both the resolution and the blurry-fill filter size come from the resized
     * dimensions; e.g. 300x200 with the no-op strategy and no filters turns "{resolution}" into
     * "300x200". Only the template part is encoded, after substitution; the base URL is prepended
     * as is.
     */
    @Override
    public String getArtworkUrl(String artworkUrl, int width, int height, List<ArtworkFilter> artworkFilters, ArtworkResizeStrategy artworkResizeStrategy) {
        StringBuilder result = new StringBuilder();
        if (artworkUrl != null) {
            if (!UrlUtils.isAbsoluteUrl(artworkUrl)) {
                result.append(this.baseUrl.getValue()).append("/artworks/");
            }
            ArtworkSize size = new ArtworkSize(width, height);
            size = artworkResizeStrategy.resize(size, artworkUrl);

            artworkUrl = artworkUrl.replace("{resolution}", size.width + "x" + size.height + buildFiltersStr(size, artworkFilters));
            artworkUrl = UriUtils.encodeURI(artworkUrl);

            result.append(artworkUrl);
        }
        return result.toString();
    }

    /**
     * Depends on the global CoreFlavor at call time, so the same inputs can pick different
     * artworks under different flavors.
     */
    public static Artwork findBestMatchingArtwork(List<Artwork> artworks, ArtworkPreference artworkPreference, ArtworkRatio ratio) {
        return artworkPreference.findBestMatchingArtwork(artworks, ratio, CoreFlavor.getCurrentFlavor());
    }

    /**
     * The height is derived from the width, and the URL is always built with ASPECT_FIT whatever
     * the ratio.
     */
    @Override
    public String getArtworkUrl(Artwork artwork, ArtworkRatio ratio, int width, List<ArtworkFilter> artworkFilters) {
        int height = ratio.calculateHeight(width);
        // An artwork reporting a 0x0 original size is rebuilt through ArtworkUtil.fromArtwork with
        // the requested size before the content-mode calculation uses its original dimensions.
        if (artwork.getOriginalWidth() == 0 && artwork.getOriginalHeight() == 0) {
            artwork = ArtworkUtil.fromArtwork(artwork, width, height);
        }
        return getArtworkUrl(artwork, ContentMode.ASPECT_FIT, width, height, artworkFilters);
    }

    /**
     * Mirror of the width-based overload: here the width is derived from the height, with the same
     * 0x0 handling and ASPECT_FIT mode.
     */
    public String getArtworkUrl(Artwork artwork, ArtworkRatio ratio, List<ArtworkFilter> artworkFilters, int height) {
        int width = ratio.calculateWidth(height);
        if (artwork.getOriginalWidth() == 0 && artwork.getOriginalHeight() == 0) {
            artwork = ArtworkUtil.fromArtwork(artwork, width, height);
        }
        return getArtworkUrl(artwork, ContentMode.ASPECT_FIT, width, height, artworkFilters);
    }

    /**
     * Returns null when either dimension is zero or negative, and an empty string when the artwork
     * has no URL template.
     */
    @Override
    public String getArtworkUrl(Artwork artwork, ContentMode contentMode, int width, int height, List<ArtworkFilter> artworkFilters) {
        String result = null;
        if (width > 0 && height > 0) {
            StringBuilder artworkUrl = new StringBuilder();
            if (artwork.getUrlTemplate() != null) {
                if (!UrlUtils.isAbsoluteUrl(artwork.getUrlTemplate())) {
                    artworkUrl.append(this.baseUrl.getValue()).append("/artworks/");
                }
                String urlTemplate = artwork.getUrlTemplate();
                Set<ArtworkFilter> requestedFilters = combineRequestedFilters(artworkFilters, artwork.getSyntheticFilters());
                String resolutionAndFilters = buildResolutionAndFilters(artwork, contentMode, width, height, requestedFilters);
                artworkUrl.append(UriUtils.encodeURI(urlTemplate.replace("{resolution}", resolutionAndFilters)));
                // Added after encoding so the "#" stays a fragment separator; e.g. a SERIES_ICONIC
                // artwork sized to 400x225 yields a URL whose template placeholder reads 400x225
                // and which ends in "#SERIES_ICONIC".
                appendArtworkTypeFragment(artworkUrl, artwork);
            }
            result = artworkUrl.toString();
        }
        return result;
    }

    /**
     * Builds a fresh set on each call, so caller and artwork filters are deduplicated and neither
     * source list is modified.
     */
    private Set<ArtworkFilter> combineRequestedFilters(List<ArtworkFilter> requestedFilters, List<ArtworkFilter> syntheticFilters) {
        Set<ArtworkFilter> mergedFilters = new HashSet<ArtworkFilter>();
        if (requestedFilters != null) {
            mergedFilters.addAll(requestedFilters);
        }
        if (syntheticFilters != null) {
            mergedFilters.addAll(syntheticFilters);
        }
        if (this.blurAllArtworks) {
            mergedFilters.add(ArtworkFilter.HEAVY_BLUR);
        }
        // Runs after all sources are merged, so a blurry background fill drops ASPECT_FIT and
        // ASPECT_FILL even when a caller asked for them explicitly.
        if (mergedFilters.contains(ArtworkFilter.FILL_BACKGROUND_WITH_BLURRY_PICTURE)) {
            mergedFilters.remove(ArtworkFilter.ASPECT_FIT);
            mergedFilters.remove(ArtworkFilter.ASPECT_FILL);
        }
        return mergedFilters;
    }

    private void appendArtworkTypeFragment(StringBuilder artworkUrl, Artwork artwork) {
        ArtworkType artworkType = artwork.getType();
        if (artworkType != null) {
            artworkUrl.append("#").append(artworkType.name());
        }
    }

    private String buildResolutionAndFilters(Artwork artwork, ContentMode contentMode, int requestedWidth, int requestedHeight, Collection<ArtworkFilter> artworkFilters) {
        Validate.notNull(artwork);
        Validate.notNull(contentMode);
        Validate.isTrue(requestedWidth > 0, "requestedWidth: " + requestedWidth);
        Validate.isTrue(requestedHeight > 0, "requestedHeight: " + requestedHeight);

        // The content mode's size calculator turns original and requested dimensions into a target
        // size, and the service-wide resize strategy may adjust it again; both dimensions are then
        // required to be positive.
        ArtworkSize newSize = contentMode.sizeCalculator.calculateSize(artwork.getOriginalWidth(), artwork.getOriginalHeight(), requestedWidth, requestedHeight);
        newSize = artworkResizingStrategy.resize(newSize, artwork.getUrlTemplate());

        Validate.isTrue(newSize.width > 0);
        Validate.isTrue(newSize.height > 0);

        return newSize.width + "x" + newSize.height + buildFiltersStr(newSize, artworkFilters);
    }

    /**
     * Each filter contributes its filter string; duplicates collapse in the set and sorting makes
     * the suffix independent of input order, e.g. strings "b" and "a" become "-a_b". Null or empty
     * input gives "".
     */
    private String buildFiltersStr(ArtworkSize size, Collection<ArtworkFilter> artworkFilters) {
        if (artworkFilters != null && !artworkFilters.isEmpty()) {
            Set<String> filterSet = new HashSet<String>();
            for (ArtworkFilter artworkFilter : artworkFilters) {
                String artworkFilterStr = artworkFilter.getFilterStr();
                if (artworkFilter == ArtworkFilter.FILL_BACKGROUND_WITH_BLURRY_PICTURE) {
                    // The blurry-fill placeholder becomes 6% of the height, truncated; a height of
                    // 225 gives 13.5, written as 13.
                    String topBottomSize =  String.valueOf((int)(size.height * 0.06));
                    artworkFilterStr = artworkFilterStr.replace("FILL_BACKGROUND_WITH_BLURRY_PICTURE_TOP_BOTTOM", topBottomSize);
                }
                filterSet.add(artworkFilterStr);
            }
            List<String> filters = new ArrayList<String>();
            filters.addAll(filterSet);
            Collections.sort(filters);
            String filtersStr = "";
            String prefix = "-";
            for (String filter : filters) {
                filtersStr += prefix + filter;
                prefix = "_";
            }
            return filtersStr;
        } else {
            return "";
        }
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        // The consumer is a static class that receives this service as its second argument instead
        // of holding a reference to it; the subscription lives under the daemon's subscription
        // manager.
        this.isSafeForWorkModeEnabled.subscribe(subscriptionManager, this, new SetBlurAllArtworksWhenSafeForWorkModeIsEnabled());
    }

    public void setBlurAllArtworks(boolean blurAllArtworks) {
        this.blurAllArtworks = blurAllArtworks;
    }

    protected Object writeReplace() {
        return standIn;
    }

    private static class SetBlurAllArtworksWhenSafeForWorkModeIsEnabled implements SCRATCHConsumer2<Boolean, FonseArtworkService> {
        @Override
        public void accept(Boolean safeForWorkModeEnabled, FonseArtworkService artworkService) {
            artworkService.setBlurAllArtworks(safeForWorkModeEnabled);
        }
    }
}
