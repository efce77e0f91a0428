/*
 * Builds integration tests for the universal series card. Each test creates fake VOD providers,
 * VOD series, live series info, EPG channels and schedule items through fixtures, then opens the
 * card through the router in a chosen language. It then checks the card's title, headlines, status
 * label, panels, item markers, button labels or playback. The suite hands its eleven test
 * instances to the base suite through createAllTests, and each test is an inner class that reads
 * the suite's fixtures. Every setupSteps body keeps the same order: given steps create data, when
 * steps navigate, wait one second or press a button, and then steps validate the card.
 */
package ca.evtara.fiberemote.core.integrationtest.card.showcard;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.integrationtest.BaseCardDecoratorPlaybackIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.epg.channel.EpgChannelFixtures;
import ca.evtara.fiberemote.core.locale.LocalizationService;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsUtils;

import java.util.Collections;
import java.util.List;

import static ca.evtara.fiberemote.core.CoreLocalizedStrings.CARD_AVAILABLE_ON;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.CARD_SECTION_TYPE_ON_DEMAND;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.CARD_SECTION_TYPE_SHOWS_LIVE_TV;
import static ca.evtara.fiberemote.core.integrationtest.fixture.epg.channel.EpgChannelFixtures.PROPERTY_EPG_CHANNEL_ASSET_ID;
import static ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures.PROPERTY_VOD_ASSET_ID;
import static ca.evtara.fiberemote.core.integrationtest.matcher.ContainsMatcher.contains;
import static ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher.isEqualTo;
import static ca.evtara.fiberemote.ticore.TiCollectionsUtils.listOf;
import static com.dralanor.scratch.core.date.SCRATCHDuration.ofSeconds;

/**
 * Fixtures and supported service go to the base suite, while the localization service stays here
 * so one test can build its expected button labels.
 */
public class UniversalSeriesCardTestSuite extends BaseIntegrationTestSuite
{
    /**
     * Read only by the language button test, which asks it for language names when it builds the
     * expected labels instead of hard-coding localized text.
     */
    private final LocalizationService localizationService;

