/*
 * Read-only view of the metadata a card shows for a playable item, whether it comes from VOD or
 * live sources. UniversalAssetInfoFactory creates it from a VOD asset, a program schedule, a VOD
 * series or a live series.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.vod.entity.CinocheCritic;
import ca.evtara.fiberemote.core.vod.entity.CinocheScore;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesCritic;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesScore;
import ca.evtara.fiberemote.core.vod.entity.VodMedia;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import java.util.List;

public interface UniversalAssetInfo {
    PlayableType getPlayableType();

    String getTitle();

    String getDescription();

    String getLanguage();

    List<String> getGenres();

    boolean isNew();

    /**
     * Boxed, so it can be absent. The schedule and series factory paths never set it.
     */
    Integer getDurationInSeconds();

    String getDisplayRating();

    String getProductionYear();

    RottenTomatoesScore getRottenTomatoesScore();

    List<RottenTomatoesCritic> getRottenTomatoesCritics();

    CinocheScore getCinocheScore();

    List<CinocheCritic> getCinocheCritics();

    List<PersistedPerson> getCastAndCrew();

    List<Artwork> getArtworks();

    Resolution getResolution();

    /**
     * The season and episode numbers are primitive ints and are set only when built from a VOD
     * asset.
     */
    int getSeasonNumber();

    int getEpisodeNumber();

    String getSeriesName();

    List<VodMedia> getMedias();

    /**
     * Boxed Boolean that only the VOD asset path sets.
     */
    Boolean isAdult();
}
