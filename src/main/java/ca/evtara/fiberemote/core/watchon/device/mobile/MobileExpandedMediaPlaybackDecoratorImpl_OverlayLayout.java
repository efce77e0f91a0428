/*
 * Adapts the current media output target and two button sources into the overlay layout for
 * expanded mobile playback. The type observable re-emits for every target the source emits: a
 * set-top box gives the regular layout, and every other kind of target gives the compact one. The
 * constructor builds both layout adapters once, and the getters return those same instances on
 * every call. Callers read type() to decide which of compact() or regular() to show. Each adapter
 * forwards its button requests to its own source, the overlay decorator for compact and the button
 * factory for regular.
 */
package ca.evtara.fiberemote.core.watchon.device.mobile;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSkipButton;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerButtonFactory;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

class MobileExpandedMediaPlaybackDecoratorImpl_OverlayLayout implements MobileExpandedMediaPlaybackDecorator.OverlayLayout
{
    /**
     * Derived from the output-target observable rather than stored as a value, so a change of
     * target switches the layout type without rebuilding this object.
     */
    private final SCRATCHObservable<Type> type;
    private final MobileExpandedMediaPlaybackDecorator.CompactControlLayout compact;
    private final MobileExpandedMediaPlaybackDecorator.RegularControlLayout regular;

    MobileExpandedMediaPlaybackDecoratorImpl_OverlayLayout(final SCRATCHObservable<MediaOutputTarget> mediaOutputTarget,
                                                           MediaPlayerButtonFactory mediaPlayerButtonFactory,
                                                           WatchOnDeviceOverlayDecorator watchOnDeviceOverlayDecorator
    )
    {
        // The mapper runs on each emission: an STB target yields REGULAR, and a Chromecast or
        // on-device target yields COMPACT.
        type = mediaOutputTarget.map(new MediaOutputTargetToControlLayoutTypeMapper());
        // Both adapters are created eagerly even though only one is shown at a time, so switching
        // type never needs new adapter objects.
        compact = new CompactAdapter(watchOnDeviceOverlayDecorator);
        regular = new RegularAdapter(mediaPlayerButtonFactory);
    }

    @Override
    public MobileExpandedMediaPlaybackDecorator.CompactControlLayout compact()
    {
        return compact;
    }

    @Override
    public MobileExpandedMediaPlaybackDecorator.RegularControlLayout regular()
    {
        return regular;
    }

    @Override
    public SCRATCHObservable<Type> type()
    {
        return type;
    }

    /**
     * Only an exact STB type match selects REGULAR, so any other target type, including one this
     * code does not name, falls through to COMPACT.
     */
    private static class MediaOutputTargetToControlLayoutTypeMapper implements SCRATCHFunction<MediaOutputTarget, Type>
    {
        @Override
        public Type apply(MediaOutputTarget input)
        {
            if (input.type() == MediaOutputTarget.Type.STB)
            {
                return Type.REGULAR;
            }

            return Type.COMPACT;
        }
    }

    /**
     * Full set-top-box control set built on the button factory. Skip-back, play/pause and
     * skip-forward ask the factory for the EXPANDED player mode, while the other buttons take no
     * mode argument.
     */
    private static class RegularAdapter implements MobileExpandedMediaPlaybackDecorator.RegularControlLayout
    {
        private final MediaPlayerButtonFactory mediaPlayerButtonFactory;

        private RegularAdapter(MediaPlayerButtonFactory mediaPlayerButtonFactory)
        {
            this.mediaPlayerButtonFactory = mediaPlayerButtonFactory;
        }

        @Override
        public MetaButtonEx rewindButton()
        {
            return mediaPlayerButtonFactory.rewindButton();
        }

        @Override
        public MetaSkipButton skipBackButton()
        {
            // The EXPANDED mode is passed so the factory builds the variant used by this expanded
            // screen and not one for another player mode.
            return mediaPlayerButtonFactory.skipBackButton(MediaPlayer.Mode.EXPANDED);
        }

        @Override
        public MetaButtonEx playPauseButton()
        {
            return mediaPlayerButtonFactory.playPauseButton(MediaPlayer.Mode.EXPANDED);
        }

        @Override
        public MetaSkipButton skipForwardButton()
        {
            return mediaPlayerButtonFactory.skipForwardButton(MediaPlayer.Mode.EXPANDED);
        }

        @Override
        public MetaButtonEx forwardButton()
        {
            // The layout's forward button is the factory's fast-forward button, the counterpart of
            // rewindButton above.
            return mediaPlayerButtonFactory.fastForwardButton();
        }

        @Override
        public MetaButtonEx channelDownButton()
        {
            return mediaPlayerButtonFactory.channelDownButton();
        }

        @Override
        public MetaButtonEx lastChannelButton()
        {
            return mediaPlayerButtonFactory.lastChannelButton();
        }

        @Override
        public MetaButtonEx recordButton()
        {
            return mediaPlayerButtonFactory.recordButton();
        }

        @Override
        public MetaButtonEx stopButton()
        {
            return mediaPlayerButtonFactory.stopButton();
        }

        @Override
        public MetaButtonEx numpadButton()
        {
            // The layout's numpadButton maps onto the factory's numPadButton.
            return mediaPlayerButtonFactory.numPadButton();
        }

        @Override
        public MetaButtonEx channelUpButton()
        {
            return mediaPlayerButtonFactory.channelUpButton();
        }
    }

    /**
     * Reduced control set for non-STB targets, taken entirely from the watch-on-device overlay
     * decorator. It offers previous and next where the regular layout has rewind and fast-forward,
     * and it has no record, stop or numpad buttons.
     */
    private static class CompactAdapter implements MobileExpandedMediaPlaybackDecorator.CompactControlLayout
    {
        private final WatchOnDeviceOverlayDecorator overlayDecorator;

        CompactAdapter(WatchOnDeviceOverlayDecorator overlayDecorator)
        {
            this.overlayDecorator = overlayDecorator;
        }

        @Override
        public MetaButtonEx previousButton()
        {
            return overlayDecorator.previousButton();
        }

        @Override
        public MetaSkipButton skipBackButton()
        {
            return overlayDecorator.skipBackButton();
        }

        @Override
        public MetaButtonEx playPauseButton()
        {
            return overlayDecorator.playPauseButton();
        }

        @Override
        public MetaSkipButton skipForwardButton()
        {
            return overlayDecorator.skipForwardButton();
        }

        @Override
        public MetaButtonEx nextButton()
        {
            return overlayDecorator.nextButton();
        }

        @Override
        public MetaButtonEx channelUpButton()
        {
            return overlayDecorator.channelUpButton();
        }

        @Override
        public MetaButtonEx channelDownButton()
        {
            return overlayDecorator.channelDownButton();
        }

        @Override
        public MetaButtonEx lastChannelButton()
        {
            return overlayDecorator.lastChannelButton();
        }
    }

}
