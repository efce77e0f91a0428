/*
 * Integration tests that feed route strings to the app's router and check the section or top-level
 * card it then shows. createAllTests builds one instance of each inner test. Each test declares
 * its groups and, in some cases, required platforms or features, and scripts its run in setupSteps
 * as given/when/then calls on shared fixtures. Values made by a given step come back as StateValue
 * objects, which later steps use, so the order of calls inside setupSteps matters. The route
 * providers turn such a value into the named tokens of a route template such as
 * "/card/channel/{channelId}".
 */
package ca.evtara.fiberemote.core.integrationtest.card.showcard;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgFormat;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.epg.channel.EpgChannelFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.router.RouteProviderFromStateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;
import java.util.Map;

/**
 * Suite of route tests; it keeps no state of its own beyond what the base suite holds.
 */
public class ExternalRoutesTestSuite extends BaseIntegrationTestSuite {

    /**
     * Both arguments go straight to the base suite. The inner tests reach the fixtures through the
     * fixtures field they share.
     */
    public ExternalRoutesTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService) {
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Holds one instance of each of the fifteen inner test classes. LegacyVodAssetCardRoute is
        // included even though its isSupported always emits false.
        return TiCollectionsUtils.listOf(
                new ChannelCardRoute(),
                new EpgScheduleItemCardRoute(),
                new SectionHome(),
                new SectionGuide(),
                new SectionGuideSelectedChannel(),
                new SectionSeries(),
                new SectionMovies(),
                new SectionRecordings(),
                new SectionWatchlist(),
                new SubsectionDownloads(),
                new GoBackToWatchlistFromDownloadsSubsection(),
                new SectionSettings(),
                new VodProviderPage(),
                new LegacyVodAssetCardRoute(),
                new LegacySectionOnDemand());
    }

    /**
     * Plain route check with no given step: the "/home" path should select the HOME section on
     * both mobile and TV.
     */
    private class SectionHome extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.MOBILE, CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            when(fixtures.routerFixtures.navigateToRoute("/home"));
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.HOME));
        }

        @Override
        public String uniqueId() {
            // Fixed identifier for this test. Each test in the suite returns its own distinct
            // literal.
            return "d88e1b0c86e65786d4574739443848aa";
        }
    }

    private class SectionGuide extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.MOBILE, CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            // Sets the guide format preference to GRID before navigating, so the "/epg" check runs
            // with a known format rather than whatever the preference already held.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.EPG_FORMAT, EpgFormat.GRID));
            when(fixtures.routerFixtures.navigateToRoute("/epg"));
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.GUIDE));
        }

        @Override
        public String uniqueId() {
            return "5ff57fca676f516a989a9eaf2a3bbe26";
        }
    }

    /**
     * Declares no platform list, only the channel-dialing feature. It checks both the section and
     * which channel the guide has selected after the route.
     */
    private class SectionGuideSelectedChannel extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.<Feature>listOf(Feature.REMOTE_CONTROL_CHANNEL_DIALING);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            // The channel is held as a StateValue. That same value fills the route token and is
            // then compared with the selected channel, so both steps refer to one channel.
            final StateValue<EpgChannel> channel = given(fixtures.epgChannelFixtures.anEpgChannel());
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.EPG_FORMAT, EpgFormat.GRID));
            // ChannelRouteProvider replaces {channelId} with the channel's id. For example, a
            // channel with id "42" gives "/epg/channel/42".
            when(fixtures.routerFixtures.navigateToRoute(new ChannelRouteProvider("/epg/channel/{channelId}", channel)));
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.GUIDE));
            // The test waits one second after the section check before comparing the selected
            // channel. The selection assertion therefore runs only after that pause.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Compares the guide's current channel with the channel made in the first given step.
            then(fixtures.epgChannelFixtures.selectedChannelValidator().currentChannelIs(channel));
        }

        @Override
        public String uniqueId() {
            return "64468f4ff1d4aa3555b1c6efdc4f7f0a";
        }
    }

    /**
     * Shared by SectionGuideSelectedChannel and ChannelCardRoute, each with its own route template
     * containing {channelId}.
     */
    private static class ChannelRouteProvider extends RouteProviderFromStateValue<EpgChannel> {

        private ChannelRouteProvider(String route, StateValue<EpgChannel> stateValue) {
            super(route, stateValue);
        }

        @Override
        public void fillTokens(Map<String, String> tokens, EpgChannel channel) {
            // Only channelId is filled, so a template given to this provider should name no other
            // placeholder.
            tokens.put("channelId", channel.getId());
        }
    }

    /**
     * Has no requiredCorePlatforms or requiredFeatures override, unlike the section tests. It
     * opens a channel card by route and checks the card's title.
     */
    private class ChannelCardRoute extends BaseIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            StateValue<EpgChannel> channel = given(fixtures.epgChannelFixtures.anEpgChannel());
            when(fixtures.routerFixtures.navigateToRoute(new ChannelRouteProvider("/card/channel/{channelId}", channel)));
            // Uses theTopLevelCardDecorator2 and the decorator validator, while the program and
            // VOD card tests use theTopLevelCard and theCardValidator.
            StateValue card = when(fixtures.cardFixtures.theTopLevelCardDecorator2());
            // Maps the same channel StateValue to its name, so the expected title is the name of
            // the channel used in the route.
            then(fixtures.cardFixtures.theCardDecoratorValidator(card)
                    .titleMatches(EqualMatcher.isEqualToStateValue(channel.map(EpgChannelFixtures.PROPERTY_CHANNEL_NAME))));
        }

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        public String uniqueId() {
            return "2252f0addee5c067961338d0f67f7d0a";
        }
    }

    /**
     * Builds the program card route from a schedule item's program, channel, start date, duration
     * and title.
     */
    private static class EpgScheduleItemRouteProvider extends RouteProviderFromStateValue<EpgScheduleItem> {

        private EpgScheduleItemRouteProvider(String route, StateValue<EpgScheduleItem> stateValue) {
            super(route, stateValue);
        }

        @Override
        public void fillTokens(Map<String, String> tokens, EpgScheduleItem currentScheduledItem) {
            // Each key put here matches a placeholder in the template used by
            // EpgScheduleItemCardRoute. A missing or renamed key would leave that placeholder
            // unmatched.
            tokens.put("programId", currentScheduledItem.getProgramId());
            tokens.put("channelId", currentScheduledItem.getChannelId());
            // The start date is written through the current environment's date formatter in ISO
            // 8601 form, the format the token name states.
            tokens.put("startDate_ISO-8601", EnvironmentFactory.currentEnvironment.provideDateFormatter().formatIso8601Date(currentScheduledItem.getStartDate()));
            // The duration becomes decimal text, so a 30-minute item gives the token value "30".
            tokens.put("durationInMinutes", String.valueOf(currentScheduledItem.getDurationInMinutes()));
            // The title fills the {title} query parameter rather than a path segment.
            tokens.put("title", currentScheduledItem.getTitle());
        }
    }

    /**
     * Builds the full program card route from one schedule item, then checks that the top-level
     * card's title equals that item's title.
     */
    private class EpgScheduleItemCardRoute extends BaseIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            StateValue<EpgScheduleItem> epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem());
            // The template has four path tokens and one query token. All five are filled by
            // EpgScheduleItemRouteProvider.fillTokens from the same schedule item.
            when(fixtures.routerFixtures.navigateToRoute(new EpgScheduleItemRouteProvider("/card/program/{programId}/channel/{channelId}/startDate/{startDate_ISO-8601}/durationInMinutes/{durationInMinutes}?title={title}", epgScheduleItem)));
            StateValue card = when(fixtures.cardFixtures.theTopLevelCard());
            // The expected title is read from the same StateValue that built the route, so route
            // and check always refer to one item.
            then(fixtures.cardFixtures.theCardValidator(card).withTitleEqualsEpgScheduleItemTitle(epgScheduleItem));
        }

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        public String uniqueId() {
            return "31dd1c8b1935485f3077fce4151b3239";
        }
    }

    /**
     * Fills route tokens from a VOD asset: asset, series, provider and sub-provider ids, season
     * number and series name.
     */
    private static class VodAssetRouteProvider extends RouteProviderFromStateValue<VodAsset> {

        private VodAssetRouteProvider(String route, StateValue<VodAsset> stateValue) {
            super(route, stateValue);
        }

        @Override
        public void fillTokens(Map<String, String> tokens, VodAsset vodAsset) {
            tokens.put("vodAssetId", vodAsset.getAssetId());
            tokens.put("seriesId", vodAsset.getSeriesId());
            tokens.put("providerId", vodAsset.getProviderId());
            tokens.put("subProviderId", vodAsset.getSubProviderId());
            // The season number is converted with String.valueOf, so season 3 gives "3".
            tokens.put("seasonNumber", String.valueOf(vodAsset.getSeasonNumber()));
            tokens.put("seriesName", vodAsset.getSeriesName());
        }
    }

    /**
     * Requests a VOD asset that belongs to a series, opens its card by asset id and expects the
     * card title to be the series name, not an asset title.
     */
    private class LegacyVodAssetCardRoute extends BaseIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            StateValue<VodAsset> vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().inASeries());
            when(fixtures.routerFixtures.navigateToRoute(new VodAssetRouteProvider("/card/vodAsset/{vodAssetId}", vodAsset)));
            StateValue card = when(fixtures.cardFixtures.theTopLevelCard());
            then(fixtures.cardFixtures.theCardValidator(card).withTitleEqualsVodAssetSeriesName(vodAsset));
        }

        @Override
        public SCRATCHObservable<Boolean> isSupported(IntegrationTestSupportedService currentSupportedService) {
            return SCRATCHObservables.justFalse();
        }


        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        public String uniqueId() {
            return "ff201d048fff6d231dde287da3e13d61";
        }
    }

    /**
     * "/shows" is expected to select the SHOWS section on mobile and TV.
     */
    private class SectionSeries extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.MOBILE, CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            when(fixtures.routerFixtures.navigateToRoute("/shows"));
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.SHOWS));
        }

        @Override
        public String uniqueId() {
            return "e482ca1e83fb4920beec975f723907b3";
        }
    }

    /**
     * "/movies" is expected to select the MOVIES section on mobile and TV.
     */
    private class SectionMovies extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.MOBILE, CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            when(fixtures.routerFixtures.navigateToRoute("/movies"));
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.MOVIES));
        }

        @Override
        public String uniqueId() {
            return "3edd5b02f29b40fc8ca5f8fc1662abab";
        }
    }

    private class SectionRecordings extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.MOBILE, CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            // Gives the current user the RECORDINGS feature as a given step before navigating.
            // Other tests name features through requiredFeatures instead.
            given(fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.RECORDINGS));
            when(fixtures.routerFixtures.navigateToRoute("/recordings"));
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.RECORDINGS));
        }

        @Override
        public String uniqueId() {
            return "d18bc23e9cdeb2aa5d299c4bb976073c";
        }
    }

    /**
     * Requires the watchlist menu feature. It has no platform list and no given step.
     */
    private class SectionWatchlist extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.<Feature>listOf(Feature.MENU_SECTION_WATCHLIST);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            when(fixtures.routerFixtures.navigateToRoute("/watchlist"));
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.WATCHLIST));
        }

        @Override
        public String uniqueId() {
            return "69053981dd779fb3df5e078d72ce5d0a";
        }
    }

    /**
     * "/ondemand" is expected to land on SHOWS, the same section that "/shows" reaches in
     * SectionSeries.
     */
    private class LegacySectionOnDemand extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.MOBILE, CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            when(fixtures.routerFixtures.navigateToRoute("/ondemand"));
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.SHOWS));
        }

        @Override
        public String uniqueId() {
            return "6cb6b7189b5a4beb9c2734864c79150d";
        }
    }

    /**
     * Mobile only, and it requires all three download features that are listed.
     */
    private class SubsectionDownloads extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.<Feature>listOf(Feature.CAN_DOWNLOAD, Feature.DOWNLOAD_AND_GO_NPVR, Feature.DOWNLOAD_AND_GO_VOD);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.MOBILE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            // The top-level "/downloads" path is expected to reach the DOWNLOADS section directly.
            when(fixtures.routerFixtures.navigateToRoute("/downloads"));
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.DOWNLOADS));
        }

        @Override
        public String uniqueId() {
            return "848826c79d3f3fc68dc33aab2e32bac7";
        }
    }

    /**
     * Has the same features and platform as SubsectionDownloads, but it enters downloads through a
     * path nested under the watchlist.
     */
    private class GoBackToWatchlistFromDownloadsSubsection extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.<Feature>listOf(Feature.CAN_DOWNLOAD, Feature.DOWNLOAD_AND_GO_NPVR, Feature.DOWNLOAD_AND_GO_VOD);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.MOBILE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            // The nested path "/watchlist/downloads" should still land on DOWNLOADS before the
            // back step.
            when(fixtures.routerFixtures.navigateToRoute("/watchlist/downloads"));
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.DOWNLOADS));
            // After going back, the test expects WATCHLIST, the section named by the first segment
            // of the route it followed.
            when(fixtures.routerFixtures.goBack());
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.WATCHLIST));
        }

        @Override
        public String uniqueId() {
            return "e9dea473bf63c882aac9c9d3fc44f77a";
        }
    }

    private class SectionSettings extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.MOBILE, CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            // As in SectionRecordings, the needed feature is given to the current user before the
            // route is followed.
            given(fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.SETTINGS));
            when(fixtures.routerFixtures.navigateToRoute("/settings"));
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.SETTINGS));
        }

        @Override
        public String uniqueId() {
            return "62b134573b010212932b173d4bd69339";
        }
    }

    /**
     * TV only. It opens a provider page from a provider id stored in a preference instead of from
     * a route string.
     */
    private class VodProviderPage extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return TiCollectionsUtils.<CorePlatform>listOf(CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx) {
            // Writes a provider id into the priority-list preference.
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.UNIVERSAL_SMARTPLAY_PROVIDER_PRIORITY_LIST, "fakeCustomProviderId"));
            // Reads the preference back as a StateValue, so the navigation step uses the value the
            // preferences return, not the literal written above.
            StateValue<String> providerId = given(fixtures.applicationPreferencesFixtures.readStringPrefKeyValue(FonseApplicationPreferenceKeys.UNIVERSAL_SMARTPLAY_PROVIDER_PRIORITY_LIST));
            when(fixtures.routerFixtures.navigateToVodProviderPage(providerId));
            // A provider page is expected to show the PANELS_PAGE section.
            then(fixtures.routerFixtures.currentSectionIs(NavigationSection.PANELS_PAGE));
        }

        @Override
        public String uniqueId() {
            return "8f914350fcd95081a39ad29e2d3f5db5";
        }
    }
}
