/*
 * Defines the home page integration tests that the suite hands to its base class. They cover
 * opening a row item and checking its analytics event, the language and panel filters, and dialing
 * a channel on the remote number pad. Each test is a non-static inner class, so it reaches the
 * suite's fixtures through the outer instance and hands them to its base test. A test's setupSteps
 * registers given, when and then steps in order, and a StateValue returned by one step, such as an
 * analytics inspector or a captured channel number, is passed to later steps that read it.
 * Teardown fixtures added to the context close the cards or the media player the test opened.
 */
package ca.evtara.fiberemote.core.integrationtest.home;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.AnalyticsFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.epg.channel.EpgChannelFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.ContainsMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.OrMatcher;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.List;

public class HomePageTestSuite extends BaseIntegrationTestSuite
{
    /**
     * An empty optional passed to whenOpenContentItem by the row tests that do not pin a language.
     * The Crave test instead passes a present optional for each language it checks.
     */
    private static final SCRATCHOptional<Language> ANY_LANGUAGE = SCRATCHOptional.empty();

    public HomePageTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService fonseService)
    {
        super(fixtures, fonseService);
    }

    /**
     * Builds a fresh instance of every test on each call. Each instance captures the fixtures this
     * suite was built with.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Order here is the order the tests are listed in. FilterTrendingAndFeaturedPanels comes
        // after the three language filter tests and sets its own language filter first rather than
        // relying on what they leave behind.
        return TiCollectionsUtils.listOf(new OpenTrendingItem(),
                      new OpenTendanceItem(),
                      new OpenRecentRecordingItem(),
                      new OpenFeaturedItem(),
                      new OpenPopularTvShowItem(),
                      new OpenNewReleasesItem(),
                      new OpenNouveautesItem(),
                      new OpenKidsShowItem(),
                      new OpenPopularMoviesItem(),
                      new OpenTopMoviesRentalsItem(),
                      new BrandedRowCraveMustOpenCardAsSpecificContentProvider(),
                      new EnglishAndFrenchLanguageFilter(),
                      new FrenchLanguageFilter(),
                      new EnglishLanguageFilter(),
                      new FilterTrendingAndFeaturedPanels(),
                      new DialChannelWithNumPad());
    }

    /**
     * Opens an item in the "Trending Live" row and expects it to start playback, not just open a
     * card. That is why it waits and checks for a playback event, and why its teardown closes the
     * media player instead of the cards.
     */
    private class OpenTrendingItem extends BaseHomePageIntegrationTest
    {
        private OpenTrendingItem()
        {
            // The inner class reads the outer suite's fixtures field, so these tests can only be
            // built from a HomePageTestSuite instance.
            super(HomePageTestSuite.this.fixtures);

        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The inspector is given before any action, so the validators below see the events
            // produced by the steps that follow it.
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // The trailing number is passed unchanged to both the open step and the validation
            // step. If one is changed, the other must change with it so that both refer to the
            // same item.
            whenOpenContentItem("Trending Live", ANY_LANGUAGE, 1);
            thenValidateOpenContentItemEvent(inspector, "Trending Live", 1);
            // Gives playback five seconds to begin before the check below. With a shorter wait, a
            // slow start could leave no playback event recorded yet and fail the test.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(5)));
            // Expects exactly one PLAYBACK_START, so a second start recorded by the inspector
            // would fail the test as well as a missing one.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
            context.addTeardownFixture(fixtures.playbackFixtures.closeMediaPlayerOperation());
        }

        @Override
        public String uniqueId()
        {
            return "aac5d191d82825616c3a2694f6e5e5a1";
        }

        @Override
        public List<IntegrationTestGroup> groups()
        {
            // Only this test overrides groups to mark itself both STABLE and SMOKE; every other
            // test here keeps the base class's grouping.
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }
    }

    /**
     * Same open-and-validate flow as the other card rows, but it is only run where the
     * transactional home page feature is present, as declared in requiredFeatures.
     */
    private class OpenTopMoviesRentalsItem extends BaseHomePageIntegrationTest
    {
        private OpenTopMoviesRentalsItem()
        {
            super(HomePageTestSuite.this.fixtures);

        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // The row title is fixed and not chosen by isEnglish, so this test relies on the row
            // having this exact title whatever the UI language.
            whenOpenContentItem("Top movie rentals", ANY_LANGUAGE, 1);
            thenValidateOpenContentItemEvent(inspector, "Top movie rentals", 1);
            context.addTeardownFixture(fixtures.routerFixtures.closeAllCardsOnTeardown());
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.TRANSACTIONAL_ASSETS_IN_HOME_PAGE);
        }
        
        @Override
        public String uniqueId()
        {
            return "T3BlblRvcE1vdmllc1JlbnRhbHNJdGVt";
        }
    }

    /**
     * The French-titled counterpart of OpenTrendingItem, with the same five-second wait,
     * single-playback check and media player teardown.
     */
    private class OpenTendanceItem extends BaseHomePageIntegrationTest
    {
        private OpenTendanceItem()
        {
            super(HomePageTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            whenOpenContentItem("Tendances", ANY_LANGUAGE, 1);
            thenValidateOpenContentItemEvent(inspector, "Tendances", 1);
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(5)));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
            context.addTeardownFixture(fixtures.playbackFixtures.closeMediaPlayerOperation());
        }

        @Override
        public String uniqueId()
        {
            return "74e47475951fe5eddc4c114411458e2e";
        }
    }

    private class OpenRecentRecordingItem extends BaseHomePageIntegrationTest
    {
        private OpenRecentRecordingItem()
        {
            super(HomePageTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final String title = isEnglish() ? "Recent recordings" : "Enregistrements r\u00E9cents";
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // Uses index 0 for both the open and the validation, unlike the trending rows, which
            // use 1.
            whenOpenContentItem(title, ANY_LANGUAGE, 0);
            thenValidateOpenContentItemEvent(inspector, title, 0);
            context.addTeardownFixture(fixtures.routerFixtures.closeAllCardsOnTeardown());
        }

        @Override
        public String uniqueId()
        {
            return "fbb8ffbdbef0202588646ce996986aa5";
        }
    }

    private class OpenPopularTvShowItem extends BaseHomePageIntegrationTest
    {
        private OpenPopularTvShowItem()
        {
            super(HomePageTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final String title = isEnglish() ? "Popular TV shows" : "\u00C9missions populaires";
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            whenOpenContentItem(title, ANY_LANGUAGE, 2);
            thenValidateOpenContentItemEvent(inspector, title, 2);
            context.addTeardownFixture(fixtures.routerFixtures.closeAllCardsOnTeardown());
        }

        @Override
        public String uniqueId()
        {
            return "0b1d1c6a96e8d9a3b382b2d176963f66";
        }
    }

    private class OpenPopularMoviesItem extends BaseHomePageIntegrationTest
    {
        private OpenPopularMoviesItem()
        {
            super(HomePageTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final String title = isEnglish() ? "Popular movies" : "Films populaires";
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            whenOpenContentItem(title, ANY_LANGUAGE, 1);
            thenValidateOpenContentItemEvent(inspector, title, 1);
            context.addTeardownFixture(fixtures.routerFixtures.closeAllCardsOnTeardown());
        }

        @Override
        public String uniqueId()
        {
            return "b5cc4d5d7957bcb182f4b30c602141cb";
        }
    }

    private class OpenNouveautesItem extends BaseHomePageIntegrationTest
    {
        private OpenNouveautesItem()
        {
            super(HomePageTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // Fixed French title, Nouveautés, used whatever the UI language; its English
            // counterpart is the New releases test.
            whenOpenContentItem("Nouveaut\u00E9s", ANY_LANGUAGE, 0);
            thenValidateOpenContentItemEvent(inspector, "Nouveaut\u00E9s", 0);
            context.addTeardownFixture(fixtures.routerFixtures.closeAllCardsOnTeardown());
        }

        @Override
        public String uniqueId()
        {
            return "91ee769be5fc64fefc00d27bf1e7104a";
        }
    }

    private class OpenNewReleasesItem extends BaseHomePageIntegrationTest
    {
        private OpenNewReleasesItem()
        {
            super(HomePageTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            whenOpenContentItem("New releases", ANY_LANGUAGE, 0);
            thenValidateOpenContentItemEvent(inspector, "New releases", 0);
            context.addTeardownFixture(fixtures.routerFixtures.closeAllCardsOnTeardown());
        }

        @Override
        public String uniqueId()
        {
            return "bd00a5aa6aef49ef23676c62d4ea2209";
        }
    }

    private class OpenKidsShowItem extends BaseHomePageIntegrationTest
    {
        private OpenKidsShowItem()
        {
            super(HomePageTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The English title keeps its apostrophe exactly as written, so a change to the row's
            // displayed title has to be mirrored here.
            final String title = isEnglish() ? "Kid's favourites" : "Le coin des petits";
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            whenOpenContentItem(title, ANY_LANGUAGE, 1);
            thenValidateOpenContentItemEvent(inspector, title, 1);
            context.addTeardownFixture(fixtures.routerFixtures.closeAllCardsOnTeardown());
        }

        @Override
        public String uniqueId()
        {
            return "7c6ac8654fa9cc63d6be8acacffdd1e9";
        }
    }

    private class OpenFeaturedItem extends BaseHomePageIntegrationTest
    {
        private OpenFeaturedItem()
        {
            super(HomePageTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            final String title = isEnglish() ? "Featured" : "En vedette";
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            whenOpenContentItem(title, ANY_LANGUAGE, 0);
            thenValidateOpenContentItemEvent(inspector, title, 0);
            context.addTeardownFixture(fixtures.routerFixtures.closeAllCardsOnTeardown());
        }

        @Override
        public String uniqueId()
        {
            return "d9610e7f79b338ca818c93d37f2072fa";
        }
    }

    /**
     * Sets the home page filter to French only, reopens Home so the panels reflect it, then checks
     * that only French panels remain and that a TOGGLE_FILTER event was recorded.
     */
    private class FrenchLanguageFilter extends BaseHomePageIntegrationTest
    {

        private FrenchLanguageFilter()
        {
            super(HomePageTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // Setup filter
            given(fixtures.homePageFilterFixtures.setFrenchLanguageHomePagePanelFilter());
            // Navigating to Home after the filter is set is what makes the panel list below
            // reflect the new filter.
            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));

            StateValue panels = when(fixtures.homePageFixtures.homePagePanels());
            then(fixtures.homePageFixtures.theHomePagePanelsValidator(panels).hasOnlyFrenchPanels());
            // The expected toggle event is built from the English key, not the French one, with
            // the flag true. EnglishLanguageFilter mirrors this with the French key.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(FonseAnalyticsEventName.TOGGLE_FILTER, createToggleFilterParameters(Language.ENGLISH.getKey(), true)));
        }

        @Override
        public String uniqueId()
        {
            return "f1309140d424bf92ed2aeadb71d2bbd6";
        }

    }

    /**
     * Checks that filtering the Trending Live and Featured panels removes both from Home, and that
     * one toggle event is recorded for each, in that order.
     */
    private class FilterTrendingAndFeaturedPanels extends BaseHomePageIntegrationTest
    {

        private FilterTrendingAndFeaturedPanels()
        {
            super(HomePageTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Put filter back on
            given(fixtures.homePageFilterFixtures.setEnglishAndFrenchLanguageHomePagePanelFilter());
            // The inspector is created after the language filter is reset, so events from that
            // reset come before it and are not among the toggle events the validator below
            // expects.
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // Setup filter
            given(fixtures.homePageFilterFixtures.setTrendingAndFeaturedHomePagePanelFilter());

            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));

            StateValue panels = when(fixtures.homePageFixtures.homePagePanels());
            // Both panel checks are chained on one validator, so a single then step asserts that
            // both titles are filtered from the same panel snapshot.
            then(fixtures.homePageFixtures.theHomePagePanelsValidator(panels).specificPanelIsFiltered("Trending Live").specificPanelIsFiltered("Featured"));

            // The then() between the two expectations requires the Trending Live toggle to be
            // recorded before the Featured toggle, matching the order the filter fixture is
            // expected to apply them.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(FonseAnalyticsEventName.TOGGLE_FILTER, createToggleFilterParameters("Trending Live", true)).then()
                                         .recordedAnEventOfType(FonseAnalyticsEventName.TOGGLE_FILTER, createToggleFilterParameters("Featured", true)));
        }

        @Override
        public String uniqueId()
        {
            return "836541dab64bd3ea38dd90127676b330";
        }
    }

    /**
     * Mirror of FrenchLanguageFilter: it keeps only English panels and expects a toggle event
     * keyed by the French language key.
     */
    private class EnglishLanguageFilter extends BaseHomePageIntegrationTest
    {

        private EnglishLanguageFilter()
        {
            super(HomePageTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Setup Analytics fixtures
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // Setup filter
            given(fixtures.homePageFilterFixtures.setEnglishLanguageHomePagePanelFilter());

            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));

            StateValue panels = when(fixtures.homePageFixtures.homePagePanels());
            then(fixtures.homePageFixtures.theHomePagePanelsValidator(panels).hasOnlyEnglishPanels());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(FonseAnalyticsEventName.TOGGLE_FILTER, createToggleFilterParameters(Language.FRENCH.getKey(), true)));
        }

        @Override
        public String uniqueId()
        {
            return "1e46442c6cd44bca9eb84c851bcc5396";
        }

    }

    /**
     * Sets both languages in the filter and checks that panels of both languages are shown on
     * Home.
     */
    private class EnglishAndFrenchLanguageFilter extends BaseHomePageIntegrationTest
    {

        private EnglishAndFrenchLanguageFilter()
        {
            super(HomePageTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Setup Analytics fixtures
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // Setup filter
            given(fixtures.homePageFilterFixtures.setEnglishAndFrenchLanguageHomePagePanelFilter());

            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));

            StateValue panels = when(fixtures.homePageFixtures.homePagePanels());
            then(fixtures.homePageFixtures.theHomePagePanelsValidator(panels).hasEnglishAndFrenchPanels());
            // The toggle parameters here use a literal title argument rather than a language key,
            // unlike the single-language tests.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedAnEventOfType(FonseAnalyticsEventName.TOGGLE_FILTER, createToggleFilterParameters("", true)));
        }

        @Override
        public String uniqueId()
        {
            return "83b5a31955ca948554cce8f6f9b2bf33";
        }

    }

    /**
     * Dials the number of a channel that can play on the current network and expects exactly one
     * playback start. It runs only on the TV core platform and only when remote control channel
     * dialing is available.
     */
    private class DialChannelWithNumPad extends BaseHomePageIntegrationTest
    {
        private DialChannelWithNumPad()
        {
            super(HomePageTestSuite.this.fixtures);
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.REMOTE_CONTROL_CHANNEL_DIALING);
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            return TiCollectionsUtils.listOf(CorePlatform.TV);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Starts empty and is filled by captureProperty below during the given phase. The dial
            // step must be registered after that capture so it reads a set value.
            StateValue channelNumber = new StateValue<>();
            // Asks for a schedule item that is playable for the current network state, so the
            // dialed channel is one whose playback can be expected to start.
            StateValue askedSchedule = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().playableOnDeviceForCurrentNetworkState());
            // Resolves the channel that carries the chosen schedule item and copies its channel
            // number into channelNumber for the dial step.
            given(fixtures.epgChannelFixtures.anEpgChannelFromEpgSchedule(askedSchedule).captureProperty(EpgChannelFixtures.PROPERTY_CHANNEL_NUMBER, channelNumber));

            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // The dial step receives the StateValue holder and not a number, because the number is
            // only known once the given steps have run.
            when(fixtures.userInputFixture.dialNumber(channelNumber));
            // Waits eight seconds, longer than the five used by the row tests, before asserting on
            // playback.
            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(8)));
            // Exactly one PLAYBACK_START is expected, so a dial that started playback twice would
            // fail just as one that started nothing.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspector).recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START));
            context.addTeardownFixture(fixtures.playbackFixtures.closeMediaPlayerOperation());
        }

        @Override
        public String uniqueId()
        {
            return "6466ce2a416a8144708595b28971594f";
        }
    }

    /**
     * Opens an item from the Crave row once for English and once for French. For each language it
     * checks that navigation went to a supplier card whose route names a provider and carries that
     * language.
     */
    private class BrandedRowCraveMustOpenCardAsSpecificContentProvider extends BaseHomePageIntegrationTest
    {
        private BrandedRowCraveMustOpenCardAsSpecificContentProvider()
        {
            super(HomePageTestSuite.this.fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // English is validated first, then French. Both runs go through the same card flow and
            // share a single teardown that closes all cards after both.
            validateForLanguage(Language.ENGLISH);
            validateForLanguage(Language.FRENCH);
            context.addTeardownFixture(fixtures.routerFixtures.closeAllCardsOnTeardown());
        }

        private void validateForLanguage(Language language)
        {

            // A new inspector is given for each language, so each validation uses the inspector
            // created at the start of its own run.
            StateValue inspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            final String rowTitle = "Crave";
            // The language is always one of the two non-null constants above, so the optional is
            // always present here. language is also used directly in String.format below, where a
            // null would throw.
            whenOpenContentItem(rowTitle,  SCRATCHOptional.ofNullable(language), 2);
            // Passes if the route path matches either alternative. Each one requires the supplier
            // segment (TMS or FONSE_LEGACY), the providerId parameter and a lang parameter fenced
            // by & on both sides. For a language whose ISO 639-1 code is en, that last fragment is
            // &lang=en&, so a route ending in &lang=en with no trailing & would not match.
            then(fixtures.analyticsFixtures
                         .theAnalyticsValidator(inspector)
                         .recordedAnEventOfType(FonseAnalyticsEventName.NAVIGATE_TO_ROUTE,
                                                AnalyticsFixtures.paramBuilder().and(FonseAnalyticsEventParamName.NAVIGATE_TO_ROUTE_PATH, OrMatcher.or(ContainsMatcher.contains("card/supplier/TMS/", "&providerId=",
                                                                                                            String.format("&lang=%s&", language.getCodeIso639_1())),
                                                                                                                          ContainsMatcher.contains("card/supplier/FONSE_LEGACY/",
                                                                                                                                   "&providerId=",
                                                                                                                                   String.format("&lang=%s&", language.getCodeIso639_1()))))));

        }

        @Override
        public String uniqueId()
        {
            return "03ce5f2db12f1e3b079630bd5a7a563d";
        }
    }
}
