/*
 * Provides a shared, stateless function that turns a Playable into a Trailer built from the same
 * VoD asset. asTrailer always returns the single instance created when the nested class loads.
 */
package ca.evtara.fiberemote.core.vod;

import ca.evtara.fiberemote.core.vod.entity.Trailer;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.impl.TrailerImpl;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;

public final class VodAssetMappers {
    public static SCRATCHFunction<Playable, Playable> asTrailer() {
        return PlayableToTrailerMapper.sharedInstance();
    }

    private static class PlayableToTrailerMapper implements SCRATCHFunction<Playable, Playable> {
        private final static PlayableToTrailerMapper sharedInstance = new PlayableToTrailerMapper();

        @Override
        public Trailer apply(Playable playable) {
            // The cast requires a VodAsset, so any other Playable fails here with a
            // ClassCastException.
            return TrailerImpl.fromVodAsset((VodAsset) playable);
        }

        public static SCRATCHFunction<Playable, Playable> sharedInstance() {
            return sharedInstance;
        }
    }
}
