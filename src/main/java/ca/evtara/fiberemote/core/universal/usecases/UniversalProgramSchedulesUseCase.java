/*
 * Single-method contract returning observable state data that holds a list of
 * UniversalProgramSchedule for a UniversalAssetId.
 */
package ca.evtara.fiberemote.core.universal.usecases;

import ca.evtara.fiberemote.core.universal.UniversalProgramSchedule;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface UniversalProgramSchedulesUseCase
{
    SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> getProgramSchedules(UniversalAssetId universalAssedId);
}
