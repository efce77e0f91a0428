/*
 * Static factories for SCRATCHFunction mappers that turn the current-media state into a media
 * built for another channel: the next one, the previous one or the last watched one. Each mapper
 * yields empty when no current media is present. Otherwise it builds a MediaImpl whose playable is
 * the target channel and wraps it with ofNullable. The next and previous mappers ask
 * HandheldService for the channel each time they are applied. The last-media mapper reads both of
 * its inputs from a single combine-latest snapshot.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.MediaImpl;
import ca.evtara.fiberemote.core.stb.HandheldService;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;

/**
 * Holds only static factories and stateless-per-call mappers; it has no instance state of its own.
 */
public final class WatchOnDeviceOverlayMappers
{
    public static SCRATCHFunction<SCRATCHOptional<Media>, SCRATCHOptional<Media>> asChannelUpLogoImageFlow(HandheldService handheldService)
    {
        return new ChannelUpLogoImageFlowMapper(handheldService);
    }

    public static SCRATCHFunction<SCRATCHOptional<Media>, SCRATCHOptional<Media>> asChannelDownLogoImageFlow(HandheldService handheldService)
    {
        return new ChannelDownLogoImageFlowMapper(handheldService);
    }

    /**
     * The two observables act as lookup keys, so the returned function must be applied to
     * LatestValues from a combine-latest built over both of them.
     */
    public static SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHOptional<Media>> asLastMedia(SCRATCHObservable<SCRATCHOptional<Media>> mediaObservable, SCRATCHObservable<EpgChannel> lastWatchedChannelObservable)
    {
        return new LastMediaMapper(mediaObservable, lastWatchedChannelObservable);
    }

    /**
     * Keeps the source observables only so that apply can pull each one's latest value out of the
     * snapshot.
     */
    private static class LastMediaMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHOptional<Media>>
    {
        private final SCRATCHObservable<SCRATCHOptional<Media>> mediaObservable;
        private final SCRATCHObservable<EpgChannel> lastWatchedChannelObservable;

        LastMediaMapper(SCRATCHObservable<SCRATCHOptional<Media>> mediaObservable, SCRATCHObservable<EpgChannel> lastWatchedChannelObservable)
        {
            this.mediaObservable = mediaObservable;
            this.lastWatchedChannelObservable = lastWatchedChannelObservable;
        }

        @Override
        public SCRATCHOptional<Media> apply(SCRATCHObservableCombineLatest.LatestValues values) {
            // The current media only decides whether there is a result; the built media is made
            // from the last watched channel, not from this value.
            SCRATCHOptional<Media> media = values.from(mediaObservable);
            EpgChannel lastWatchedChannel = values.from(lastWatchedChannelObservable);
            if (media.isPresent())
            {
                // Present media yields a media wrapping the last watched channel, while absent
                // media yields empty, as in the other two mappers.
                return SCRATCHOptional.ofNullable(MediaImpl.builder().playable(lastWatchedChannel).build());
            }
            else
            {
                return SCRATCHOptional.empty();
            }
        }
    }

    private static class ChannelDownLogoImageFlowMapper implements SCRATCHFunction<SCRATCHOptional<Media>, SCRATCHOptional<Media>>
    {
        private final HandheldService handheldService;

        public ChannelDownLogoImageFlowMapper(HandheldService handheldService)
        {
            this.handheldService = handheldService;
        }

        @Override
        public SCRATCHOptional<Media> apply(SCRATCHOptional<Media> media)
        {
            if (media.isPresent())
            {
                // getPreviousChannel is read at every emission, so the result follows the
                // service's state at that moment rather than when the mapper was created.
                return SCRATCHOptional.ofNullable(MediaImpl.builder().playable(handheldService.getPreviousChannel()).build());
            }
            else
            {
                return SCRATCHOptional.empty();
            }
        }
    }

    private static class ChannelUpLogoImageFlowMapper implements SCRATCHFunction<SCRATCHOptional<Media>, SCRATCHOptional<Media>>
    {
        private final HandheldService handheldService;

        public ChannelUpLogoImageFlowMapper(HandheldService handheldService)
        {
            this.handheldService = handheldService;
        }

        @Override
        public SCRATCHOptional<Media> apply(SCRATCHOptional<Media> media)
        {
            if (media.isPresent())
            {
                // Mirrors the channel-down mapper but reads getNextChannel, again at each
                // emission.
                return SCRATCHOptional.ofNullable(MediaImpl.builder().playable(handheldService.getNextChannel()).build());
            }
            else
            {
                return SCRATCHOptional.empty();
            }
        }
    }
}
