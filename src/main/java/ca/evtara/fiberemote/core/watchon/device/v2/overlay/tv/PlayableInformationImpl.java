/*
 * Holds the labels and streams behind the TV overlay's playable information area. The constructor
 * supplies all of them, and the accessors return them unchanged. Only artwork computes anything.
 * It asks the image flow factory for a content-provider logo built from present media values, then
 * swaps the shared None and Trailer flows for the application's play and trailer images.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

public class PlayableInformationImpl implements TvWatchOnDeviceOverlayDecorator.PlayableInformation {

    private final SCRATCHObservable<Boolean> isVisible;
    private final MetaLabel playableInformationLine1;
    private final MetaLabel playableInformationLine2;
    private final PlayableImageFlowFactory playableImageFlowFactory;
    private final SCRATCHObservable<SCRATCHOptional<Media>> media;
    /**
     * Feedback arrives already wrapped with its visibility, so this class neither times nor hides
     * it.
     */
    private final SCRATCHObservable<VisibilityDecorator<Feedback>> feedback;

    public PlayableInformationImpl(SCRATCHObservable<Boolean> isVisible, MetaLabel playableInformationLine1, MetaLabel playableInformationLine2,
                                   PlayableImageFlowFactory playableImageFlowFactory, SCRATCHObservable<SCRATCHOptional<Media>> media,
                                   SCRATCHObservable<VisibilityDecorator<Feedback>> feedback) {
        this.isVisible = isVisible;
        this.playableInformationLine1 = playableInformationLine1;
        this.playableInformationLine2 = playableInformationLine2;
        this.playableImageFlowFactory = playableImageFlowFactory;
        this.media = media;
        this.feedback = feedback;
    }

    @Override
    public SCRATCHObservable<ImageFlow> artwork(int width, int height) {
        // Filtering on presence means the factory never sees an empty optional. Each call builds a
        // new chain for the requested width and height.
        return playableImageFlowFactory.contentProviderLogoFor(media.filter(SCRATCHFilters.isPresent()), width, height).map(new AsPlayApplicationResource());
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<Feedback>> feedback() {
        return feedback;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return isVisible;
    }

    @Override
    public MetaLabel playableInformationLine1() {
        return playableInformationLine1;
    }

    @Override
    public MetaLabel playableInformationLine2() {
        return playableInformationLine2;
    }

    /**
     * Replaces placeholder flows with application images. For example, media without a logo
     * yielding None is shown as the play image, while a real logo passes through unchanged.
     */
    private static class AsPlayApplicationResource implements SCRATCHFunction<ImageFlow, ImageFlow> {

        @Override
        public ImageFlow apply(ImageFlow input) {
            // Comparison is by identity with the shared instances, so only those exact objects are
            // replaced.
            if (input == ImageFlow.None.sharedInstance()) {
                return ImageFlowUtils.createFromApplicationResource(ApplicationResource.PLAYABLE_INFORMATION_IMAGE_PLAY);
            } else if (input == ImageFlow.Trailer.sharedInstance()) {
                return ImageFlowUtils.createFromApplicationResource(ApplicationResource.PLAYABLE_INFORMATION_IMAGE_TRAILER);
            }
            return input;
        }
    }
}
