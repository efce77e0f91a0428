package ca.evtara.fiberemote.core.clean.usecases.playback;

import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;

/**
 * Use cases for starting playback. A {@link Provider} creates the
 * appropriate use case based on a route.
 */
public interface StartPlaybackUseCase extends Serializable
{
    /**
     * Starts the playback.
     */
    SCRATCHPromise<Boolean> invoke();

    /**
     * Provides a StartPlaybackUseCase instance depending
     * on the data source that sits behind the current route.
     */
    interface Provider
    {
        /**
         * The promise resolves asynchronously and may be rejected when no use case handles the
         * route.
         */
        SCRATCHPromise<StartPlaybackUseCase> fromRoute(Route route);
    }

    /**
     * Maps an already resolved {@link Playable} into
     * a {@link SCRATCHObservable} of boolean.
     *
     * The resulting true or false would indicate whether playback could start.
     */
    interface StartPlaybackFromPlayableMapper<T extends Playable> extends SCRATCHFunction<SCRATCHStateData<T>, SCRATCHObservable<Boolean>>
    {
        /**
         * Each mapper is bound to one destination and starting position. A null starting position
         * or a blank destination leaves that part of the play request unset.
         */
        interface Factory extends Serializable
        {
            <T extends Playable> StartPlaybackFromPlayableMapper<T> create(Logger logger, String mediaPlayerDestination, SCRATCHDuration startingPosition);
        }
    }
}
