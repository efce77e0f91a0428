/*
 * Read-only view of an EPG v3 program: ids, titles, season and episode data, description, artwork,
 * rating and advisories, categories, cast and crew, and links to series, PVR, VOD and supplier
 * ids. Season number, episode number and production year are primitive ints, so they have no null
 * form.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.universal.model.SupplierIdDto;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import java.util.List;

public interface EpgV3Program
{
    String getProgramId();
    SupplierIdDto getProgramSupplierId();
    String getSeriesId();
    String getSeasonId();
    String getTitle();
    String getEpisodeTitle();
    String getEpisodeId();
    int getSeasonNumber();
    int getEpisodeNumber();
    String getDescription();
    List<Artwork> getArtworks();
    EpgV3ShowType getShowType();
    String getRatingIdentifier();
    List<String> getAdvisoryIdentifiers();
    int getProductionYear();
    String getOriginalAirDate();
    List<EpgV3ProgramCategory> getCategories();
    List<PersistedPerson> getCastAndCrew();
    boolean hasClosedCaptioning();

    UniversalAssetId getSeriesRootId();

    String getPvrSeriesId();

    String getVodSeriesId();

    SupplierIdDto getSeriesSupplierId();
}
