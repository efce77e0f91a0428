/*
 * Turns an observable of artwork-list load state into an observable ImageFlow for one pixel size.
 * Factory stores the source observable, the two placeholders and a URL provider, and each
 * createForSize call goes through from() to map the source with a new Mapper bound to that size.
 * Mapper picks the flow by state: the loading placeholder while pending, and the no-artwork
 * placeholder on errors. With data, it shows the no-artwork background when no URL is found, or
 * otherwise the loading placeholder followed by the URL image, falling back to the no-artwork
 * background if that image fails.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public final class ArtworkListImageFlowObservable {

    private static SCRATCHObservable<ImageFlow> from(
            final int widthPixels,
            final int heightPixels,
            final SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworksObservable,
            final ApplicationResource loadingPlaceholder,
            final ApplicationResource noArtworkPlaceholder,
            final ArtworkUrlProvider artworkUrlProvider
    ) {
        // distinctUntilChanged drops an emission that ImageFlow's equality judges equal to the
        // previous one, so an unchanged state does not restart the image.
        return artworksObservable.map(new Mapper(loadingPlaceholder,
                noArtworkPlaceholder,
                artworkUrlProvider,
                widthPixels,
                heightPixels))
                .distinctUntilChanged();
    }

    /**
     * Holds the size and placeholders for one createForSize call; it keeps no state between apply
     * calls.
     */
    private static class Mapper implements SCRATCHFunction<SCRATCHStateData<List<Artwork>>, ImageFlow> {
        private final ApplicationResource noArtworkPlaceholder;
        private final ApplicationResource loadingPlaceholder;
        private final ArtworkUrlProvider artworkUrlProvider;
        private final int widthPixels;
        private final int heightPixels;

        public Mapper(ApplicationResource loadingPlaceholder,
                      ApplicationResource noArtworkPlaceholder,
                      ArtworkUrlProvider artworkUrlProvider,
                      int widthPixels,
                      int heightPixels) {
            this.loadingPlaceholder = loadingPlaceholder;
            this.noArtworkPlaceholder = noArtworkPlaceholder;
            this.artworkUrlProvider = artworkUrlProvider;
            this.widthPixels = widthPixels;
            this.heightPixels = heightPixels;
        }

        @Override
        public ImageFlow apply(SCRATCHStateData<List<Artwork>> artworksStateData) {
            // Pending is tested before errors, so a state that is both pending and failed shows
            // the loading placeholder.
            if (artworksStateData.isPending()) {
                return imageFlowFromApplicationResource(loadingPlaceholder);
            }
            if (artworksStateData.hasErrors()) {
                return imageFlowFromApplicationResource(noArtworkPlaceholder);
            }
            // Reached only when the state is neither pending nor in error, which is the case where
            // getNonNullData is called.
            List<Artwork> data = artworksStateData.getNonNullData();
            String url = artworkUrlProvider.getArtworkUrl(data, widthPixels, heightPixels);
            // A blank URL means the provider found no usable artwork for this size, so the loading
            // placeholder is skipped and the empty-text no-artwork background is shown directly.
            if (SCRATCHStringUtils.isBlank(url)) {
                return new ImageFlowUtils.ImageFlowBuilder()
                        .onSuccessContinueWith(ImageFlowUtils.fromTextWithBackground("", noArtworkPlaceholder))
                        .build();
            }
            // The steps run in order: the loading placeholder shows first, then the URL image
            // replaces it on success. The error step supplies the no-artwork background if loading
            // that image fails.
            return new ImageFlowUtils.ImageFlowBuilder()
                    .onSuccessContinueWith(ImageFlowUtils.createFromApplicationResource(loadingPlaceholder))
                    .onSuccessContinueWith(ImageFlowUtils.fromUrl(url))
                    .onErrorContinueWith(ImageFlowUtils.fromTextWithBackground("", noArtworkPlaceholder))
                    .build();
        }

        private ImageFlow imageFlowFromApplicationResource(ApplicationResource applicationResource) {
            return new ImageFlowUtils.ImageFlowBuilder()
                    .onSuccessContinueWith(ImageFlowUtils.createFromApplicationResource(applicationResource))
                    .build();
        }
    }

    public static class Factory implements ImageFlowObservableFactory {

        private final SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworksObservable;
        private final ApplicationResource loadingPlaceholder;
        private final ApplicationResource noArtworkPlaceholder;
        private final ArtworkUrlProvider artworkUrlProvider;

        public Factory(
                final SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworksObservable,
                ArtworkPreference firstPreference,
                ApplicationResource loadingPlaceholder,
                ApplicationResource noArtworkPlaceholder,
                ArtworkService artworkService,
                List<ArtworkFilter> filters
        ) {
            // A convenience form that builds the default URL provider from the artwork service,
            // the first preference and the filters.
            this(artworksObservable,
                    loadingPlaceholder,
                    noArtworkPlaceholder,
                    new DefaultArtworkUrlProvider(artworkService, firstPreference, filters));
        }

        public Factory(
                final SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworksObservable,
                ApplicationResource loadingPlaceholder,
                ApplicationResource noArtworkPlaceholder,
                ArtworkUrlProvider artworkUrlProvider
        ) {
            this.artworksObservable = artworksObservable;
            this.loadingPlaceholder = loadingPlaceholder;
            this.noArtworkPlaceholder = noArtworkPlaceholder;
            this.artworkUrlProvider = artworkUrlProvider;
        }

        @Override
        public SCRATCHObservable<ImageFlow> createForSize(int widthPixels, int heightPixels) {
            // Each call builds a new mapped observable over the same shared source, one per
            // requested size.
            return ArtworkListImageFlowObservable.from(
                    widthPixels,
                    heightPixels,
                    artworksObservable,
                    loadingPlaceholder,
                    noArtworkPlaceholder,
                    artworkUrlProvider
            );
        }
    }
}
