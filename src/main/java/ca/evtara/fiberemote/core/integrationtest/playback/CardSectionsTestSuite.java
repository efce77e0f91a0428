/*
 * Playback integration tests that check which card sections appear beside a playing asset, and
 * that tuning from a section starts a new playback. Each inner test builds its scenario in
 * setupSteps. It uses given fixtures for the subscribed user, the content and any preferences. A
 * when step then drives playback on the device for fixed durations. A then step validates either
 * the card sections of the resulting playback state or the analytics events recorded in order.
 * createAllTests hands the ten test instances to the base suite. Two helpers build the expected
 * per-platform section list and the asset-type analytics matcher.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection.DynamicType;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.AnalyticsFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection.DynamicType.FAVORITES;
import static ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection.DynamicType.ON_DEMAND;
import static ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection.DynamicType.ON_NOW;
import static ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection.DynamicType.RECENT_CHANNELS;
import static ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection.DynamicType.TRENDING;
import static ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup.PLAYBACK;
import static ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup.SMOKE;
import static ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup.STABLE;

public class CardSectionsTestSuite extends PlaybackIntegrationTestSuite
{
    /**
     * Both arguments go straight to the base suite, and the inner tests later reach the factory
     * through the inherited fixtures field.
     */
    public CardSectionsTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService testSuiteUnderTestService)
    {
        super(fixtures, testSuiteUnderTestService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Builds one fresh instance of each of the ten inner tests; the inner classes are
        // non-static, so each instance is bound to this suite and its fixtures.
        return TiCollectionsUtils.listOf(
                new CorrectTabsArePresentWhenPlayingLive(),
                new CorrectTabsArePresentWhenPlayingRecording(),
                new CorrectTabsArePresentWhenPlayingVod(),
                new CanTuneFromOnDemandSection(),
                new CanTuneFromTrendingSection(),
                new CanTuneFromOnNowSection(),
                new CanTuneFromRecentChannelSection(),
                new CanTuneFromFavoritesSection(),
                new FavoriteTabIsEmptyWhenNoFavorite(),
                new FavoriteTabIsNotEmptyWhenThereIsFavorites()
        );
    }

    /**
     * Builds the expected section list for the current platform by copying into a new list, so the
     * caller's list, often a fixed-size Arrays.asList, is never modified. For example, on MOBILE
     * the list [ON_DEMAND, TRENDING, ON_NOW, FAVORITES] becomes [DESCRIPTION, ON_DEMAND, TRENDING,
     * ON_NOW, FAVORITES]. On any other platform it comes back with the same four entries.
     */
    private List<DynamicType> addDescriptionCardSectionIfMobile(List<DynamicType> cardSections)
    {
        List<DynamicType> sections = new ArrayList<DynamicCardSection.DynamicType>();
        if (CorePlatform.getCurrentPlatform() == CorePlatform.MOBILE)
        {
            // DESCRIPTION is added before the caller's sections, so on MOBILE the expected list
            // always starts with it.
            sections.add(DynamicType.DESCRIPTION);
        }
        sections.addAll(cardSections);
        return sections;
    }

    /**
     * Returns a one-entry map that matches an analytics event only when its PLAYBACK_ASSET_TYPE
     * parameter equals the type code of the given session type. A new map is created on each call,
     * so the matchers used in one chained validation never share a map.
     */
    private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlayableTypeParameter(PlaybackSessionType type)
    {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> map = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
        map.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.isEqualTo(type.getTypeCode()));
        return map;
    }

    /**
     * Plays the current live schedule item while at least one favorite channel exists, then checks
     * that the FAVORITES section has content.
     */
    private class FavoriteTabIsNotEmptyWhenThereIsFavorites extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            // The favorite precondition is the only step that differs from
            // FavoriteTabIsEmptyWhenNoFavorite, so the two tests together isolate the effect of
            // having favorites.
            given(fixtures.favoriteFixtures.withAtLeastAFavoriteChannel());
            StateValue playbackState = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(5)));
            // The validator reads the playback state returned by the when step, so it checks the
            // sections shown during that live playback.
            then(fixtures.playbackFixtures.theCardSectionsValidator(playbackState).cardSectionIsNotEmpty(DynamicCardSection.DynamicType.FAVORITES));
        }

        @Override
        public String uniqueId()
        {
            return "09241187aaf6ce5f9135e747a51a6c72";
        }
    }

    /**
     * Same live-playback scenario as the non-empty favorites test, but with no favorites set, and
     * it expects the FAVORITES section to be empty.
     */
    private class FavoriteTabIsEmptyWhenNoFavorite extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.favoriteFixtures.noFavorite());
            StateValue playbackState = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(5)));
            // cardSectionIsEmpty is checked only for FAVORITES; the other sections are not
            // asserted here.
            then(fixtures.playbackFixtures.theCardSectionsValidator(playbackState).cardSectionIsEmpty(DynamicCardSection.DynamicType.FAVORITES));
        }

        @Override
        public String uniqueId()
        {
            return "9fc94e511bc8ef52316c414ccebf2e99";
        }
    }

    /**
     * Checks the exact set of section types shown while a VOD asset plays, only on MOBILE and WEB,
     * as limited by requiredCorePlatforms.
     */
    private class CorrectTabsArePresentWhenPlayingVod extends BasePlaybackIntegrationTest
    {
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE, CorePlatform.WEB);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Sets the same boolean preference to TRUE as the recording test, before the asset is
            // chosen or played; the live test does not set it.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            StateValue playbackState = when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(5)));
            // On WEB the expected types are ON_DEMAND, TRENDING, ON_NOW and FAVORITES. On MOBILE,
            // DESCRIPTION is put in front of them by the helper.
            then(fixtures.playbackFixtures.theCardSectionsValidator(playbackState).cardSectionsTypesAre(addDescriptionCardSectionIfMobile(Arrays.asList(ON_DEMAND, TRENDING, ON_NOW, FAVORITES))));
        }

        @Override
        public String uniqueId()
        {
            return "4d8f83e6e591b94ebfc082dbb8a7f11a";
        }
    }
    /**
     * Checks the section types while a playable recorded recording plays, limited to MOBILE and
     * WEB. The expected types are the same as for VOD.
     */
    private class CorrectTabsArePresentWhenPlayingRecording extends BasePlaybackIntegrationTest
    {
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE, CorePlatform.WEB);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice());
            // Unlike the VOD and live section tests, the when chain here also stops playback with
            // the close button, and the validator then reads the state this full chain returns.
            StateValue playbackState = when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recording).during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());
            then(fixtures.playbackFixtures.theCardSectionsValidator(playbackState).cardSectionsTypesAre(addDescriptionCardSectionIfMobile(Arrays.asList(ON_DEMAND, TRENDING, ON_NOW, FAVORITES))));
        }

        @Override
        public String uniqueId()
        {
            return "9498e30a00c10c052389081a675d0e9a";
        }
    }


    /**
     * Checks the section types during live playback of a currently airing schedule item, limited
     * to MOBILE and WEB.
     */
    private class CorrectTabsArePresentWhenPlayingLive extends BasePlaybackIntegrationTest
    {
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE, CorePlatform.WEB);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            StateValue playbackState = when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(5)));
            // Live playback expects RECENT_CHANNELS in the last-but-one place and no ON_DEMAND,
            // unlike the VOD and recording tests. On MOBILE the list becomes DESCRIPTION,
            // TRENDING, ON_NOW, RECENT_CHANNELS, FAVORITES.
            then(fixtures.playbackFixtures.theCardSectionsValidator(playbackState).cardSectionsTypesAre(addDescriptionCardSectionIfMobile(Arrays.asList(TRENDING, ON_NOW, RECENT_CHANNELS, FAVORITES))));
        }

        /**
         * Overrides the test groups so that this is the only test in the suite that declares the
         * SMOKE group, along with STABLE and PLAYBACK.
         */
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(STABLE, PLAYBACK, SMOKE);
        }

        @Override
        public String uniqueId()
        {
            return "c680c911fec62d819eefb9194a5832b1";
        }
    }

    /**
     * Starts a VOD asset, tunes to the first item offered by the TRENDING section, then closes
     * playback, and checks the resulting analytics sequence.
     */
    private class CanTuneFromTrendingSection extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx)
        {
            // The analytics inspector is set up first, ahead of all playback, so that it records
            // the first VOD start event that the validator expects.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Sets the trending-section force-autorefresh preference to TRUE before playback
            // starts; among these tests, only this one sets it.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_TRENDING_SECTION_FORCE_AUTOREFRESH_IS_ACTIVE, Boolean.TRUE));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(5))
                    .tuneFromCardSection(DynamicType.TRENDING).during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton()
            );
            // The then() links require the four events in this order: VOD start, VOD stop, CHANNEL
            // start, CHANNEL stop. This shows that the tune from TRENDING ended the VOD session
            // and began a channel session, which the close button then stopped.
            then (
                    fixtures.analyticsFixtures
                            .theAnalyticsValidator(analyticsInspector)
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createPlayableTypeParameter(PlaybackSessionType.VOD)).then()
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createPlayableTypeParameter(PlaybackSessionType.VOD)).then()
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createPlayableTypeParameter(PlaybackSessionType.CHANNEL)).then()
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createPlayableTypeParameter(PlaybackSessionType.CHANNEL))
            );
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE, CorePlatform.WEB);
        }

        /**
         * Each test in this suite returns a different constant here.
         */
        @Override
        public String uniqueId() {
            return "8704471eb186083d2c56593b3020ba1f";
        }
    }

    /**
     * Starts from live playback, tunes from RECENT_CHANNELS, then closes, and checks the analytics
     * events. It has no platform restriction, so it keeps the base class platform setting.
     */
    private class CanTuneFromRecentChannelSection extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx)
        {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem)
                    .during(SCRATCHDuration.ofSeconds(5)).tuneFromCardSection(RECENT_CHANNELS)
                    .during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton()
            );
            // All four expected events carry the CHANNEL type: the first pair is for the starting
            // live item and the second for the channel tuned from the section. The then() links
            // fix their order.
            then(   fixtures.analyticsFixtures
                    .theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createPlayableTypeParameter(PlaybackSessionType.CHANNEL)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createPlayableTypeParameter(PlaybackSessionType.CHANNEL)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createPlayableTypeParameter(PlaybackSessionType.CHANNEL)).then()
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createPlayableTypeParameter(PlaybackSessionType.CHANNEL))
            );
        }

        @Override
        public String uniqueId()
        {
            return "88cc77cab55104e2071b80309ec4f137";
        }
    }

    /**
     * Starts a VOD asset, tunes from the ON_NOW section, then closes, limited to MOBILE and WEB.
     * It expects the same VOD-then-CHANNEL event order as the trending test.
     */
    private class CanTuneFromOnNowSection extends BasePlaybackIntegrationTest
    {
        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE, CorePlatform.WEB);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx)
        {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(5))
                    .tuneFromCardSection(DynamicType.ON_NOW).during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton()
            );
            // The expected order is VOD start, VOD stop, CHANNEL start, CHANNEL stop. A CHANNEL
            // start here means that the ON_NOW item that was tuned played as a channel session.
            then (
                    fixtures.analyticsFixtures
                            .theAnalyticsValidator(analyticsInspector)
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createPlayableTypeParameter(PlaybackSessionType.VOD)).then()
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createPlayableTypeParameter(PlaybackSessionType.VOD)).then()
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createPlayableTypeParameter(PlaybackSessionType.CHANNEL)).then()
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createPlayableTypeParameter(PlaybackSessionType.CHANNEL))
            );
        }

        @Override
        public String uniqueId()
        {
            return "18cdeebbc855bf268d5eb7f890ca0fe0";
        }
    }

    /**
     * Plays the first asset of a VOD series, tunes a different VOD asset from the ON_DEMAND
     * section, then closes, and expects four VOD events.
     */
    private class CanTuneFromOnDemandSection extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx)
        {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The series must be currently playable and have at least three assets, so that
            // another asset besides the one playing can be picked from the section.
            StateValue vodSeries = given(fixtures.universalSeriesFixtures.aVodSeries().currentlyPlayable().withMinimumNumberOfAssets(3));

            // Position 0 is the series' first asset. The same StateValue is later passed to the
            // tune step as the asset to avoid.
            StateValue vodAsset = given(fixtures.universalSeriesFixtures.vodAssetFromSeriesAtPosition(vodSeries,0));
            // tuneDifferentVodAssetFromCardSection receives the playing asset, so the second
            // session is a different VOD asset rather than a restart of the first.
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset)
                    .during(SCRATCHDuration.ofSeconds(5)).tuneDifferentVodAssetFromCardSection(ON_DEMAND, vodAsset).during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton()
            );
            // Both start/stop pairs carry the VOD type, since the ON_DEMAND tune replaces one VOD
            // session with another. The then() links require start, stop, start, stop in that
            // order.
            then (
                    fixtures.analyticsFixtures
                            .theAnalyticsValidator(analyticsInspector)
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createPlayableTypeParameter(PlaybackSessionType.VOD)).then()
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createPlayableTypeParameter(PlaybackSessionType.VOD)).then()
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createPlayableTypeParameter(PlaybackSessionType.VOD)).then()
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createPlayableTypeParameter(PlaybackSessionType.VOD))
            );
        }

        @Override
        public String uniqueId()
        {
            return "2c6c8b07da9ba3c8e059df91fd1eda6f";
        }
    }

    /**
     * Starts a VOD asset, tunes from the FAVORITES section, then closes, with no platform
     * restriction. It checks that a channel session follows the VOD one.
     */
    private class CanTuneFromFavoritesSection extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx)
        {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(5))
                    .tuneFromCardSection(DynamicType.FAVORITES).during(SCRATCHDuration.ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton()
            );
            // The expected sequence is VOD start and stop, followed by CHANNEL start and stop. So
            // the item tuned from FAVORITES must start a channel session after the VOD session
            // ends.
            then (
                    fixtures.analyticsFixtures
                            .theAnalyticsValidator(analyticsInspector)
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createPlayableTypeParameter(PlaybackSessionType.VOD)).then()
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createPlayableTypeParameter(PlaybackSessionType.VOD)).then()
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createPlayableTypeParameter(PlaybackSessionType.CHANNEL)).then()
                            .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createPlayableTypeParameter(PlaybackSessionType.CHANNEL))
            );
        }

        @Override
        public String uniqueId()
        {
            return "a31a586f9d269f4365844fa280ae0f51";
        }
    }


}
