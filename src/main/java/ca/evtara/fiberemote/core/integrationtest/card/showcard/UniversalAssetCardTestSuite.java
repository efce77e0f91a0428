/*
 * Registers nineteen integration tests for the universal asset card, each a private nested class
 * whose setupSteps chains given, when and then steps built from shared fixtures. Most tests create
 * VOD assets, providers or EPG channels and schedule items, open the card through the router, wait
 * one second and then check buttons, titles, headlines, panels, badges or which asset smart play
 * starts. Generated ids travel through StateValue holders that start empty, are filled by
 * captureProperty while fixtures are built, and are later handed to playAssetAndExpectId. Expected
 * labels for the versions button come from the injected LocalizationService, so those assertions
 * follow the active locale rather than fixed strings.
 */
package ca.evtara.fiberemote.core.integrationtest.card.showcard;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.automation.AutomationId;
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
import ca.evtara.fiberemote.core.integrationtest.fixture.universal.UniversalAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.ContainsMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.ListContainsMatcher;
import ca.evtara.fiberemote.core.locale.LocalizationService;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.rights.TrickPlayRightsCounter;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodOfferImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsUtils;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Silences the IDE's duplicate-code warning for this class; the nested tests repeat near-identical
 * fixture chains and given/when/then sequences, each test standing on its own.
 */
@SuppressWarnings("Duplicates")
public class UniversalAssetCardTestSuite extends BaseIntegrationTestSuite {

    /**
     * Read only through getNameForLanguageCode, which turns an ISO code such as "en" or "fr" into
     * the display name that the versions button is expected to carry, so label checks follow the
     * current locale.
     */
    private final LocalizationService localizationService;

    /**
     * The fixtures factory and the supported-service set are handed to the base suite, and the
     * localization service is kept for the label assertions in the language tests.
     */
    public UniversalAssetCardTestSuite(FixturesFactory fixturesFactory, IntegrationTestSupportedService integrationTestSupportedService, LocalizationService localizationService, DateFormatter dateFormatter) {
        super(fixturesFactory, integrationTestSupportedService);
        this.localizationService = localizationService;
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Instantiates each of the nineteen nested test classes exactly once and returns them as
        // this suite's list; the classes are private, so a nested test that is not added here is
        // never created by this suite. Each one returns its own distinct uniqueId string, so a
        // copied test needs a new one.
        return TiCollectionsUtils.listOf(
                new UniversalAssetCardWaysToWatchButtonIsVisibleWhenOnlyOnePlayAction(),
                new UniversalAssetCardWaysToWatchButtonIsVisibleWhenManyPlayActions(),
                new UniversalAssetCardOpenInRouteRequestedLanguageWhenItsAvailable(),
                new UniversalAssetCardLanguageButtonVisibility(),
                new UniversalAssetCardLanguageButtonExecutionIsChangingTheCardLanguage(),
                new UniversalAssetCardLanguageButtonLabelIsOtherWhenLanguageCodeIsNotSupported(),
                new UniversalAssetCardSmartPlayButtonWillPlaySvodWithTheHighestResolution(),
                new UniversalAssetCardSmartPlayButtonWillPlaySvodOverUnplayableTvod(),
                new UniversalAssetCardSmartPlayStartsTvodOverSvodNotConsideringResolution(),
                new UniversalAssetCardSmartPlayButtonWillPlayTheAssetWithMostTrickPlayCount(),
                new UniversalAssetCardSmartPlayPreferredProviderAllIdExists(),
                new UniversalAssetCardSmartPlayButtonPrioritizePreferredProvider(),
                new UniversalAssetCardSmartPlayUltimateTieBreakerIsProviderByAlphabeticalOrder(),
                new UniversalAssetCardSmartPlayButtonPrioritizeVodOverLive(),
                new UniversalAssetCardSmartPlayButtonPlaysLiveWhenNoVodIsPresent(),
                new UniversalAssetCardDetailsShowTheExpectedHeadlines(),
                new UniversalAssetCardLivePanelContainsTheProperItems(),
                new UniversalAssetCardBadge4kIsDisplayedWhenTvod4kIsAvailable(),
                new UniversalAssetCardTrailerButtonVisibility()
        );
    }

    /**
     * With a universal asset holding one playable English VOD asset, both the play-on-device
     * button and the ways-to-watch button must be visible, so ways-to-watch does not wait for a
     * second play option.
     */
    private class UniversalAssetCardWaysToWatchButtonIsVisibleWhenOnlyOnePlayAction extends BaseIntegrationTest {
        @Override
        public List<IntegrationTestGroup> groups() {
            // Tags the test as both STABLE and SMOKE; tests that do not override groups() keep
            // whatever the base class returns.
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        /**
         * The one-second wait is its own when step between navigation and validation, so the
         * visibility checks read the card after that pause. Both button checks are chained on one
         * validator and go into a single then step.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Given:
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.ENGLISH)));
            // When:
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(universalAsset));
            // When:
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Then:
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState)
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_WAYS_TO_WATCH, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue())
            );
        }

        /**
         * A fixed string identifying this test; the nineteen tests in this suite all return
         * different values.
         */
        @Override
        public String uniqueId() {
            return "0495b469ea14eb58b562a35cba8e66e2";
        }

    }

