/*
 * Read-only view of trending programs split into English and French lists.
 */
package ca.evtara.fiberemote.core.reco;

import java.util.List;

public interface RecoTrendingProgramsByLanguage
{
    
    List<TrendingProgram> getEnglishTrendingPrograms();

    List<TrendingProgram> getFrenchTrendingPrograms();
}
