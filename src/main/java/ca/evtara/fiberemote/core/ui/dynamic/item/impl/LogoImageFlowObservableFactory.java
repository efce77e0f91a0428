/*
 * Turns a stream of loading states into a stream of logo images wrapped with a visibility. Each
 * successful state has its artworks pulled out through the caller's function, and the artwork
 * service is asked for a 2x1, aspect-fit logo URL at the given width and height. A non-blank URL
 * gives a visible logo image flow, named through the caller's second function. A blank URL gives
 * an invisible empty flow, and any non-success state gives a gone empty flow. The class holds no
 * state, so each call to from builds an independent mapped observable.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public final class LogoImageFlowObservableFactory {

    public static <T> SCRATCHObservable<VisibilityDecorator<ImageFlow>> from(SCRATCHObservable<SCRATCHStateData<T>> observable,
                                                                          final ArtworkService artworkService,
                                                                          final int width,
                                                                          final int height,
                                                                          final SCRATCHFunction<T, List<Artwork>> getArtworksFunction,
                                                                          final SCRATCHFunction<T, String> getNameFunction) {
        return observable.map(new SCRATCHFunction<SCRATCHStateData<T>, VisibilityDecorator<ImageFlow>>() {
            @Override
            public VisibilityDecorator<ImageFlow> apply(SCRATCHStateData<T> marketStateData) {
                // Only a success state reaches the artwork lookup, so getNonNullData is never
                // called on a state that has not succeeded; every other state is mapped straight
                // to gone.
                if (marketStateData.isSuccess()) {
                    T marketData = marketStateData.getNonNullData();

                    List<Artwork> marketArtworks = getArtworksFunction.apply(marketData);
                    // The logo preference, content mode and 2x1 ratio are fixed here, and only
                    // width and height come from the caller, so every logo from this factory is
                    // requested at the same shape.
                    String artworkUrl = artworkService.getArtworkUrl(marketArtworks,
                            FonseArtworkPreferences.LOGO,
                            ArtworkService.ContentMode.ASPECT_FIT,
                            ArtworkRatio.RATIO_2x1,
                            width,
                            height,
                            null);
                    if (SCRATCHStringUtils.isNotBlank(artworkUrl)) {
                        // The name function is applied only when a URL exists, so a blank URL
                        // never triggers a name lookup.
                        ImageFlow imageFlow = ImageFlowUtils.createLogoImageFlow(artworkUrl, getNameFunction.apply(marketData));
                        return VisibilityDecoratorImpl.visible(imageFlow);
                    } else {
                        // Invisible and gone both carry the shared empty image flow, so a consumer
                        // can tell "data loaded but no logo" (invisible) apart from "data not
                        // loaded" (gone) only by the visibility value.
                        return VisibilityDecoratorImpl.invisible(ImageFlow.None.sharedInstance());
                    }
                } else {
                    return VisibilityDecoratorImpl.gone(ImageFlow.None.sharedInstance());
                }
            }
        });
    }
}
