/*
 * Full detail of a program, combining the excerpt fields and RatedContent rating data with cast
 * and crew, categories, several series identifiers and a short description.
 * LoadProgramDetailFromDiskOperation builds one from a stored EpgV3Program.
 */
package ca.evtara.fiberemote.core.asd.programdetail;

import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ProgramCategory;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import java.util.List;

public interface ProgramDetail extends ProgramDetailExcerpt, RatedContent
{
    List<PersistedPerson> getCastAndCrew();

    List<EpgV3ProgramCategory> getCategories();

    String getPvrSeriesId();

    String getSeriesId();

    UniversalAssetId getSeriesRootId();

    String getShortDescription();
}