    /**
     * Same two checks as the single-asset test, but the universal asset holds two playable English
     * VOD assets; both buttons must still be visible. This test keeps the base class's groups.
     */
    private class UniversalAssetCardWaysToWatchButtonIsVisibleWhenManyPlayActions extends BaseIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Given:
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.ENGLISH))
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.ENGLISH))
            );
            // When:
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(universalAsset));
            // When:
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Then:
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState)
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_WAYS_TO_WATCH, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue())
            );
        }

        @Override
        public String uniqueId() {
            return "d46995401ec4cce9c7877bff8597c28a";
        }

    }

    private class UniversalAssetCardTrailerButtonVisibility extends BaseIntegrationTest {
        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        /**
         * Runs two independent scenarios back to back, each with its own asset, card state and
         * wait. A VOD asset built withTrailer, opened with Language.ENGLISH, must show the trailer
         * button; a second universal asset whose VOD asset has no trailer, opened without a
         * language, must hide it.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Given:
            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset().
                    withVodAsset(fixtures.vodAssetFixtures.aVodAsset().withTrailer()));
            // When:
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(universalAsset, Language.ENGLISH));
            // When:
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Then:
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState)
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_TRAILER, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue())
            );

            // Given:
            StateValue universalAsset2 = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset()));
            // When:
            StateValue cardState2 = when(fixtures.routerFixtures.navigateToCard(universalAsset2));
            // When:
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Then:
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState2)
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_TRAILER, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isFalse())
            );
        }

        @Override
        public String uniqueId() {
            return "a984f631c275b3c2b45e59e60a9f3ad0";
        }

    }

    /*
        Three otherwise equal assets from different providers:
        the one whose provider comes first in alphabetical order is played.
    */
    private class UniversalAssetCardSmartPlayUltimateTieBreakerIsProviderByAlphabeticalOrder extends BaseCardDecoratorPlaybackIntegrationTest {
        /**
         * The playback base class takes the fixtures in its constructor, so this inner class
         * forwards the enclosing suite's instance through UniversalAssetCardTestSuite.this; the
         * other playback tests below do the same.
         */
        public UniversalAssetCardSmartPlayUltimateTieBreakerIsProviderByAlphabeticalOrder() {
            super(UniversalAssetCardTestSuite.this.fixtures);
        }

        /**
         * The three VOD assets come from the same getFakeVodAssetFixture call and differ in this
         * code only by their provider and the holder their id is captured into. Playback must
         * start the asset whose provider was built with startingWith("a").
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // EXPECTATION
            final StateValue<String> expectedVodAssetId = new StateValue<>();
            // The "b" and "t" assets write their ids into their own holders; the final check
            // compares against expectedVodAssetId, which the "a" asset fills.
            final StateValue<String> bbbVodAssetId = new StateValue<>();
            final StateValue<String> tttVodAssetId = new StateValue<>();

            // Given:
            final StateValue aaaProviderState = given(fixtures.vodProvidersFixtures.aVodProvider().startingWith("a"));
            // Each provider is registered as its own given step before the universal asset, so its
            // StateValue exists when withProvider binds it to an asset below.
            final StateValue bbbProviderState = given(fixtures.vodProvidersFixtures.aVodProvider().startingWith("b"));
            final StateValue tttProviderState = given(fixtures.vodProvidersFixtures.aVodProvider().startingWith("t"));

            // captureProperty writes the id that the fixture generates for each VOD asset into the
            // holder chained next to it, which is how the expected id becomes known without the
            // test choosing it.
            final StateValue oneAssetState = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(getFakeVodAssetFixture()
                                          .withProvider(aaaProviderState)
                                          .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, expectedVodAssetId)
                    )
                    .withVodAsset(getFakeVodAssetFixture()
                                          .withProvider(bbbProviderState)
                                          .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, bbbVodAssetId)
                    )
                    .withVodAsset(getFakeVodAssetFixture()
                                          .withProvider(tttProviderState)
                                          .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, tttVodAssetId)
                    )
            );

            // When:
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(oneAssetState));
            // When:
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // THEN
            playAssetAndExpectId(cardState, expectedVodAssetId, context);
        }

        @Override
        public String uniqueId() {
            return "d80c232fdd1361165683b5650c2d7842";
        }
    }

    /*
        An SVOD in HD and UHD and a rented TVOD in HD.

        The TVOD is played, whatever the resolution of the SVOD.
    */
    private class UniversalAssetCardSmartPlayStartsTvodOverSvodNotConsideringResolution extends BaseCardDecoratorPlaybackIntegrationTest {
        public UniversalAssetCardSmartPlayStartsTvodOverSvodNotConsideringResolution() {
            super(UniversalAssetCardTestSuite.this.fixtures);
        }

        /**
         * Both assets are movies without bookmarks, playable on device and in English. The first
         * sets no product type in this code and offers HD and UHD; the second is a TVOD, rented or
         * purchased, with only the PLAYABLE and PURCHASABLE rights and a single HD rental offer.
         * The card opens in English and playback must start the TVOD, whose id is the one
         * captured, even though the other asset offers UHD.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // EXPECTATION
            final StateValue<String> expectedVodAssetId = new StateValue<>();

            // Given:
            final StateValue oneAssetState = given(fixtures.universalAssetFixtures
                    .aUniversalAsset()
                    .withVodAsset(
                            fixtures.vodAssetFixtures.aVodAsset()
                                                     .playableOnDevice()
                                                     .noBookmarks()
                                                     .withShowType(ShowType.MOVIE)
                                                     .fakeData()
                                                     .withLanguage(Language.ENGLISH)
                                                     .withResolutions(TiCollectionsUtils.<Resolution>setOf(Resolution.HD, Resolution.UHD))
                    )
                    .withVodAsset(
                            fixtures.vodAssetFixtures.aVodAsset()
                                                     .playableOnDevice()
                                                     .noBookmarks()
                                                     .withShowType(ShowType.MOVIE)
                                                     .fakeData()
                                                     .withProductType(ProductType.TVOD)
                                                     .isRentedOrPurchased(true)
                                                     .withPurchaseType(PurchaseType.TVOD)
                                                     .withLanguage(Language.ENGLISH)
                                                     .withOnlyThoseRights(Right.PLAYABLE, Right.PURCHASABLE)
                                                     .withVodOffer(99, Resolution.HD, VodOffer.Type.RENTAL)
                                                     .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, expectedVodAssetId)
                    )
            );

            // When:
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(oneAssetState, Language.ENGLISH));
            // When:
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // THEN
            playAssetAndExpectId(cardState, expectedVodAssetId, context);
        }

        @Override
        public String uniqueId() {
            return "a7f0552175ad3e0bd7bc165c0aef3081";
        }
    }

    /**
     * Checks configuration rather than the card: it reads the smart play provider priority list
     * preference as a string and requires every provider id in it to exist among the VOD
     * providers. Nothing is navigated to or played, and the base class supplies the groups.
     */
    private class UniversalAssetCardSmartPlayPreferredProviderAllIdExists extends BaseIntegrationTest {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // EXPECTATION
            // Given: the smart play provider priority list preference
            final StateValue<String> providerSmartPlayPreferredList = given(fixtures.applicationPreferencesFixtures.readStringPrefKeyValue(FonseApplicationPreferenceKeys.UNIVERSAL_SMARTPLAY_PROVIDER_PRIORITY_LIST));
            // THEN: every provider id of that list exists
            then(fixtures.vodProvidersFixtures.allProvidersIdsExists(providerSmartPlayPreferredList));
        }

        @Override
        public String uniqueId() {
            return "f029865ade124a0522a6c5d09a40c312";
        }

    }

    /*
        The asset with the most trick play rights is played.
    */
    private class UniversalAssetCardSmartPlayButtonWillPlayTheAssetWithMostTrickPlayCount extends BaseCardDecoratorPlaybackIntegrationTest {
        public UniversalAssetCardSmartPlayButtonWillPlayTheAssetWithMostTrickPlayCount() {
            super(UniversalAssetCardTestSuite.this.fixtures);
        }

        /**
         * The three assets receive 2, 5 and 1 randomly picked trick play rights, each list also
         * holding PLAYABLE. The asset given five writes its id into _3rdAssetId, and that holder
         * is the one passed to playAssetAndExpectId. Because the rights are reshuffled on every
         * run, the expected pick can rest only on how many trick play rights an asset has, not on
         * which ones.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            final StateValue<String> _1stAssetId = new StateValue<>();
            final StateValue<String> _2ndAssetId = new StateValue<>();
            final StateValue<String> _3rdAssetId = new StateValue<>();

            // Given:
            final StateValue assets = given(fixtures.universalAssetFixtures
                    .aUniversalAsset()
                    // 1st: 2 trick change rights
                    .withVodAsset(getFakeVodAssetFixture()
                            .withOnlyThoseRights(getRandomTrickPlayRights(2))
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, _1stAssetId)
                    )
                    // 2nd: MOST trick change rights
                    .withVodAsset(getFakeVodAssetFixture()
                            .withOnlyThoseRights(getRandomTrickPlayRights(5))
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, _3rdAssetId)
                    )
                    // 3rd: Least trick change rights
                    .withVodAsset(getFakeVodAssetFixture()
                            .withOnlyThoseRights(getRandomTrickPlayRights(1))
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, _2ndAssetId)
                    )
            );

            // When:
            final StateValue cardState = when(fixtures.routerFixtures.navigateToCard(assets));
            // When:
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // THEN
            playAssetAndExpectId(cardState, _3rdAssetId, context);
        }

        /**
         * Returns count trick play rights chosen at random plus Right.PLAYABLE, as an unmodifiable
         * list; for example, count 2 yields three entries, two shuffled trick play rights followed
         * by PLAYABLE. count must lie between 0 and the size of
         * TrickPlayRightsCounter.TRICK_PLAY_RIGHTS, otherwise subList throws
         * IndexOutOfBoundsException, so the call with 5 needs at least five entries in that
         * collection.
         */
        private List<Right> getRandomTrickPlayRights(int count) {
            // Copies the shared constant into a new list first, because Collections.shuffle
            // reorders the list it is given in place and must not reorder TRICK_PLAY_RIGHTS
            // itself.
            List<Right> pickSomeTrickChangeRights = new ArrayList<>(TrickPlayRightsCounter.TRICK_PLAY_RIGHTS);
            Collections.shuffle(pickSomeTrickChangeRights);

            // subList is only a view over the shuffled list; copying it into a new ArrayList lets
            // PLAYABLE be appended without inserting into the shuffled list behind the view.
            List<Right> pickedRights = new ArrayList<>(pickSomeTrickChangeRights.subList(0, count));

            // At least one playable right or else that allow trickplay won't matter.
            pickedRights.add(Right.PLAYABLE);

            // Callers get a read-only view; the ArrayList behind it is local to this call and
            // reachable only through that view.
            return Collections.unmodifiableList(pickedRights);
        }

        @Override
        public String uniqueId() {
            return "fdbeffd822a8a3174e7b0a2c7620191c";
        }

    }

    /*
        An SVOD in SD and an SVOD in SD and HD.

        The SVOD offering the highest resolution is played.
    */
    private class UniversalAssetCardSmartPlayButtonWillPlaySvodWithTheHighestResolution extends BaseCardDecoratorPlaybackIntegrationTest {
        public UniversalAssetCardSmartPlayButtonWillPlaySvodWithTheHighestResolution() {
            super(UniversalAssetCardTestSuite.this.fixtures);
        }

        /**
         * Both assets come from getFakeVodAssetFixture and differ in this code only in their
         * resolution sets, SD alone versus SD and HD; the expected holder is chained to the SD and
         * HD asset. The card is opened in English before playback is checked.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // EXPECTATION
            final StateValue<String> expectedVodAssetId = new StateValue<>();

            // Given:
            final StateValue oneAssetState = given(fixtures.universalAssetFixtures
                    .aUniversalAsset()
                    .withVodAsset(
                            getFakeVodAssetFixture()
                                    .withResolutions(TiCollectionsUtils.setOf(Resolution.SD))
                    )
                    .withVodAsset(
                            getFakeVodAssetFixture()
                                    .withResolutions(TiCollectionsUtils.setOf(Resolution.SD, Resolution.HD))
                                    .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, expectedVodAssetId)
                    )
            );

            // When:
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(oneAssetState, Language.ENGLISH));
            // When:
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // THEN
            playAssetAndExpectId(cardState, expectedVodAssetId, context);
        }

        @Override
        public String uniqueId() {
            return "42e4c99ee7466f24f651ffa5c7afd1b8";
        }
    }

    /*
        An SVOD in HD and a TVOD that can only be purchased, not played.

        The SVOD is played.
    */
    private class UniversalAssetCardSmartPlayButtonWillPlaySvodOverUnplayableTvod extends BaseCardDecoratorPlaybackIntegrationTest {
        public UniversalAssetCardSmartPlayButtonWillPlaySvodOverUnplayableTvod() {
            super(UniversalAssetCardTestSuite.this.fixtures);
        }

        /**
         * The fixture is assembled in two statements: the first builds the universal asset with an
         * HD asset from getFakeVodAssetFixture and captures its id, and the second chains a TVOD
         * onto that same fixture variable, so only the combined result goes to given. The TVOD
         * calls playableOnDevice but then withOnlyThoseRights(Right.PURCHASABLE), which leaves it
         * without Right.PLAYABLE even though it carries an HD rental offer; smart play must fall
         * back to the captured HD asset.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // EXPECTATION
            final StateValue<String> expectedVodAssetId = new StateValue<>();

            // Given:
            final UniversalAssetFixtures.UniversalAssetFixture universalAssetFixture =
                    fixtures.universalAssetFixtures.aUniversalAsset()
                            .withVodAsset(
                                    getFakeVodAssetFixture()
                                            .withResolutions(TiCollectionsUtils.setOf(Resolution.HD))
                                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, expectedVodAssetId)
                            );
            // Given:
            final StateValue oneAssetState = given(universalAssetFixture
                            .withVodAsset(
                                    fixtures.vodAssetFixtures.aVodAsset()
                                            .playableOnDevice()
                                            .fakeData()
                                            .withOnlyThoseRights(Right.PURCHASABLE)
                                            .withProductType(ProductType.TVOD)
                                            .withPurchaseType(PurchaseType.TVOD)
                                            .withLanguage(Language.ENGLISH)
                                            .withVodOffer(99, Resolution.HD, VodOffer.Type.RENTAL))
            );

            // When:
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(oneAssetState, Language.ENGLISH));
            // When:
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // THEN
            playAssetAndExpectId(cardState, expectedVodAssetId, context);
        }

        @Override
        public String uniqueId() {
            return "e492e9fef2963513a8ff267d1125a61d";
        }
    }

    /*
        Two assets, one from a provider in the smart play preferred list and one from a provider outside of it.

        The asset from the preferred provider is played.
    */
    private class UniversalAssetCardSmartPlayButtonPrioritizePreferredProvider extends BaseCardDecoratorPlaybackIntegrationTest {
        public UniversalAssetCardSmartPlayButtonPrioritizePreferredProvider() {
            super(UniversalAssetCardTestSuite.this.fixtures);
        }

        /**
         * The two providers are not named in this code; their only difference is
         * inSmartPlayPreferredList set to true or false. Both assets otherwise come from
         * getFakeVodAssetFixture, and expectedVodAssetId is filled by the asset bound to the
         * preferred provider, while otherVodAssetId takes the other asset's id.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // EXPECTATION
            final StateValue<String> expectedVodAssetId = new StateValue<>();
            final StateValue<String> otherVodAssetId = new StateValue<>();

            // Given:
            final StateValue aaaProviderState = given(fixtures.vodProvidersFixtures.aVodProvider().inSmartPlayPreferredList(true));
            final StateValue bbbProviderState = given(fixtures.vodProvidersFixtures.aVodProvider().inSmartPlayPreferredList(false));

            final StateValue oneAssetState = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(getFakeVodAssetFixture()
                                          .withProvider(aaaProviderState)
                                          .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, expectedVodAssetId)
                    )
                    .withVodAsset(getFakeVodAssetFixture()
                                          .withProvider(bbbProviderState)
                                          .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, otherVodAssetId)
                    )
            );

            // When:
            final StateValue cardState = when(fixtures.routerFixtures.navigateToCard(oneAssetState));
            // When:
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // THEN
            playAssetAndExpectId(cardState, expectedVodAssetId, context);
        }

        @Override
        public String uniqueId() {
            return "455fcf05832fff03ff82e9e2a7bd4c9e";
        }
    }

    /*
        One playable VOD asset and a live airing of the same content.

        The VOD asset is played before the live airing.
    */
    private class UniversalAssetCardSmartPlayButtonPrioritizeVodOverLive extends BaseCardDecoratorPlaybackIntegrationTest {
        public UniversalAssetCardSmartPlayButtonPrioritizeVodOverLive() {
            super(UniversalAssetCardTestSuite.this.fixtures);
        }

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        /**
         * A TV service subscription and an English fake channel with id "99999" are set up first.
         * The currently playing schedule item is tied to that channel only through the matching
         * "99999" string, so the two literals must stay equal for the live airing to belong to
         * that channel.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // EXPECTATION
            final StateValue<String> expectedVodAssetId = new StateValue<>();

            // Given:
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // Given:
            given(fixtures.epgChannelFixtures.aFakeEpgChannel(EpgChannelFixtures.FakeChannelType.FAKE_CHANNEL_BASE)
                          .withLanguage(Language.ENGLISH)
                          .withSeriesTitle("Live EN Title")
                          .withChannelId("99999")
            );

            // The schedule item's state is kept so withProgramScheduleFromEpgScheduleItem below
            // can turn it into the universal asset's live program schedule.
            final StateValue epgLiveScheduleItemState99999 = given(fixtures.epgScheduleItemFixtures
                                                                           .anEpgScheduleItem().currentlyPlaying()
                                                                           .withChannelId("99999"));

            // The VOD asset gets an empty series name and the episode title "Vod EN Asset Title",
            // and the title check below expects exactly that string. The card must therefore show
            // the VOD version rather than the channel's "Live EN Title" airing, before playback
            // confirms the VOD is also what smart play starts.
            final StateValue oneAssetState = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(getFakeVodAssetFixture()
                                          .withEpisodeTitle("Vod EN Asset Title")
                                          .withSeriesName("")
                                          .withLanguage(Language.ENGLISH)
                                          .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, expectedVodAssetId)
                    )
                    // Live
                    .withProgramScheduleFromEpgScheduleItem(epgLiveScheduleItemState99999)
            );

            // When:
            final StateValue cardState = when(fixtures.routerFixtures.navigateToCard(oneAssetState));
            // When:
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // THEN Right after card has been loaded
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState).titleMatches(EqualMatcher.isEqualTo("Vod EN Asset Title")));

            // THEN play the VOD which has priority.
            playAssetAndExpectId(cardState, expectedVodAssetId, context);
        }

        @Override
        public String uniqueId() {
            return "433ddd998a3acecb6d454581e8c03a9e";
        }
    }

    /*
        Two live airings in different languages are played from the card,
        switching versions in between.
    */
    private class UniversalAssetCardSmartPlayButtonPlaysLiveWhenNoVodIsPresent extends BaseCardDecoratorPlaybackIntegrationTest {
        public UniversalAssetCardSmartPlayButtonPlaysLiveWhenNoVodIsPresent() {
            super(UniversalAssetCardTestSuite.this.fixtures);
        }

        /**
         * No VOD asset is added: the universal asset holds only two live airings, one on an
         * English channel and one on a French channel, each currently playing and playable for the
         * current network state. The card must open on the English airing and play it; after the
         * versions button is pressed and a one-second wait, the title must contain the French
         * title and playback must start the French channel.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // EXPECTATION
            final StateValue<String> expectedCinebooEnglishTransmissionEpgChannelId = new StateValue<>();
            // Filled through captureProperty from the French channel "99999", and compared by the
            // second playback check, the one after the version switch.
            final StateValue<String> expectedCinemacleEnglishTransmissionEpgChannelId = new StateValue<>();

            // Given
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // Channel ids are plain strings matched by withChannelId on the schedule items below;
            // "99998" pairs with the English channel and "99999" with the French one.
            given(fixtures.epgChannelFixtures.aFakeEpgChannel(EpgChannelFixtures.FakeChannelType.FAKE_CHANNEL_BASE)
                          .withLanguage(Language.ENGLISH)
                          .withSeriesTitle("Live EN Title")
                          .withChannelId("99998")
                          .captureProperty(EpgChannelFixtures.PROPERTY_EPG_CHANNEL_ASSET_ID, expectedCinebooEnglishTransmissionEpgChannelId)
            );

            given(fixtures.epgChannelFixtures.aFakeEpgChannel(EpgChannelFixtures.FakeChannelType.FAKE_CHANNEL_BASE)
                          .withLanguage(Language.FRENCH)
                          .withSeriesTitle("Live FR Title")
                          .withChannelId("99999")
                          .captureProperty(EpgChannelFixtures.PROPERTY_EPG_CHANNEL_ASSET_ID, expectedCinemacleEnglishTransmissionEpgChannelId)
            );

            // Both schedule items are currently playing and
            // playableOnDeviceForCurrentNetworkState, so the two live versions differ in this code
            // only by channel and thus by language and title.
            final StateValue cinebooEpgScheduleItemState = given(fixtures.epgScheduleItemFixtures
                                                                         .anEpgScheduleItem().currentlyPlaying()
                                                                         .withChannelId("99998")
                                                                         .playableOnDeviceForCurrentNetworkState());
            final StateValue fpEpgScheduleItem = given(fixtures.epgScheduleItemFixtures
                                                               .anEpgScheduleItem().currentlyPlaying()
                                                               .withChannelId("99999")
                                                               .playableOnDeviceForCurrentNetworkState());
            // The English item is added first and the French item second; the first title check
            // then expects the English airing and the switch moves to the French one.
            final StateValue oneLiveAssetState = given(fixtures.universalAssetFixtures.aUniversalAsset()
                                                               .withProgramScheduleFromEpgScheduleItem(cinebooEpgScheduleItemState)
                                                               .withProgramScheduleFromEpgScheduleItem(fpEpgScheduleItem)
            );

            // When:
            final StateValue cardState = when(fixtures.routerFixtures.navigateToCard(oneLiveAssetState));
            // AND
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Then
            // Make sure the oneLiveAssetState is the cinebooEpgScheduleItemState
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState).titleMatches(ContainsMatcher.contains("Live EN Title")));

            // Then ...try to run (following the given with matching smartplay).
            playAssetAndExpectId(cardState, expectedCinebooEnglishTransmissionEpgChannelId, context);

            // Press show versions.
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardState).executeButton(AutomationId.CARD_BUTTON_VERSIONS));
            // When:
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Then
            // Make sure the card now shows the French schedule item
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState).titleMatches(ContainsMatcher.contains("Live FR Title")));

            // Then ...try to run (following the 2nd expectedCinemacleEnglishTransmissionEpgChannelId)
            playAssetAndExpectId(cardState, expectedCinemacleEnglishTransmissionEpgChannelId, context);
        }

        @Override
        public String uniqueId() {
            return "669103f90ee5a85d37275294fadcf38c";
        }
    }

    private class UniversalAssetCardOpenInRouteRequestedLanguageWhenItsAvailable extends BaseIntegrationTest {
        /**
         * Two playable assets with empty series names and distinct episode titles, one English and
         * one French. Navigating with Language.FRENCH must open the French version, and the
         * versions button then offers the other language, so its label must equal the localized
         * name for "en".
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Given
            UniversalAssetFixtures.UniversalAssetFixture englishAndFrenchUniversalAsset = fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withEpisodeTitle("EN Asset title").withSeriesName("").withLanguage(Language.ENGLISH))
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withEpisodeTitle("FR Asset title").withSeriesName("").withLanguage(Language.FRENCH));
            // The fixture is built first and only registered here, so the same chained asset
            // definitions become a single given step.
            StateValue universalAssetState = given(englishAndFrenchUniversalAsset);

            // When
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(universalAssetState, Language.FRENCH));

            // Then
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // The wait placed under the Then marker is still a when step; it delays both title and
            // label checks by one second after navigation.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState).titleMatches(EqualMatcher.isEqualTo("FR Asset title")));

            // And
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState).buttonPropertyMatches(AutomationId.CARD_BUTTON_VERSIONS, CardFixtures.BUTTON_PROPERTY_LABEL, EqualMatcher.isEqualTo(localizationService.getNameForLanguageCode("en"))));
        }

        @Override
        public String uniqueId() {
            return "5a874de34dd3861e92a782f6bdf8c3c5";
        }
    }

    /**
     * Walks five scenarios through one test, each with its own asset, card state and wait. A lone
     * English asset, and two English assets without program ids, must hide the versions button;
     * two English assets with distinct program ids, an English plus a French asset, and an English
     * asset plus one tagged only with the ISO 639-1 code "es" must show it.
     */
    private class UniversalAssetCardLanguageButtonVisibility extends BaseIntegrationTest {
        /**
         * A compile-time constant String, which is what lets this inner, non-static class declare
         * a static field; it serves both as the second asset's language code and as the navigation
         * language.
         */
        private static final String SPANISH_LANGUAGE_CODE = "es";

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Given
            UniversalAssetFixtures.UniversalAssetFixture noButtonUniversalAsset = fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.ENGLISH).withEpisodeTitle("Title"));
            // First scenario: one English asset with a set episode title; with nothing to switch
            // to, the versions button must be hidden.
            StateValue noButtonUniversalAssetState = given(noButtonUniversalAsset);

            // When
            StateValue noButtonCardState = when(fixtures.routerFixtures.navigateToCard(noButtonUniversalAssetState));

            // Then
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(noButtonCardState).buttonPropertyMatches(AutomationId.CARD_BUTTON_VERSIONS, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isFalse()));

            // Given
            UniversalAssetFixtures.UniversalAssetFixture noButtonUniversalAsset2 = fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.ENGLISH))
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.ENGLISH));
            // Second scenario: two English assets with no program ids set in this code; the button
            // must still be hidden, showing two assets in the same language are not enough on
            // their own.
            StateValue noButtonUniversalAsset2State = given(noButtonUniversalAsset2);

            // When
            StateValue noButtonCardState2 = when(fixtures.routerFixtures.navigateToCard(noButtonUniversalAsset2State));

            // Then
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(noButtonCardState2).buttonPropertyMatches(AutomationId.CARD_BUTTON_VERSIONS, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isFalse()));

            // Given
            UniversalAssetIdImpl universalAssetIdEnglish1 = UniversalAssetIdImpl.builder().supplier("supplier").supplierId("enId1").build();
            // Both ids share the supplier "supplier" and differ in supplierId, "enId1" versus
            // "enId2"; besides opening the card in English, these program ids are what separate
            // this scenario from the previous one that hides the button.
            UniversalAssetIdImpl universalAssetIdEnglish2 = UniversalAssetIdImpl.builder().supplier("supplier").supplierId("enId2").build();
            UniversalAssetFixtures.UniversalAssetFixture buttonWithEnglishUniversalAsset = fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.ENGLISH).withProgramId(universalAssetIdEnglish1))
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.ENGLISH).withProgramId(universalAssetIdEnglish2));
            // Third scenario: with distinct program ids on the two English assets, the versions
            // button must become visible.
            StateValue buttonWithEnglishUniversalAssetState = given(buttonWithEnglishUniversalAsset);

            // When
            StateValue buttonWithEnglishCardState = when(fixtures.routerFixtures.navigateToCard(buttonWithEnglishUniversalAssetState, Language.ENGLISH));

            // Then
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(buttonWithEnglishCardState).buttonPropertyMatches(AutomationId.CARD_BUTTON_VERSIONS, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));

            // Given
            UniversalAssetFixtures.UniversalAssetFixture buttonWithMixedUniversalAsset = fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.ENGLISH))
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.FRENCH));
            // Fourth scenario: an English and a French asset, opened without a language; the
            // button must be visible.
            StateValue buttonWithMixedUniversalAssetState = given(buttonWithMixedUniversalAsset);

            // When
            StateValue buttonWithMixedCardState = when(fixtures.routerFixtures.navigateToCard(buttonWithMixedUniversalAssetState));

            // Then
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(buttonWithMixedCardState).buttonPropertyMatches(AutomationId.CARD_BUTTON_VERSIONS, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));

            // Given
            UniversalAssetFixtures.UniversalAssetFixture buttonWithSpanishUniversalAsset = fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.ENGLISH))
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguageCodeIso639_1(SPANISH_LANGUAGE_CODE));
            // Fifth scenario: the Spanish asset is tagged through withLanguageCodeIso639_1 rather
            // than a Language constant, and the card is opened with the raw code string through
            // the String overload of navigateToCard.
            StateValue buttonWithSpanishUniversalAssetState = given(buttonWithSpanishUniversalAsset);

            // When
            StateValue buttonWithSpanishCardState = when(fixtures.routerFixtures.navigateToCard(buttonWithSpanishUniversalAssetState, SPANISH_LANGUAGE_CODE));

            // Then
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(buttonWithSpanishCardState).buttonPropertyMatches(AutomationId.CARD_BUTTON_VERSIONS, CardFixtures.BUTTON_PROPERTY_VISIBILITY, EqualMatcher.isTrue()));
        }

        @Override
        public String uniqueId() {
            return "7dc29ed144e96a0a23822ee9fd69fe1f";
        }
    }

    private class UniversalAssetCardLanguageButtonExecutionIsChangingTheCardLanguage extends BaseCardDecoratorPlaybackIntegrationTest {
        public UniversalAssetCardLanguageButtonExecutionIsChangingTheCardLanguage() {
            super(UniversalAssetCardTestSuite.this.fixtures);
        }


        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        /**
         * One card state is reused for the whole sequence: open without a language and expect
         * English, play English, press versions, expect French and play it, press versions again,
         * expect English and play it. Every press is followed by a one-second wait before the
         * title and label checks, and each playback is checked against the holder captured for
         * that language's asset.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // EXPECTATION
            final StateValue<String> expectedForEnglishVodAssetId = new StateValue<>();
            final StateValue<String> expectedForFrenchVodAssetId = new StateValue<>();

            // Given
            final StateValue enToFrUniversalAssetState = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.ENGLISH).withEpisodeTitle("EN Asset title").withSeriesName("")
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, expectedForEnglishVodAssetId)
                    )
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.FRENCH).withEpisodeTitle("FR Asset title").withSeriesName("")
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, expectedForFrenchVodAssetId)
                    )
            );

            // When
            StateValue state = when(fixtures.routerFixtures.navigateToCard(enToFrUniversalAssetState));

            // Then
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(state).titleMatches(EqualMatcher.isEqualTo("EN Asset title")));
            // The label names the language the button would switch to, not the one displayed: with
            // the English version shown it must read the localized name for "fr".
            then(fixtures.cardFixtures.theCardDecoratorValidator(state).buttonPropertyMatches(AutomationId.CARD_BUTTON_VERSIONS, CardFixtures.BUTTON_PROPERTY_LABEL, EqualMatcher.isEqualTo(localizationService.getNameForLanguageCode("fr"))));

            // When: current language is English, lets play the universal Asset Card
            playAssetAndExpectId(state, expectedForEnglishVodAssetId, context);

            // When
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(state).executeButton(AutomationId.CARD_BUTTON_VERSIONS));

            // Then
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // After the first press the French asset's title and the label naming English must
            // both hold, so the button's label flips along with the version.
            then(fixtures.cardFixtures.theCardDecoratorValidator(state).titleMatches(EqualMatcher.isEqualTo("FR Asset title")));
            then(fixtures.cardFixtures.theCardDecoratorValidator(state).buttonPropertyMatches(AutomationId.CARD_BUTTON_VERSIONS, CardFixtures.BUTTON_PROPERTY_LABEL, EqualMatcher.isEqualTo(localizationService.getNameForLanguageCode("en"))));

            // When: current language is French, lets play the universal Asset Card
            playAssetAndExpectId(state, expectedForFrenchVodAssetId, context);

            // When
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(state).executeButton(AutomationId.CARD_BUTTON_VERSIONS));

            // Then
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // The second press returns to English, showing the button toggles between the two
            // versions instead of moving forward once and stopping.
            then(fixtures.cardFixtures.theCardDecoratorValidator(state).titleMatches(EqualMatcher.isEqualTo("EN Asset title")));
            then(fixtures.cardFixtures.theCardDecoratorValidator(state).buttonPropertyMatches(AutomationId.CARD_BUTTON_VERSIONS, CardFixtures.BUTTON_PROPERTY_LABEL, EqualMatcher.isEqualTo(localizationService.getNameForLanguageCode("fr"))));

            // When: current language is English, lets play the universal Asset Card
            playAssetAndExpectId(state, expectedForEnglishVodAssetId, context);
        }

        @Override
        public String uniqueId() {
            return "abc001eaf5e8b5306d4f7416d15c03fe";
        }
    }

    private class UniversalAssetCardLanguageButtonLabelIsOtherWhenLanguageCodeIsNotSupported extends BaseCardDecoratorPlaybackIntegrationTest {
        public UniversalAssetCardLanguageButtonLabelIsOtherWhenLanguageCodeIsNotSupported() {
            super(UniversalAssetCardTestSuite.this.fixtures);
        }

        /**
         * Like the English and French toggle, but the second asset is tagged with the code "jp"
         * through withLanguageCodeIso639_1. Both expected labels come from the same
         * getNameForLanguageCode lookup, so the button must carry whatever that lookup returns for
         * "jp" while English is shown, and the name for "en" after one press switches the title to
         * the JP asset.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // EXPECTATION
            final StateValue<String> expectedForEnglishVodAssetId = new StateValue<>();
            // Both ids are captured like in the playback tests, though this test checks only
            // titles and labels, not playback.
            final StateValue<String> expectedForJapaneseVodAssetId = new StateValue<>();

            // Given
            final StateValue enToFrUniversalAssetState = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguage(Language.ENGLISH).withEpisodeTitle("EN Asset title").withSeriesName("")
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, expectedForEnglishVodAssetId)
                    )
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withLanguageCodeIso639_1("jp").withEpisodeTitle("JP Asset title").withSeriesName("")
                            .captureProperty(VodAssetFixtures.PROPERTY_VOD_ASSET_ID, expectedForJapaneseVodAssetId)
                    )
            );

            // When
            StateValue state = when(fixtures.routerFixtures.navigateToCard(enToFrUniversalAssetState));

            // Then
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(state).titleMatches(EqualMatcher.isEqualTo("EN Asset title")));
            then(fixtures.cardFixtures.theCardDecoratorValidator(state).buttonPropertyMatches(AutomationId.CARD_BUTTON_VERSIONS, CardFixtures.BUTTON_PROPERTY_LABEL, EqualMatcher.isEqualTo(localizationService.getNameForLanguageCode("jp"))));

            // When
            when(fixtures.cardDecoratorFixtures.theCardDecorator2(state).executeButton(AutomationId.CARD_BUTTON_VERSIONS));

            // Then
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            then(fixtures.cardFixtures.theCardDecoratorValidator(state).titleMatches(EqualMatcher.isEqualTo("JP Asset title")));
            then(fixtures.cardFixtures.theCardDecoratorValidator(state).buttonPropertyMatches(AutomationId.CARD_BUTTON_VERSIONS, CardFixtures.BUTTON_PROPERTY_LABEL, EqualMatcher.isEqualTo(localizationService.getNameForLanguageCode("en"))));
        }

        @Override
        public String uniqueId() {
            return "101448ea6922819def5da07d594ea3c3";
        }
    }

    /*
        This test validate that user can see the corresponding providers when learning more about a content.
    */
    private class UniversalAssetCardDetailsShowTheExpectedHeadlines extends BaseCardDecoratorPlaybackIntegrationTest {
        public UniversalAssetCardDetailsShowTheExpectedHeadlines() {
            super(UniversalAssetCardTestSuite.this.fixtures);
        }

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        /**
         * Two providers, each with fake data plus an explicit id and name, each own one playable
         * English VOD asset. After navigation and a one-second wait, the details headlines must
         * equal a list with exactly one entry.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // GIVEN two providers
            StateValue providerA = given(fixtures.vodProvidersFixtures.aVodProvider().fakeData().withProviderId("First providerId").withName("First provider name"));
            // The provider ids and names are free text; only the names reappear, in the expected
            // headline below.
            StateValue providerB = given(fixtures.vodProvidersFixtures.aVodProvider().fakeData().withProviderId("Second providerId").withName("Second provider name"));

            // GIVEN a universal asset with a vod asset from each provider
            StateValue twoVodAssetsState = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withProvider(providerA).withLanguage(Language.ENGLISH))
                    .withVodAsset(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().fakeData().withProvider(providerB).withLanguage(Language.ENGLISH))
            );

            // When: the user browses the card
            StateValue assetCardState = when(fixtures.routerFixtures.navigateToCard(twoVodAssetsState));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // THEN available svod headline should be displayed
            String providerNames = StringUtils.joinStringsAsSentenceForDisplay(Arrays.asList("First provider name", "Second provider name"));
            // The expected headline is the SHOWCARD_AVAILABLE_ON_MASK format filled with both
            // provider names joined by joinStringsAsSentenceForDisplay in first-then-second order,
            // so the names must match those given to withName and the order must match what the
            // card produces. EqualMatcher compares the whole list, so an extra or missing headline
            // fails the test.
            then(fixtures.cardFixtures.theCardDecoratorValidator(assetCardState).detailsHeadlinesTextMatches(EqualMatcher.isEqualTo(TiCollectionsUtils.listOf(CoreLocalizedStrings.SHOWCARD_AVAILABLE_ON_MASK.getFormatted(providerNames)))));
        }

        @Override
        public String uniqueId() {
            return "0e1c5061928fd20309e42bc223d59662";
        }
    }

    private class UniversalAssetCardLivePanelContainsTheProperItems extends BaseIntegrationTest {
        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        /**
         * Three English channels with all-access rights: 99997 and 99998 both carry season 1
         * episode 1 with currently playing items, and 99999 carries season 1 episode 2 with an
         * item playing in the future. All three schedule items join one universal asset, yet the
         * live panel is expected to hold exactly two items.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Given
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // Given: a few channels with schedule items
            given(fixtures.epgChannelFixtures.aFakeEpgChannel(EpgChannelFixtures.FakeChannelType.FAKE_CHANNEL_BASE)
                    .withLanguage(Language.ENGLISH)
                    .withRights(RightsUtils.ALL_ACCESS)
                    .withChannelId("99997")
                    .withSeasonAndEpisodeNumber(1, 1)
            );

            // Same season and episode as channel 99997; only the channel id differs between these
            // two channels in this code.
            given(fixtures.epgChannelFixtures.aFakeEpgChannel(EpgChannelFixtures.FakeChannelType.FAKE_CHANNEL_BASE)
                    .withLanguage(Language.ENGLISH)
                    .withRights(RightsUtils.ALL_ACCESS)
                    .withChannelId("99998")
                    .withSeasonAndEpisodeNumber(1, 1)
            );

            // The only channel with episode 2, and the only one whose schedule item is set to play
            // in the future below.
            given(fixtures.epgChannelFixtures.aFakeEpgChannel(EpgChannelFixtures.FakeChannelType.FAKE_CHANNEL_BASE)
                    .withLanguage(Language.ENGLISH)
                    .withRights(RightsUtils.ALL_ACCESS)
                    .withChannelId("99999")
                    .withSeasonAndEpisodeNumber(1, 2)
            );

            // add schedule items to channel 99997
            StateValue epgScheduleItem99997 = given(fixtures.epgScheduleItemFixtures
                    .anEpgScheduleItem()
                    .currentlyPlaying()
                    .withChannelId("99997")
            );

            // add schedule items to channel 99998
            StateValue epgScheduleItem99998 = given(fixtures.epgScheduleItemFixtures
                    .anEpgScheduleItem()
                    .currentlyPlaying()
                    .withChannelId("99998")
            );

            // add schedule items to channel 99999
            StateValue epgScheduleItem99999 = given(fixtures.epgScheduleItemFixtures
                    .anEpgScheduleItem()
                    .playingInTheFuture()
                    .withChannelId("99999")
            );

            // Each schedule item becomes a program schedule of the universal asset, in channel
            // order 99997, 99998, 99999; no VOD asset is added.
            StateValue universalAssetState = given(fixtures.universalAssetFixtures
                    .aUniversalAsset()
                    .withProgramScheduleFromEpgScheduleItem(epgScheduleItem99997)
                    .withProgramScheduleFromEpgScheduleItem(epgScheduleItem99998)
                    .withProgramScheduleFromEpgScheduleItem(epgScheduleItem99999)
                    );

            // When: user goes to card
            StateValue cardState = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetState, Language.ENGLISH));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Opened through navigateToUniversalAssetCard in English, and the panel is then found
            // by its localized title, so the lookup uses whatever text
            // CARD_SECTION_TYPE_SHOWS_LIVE_TV gives in the active locale.
            StateValue panelState = when(fixtures.cardDecoratorFixtures.theCardDecorator2(cardState).findPanelWithTitle(CoreLocalizedStrings.CARD_SECTION_TYPE_SHOWS_LIVE_TV.get()));

            // Then: Live Schedule is displayed correctly
            then(
                    fixtures.dynamicContentFixtures.panelValidator(panelState)
                            .itemCount(EqualMatcher.isEqualTo(2))
            );

            // And: item with the channel logo appears last
            then(
                    fixtures.dynamicContentFixtures.contentItemAtIndex(panelState, 0)
                            .channelLogoVisibility(EqualMatcher.isEqualTo(Visibility.GONE))
            );

            // Index 0 must have its channel logo GONE and index 1 VISIBLE, so the item showing a
            // logo is the last of the two.
            then(
                    fixtures.dynamicContentFixtures.contentItemAtIndex(panelState, 1)
                            .channelLogoVisibility(EqualMatcher.isEqualTo(Visibility.VISIBLE))
            );
        }

        @Override
        public String uniqueId() {
            return "099f47274ad1f2d8c26aa3588622fc31";
        }
    }

    private class UniversalAssetCardBadge4kIsDisplayedWhenTvod4kIsAvailable extends BaseIntegrationTest {
        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.<IntegrationTestGroup>listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        /**
         * Declares Feature.TVOD_4K as the feature this test needs, next to its STABLE and SMOKE
         * groups.
         */
        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TVOD_4K);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Given: Device should support VOD in UHD
            String currentDeviceName = PlatformSpecificImplementations.getInstance().getDeviceName();
            // The current device's own name is written as the UHD-allowed device list preference,
            // and then the video capabilities fixture marks the current device as in that list, so
            // both sources agree before the asset and card are built.
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_VOD_UHD_ALLOWED_DEVICE_LIST, currentDeviceName));
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInVodUhdAllowedDeviceList());

            // Given: A TVOD asset is available in UHD
            List<VodOffer> vodOffers = TiCollectionsUtils.listOf((VodOffer) VodOfferImpl.builder()
                    .offerType(VodOffer.Type.RENTAL)
                    .resolution(Resolution.UHD)
                    .build());

            // The vodOffers list above holds one RENTAL offer in UHD built with
            // VodOfferImpl.builder; the cast to VodOffer makes listOf infer List<VodOffer> rather
            // than a list of the implementation type. The TVOD asset carries that offer together
            // with the TVOD product and purchase types and English.
            StateValue universalAssetState = given(fixtures.universalAssetFixtures.aUniversalAsset().withVodAsset(fixtures.vodAssetFixtures.aVodAsset().fakeData().withProductType(ProductType.TVOD).withOffers(vodOffers).withLanguage(Language.ENGLISH).withPurchaseType(PurchaseType.TVOD)));

            // When: User navigates to universal asset card
            StateValue cardState = when(fixtures.routerFixtures.navigateToUniversalAssetCard(universalAssetState, Language.ENGLISH));

            // Then: 4K badge should appear on the card
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // ListContainsMatcher requires only that the localized 4K badge text be among the
            // summary badges, so other badges may appear next to it.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState).summaryBadgesTextMatches(ListContainsMatcher.<String>contains(CoreLocalizedStrings.BADGE_QUALITY_4K.get())));
        }

        @Override
        public String uniqueId() {
            return "c917639148cdbfb8eb5529d1cdeb01ef";
        }
    }
}
