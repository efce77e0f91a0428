/*
 * Turns a channel's artwork list, a text placeholder and a can-play flag into an ImageFlow sized
 * for one target cell. Factory keeps the three source observables, the artwork service and the
 * margin, and createForSize forwards them to from together with the requested width and height.
 * from combines the three sources and maps each set of latest values through Mapper. Mapper shows
 * a loading placeholder while any input is pending. Otherwise it resolves a 2x1 logo URL and picks
 * a background from the can-play flag, falling back to the placeholder text when no URL is found
 * or the image fails.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public final class ChannelArtworksImageFlowObservable
{
    /**
     * Stores everything except the size, so one set of channel sources can be rendered at several
     * sizes; each createForSize call builds a new combined observable.
     */
    public static class Factory implements ImageFlowObservableFactory
    {
        private final SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworks;
        private final ArtworkService artworkService;
        private final SCRATCHObservable<SCRATCHStateData<String>> textPlaceholder;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> canPlay;
        /**
         * Passed with the target height into the padding filter applied when the logo URL is
         * resolved.
         */
        private final double marginPercentage;

        public Factory(SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworks,
                ArtworkService artworkService,
                SCRATCHObservable<SCRATCHStateData<String>> textPlaceholder,
                SCRATCHObservable<SCRATCHStateData<Boolean>> canPlay,
                double marginPercentage)
        {
            this.artworks = artworks;
            this.artworkService = artworkService;
            this.textPlaceholder = textPlaceholder;
            this.canPlay = canPlay;
            this.marginPercentage = marginPercentage;
        }

        @Override
        public SCRATCHObservable<ImageFlow> createForSize(int width, int height)
        {
            // The argument order of from differs from the constructor: the text placeholder comes
            // before the size and canPlay comes after it.
            return ChannelArtworksImageFlowObservable.from(artworks, textPlaceholder, width, height, canPlay, artworkService, marginPercentage);
        }
    }

    public static SCRATCHObservable<ImageFlow> from(SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworksObservable,
            SCRATCHObservable<SCRATCHStateData<String>> textPlaceholderObservable,
            int widthPixels,
            int heightPixels,
            SCRATCHObservable<SCRATCHStateData<Boolean>> canPlayObservable,
            ArtworkService artworkService,
            double marginPercentage)
    {
        // Mapper reads each value back from LatestValues using the same observable instances
        // appended here, so the instances given to both must match.
        return SCRATCHObservableCombineLatest.builder()
                                             .append(artworksObservable)
                                             .append(textPlaceholderObservable)
                                             .append(canPlayObservable)
                                             .buildEx()
                                             .map(new Mapper(canPlayObservable,
                                                             artworksObservable,
                                                             textPlaceholderObservable,
                                                             widthPixels,
                                                             heightPixels,
                                                             marginPercentage,
                                                             artworkService));
    }

    /**
     * Keeps the three observables only as keys for reading LatestValues, plus the size, margin and
     * service needed to resolve a URL for each emission.
     */
    private static class Mapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, ImageFlow>
    {
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> canPlayObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworksObservable;
        private final SCRATCHObservable<SCRATCHStateData<String>> textPlaceholderObservable;
        private final int heightPixels;
        private final double marginPercentage;
        private final ArtworkService artworkService;
        private final int widthPixels;

        public Mapper(SCRATCHObservable<SCRATCHStateData<Boolean>> canPlayObservable,
                SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworksObservable,
                SCRATCHObservable<SCRATCHStateData<String>> textPlaceholderObservable,
                int widthPixels,
                int heightPixels,
                double marginPercentage,
                ArtworkService artworkService)
        {
            this.canPlayObservable = canPlayObservable;
            this.artworksObservable = artworksObservable;
            this.textPlaceholderObservable = textPlaceholderObservable;
            this.heightPixels = heightPixels;
            this.marginPercentage = marginPercentage;
            this.artworkService = artworkService;
            this.widthPixels = widthPixels;
        }

        @Override
        public ImageFlow apply(SCRATCHObservableCombineLatest.LatestValues values)
        {
            // Each lookup uses the observable the value came from, so the order of these reads
            // does not matter.
            SCRATCHStateData<Boolean> canPlayData = values.from(canPlayObservable);
            SCRATCHStateData<List<Artwork>> artworksData = values.from(artworksObservable);
            SCRATCHStateData<String> textPlaceholderData = values.from(textPlaceholderObservable);

            ImageFlowUtils.ImageFlowBuilder imageFlowBuilder = new ImageFlowUtils.ImageFlowBuilder();
            String noArtworkMessage;
            // While any of the three inputs is still pending, only the loading placeholder is
            // queued and no URL lookup happens, so getData is never called on incomplete data.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(canPlayData, artworksData, textPlaceholderData))
            {
                imageFlowBuilder.onSuccessContinueWith(
                        ImageFlowUtils.createFromApplicationResource(ApplicationResource.PLACEHOLDER_CHANNEL_LOADING));
            }
            else
            {
                // Computed once and shared by both the text fallback and the URL flow below, so
                // both use the same colour.
                ApplicationResource applicationResourceBackground = getBackgroundForCanPlayData(canPlayData);

                // Built anew on each emission from the fixed height and margin, then wrapped in a
                // one-element filter list for the service.
                ArtworkFilter.PaddingPercentageFilter artworkFilter =
                        new ArtworkFilter.PaddingPercentageFilter(heightPixels, marginPercentage);
                // The ratio is always 2x1 here whatever the width and height are; only the pixel
                // size follows the target.
                String artworkUrl =
                        artworkService.getArtworkUrl(artworksData.getData(),
                                                     FonseArtworkPreferences.LOGO,
                                                     ArtworkService.ContentMode.USE_TARGET_SIZE,
                                                     ArtworkRatio.RATIO_2x1,
                                                     widthPixels,
                                                     heightPixels,
                                                     TiCollectionsUtils.<ArtworkFilter> listOf(artworkFilter));
                // When the service yields no usable URL, the placeholder text is the only content
                // queued, added as the error continuation.
                if (SCRATCHStringUtils.isBlank(artworkUrl))
                {
                    noArtworkMessage = textPlaceholderData.getData();
                    imageFlowBuilder.onErrorContinueWith(
                            ImageFlowUtils.fromTextWithBackground(noArtworkMessage, applicationResourceBackground));
                }
                else
                {
                    // Queues three steps in order: the loading placeholder, then the logo image
                    // over the chosen background, then the placeholder text over that same
                    // background if the image step fails.
                    imageFlowBuilder.onSuccessContinueWith(
                            ImageFlowUtils.createFromApplicationResource(ApplicationResource.PLACEHOLDER_CHANNEL_LOADING))
                                                       .onSuccessContinueWith(
                                                               ImageFlowUtils.fromUrlAndBackground(artworkUrl,
                                                                                                   applicationResourceBackground))
                                                       .onErrorContinueWith(
                                                               ImageFlowUtils.fromTextWithBackground(textPlaceholderData.getData(),
                                                                                                     applicationResourceBackground));
                }
            }

            // One ImageFlow is produced per combined emission, so a change to any input rebuilds
            // the whole flow.
            return imageFlowBuilder.build();
        }

        /**
         * Returns blue only when the can-play data succeeded and holds true; a false, failed or
         * unsuccessful value gives grey. Because of the short-circuit, getNonNullData is called
         * only after isSuccess passes.
         */
        private ApplicationResource getBackgroundForCanPlayData(SCRATCHStateData<Boolean> canPlayData)
        {
            return canPlayData.isSuccess() && canPlayData.getNonNullData() ?
                    ApplicationResource.CELL_BACKGROUND_FLAT_BLUE
                    : ApplicationResource.CELL_BACKGROUND_FLAT_GREY;
        }
    }
}
