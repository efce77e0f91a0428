/*
 * Supplies the screensaver's images as a stream of ImageFlow values at a requested pixel size.
 * imageFlow follows whichever use case the injected observable currently holds and switches to
 * that use case's artwork stream. It then converts each artwork into an ImageFlow whose URL comes
 * from the artwork service. Width and height are fixed for each call, so a different size needs a
 * new call to imageFlow.
 */
package ca.evtara.fiberemote.core.screensaver.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.impl.ArtworkInfoImpl;
import ca.evtara.fiberemote.core.screensaver.ScreensaverUseCase;
import ca.evtara.fiberemote.core.screensaver.ScreensaverViewModel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class ScreensaverViewModelImpl implements ScreensaverViewModel
{
    private final SCRATCHObservable<ScreensaverUseCase> useCase;
    private final ArtworkService artworkService;

    public ScreensaverViewModelImpl(SCRATCHObservable<ScreensaverUseCase> useCase, ArtworkService artworkService)
    {
        this.useCase = useCase;
        this.artworkService = artworkService;
    }

    @Override
    public SCRATCHObservable<ImageFlow> imageFlow(int widthPixels, int heightPixels)
    {
        // switchMap drops the previous use case's artwork stream when a new use case arrives, so
        // only the latest use case's artworks reach the mapping step.
        return useCase
                .switchMap(new SCRATCHFunction<ScreensaverUseCase, SCRATCHObservable<Artwork>>()
                {
                    @Override
                    public SCRATCHObservable<Artwork> apply(ScreensaverUseCase input)
                    {
                        return input.artwork();
                    }
                }).map(new AsImageFlow(artworkService, widthPixels, heightPixels));
    }

    private static class AsImageFlow implements SCRATCHFunction<Artwork, ImageFlow>
    {

        private final ArtworkService artworkService;

        /**
         * These are captured once per imageFlow call and passed to every URL request made by this
         * mapper.
         */
        private final int widthPixels;
        private final int heightPixels;

        public AsImageFlow(ArtworkService artworkService, int widthPixels, int heightPixels)
        {
            this.artworkService = artworkService;
            this.widthPixels = widthPixels;
            this.heightPixels = heightPixels;
        }

        @Override
        public ImageFlow apply(Artwork input)
        {
            // The URL is requested in aspect-fill mode at exactly the size given to imageFlow.
            String artworkUrl = artworkService.getArtworkUrl(input, ArtworkService.ContentMode.ASPECT_FILL, widthPixels, heightPixels, null);
            ArtworkInfo artworkInfo = new ArtworkInfoImpl(artworkUrl, input.getRatio(), ArtworkInfo.Placeholder.NONE);
            // The same NONE resource is converted and passed as both resource arguments around the
            // URL.
            ApplicationResource placeholderResource = ApplicationResource.NONE;

            return ImageFlowUtils.createImageFlow(ImageFlowUtils.fromApplicationResource(placeholderResource), artworkInfo.getArtworkUrl(),
                    ImageFlowUtils.fromApplicationResource(placeholderResource));

        }
    }
}