    /**
     * The inner test classes read both the inherited fixtures and this localization service
     * through the enclosing suite instance.
     */
    public UniversalSeriesCardTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService, LocalizationService localizationService)
    {
        super(fixtures, supportedService);
        this.localizationService = localizationService;
    }

    /**
     * Returns the tests in this list's order, which differs from the order the classes are
     * declared below. The inner classes are private and are instantiated only here, so a new test
     * class runs only once it is added to this list.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        return listOf(
                new UniversalSeriesCardTitleUsesTheNameFromTheFirstSeriesInList(),
                new UniversalSeriesCardDisplayTheNameOfTheContentProviderInSummaryAndDetailsWhenOnlyOneProvider(),
                new UniversalSeriesCardShowEpisodesFromAllSeriesSubscribedOrNot(),
                new UniversalSeriesCardCpSpecificCardShowsContentFromThisSpecificCpOnly(),
                new UniversalSeriesCardDontShowNetworkStatusAdditionalMessages(),
                new UniversalSeriesCardHasTitleWhenOnlyLiveSeriesInfo(),
                new UniversalSeriesCardHasTitleInTheExpectedLanguageWhenOnlyLiveSeriesInfo(),
                new UniversalSeriesCardPrioritizesVodOverLive(),
                new UniversalSeriesCardPrioritizesLiveWhenNoVodAvailable(),
                new UniversalSeriesCardLivePanelContainsTheProperItems(),
                new UniversalSeriesCardLanguageButtonLabelIsOtherWhenLanguageCodeIsNotSupported()
        );
    }

    /**
     * Checks that with two VOD series and no live info, the card title is the name of the series
     * added first, "A Vod Series", not the second series' name.
     */
    private class UniversalSeriesCardTitleUsesTheNameFromTheFirstSeriesInList extends BaseIntegrationTest
    {
        @Override
        public List<IntegrationTestGroup> groups()
        {
            // Tagged STABLE and SMOKE; tests in this suite that do not override groups get
            // whatever the base test class returns.
            return listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Only the two series names differ, and neither sets a language or provider, so the
            // title check isolates which series in the list supplies the name.
            StateValue series = given(fixtures.universalSeriesFixtures.aUniversalSeries()
                    .withVodSeries(fixtures.universalSeriesFixtures.aFakeVodSeries().withName("A Vod Series"))
                    .withVodSeries(fixtures.universalSeriesFixtures.aFakeVodSeries().withName("A Vod Series with another name")));

            // Navigates in French although neither fake series sets a language, so the expected
            // title here rests on list order alone.
            StateValue seenUniversalSeriesPage = when(fixtures.routerFixtures.navigateToUniversalSeriesCard(series, Language.FRENCH));
            // This one-second wait step comes between navigation and the checks in every test of
            // the suite, so the validators read the card only after the pause.
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .titleMatches(isEqualTo("A Vod Series")));
        }

        /**
         * Returns a fixed literal; each test class in this suite returns a different one, so a new
         * test needs its own distinct value.
         */
        @Override
        public String uniqueId()
        {
            return "4fa2bb875573de7f5239c150e5a90679";
        }
    }

    /**
     * Checks that the On Demand panel lists episodes from all three VOD series whether or not the
     * user subscribes to their provider, and that each item is marked by subscription status.
     */
    private class UniversalSeriesCardShowEpisodesFromAllSeriesSubscribedOrNot extends BaseIntegrationTest
    {
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Provider A is the only subscribed provider; B and C are not, which decides the
            // markers expected below.
            StateValue providerA = given(fixtures.vodProvidersFixtures.aVodProvider().fakeData().withProviderId("PROVIDER_A").withName("Provider A").isSubscribed(true));
            StateValue providerB = given(fixtures.vodProvidersFixtures.aVodProvider().fakeData().withProviderId("PROVIDER_B").withName("Provider B").isSubscribed(false));
            StateValue providerC = given(fixtures.vodProvidersFixtures.aVodProvider().fakeData().withProviderId("PROVIDER_C").withName("Provider C").isSubscribed(false));

            // Each VOD series has one English season 1 episode: provider A has episode 1, B has
            // episode 2 and C has episode 3. That gives three On Demand items, expected in that
            // episode order.
            StateValue series = given(fixtures.universalSeriesFixtures.aUniversalSeries()
                    .withVodSeries(fixtures.universalSeriesFixtures.aFakeVodSeries()
                            .withVodProvider(providerA)
                            .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().fakeData().withLanguage(Language.ENGLISH).withSeasonAndEpisodeNumber(1, 1)))
                    .withVodSeries(fixtures.universalSeriesFixtures.aFakeVodSeries()
                            .withVodProvider(providerB)
                            .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().fakeData().withLanguage(Language.ENGLISH).withSeasonAndEpisodeNumber(1, 2)))
                    .withVodSeries(fixtures.universalSeriesFixtures.aFakeVodSeries()
                            .withVodProvider(providerC)
                            .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().fakeData().withLanguage(Language.ENGLISH).withSeasonAndEpisodeNumber(1, 3))));
            StateValue seenUniversalSeriesPage = when(fixtures.routerFixtures.navigateToUniversalSeriesCard(series, Language.ENGLISH));
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));

            // The panel is located by the localized text of CARD_SECTION_TYPE_ON_DEMAND, so it is
            // found by its displayed title in the current language.
            StateValue onDemandPanel = when(fixtures.cardDecoratorFixtures.theCardDecorator2(seenUniversalSeriesPage).findPanelWithTitle(CARD_SECTION_TYPE_ON_DEMAND.get()));
            then(fixtures.dynamicContentFixtures.panelValidator(onDemandPanel).itemCount(isEqualTo(3)));
            // Worked example: index 0 pairs with subscribed Provider A's episode 1 and expects
            // Marker.NONE, while indexes 1 and 2 pair with B and C and expect NOT_SUBSCRIBED.
            then(fixtures.dynamicContentFixtures.contentItemAtIndex(onDemandPanel, 0).marker(isEqualTo(Marker.NONE)));
            then(fixtures.dynamicContentFixtures.contentItemAtIndex(onDemandPanel, 1).marker(isEqualTo(Marker.NOT_SUBSCRIBED)));
            then(fixtures.dynamicContentFixtures.contentItemAtIndex(onDemandPanel, 2).marker(isEqualTo(Marker.NOT_SUBSCRIBED)));

            // With several providers, the expected status label is NONE and the summary headline
            // is empty. The single-provider tests below instead expect the provider name in the
            // summary.
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .statusLabelMatches(isEqualTo(CardStatusLabel.NONE)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .summaryHeadlineTextMatches(isEqualTo("")));
            // Expects the localized CARD_AVAILABLE_ON text followed by the provider names in
            // series order, comma separated with "&" before the last one: " Provider A, Provider B
            // & Provider C".
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .detailsHeadlinesTextMatches(isEqualTo(listOf(CARD_AVAILABLE_ON.get() + " Provider A, Provider B & Provider C"))));
        }

        @Override
        public String uniqueId()
        {
            return "e5af35bbfe642bed67673ccfbcab529c";
        }
    }

    /**
     * Checks that when live info and a VOD series both cover English season 1 episode 1, the card
     * shows the VOD title and plays the VOD asset.
     */
    private class UniversalSeriesCardPrioritizesVodOverLive extends BaseCardDecoratorPlaybackIntegrationTest
    {
        /**
         * An instance field of the object being built cannot be read before super runs, so this
         * fixtures reference resolves to the enclosing suite's field.
         */
        public UniversalSeriesCardPrioritizesVodOverLive()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The user is subscribed to a TV service so the live source is set up alongside the
            // VOD one.
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // This empty holder is passed to captureProperty with PROPERTY_VOD_ASSET_ID below, and
            // playAssetAndExpectId later compares playback against it.
            StateValue<String> propertyVodAssetId = new StateValue<>();

            // The channel and the schedule item share channel id "99999". That item feeds the live
            // info's program schedule through withProgramScheduleFromEpgScheduleItem, so the ids
            // must stay matched.
            given(fixtures.epgChannelFixtures
                    .aFakeEpgChannel(EpgChannelFixtures.FakeChannelType.FAKE_CHANNEL_BASE)
                    .withLanguage(Language.ENGLISH)
                    .withSeriesTitle("Live EN Title")
                    .withChannelId("99999")
                    .withSeasonAndEpisodeNumber(1, 1));

            StateValue playingNow = given(fixtures.epgScheduleItemFixtures
                    .anEpgScheduleItem()
                    .currentlyPlaying()
                    .withChannelId("99999"));

            // Both sources are English season 1 episode 1. The live title "Mock Live Title" and
            // the VOD name "Mock Vod Title" differ, so the title check shows which source was
            // chosen.
            StateValue series = given(fixtures.universalSeriesFixtures.aUniversalSeries()
                    .withLiveSeriesInfo(fixtures.universalSeriesFixtures.aFakeLiveSeriesInfo().withTitle("Mock Live Title").withLanguage(Language.ENGLISH).withProgramScheduleFromEpgScheduleItem(playingNow))
                    .withVodSeries(fixtures.universalSeriesFixtures.aFakeVodSeries()
                            .withName("Mock Vod Title")
                            .withVodAsset(fixtures.vodAssetFixtures.aVodAsset()
                                    .fakeData()
                                    .withLanguage(Language.ENGLISH)
                                    .withSeasonAndEpisodeNumber(1, 1)
                                    .captureProperty(PROPERTY_VOD_ASSET_ID, propertyVodAssetId)))
            );
            StateValue seenUniversalSeriesPage = when(fixtures.routerFixtures.navigateToUniversalSeriesCard(series, Language.ENGLISH));
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .titleMatches(isEqualTo("Mock Vod Title")));

            // Passes the page, the captured VOD asset id holder and the context to the base class
            // helper. Playback must therefore pick the VOD asset too, not only the title.
            playAssetAndExpectId(seenUniversalSeriesPage, propertyVodAssetId, context);
        }

        @Override
        public String uniqueId()
        {
            return "a2f803f80326ec65d16ba1e7faccfc35";
        }
    }

    /**
     * Checks two live infos, English and French, with no VOD series. The card opens on English and
     * plays its channel; the versions button then switches to French, and playback follows.
     */
    private class UniversalSeriesCardPrioritizesLiveWhenNoVodAvailable extends BaseCardDecoratorPlaybackIntegrationTest
    {

        public UniversalSeriesCardPrioritizesLiveWhenNoVodAvailable()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // Despite their names, both holders receive PROPERTY_EPG_CHANNEL_ASSET_ID from the
            // channels below, so playback is compared against channel asset ids.
            StateValue<String> propertyVodAssetIdEn = new StateValue<>();
            StateValue<String> propertyVodAssetIdFr = new StateValue<>();

            given(fixtures.epgChannelFixtures
                    .aFakeEpgChannel(EpgChannelFixtures.FakeChannelType.FAKE_CHANNEL_BASE)
                    .withLanguage(Language.ENGLISH)
                    .withSeriesTitle("Live EN Title")
                    .withChannelId("99998")
                    .captureProperty(PROPERTY_EPG_CHANNEL_ASSET_ID, propertyVodAssetIdEn));

            given(fixtures.epgChannelFixtures
                    .aFakeEpgChannel(EpgChannelFixtures.FakeChannelType.FAKE_CHANNEL_BASE)
                    .withLanguage(Language.FRENCH)
                    .withSeriesTitle("Live FR Title")
                    .withChannelId("99999")
                    .captureProperty(PROPERTY_EPG_CHANNEL_ASSET_ID, propertyVodAssetIdFr));

            // Both schedule items are playing now and marked playable for the current network
            // state, so playback can be checked for each language in turn.
            StateValue playingNowEn = given(fixtures.epgScheduleItemFixtures
                    .anEpgScheduleItem()
                    .currentlyPlaying()
                    .withChannelId("99998")
                    .playableOnDeviceForCurrentNetworkState());

            StateValue playingNowFr = given(fixtures.epgScheduleItemFixtures
                    .anEpgScheduleItem()
                    .currentlyPlaying()
                    .withChannelId("99999")
                    .playableOnDeviceForCurrentNetworkState());

            // The series has only live info, no VOD series, so the live source is the only one
            // left to choose.
            StateValue series = given(fixtures.universalSeriesFixtures.aUniversalSeries()
                    .withLiveSeriesInfo(fixtures.universalSeriesFixtures.aFakeLiveSeriesInfo()
                            .withTitle("Mock Live EN Title").withLanguage(Language.ENGLISH)
                            .withProgramScheduleFromEpgScheduleItem(playingNowEn)
                    )
                    .withLiveSeriesInfo(fixtures.universalSeriesFixtures.aFakeLiveSeriesInfo()
                            .withTitle("Mock Live FR Title").withLanguage(Language.FRENCH)
                            .withProgramScheduleFromEpgScheduleItem(playingNowFr)
                    )
            );
            // Navigating in English makes the English live info the one shown first, which the
            // first title and playback checks rely on.
            StateValue seenUniversalSeriesPage = when(fixtures.routerFixtures.navigateToUniversalSeriesCard(series, Language.ENGLISH));
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));

            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .titleMatches(isEqualTo("Mock Live EN Title")));
            playAssetAndExpectId(seenUniversalSeriesPage, propertyVodAssetIdEn, context);

            // Pressing CARD_BUTTON_VERSIONS moves the card to the French version. The wait, the
            // French title check and the second playback check depend on this step coming first.
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(seenUniversalSeriesPage)
                    .executeButton(AutomationId.CARD_BUTTON_VERSIONS));
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));
            // Uses contains rather than equality, so the title only has to include "Mock Live FR
            // Title".
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .titleMatches(contains("Mock Live FR Title")));
            // Same helper as before, now expecting the French channel's captured id after the
            // switch.
            playAssetAndExpectId(seenUniversalSeriesPage, propertyVodAssetIdFr, context);

        }

        @Override
        public String uniqueId()
        {
            return "81a8908013ca73afe2e1e0d93f59bce4";
        }
    }

    /**
     * Checks the live panel for a series with three schedule items: two playing now on channels
     * 99997 and 99998, and one playing in the future on 99999.
     */
    private class UniversalSeriesCardLivePanelContainsTheProperItems extends BaseIntegrationTest
    {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // All three channels are English with RightsUtils.ALL_ACCESS rights. 99997 and 99998
            // both carry season 1 episode 1, and 99999 carries episode 2.
            given(fixtures.epgChannelFixtures
                    .aFakeEpgChannel(EpgChannelFixtures.FakeChannelType.FAKE_CHANNEL_BASE)
                    .withLanguage(Language.ENGLISH)
                    .withRights(RightsUtils.ALL_ACCESS)
                    .withChannelId("99997")
                    .withSeasonAndEpisodeNumber(1, 1));

            given(fixtures.epgChannelFixtures
                    .aFakeEpgChannel(EpgChannelFixtures.FakeChannelType.FAKE_CHANNEL_BASE)
                    .withLanguage(Language.ENGLISH)
                    .withRights(RightsUtils.ALL_ACCESS)
                    .withChannelId("99998")
                    .withSeasonAndEpisodeNumber(1, 1));

            given(fixtures.epgChannelFixtures
                    .aFakeEpgChannel(EpgChannelFixtures.FakeChannelType.FAKE_CHANNEL_BASE)
                    .withLanguage(Language.ENGLISH)
                    .withRights(RightsUtils.ALL_ACCESS)
                    .withChannelId("99999")
                    .withSeasonAndEpisodeNumber(1, 2));

            StateValue playingNowA = given(fixtures.epgScheduleItemFixtures
                    .anEpgScheduleItem()
                    .currentlyPlaying()
                    .withChannelId("99997"));

            StateValue playingNowB = given(fixtures.epgScheduleItemFixtures
                    .anEpgScheduleItem()
                    .currentlyPlaying()
                    .withChannelId("99998"));

            StateValue playingInTheFuture = given(fixtures.epgScheduleItemFixtures
                    .anEpgScheduleItem()
                    .playingInTheFuture()
                    .withChannelId("99999"));

            // The single live info lists the three schedule items in order: now on A, now on B,
            // then the future one.
            StateValue series = given(fixtures.universalSeriesFixtures.aUniversalSeries()
                    .withLiveSeriesInfo(fixtures.universalSeriesFixtures.aFakeLiveSeriesInfo()
                            .withTitle("Mock Live Title").withLanguage(Language.ENGLISH)
                            .withProgramScheduleFromEpgScheduleItem(playingNowA)
                            .withProgramScheduleFromEpgScheduleItem(playingNowB)
                            .withProgramScheduleFromEpgScheduleItem(playingInTheFuture)
                    )
            );
            StateValue seenUniversalSeriesPage = when(fixtures.routerFixtures.navigateToUniversalSeriesCard(series, Language.ENGLISH));
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));

            // The live panel is located by the localized text of CARD_SECTION_TYPE_SHOWS_LIVE_TV.
            StateValue livePanel = when(fixtures.cardDecoratorFixtures.theCardDecorator2(seenUniversalSeriesPage).findPanelWithTitle(CARD_SECTION_TYPE_SHOWS_LIVE_TV.get()));
            // Worked example: three schedule items go in, yet the panel is expected to hold two
            // items, the first with its channel logo GONE and the second VISIBLE. These counts and
            // visibilities are tied to the channels, times and episode numbers set up above.
            then(fixtures.dynamicContentFixtures.panelValidator(livePanel).itemCount(isEqualTo(2)));
            then(fixtures.dynamicContentFixtures.contentItemAtIndex(livePanel, 0).channelLogoVisibility(isEqualTo(Visibility.GONE)));
            then(fixtures.dynamicContentFixtures.contentItemAtIndex(livePanel, 1).channelLogoVisibility(isEqualTo(Visibility.VISIBLE)));
        }

        @Override
        public String uniqueId()
        {
            return "67a088c476c566dfcf579162e8d1b52a";
        }
    }

    /**
     * Checks the versions button label. On the English version it shows the name for language code
     * "jp", and after switching it shows the name for "en", so the label always names the version
     * not on screen.
     */
    private class UniversalSeriesCardLanguageButtonLabelIsOtherWhenLanguageCodeIsNotSupported extends BaseCardDecoratorPlaybackIntegrationTest
    {
        public UniversalSeriesCardLanguageButtonLabelIsOtherWhenLanguageCodeIsNotSupported()
        {
            super(fixtures);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            given(fixtures.epgChannelFixtures
                    .aFakeEpgChannel(EpgChannelFixtures.FakeChannelType.FAKE_CHANNEL_BASE)
                    .withLanguage(Language.ENGLISH)
                    .withSeriesTitle("Live EN Title")
                    .withChannelId("99998")
                    .withSeasonAndEpisodeNumber(1, 1));

            // This channel sets a raw ISO 639-1 code through withLanguageCodeIso639_1 instead of a
            // Language value; the matching live info below uses the same code.
            given(fixtures.epgChannelFixtures
                    .aFakeEpgChannel(EpgChannelFixtures.FakeChannelType.FAKE_CHANNEL_BASE)
                    .withLanguageCodeIso639_1("jp")
                    .withSeriesTitle("Live JP Title")
                    .withChannelId("99999")
                    .withSeasonAndEpisodeNumber(1, 1));

            StateValue playingNowEn = given(fixtures.epgScheduleItemFixtures
                    .anEpgScheduleItem()
                    .currentlyPlaying()
                    .withChannelId("99998"));

            // The "jp" schedule item plays in the future, while the English one on 99998 plays
            // now.
            StateValue playingNowJp = given(fixtures.epgScheduleItemFixtures
                    .anEpgScheduleItem()
                    .playingInTheFuture()
                    .withChannelId("99999"));

            StateValue series = given(fixtures.universalSeriesFixtures.aUniversalSeries()
                    .withLiveSeriesInfo(fixtures.universalSeriesFixtures.aFakeLiveSeriesInfo()
                            .withTitle("Mock Live EN Title").withLanguage(Language.ENGLISH)
                            .withProgramScheduleFromEpgScheduleItem(playingNowEn)
                    )
                    .withLiveSeriesInfo(fixtures.universalSeriesFixtures.aFakeLiveSeriesInfo()
                            .withTitle("Mock Live JP Title").withLanguageCodeIso639_1("jp")
                            .withProgramScheduleFromEpgScheduleItem(playingNowJp)
                    )
            );
            // Navigating in English opens the card on the English version, so the label check that
            // follows sees "jp" as the other version.
            StateValue seenUniversalSeriesPage = when(fixtures.routerFixtures.navigateToUniversalSeriesCard(series, Language.ENGLISH));
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));

            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .titleMatches(isEqualTo("Mock Live EN Title")));

            // The expected label comes from localizationService.getNameForLanguageCode when this
            // step is built, so the test follows whatever name the service gives "jp" rather than
            // a fixed string.
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_VERSIONS, CardFixtures.BUTTON_PROPERTY_LABEL,
                            isEqualTo(localizationService.getNameForLanguageCode("jp"))));

            // After this press and wait, the title is expected to be exactly "Mock Live JP Title"
            // and the label to become the name for "en".
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(seenUniversalSeriesPage)
                    .executeButton(AutomationId.CARD_BUTTON_VERSIONS));
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .titleMatches(isEqualTo("Mock Live JP Title")));

            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_VERSIONS, CardFixtures.BUTTON_PROPERTY_LABEL,
                            isEqualTo(localizationService.getNameForLanguageCode("en"))));
        }

        @Override
        public String uniqueId()
        {
            return "33c24f04a53346b415f9abce69e27541";
        }
    }

    /**
     * Checks that opening the card for one provider id limits its content, headlines and status to
     * that provider.
     */
    private class UniversalSeriesCardCpSpecificCardShowsContentFromThisSpecificCpOnly extends BaseIntegrationTest
    {
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // A is subscribed and B is not; the card is opened for B, so the unsubscribed path is
            // what gets checked.
            StateValue providerA = given(fixtures.vodProvidersFixtures.aVodProvider().fakeData().withProviderId("PROVIDER_A").withName("Provider A").isSubscribed(true));
            StateValue providerB = given(fixtures.vodProvidersFixtures.aVodProvider().fakeData().withProviderId("PROVIDER_B").withName("Provider B").isSubscribed(false));

            StateValue series = given(fixtures.universalSeriesFixtures.aUniversalSeries()
                    .withVodSeries(fixtures.universalSeriesFixtures.aFakeVodSeries().withVodProvider(providerA).withVodAsset(fixtures.vodAssetFixtures.aVodAsset().fakeData().withLanguage(Language.ENGLISH).withSeasonAndEpisodeNumber(1, 1)))
                    .withVodSeries(fixtures.universalSeriesFixtures.aFakeVodSeries().withVodProvider(providerB).withVodAsset(fixtures.vodAssetFixtures.aVodAsset().fakeData().withLanguage(Language.ENGLISH).withSeasonAndEpisodeNumber(1, 2))));

            // forSpecificProviderId("PROVIDER_B") narrows the card. Worked example: of two VOD
            // series (A with 1x1, B with 1x2), only B's episode is expected, so the item count is
            // 1 and its marker is NOT_SUBSCRIBED.
            StateValue seenUniversalSeriesPage = when(fixtures.routerFixtures.navigateToUniversalSeriesCard(series, Language.ENGLISH).forSpecificProviderId("PROVIDER_B"));
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));

            StateValue onDemandPanel = when(fixtures.cardDecoratorFixtures.theCardDecorator2(seenUniversalSeriesPage).findPanelWithTitle(CARD_SECTION_TYPE_ON_DEMAND.get()));
            then(fixtures.dynamicContentFixtures.panelValidator(onDemandPanel).itemCount(isEqualTo(1)));
            then(fixtures.dynamicContentFixtures.contentItemAtIndex(onDemandPanel, 0).marker(isEqualTo(Marker.NOT_SUBSCRIBED)));

            // With one unsubscribed provider, the status label is NOT_SUBSCRIBED, the summary is
            // "Provider B" and the details name only B. The all-providers test instead expects
            // NONE and an empty summary.
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .statusLabelMatches(isEqualTo(CardStatusLabel.NOT_SUBSCRIBED)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .summaryHeadlineTextMatches(isEqualTo("Provider B")));
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .detailsHeadlinesTextMatches(isEqualTo(listOf(CARD_AVAILABLE_ON.get() + " Provider B"))));
        }

        @Override
        public String uniqueId()
        {
            return "6927a6742acc5a8c80a8d256c9a52c50";
        }
    }

    /**
     * Checks that an asset whose only right is playback on STB leaves the card's additional
     * messages empty.
     */
    private class UniversalSeriesCardDontShowNetworkStatusAdditionalMessages extends BaseIntegrationTest
    {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // withOnlyThoseRights gives the series' only asset Right.PLAYABLE for NetworkType.STB
            // and nothing else.
            StateValue series = given(
                    fixtures.universalSeriesFixtures.aUniversalSeries()
                            .withVodSeries(fixtures.universalSeriesFixtures.aFakeVodSeries()
                                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().fakeData().withLanguage(Language.ENGLISH).withSeasonAndEpisodeNumber(1, 1)
                                            .withOnlyThoseRights(NetworkType.STB, Right.PLAYABLE))));
            StateValue seenUniversalSeriesPage = when(fixtures.routerFixtures.navigateToUniversalSeriesCard(series, Language.ENGLISH));
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));

            // The explicit String type argument on emptyList gives isEqualTo a typed empty list to
            // compare the messages against.
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .additionalMessagesMatches(isEqualTo(Collections.<String>emptyList())));
        }

        @Override
        public String uniqueId()
        {
            return "b00dfd6918fb0f8b9970366fe7cb0ef7";
        }
    }

    /**
     * Checks that a series with only one English live info, and no VOD series, channel or schedule
     * item, still gets its title from that live info.
     */
    private class UniversalSeriesCardHasTitleWhenOnlyLiveSeriesInfo extends BaseIntegrationTest
    {
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The description is set too but is not checked; only the title assertion below uses
            // this data.
            StateValue series = given(fixtures.universalSeriesFixtures.aUniversalSeries()
                    .withLiveSeriesInfo(fixtures.universalSeriesFixtures.aFakeLiveSeriesInfo().withTitle("Mock Live Title").withDescription("Mock Live Description").withLanguage(Language.ENGLISH)));
            StateValue seenUniversalSeriesPage = when(fixtures.routerFixtures.navigateToUniversalSeriesCard(series, Language.ENGLISH));
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .titleMatches(isEqualTo("Mock Live Title")));
        }

        @Override
        public String uniqueId()
        {
            return "764e5fb17cb5b2f7db36dfbebeea020d";
        }
    }

    /**
     * Checks that with English and French live infos and no VOD, the card title follows the
     * navigation language.
     */
    private class UniversalSeriesCardHasTitleInTheExpectedLanguageWhenOnlyLiveSeriesInfo extends BaseIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The English info is listed before the French one. Navigating in French and expecting
            // "Mock Live Title FR" shows that language wins over list order here.
            StateValue series =
                    given(fixtures.universalSeriesFixtures.aUniversalSeries().withLiveSeriesInfo(fixtures.universalSeriesFixtures.aFakeLiveSeriesInfo().withTitle("Mock Live Title EN").withDescription("Mock Live Description EN").withLanguage(Language.ENGLISH))
                            .withLiveSeriesInfo(fixtures.universalSeriesFixtures.aFakeLiveSeriesInfo().withTitle("Mock Live Title FR").withDescription("Mock Live Description FR").withLanguage(Language.FRENCH)));
            StateValue seenUniversalSeriesPage = when(fixtures.routerFixtures.navigateToUniversalSeriesCard(series, Language.FRENCH));
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .titleMatches(isEqualTo("Mock Live Title FR")));
        }

        @Override
        public String uniqueId()
        {
            return "ec83d0eb2947c605596d7eb58356d461";
        }
    }

    /**
     * Checks that when exactly one provider offers the series, its name appears in both the
     * summary and the details headline.
     */
    private class UniversalSeriesCardDisplayTheNameOfTheContentProviderInSummaryAndDetailsWhenOnlyOneProvider extends BaseIntegrationTest
    {

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {

            // Provider A is subscribed here, whereas the provider-specific test above uses
            // unsubscribed B.
            StateValue providerA = given(fixtures.vodProvidersFixtures.aVodProvider().fakeData().withProviderId("PROVIDER_A").withName("Provider A").isSubscribed(true));

            StateValue series = given(fixtures.universalSeriesFixtures.aUniversalSeries()
                    .withVodSeries(fixtures.universalSeriesFixtures.aFakeVodSeries()
                            .withVodProvider(providerA)
                            .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().fakeData()
                                    .withLanguage(Language.ENGLISH)
                                    .withSeasonAndEpisodeNumber(1, 1)))
            );
            StateValue seenUniversalSeriesPage = when(fixtures.routerFixtures.navigateToUniversalSeriesCard(series, Language.ENGLISH));
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));

            // Worked example: the single provider "Provider A" gives the summary "Provider A" and
            // the details CARD_AVAILABLE_ON + " Provider A", with no comma or "&" because there is
            // only one name.
            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .summaryHeadlineTextMatches(isEqualTo("Provider A")));

            then(fixtures.cardFixtures.theCardDecoratorValidator(seenUniversalSeriesPage)
                    .detailsHeadlinesTextMatches(isEqualTo(listOf(CARD_AVAILABLE_ON.get() + " Provider A"))));
        }

        @Override
        public String uniqueId()
        {
            return "ee861a47d0c27641a14a3ad8950af13c";
        }
    }
}
