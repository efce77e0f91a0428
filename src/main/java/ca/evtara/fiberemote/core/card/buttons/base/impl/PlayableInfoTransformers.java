/*
 * Gives stream transformers that reduce a PlayableInfo stream to its playable or to whether it can
 * be used. Each transformer is a stateless singleton that maps every input value, so one instance
 * can serve any number of streams.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;

public final class PlayableInfoTransformers {

    public static SCRATCHObservableTransformer<PlayableInfo, Playable> asPlayable() {
        return PlayableInfoToPlayableTransformer.sharedInstance();
    }

    public static SCRATCHObservableTransformer<PlayableInfo, Boolean> isEnabled() {
        return PlayableInfoIsEnabledTransformer.sharedInstance();
    }

    /**
     * Passes the playable through unchanged, including null, so downstream consumers must handle a
     * missing playable.
     */
    private static final class PlayableInfoToPlayableTransformer implements SCRATCHObservableTransformer<PlayableInfo, Playable> {

        private static final PlayableInfoToPlayableTransformer sharedInstance = new PlayableInfoToPlayableTransformer();

        @Override
        public SCRATCHObservable<Playable> apply(SCRATCHObservable<PlayableInfo> input) {
            return input.map(new SCRATCHFunction<PlayableInfo, Playable>() {
                @Override
                public Playable apply(PlayableInfo playableInfo) {
                    return playableInfo.getPlayable();
                }
            });
        }

        public static SCRATCHObservableTransformer<PlayableInfo, Playable> sharedInstance() {
            return sharedInstance;
        }

    }
    private static final class PlayableInfoIsEnabledTransformer implements SCRATCHObservableTransformer<PlayableInfo, Boolean> {

        /**
         * Created once when the class loads, and returned on every call because the transformer
         * holds no state.
         */
        private static final PlayableInfoIsEnabledTransformer sharedInstance = new PlayableInfoIsEnabledTransformer();

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservable<PlayableInfo> input) {
            return input.map(new SCRATCHFunction<PlayableInfo, Boolean>() {
                @Override
                public Boolean apply(PlayableInfo playableInfo) {
                    // Both conditions are needed: PlayableInfo(null, true) gives false and
                    // PlayableInfo(p, false) gives false, so a flag set with no playable never
                    // enables anything.
                    return playableInfo.getPlayable() != null && playableInfo.isEnabled();
                }
            });
        }

        public static SCRATCHObservableTransformer<PlayableInfo, Boolean> sharedInstance() {
            return sharedInstance;
        }

    }
}
