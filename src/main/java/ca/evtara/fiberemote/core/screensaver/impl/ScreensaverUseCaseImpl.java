/*
 * Turns a repository stream of artwork lists into a stream of single artworks for the screensaver.
 * Each new list replaces the previous slideshow through switchMap. An empty list emits nothing, a
 * single artwork is emitted once, and two or more artworks are cycled by a timer. The timer's
 * period in seconds comes from a separate delay observable, and each new delay value starts a new
 * timer.
 */
package ca.evtara.fiberemote.core.screensaver.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.screensaver.ScreensaverArtworkRepository;
import ca.evtara.fiberemote.core.screensaver.ScreensaverUseCase;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;

public class ScreensaverUseCaseImpl implements ScreensaverUseCase
{
    private final ScreensaverArtworkRepository screensaverArtworkRepository;
    private final SCRATCHObservable<Integer> screensaverDelayBetweenSlidesInSecondsObservable;

    public ScreensaverUseCaseImpl(ScreensaverArtworkRepository screensaverArtworkRepository, SCRATCHObservable<Integer> screensaverDelayBetweenSlidesInSecondsObservable)
    {
        this.screensaverArtworkRepository = screensaverArtworkRepository;
        this.screensaverDelayBetweenSlidesInSecondsObservable = screensaverDelayBetweenSlidesInSecondsObservable;
    }

    @Override
    public SCRATCHObservable<Artwork> artwork()
    {
        // Because switchMap is used, a newly emitted list drops the subscription to the previous
        // list's slideshow, so slides from an old list stop once a new one arrives.
        return screensaverArtworkRepository.artworks().switchMap(new ArtworksMapper(screensaverDelayBetweenSlidesInSecondsObservable));
    }

    private static class ArtworksMapper implements SCRATCHFunction<List<Artwork>, SCRATCHObservable<Artwork>>
    {
        private final SCRATCHObservable<Integer> screensaverDelayBetweenSlidesInSecondsObservable;

        public ArtworksMapper(SCRATCHObservable<Integer> screensaverDelayBetweenSlidesInSecondsObservable)
        {
            this.screensaverDelayBetweenSlidesInSecondsObservable = screensaverDelayBetweenSlidesInSecondsObservable;
        }


        @Override
        public SCRATCHObservable<Artwork> apply(List<Artwork> artworks)
        {
            // Returning a stream that never emits leaves the current image alone, and it keeps
            // AsActiveArtwork from computing a modulo by a size of zero.
            if (artworks.isEmpty())
            {
                return SCRATCHObservables.never();
            }

            // Only a list with two or more artworks needs a timer, and switchMap replaces the
            // running timer whenever the delay value changes.
            if (artworks.size() > 1)
            {
                return screensaverDelayBetweenSlidesInSecondsObservable
                        .switchMap(new AsInterval())
                        .map(new AsActiveArtwork(artworks));
            }
            else
            {
                // A single artwork is emitted once with no timer, since cycling one item would
                // only repeat it.
                return SCRATCHObservables.just(artworks.get(0));
            }
        }

        private static class AsInterval implements SCRATCHFunction<Integer, SCRATCHObservable<Integer>>
        {

            @Override
            public SCRATCHObservable<Integer> apply(Integer interval)
            {
                // A zero or negative delay emits index 0 once, so the first artwork stays on
                // screen. A null delay would throw NullPointerException when it is unboxed here.
                if (interval > 0)
                {
                    // The zero initial delay makes the first index arrive at once, and later
                    // indexes follow every interval seconds; with 5, they arrive at 0 s, 5 s, 10 s
                    // and so on.
                    return SCRATCHObservables.interval(SCRATCHDuration.ofZero(), SCRATCHDuration.ofSeconds(interval));
                }
                else
                {
                    return SCRATCHObservables.just(0);
                }
            }
        }

        private static class AsActiveArtwork implements SCRATCHFunction<Integer, Artwork>
        {
            private final List<Artwork> artworks;

            public AsActiveArtwork(List<Artwork> artworks)
            {
                this.artworks = artworks;
            }

            @Override
            public Artwork apply(Integer index)
            {
                // The modulo wraps the growing counter around the list; with 3 artworks, index 4
                // gives 4 % 3 = 1, the second artwork.
                return artworks.get(index % artworks.size());
            }
        }
    }

}
