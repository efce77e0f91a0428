/*
 * Names a factory type whose operations produce a LazyWrapper around
 * RecoTrendingProgramsByLanguage, adding no members to the SCRATCH error-handling operation
 * factory it extends.
 */
package ca.evtara.fiberemote.core.vod.fetch;

import ca.evtara.fiberemote.core.reco.RecoTrendingProgramsByLanguage;
import ca.evtara.fiberemote.core.utils.LazyWrapper;

import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;

public interface FetchTrendingProgramsOperationFactory extends SCRATCHOperationErrorHandling.OperationFactory<LazyWrapper<RecoTrendingProgramsByLanguage>>
{
}
