/*
 * Full VOD asset contract combining persisted data, rating, download playback and description.
 * Several text and artwork getters take a ParentalControlSettingsConfiguration, so callers must
 * supply parental control settings to obtain them. Critic and score data from the two review
 * sources are plain getters, and getPersistedVodAsset exposes the persisted form.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.debug.Describable;
import ca.evtara.fiberemote.core.downloadandgo.PlayableDownloadAsset;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import java.util.List;
import java.util.Set;

public interface VodAsset extends PersistedVodAsset, RatedContent, PlayableDownloadAsset, Describable {

    List<Artwork> getArtworks(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration);

    List<CinocheCritic> getCinocheCritics();

    CinocheScore getCinocheScore();

    String getDescription(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration);

    String getEpisodeTitle(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration);

    PersistedVodAsset getPersistedVodAsset();

    Set<Resolution> getResolutions();

    List<RottenTomatoesCritic> getRottenTomatoesCritics();

    RottenTomatoesScore getRottenTomatoesScore();

    String getSeriesName(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration);
}
