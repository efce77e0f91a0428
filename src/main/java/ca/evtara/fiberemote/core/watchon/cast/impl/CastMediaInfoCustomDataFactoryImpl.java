/*
 * Builds the custom data attached to cast media for three kinds of playback: a live channel, a VOD
 * asset and a recording. Each createFrom overload derives display names, gathers identifiers and
 * analytics fields from its source, and fills a builder from initCastMediaInfoCustomDataBuilder,
 * which already carries the integration-test debug flag. Route ids come from the shared
 * PlayableService through buildPlayableRoute. Several values are read from ApplicationPreferences
 * at call time, so a changed preference shows up in the next object built. The VOD and recording
 * paths share the same bookmark override rule.
 */
package ca.evtara.fiberemote.core.watchon.cast.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.fonse.EpgChannelUtils;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoCustomData;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoCustomDataFactory;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoCustomDataImpl;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

public class CastMediaInfoCustomDataFactoryImpl implements CastMediaInfoCustomDataFactory {

    /**
     * Turns each source into the route id sent in the custom data; all three overloads use it.
     */
    private final PlayableService playableService;
    /**
     * Read on every build for the debug flags, the ignore-bookmark flag and the live pause buffer
     * limit; nothing is cached.
     */
    private final ApplicationPreferences applicationPreferences;

    public CastMediaInfoCustomDataFactoryImpl(PlayableService playableService, ApplicationPreferences applicationPreferences) {
        this.playableService = playableService;
        this.applicationPreferences = applicationPreferences;
    }

