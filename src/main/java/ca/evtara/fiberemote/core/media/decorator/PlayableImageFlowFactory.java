package ca.evtara.fiberemote.core.media.decorator;

import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

/**
 * Provides ImageFlows information for any {@link Playable} (such as but not limited to the current program).
 */
public interface PlayableImageFlowFactory
{
    /**
     * Width and height give the image size wanted. Artwork is looked up from an optional Playable
     * stream.
     */
    SCRATCHObservable<ImageFlow> artworkFor(SCRATCHObservable<SCRATCHOptional<Playable>> currentMediaObservable, int width, int height);

    /**
     * Unlike artworkFor, this takes an optional Media stream rather than a Playable one.
     */
    SCRATCHObservable<ImageFlow> contentProviderLogoFor(SCRATCHObservable<SCRATCHOptional<Media>> currentMediaObservable, int width, int height);
}
