/*
 * Creates program schedule use cases of two kinds: one for a single asset and one for a series.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.universal.usecases.UniversalProgramSchedulesUseCase;

public interface UniversalProgramSchedulesUseCaseFactory {
    UniversalProgramSchedulesUseCase createSingleAssetProgramSchedulesUseCase();
    UniversalProgramSchedulesUseCase createSeriesProgramScheduleUseCase();
}