    /**
     * Live channel path. epgChannel and playbackSessionType are dereferenced, so they must be
     * non-null, while currentProgramDetail may be null. No duration or bookmark is set here, only
     * pause buffer info and the starting schedule item.
     */
    @Override
    public CastMediaInfoCustomData createFrom(PlaybackSessionType playbackSessionType, EpgChannel epgChannel,
                                              TiEpgScheduleItem currentSchedule, ProgramDetail currentProgramDetail,
                                              LivePauseBufferInfo livePauseBufferInfo) {
        String assetName = EpgChannelUtils.formatChannelNumberAndCallSign(epgChannel);
        // With no program detail there is no series and episode line, so the sub name stays null
        // instead of failing.
        String assetSubName = currentProgramDetail != null
                ? ProgramUtils.formatSeriesEpisodeNumberShort(currentProgramDetail.getTitle(), currentProgramDetail.getSeasonNumber(), currentProgramDetail.getEpisodeNumber())
                : null;

        return initCastMediaInfoCustomDataBuilder()
                .playbackSessionType(playbackSessionType.name())
                .assetName(assetName)
                .assetSubName(assetSubName)
                .playableRoute(buildPlayableRoute(epgChannel))
                .livePauseBufferInfo(livePauseBufferInfo)
                .startingScheduleItem(currentSchedule)
                .serviceAccessId(epgChannel.getServiceAccessId())
                .channelNumber(epgChannel.getChannelNumber())
                .channelIdForAnalytics(epgChannel.getChannelIdForAnalytics())
                .maxPauseBufferLengthInSeconds(applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_MAXIMUM_BUFFER_IN_SECONDS))
                .productTypeForAnalytics(epgChannel.getProductTypeForAnalytics().name())
                .build();
    }

    /**
     * VOD path. grantToken is passed through unchanged, and only this path sets the flag for
     * forcing an invalid ad event URL.
     */
    @Override
    public CastMediaInfoCustomData createFrom(PlaybackSessionType playbackSessionType, VodAsset vodAsset, boolean generateBookmark, Integer existingBookmarkValue, String grantToken) {
        // A series asset shows the series name as its name and the episode details beneath it;
        // otherwise the episode title becomes the name and there is no sub name.
        boolean hasSeriesName = StringUtils.isNotBlank(vodAsset.getSeriesName());
        String assetName = hasSeriesName ? vodAsset.getSeriesName() : vodAsset.getEpisodeTitle();
        String assetSubName = hasSeriesName ? ProgramUtils.formatTitleWithSeriesEpisodeNumberShort(vodAsset.getEpisodeTitle(), vodAsset.getSeasonNumber(), vodAsset.getEpisodeNumber()): null;
        // Converts the duration to a Long through longValue(), keeping null when the asset has no
        // duration.
        Long assetDurationInSeconds = vodAsset.getDurationInSeconds() != null
                ? Long.valueOf(vodAsset.getDurationInSeconds().longValue())
                : null;
        // A bookmark of 0 is forced when a new bookmark is requested and none exists, or when the
        // ignore-bookmark preference is on; otherwise the existing value, possibly null, is passed
        // on. For example generateBookmark true with null gives 0, true with 120 gives 120, and
        // false with null gives null, unless the preference turns any of these into 0.
        Integer bookmarkOverride = (generateBookmark && existingBookmarkValue == null)
                || applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK)
                ? Integer.valueOf(0)
                : existingBookmarkValue;
        return initCastMediaInfoCustomDataBuilder()
                .playbackSessionType(playbackSessionType.name())
                .assetName(assetName)
                .assetSubName(assetSubName)
                .assetDurationInSeconds(assetDurationInSeconds)
                .playableRoute(buildPlayableRoute(vodAsset))
                .debugForceInvalidAdEventUrl(applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_FORCE_INVALID_AD_REPORTING_URL))
                .serviceAccessId(vodAsset.getServiceAccessId())
                .bookmarkOverride(bookmarkOverride)
                .grantToken(grantToken)
                .channelNumber(vodAsset.getChannelNumber())
                .channelIdForAnalytics(vodAsset.getChannelIdForAnalytics())
                .productTypeForAnalytics(vodAsset.getProductTypeForAnalytics().name())
                .build();
    }

    /**
     * Recording path. Unlike VOD, the name is always the recording title and the sub name is
     * always formatted, and this is the only path that sends the npvr token.
     */
    @Override
    public CastMediaInfoCustomData createFrom(PlaybackSessionType playbackSessionType, RecordingAsset recordingAsset, boolean generateBookmark, Integer existingBookmarkValue) {
        String assetSubName = ProgramUtils.formatTitleWithSeriesEpisodeNumberShort(recordingAsset.getEpisodeTitle(), recordingAsset.getSeasonNumber(), recordingAsset.getEpisodeNumber());
        // Same rule as the VOD path: generateBookmark true with no existing value gives 0, and the
        // ignore-bookmark preference forces 0 in every case.
        Integer bookmarkOverride = (generateBookmark && existingBookmarkValue == null)
                                    || applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK)
                                    ? Integer.valueOf(0)
                                    : existingBookmarkValue;
        return initCastMediaInfoCustomDataBuilder()
                .playbackSessionType(playbackSessionType.name())
                .assetName(recordingAsset.getTitle())
                .assetSubName(assetSubName)
                .assetDurationInSeconds(recordingAsset.duration().toSeconds())
                .npvrToken(recordingAsset.getNpvrToken())
                .playableRoute(buildPlayableRoute(recordingAsset))
                .serviceAccessId(recordingAsset.getServiceAccessId())
                .bookmarkOverride(bookmarkOverride)
                .channelNumber(recordingAsset.getChannelNumber())
                .channelIdForAnalytics(recordingAsset.getChannelIdForAnalytics())
                .productTypeForAnalytics(recordingAsset.getProductTypeForAnalytics().name())
                .build();
    }

    /**
     * Channels, VOD assets and recordings all go through this one call because each is passed as a
     * Playable.
     */
    private String buildPlayableRoute(Playable playable) {
        return playableService.createPlayableRouteIdFromPlayable(playable);
    }

    /**
     * Every builder starts with the integration-testing flag read fresh from preferences, so all
     * three overloads carry it without repeating the lookup.
     */
    private CastMediaInfoCustomDataImpl.Builder initCastMediaInfoCustomDataBuilder() {
        boolean integrationTesting = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_CHROMECAST_INTEGRATION_TEST);
        return CastMediaInfoCustomDataImpl.builder().debugIntegrationTesting(integrationTesting);
    }
}
