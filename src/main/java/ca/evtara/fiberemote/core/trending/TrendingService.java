package ca.evtara.fiberemote.core.trending;

import ca.evtara.fiberemote.core.reco.TrendingProgram;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

/**
 * Trending programs come as state data, so subscribers must handle pending and error states as
 * well as a list. Implementations must be serializable.
 */
public interface TrendingService extends Serializable {
    /**
     * Get SCRATCHObservable of SCRATCHStateData of a list of trending program using the service's default {@link Language}
     * @return SCRATCHObservable of a list of trending program
     */
    SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> getTrendingPrograms();

    /**
     * Get SCRATCHObservable of SCRATCHStateData of a list of trending program using the given {@link Language}
     * @param language The language that will be used to get the trending programs
     * @return SCRATCHObservable of a list of trending program
     */
    SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> getTrendingPrograms(Language language);
}
