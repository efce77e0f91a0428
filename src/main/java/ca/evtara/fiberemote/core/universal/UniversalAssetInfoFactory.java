/*
 * Static mapper that converts four source models into UniversalAssetInfo through the
 * UniversalAssetInfoImpl builder. Each method copies only the fields its source provides. Any
 * field it skips keeps whatever the builder leaves by default. The VOD asset path is the only one
 * that takes parental control settings, which it passes when reading the title, description,
 * artworks and series name. It is also the only path that sets numbers, scores, critics and
 * medias.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Program;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

public final class UniversalAssetInfoFactory {


    public static UniversalAssetInfo createFromVodAsset(VodAsset vodAsset, Resolution resolution, ParentalControlSettingsConfiguration parentalControlSettingsConfiguration) {
        // A known resolution argument overrides the asset's own. For example, passing UNKNOWN
        // falls back to vodAsset.getResolution(), while passing any other value stores that value
        // as is. The title comes from the episode title.
        return UniversalAssetInfoImpl.builder()
                .playableType(vodAsset.getPlayableType())
                .title(vodAsset.getEpisodeTitle(parentalControlSettingsConfiguration))
                .description(vodAsset.getDescription(parentalControlSettingsConfiguration))
                .language(vodAsset.getLanguage())
                .genres(vodAsset.getGenres())
                .durationInSeconds(vodAsset.getDurationInSeconds())
                .displayRating(vodAsset.getDisplayRating())
                .rottenTomatoesScore(vodAsset.getRottenTomatoesScore())
                .rottenTomatoesCritics(vodAsset.getRottenTomatoesCritics())
                .cinocheScore(vodAsset.getCinocheScore())
                .cinocheCritics(vodAsset.getCinocheCritics())
                .castAndCrew(vodAsset.getCastOrCrew())
                .artworks(vodAsset.getArtworks(parentalControlSettingsConfiguration))
                .isNew(vodAsset.isNew())
                .seasonNumber(vodAsset.getSeasonNumber())
                .episodeNumber(vodAsset.getEpisodeNumber())
                .productionYear(vodAsset.getProductionYear())
                .seriesName(vodAsset.getSeriesName(parentalControlSettingsConfiguration))
                .medias(vodAsset.getMedias())
                .resolution(resolution == Resolution.UNKNOWN ? vodAsset.getResolution() : resolution)
                .isAdult(vodAsset.isAdult())
                .build();
    }

    /**
     * The playable type is always LIVE. The language comes from the schedule wrapper, not from the
     * program.
     */
    public static UniversalAssetInfo createFromUniversalProgramSchedule(UniversalProgramSchedule universalProgramSchedule) {
        EpgV3Program program = universalProgramSchedule.getProgram();
        // The program's rating identifier is stored as the display rating. No genres, duration or
        // numbers are set.
        return UniversalAssetInfoImpl.builder()
                .playableType(PlayableType.LIVE)
                .title(program.getTitle())
                .description(program.getDescription())
                .language(universalProgramSchedule.getLanguage())
                .displayRating(program.getRatingIdentifier())
                .artworks(program.getArtworks())
                .castAndCrew(program.getCastAndCrew())
                .build();
    }

    public static UniversalAssetInfo createFromVodSeriesInfo(VodSeriesInfo vodSeriesInfo) {
        // The playable type is derived from the series product type through PlayableType.from, so
        // it is not fixed as in the other series path.
        return UniversalAssetInfoImpl.builder()
                .playableType(PlayableType.from(vodSeriesInfo.getProductType()))
                .title(vodSeriesInfo.getTitle())
                .description(vodSeriesInfo.getDescription())
                .language(vodSeriesInfo.getLanguage())
                .genres(vodSeriesInfo.getGenres())
                .artworks(vodSeriesInfo.getArtworks())
                .build();
    }

    public static UniversalAssetInfo createFromLiveSeriesInfo(LiveSeriesInfo liveSeriesInfo) {
        // Always LIVE. Only the title, description, language and artworks are copied from the live
        // series.
        return UniversalAssetInfoImpl.builder()
                .playableType(PlayableType.LIVE)
                .title(liveSeriesInfo.getTitle())
                .description(liveSeriesInfo.getDescription())
                .language(liveSeriesInfo.getLanguage())
                .artworks(liveSeriesInfo.getArtworks())
                .build();
    }
}
