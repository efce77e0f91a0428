/*
 * Supplies a reusable transformer that turns a stream of playback position state data into a
 * stream of optional absolute positions in seconds.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.TiMappers;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public final class PlaybackPositionValuesTransformers
{

    /**
     * Always returns the same shared instance, which holds no state, so it can be applied to any
     * number of streams.
     */
    public static SCRATCHObservableTransformer<SCRATCHStateData<PlaybackPositionValues>, SCRATCHOptional<Integer>> asAbsolutePositionInSeconds()
    {
        return AbsolutePositionInSecondsTransformer.sharedInstance;
    }

    private static final class AbsolutePositionInSecondsTransformer
            implements SCRATCHObservableTransformer<SCRATCHStateData<PlaybackPositionValues>, SCRATCHOptional<Integer>>
    {
        /**
         * Created eagerly when the nested class is initialized.
         */
        private static final AbsolutePositionInSecondsTransformer sharedInstance = new AbsolutePositionInSecondsTransformer();

        @Override
        public SCRATCHObservable<SCRATCHOptional<Integer>> apply(SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> observable)
        {
            // First maps the success payload to its absolutePositionInSeconds through
            // SCRATCHMappers.mapSuccessWith, then wraps each result with TiMappers.asOptional to
            // produce SCRATCHOptional<Integer>.
            return observable
                    .map(SCRATCHMappers.mapSuccessWith(new SCRATCHFunction<PlaybackPositionValues, Integer>()
                    {
                        @Override
                        public Integer apply(PlaybackPositionValues input)
                        {
                            return input.absolutePositionInSeconds();
                        }
                    }))
                    .map(TiMappers.<Integer>asOptional());
        }
    }
}
