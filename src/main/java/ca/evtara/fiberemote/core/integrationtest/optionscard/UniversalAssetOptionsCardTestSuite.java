/*
 * Builds four integration tests that open the options card of a universal asset wrapping a TVOD
 * asset with HD and UHD rental offers, then check which 4K rental action sits under the UHD
 * header. Each test sets the UHD allowed-device preference and builds the asset while capturing
 * the expected header into a StateValue. It then navigates to the asset card and on to the options
 * card, with one-second waits, and checks the card's (action, header) pairs with
 * SectionsItemsWithHeaderAreFromConstructorClass. Two tests cover the on-device transaction item
 * and two cover the open-on-STB item, each pair with one allowed-device case and one empty-list
 * case wrapped in NotMatcher.not.
 */
package ca.evtara.fiberemote.core.integrationtest.optionscard;

import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal.OpenStbPageActionTvodItemViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal.TransactionTvodActionItemViewModel;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.PropertyExtractor;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.NotMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodOfferImpl;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetHelper;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.Arrays;
import java.util.List;

/**
 * The test classes are inner, not static, because their setup calls
 * getVodAssetFixtureWithUHdAndHdOffers, an instance method of this suite.
 */
public class UniversalAssetOptionsCardTestSuite extends BaseIntegrationTestSuite {

    /**
     * UHD rental at 1000 cents, shared by every test and also used by the header extractor, so the
     * expected header always describes this offer.
     */
    private static final VodOffer vodOfferUhd = VodOfferImpl.builder()
            .offerType(VodOffer.Type.RENTAL)
            .resolution(Resolution.UHD)
            .priceInCents(1000)
            .build();

    /**
     * HD rental at 800 cents, placed on the asset next to the UHD offer even though the asset's
     * resolution set lists only UHD.
     */
    private static final VodOffer vodOfferHd = VodOfferImpl.builder()
            .offerType(VodOffer.Type.RENTAL)
            .resolution(Resolution.HD)
            .priceInCents(800)
            .build();

    /**
     * Computes the purchase-type-and-resolution display text against vodOfferUhd whatever offers
     * the asset holds; that text is the header the 4K action is expected under.
     */
    private final static PropertyExtractor<VodAsset, String> tvod4KRentalHeaderExtractorForUhdVodOffer =
            VodAssetFixtures.buildExtractor("purchaseTypeAndResolutionForDisplay", asset -> VodAssetHelper.getPurchaseTypeAndResolutionForDisplay(asset, vodOfferUhd));


    /**
     * Requires 4K TVOD and on-device transactions, puts the current device name in the UHD
     * allowed-device preference, and expects a TransactionTvodActionItemViewModel under the UHD
     * header.
     */
    private class WaysToWatchContainsPurchaseOnDevice4kTvodOn4kAllowedDevices extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TVOD_4K, Feature.CAN_MAKE_ASSET_TRANSACTIONS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Read at setup so the preference names whichever device the test actually runs on.
            String deviceName = PlatformSpecificImplementations.getInstance().getDeviceName();
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_VOD_UHD_ALLOWED_DEVICE_LIST,
                    deviceName));
            // Besides the preference, the device capability fixture is also given as being on the
            // allowed list.
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInVodUhdAllowedDeviceList());


            // Created empty here and handed both to the asset fixture's captureProperty and to the
            // matcher, which reads it only when the matcher runs.
            StateValue<String> header = new StateValue<>();

            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(getVodAssetFixtureWithUHdAndHdOffers().captureProperty(tvod4KRentalHeaderExtractorForUhdVodOffer, header)));

            // The asset card is opened first and given one second before the options card is
            // opened from it.
            when(fixtures.routerFixtures.navigateToCard(universalAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // The returned StateValue is the card the validator later inspects; the card is
            // requested in English, the same language given to the asset.
            StateValue optionsCard =
                    when(fixtures.routerFixtures.navigateToOptionsCardForSingleAssetRentals(universalAsset, Language.ENGLISH));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));


            // Passes when at least one item under the captured header is a
            // TransactionTvodActionItemViewModel; items in other sections do not affect the
            // result.
            then(fixtures.optionsCardFixtures.theOptionsCardValidator(optionsCard).sectionsItemsTypeAndHeaderMatches(
                    new SectionsItemsWithHeaderAreFromConstructorClass(header,
                            TransactionTvodActionItemViewModel.class)));

        }

        @Override
        public String uniqueId() {
            // Fixed identifier for this test; each of the four tests returns a different one.
            return "14955dc79d0c321ae225f73dc414713a";
        }
    }


    /**
     * Same asset, navigation and features as the allowed-device purchase test, but the preference
     * holds an empty string and no allowed-list capability is given for the device.
     */
    private class WaysToWatchHidesPurchaseOnDevice4kTvodOnNon4kAllowedDevices extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TVOD_4K, Feature.CAN_MAKE_ASSET_TRANSACTIONS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            //I need a device that dont have a list of device
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_VOD_UHD_ALLOWED_DEVICE_LIST,
                    ""));

            StateValue<String> header = new StateValue<>();

            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(getVodAssetFixtureWithUHdAndHdOffers().captureProperty(tvod4KRentalHeaderExtractorForUhdVodOffer, header)));

            when(fixtures.routerFixtures.navigateToCard(universalAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            StateValue optionsCard =
                    when(fixtures.routerFixtures.navigateToOptionsCardForSingleAssetRentals(universalAsset, Language.ENGLISH));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));


            // The same matcher as the allowed-device purchase test, wrapped in NotMatcher.not.
            then(fixtures.optionsCardFixtures.theOptionsCardValidator(optionsCard).sectionsItemsTypeAndHeaderMatches(
                    NotMatcher.not(new SectionsItemsWithHeaderAreFromConstructorClass(header,
                            TransactionTvodActionItemViewModel.class))));

        }

        @Override
        public String uniqueId() {
            return "cf8139f42f966efd9fae723f76cd845b";
        }
    }


    /**
     * Targets platforms that can pair with a receiver and cast, and expects an
     * OpenStbPageActionTvodItemViewModel under the UHD header when the current device is on the
     * allowed list.
     */
    private class WaysToWatchContainsOpenOnStb4kTvodOn4kAllowedDevices extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TVOD_4K, Feature.CASTING_RECEIVER, Feature.CAN_PAIR_WITH_A_RECEIVER);
        }

        /**
         * CAN_MAKE_ASSET_TRANSACTIONS is required by the purchase tests and unwanted here, so the
         * STB pair and the purchase pair are split by that capability.
         */
        @Override
        protected List<Feature> unwantedFeatures() {
            return TiCollectionsUtils.listOf(Feature.CAN_MAKE_ASSET_TRANSACTIONS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            String deviceName = PlatformSpecificImplementations.getInstance().getDeviceName();
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_VOD_UHD_ALLOWED_DEVICE_LIST,
                    deviceName));
            given(fixtures.videoCapabilitiesFixtures.currentDevice().isInVodUhdAllowedDeviceList());


            StateValue<String> header = new StateValue<>();

            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(getVodAssetFixtureWithUHdAndHdOffers().captureProperty(tvod4KRentalHeaderExtractorForUhdVodOffer, header)));

            when(fixtures.routerFixtures.navigateToCard(universalAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            StateValue optionsCard =
                    when(fixtures.routerFixtures.navigateToOptionsCardForSingleAssetRentals(universalAsset, Language.ENGLISH));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));


            // Same check as the purchase test except the expected item type is the open-on-STB
            // action.
            then(fixtures.optionsCardFixtures.theOptionsCardValidator(optionsCard).sectionsItemsTypeAndHeaderMatches(
                    new SectionsItemsWithHeaderAreFromConstructorClass(header,
                            OpenStbPageActionTvodItemViewModel.class)));

        }

        @Override
        public String uniqueId() {
            return "d7691ff079e5ce9b4de2437866278833";
        }
    }

    /**
     * Empty-list counterpart of the STB test: no allowed-list capability is given, and the STB
     * item check is wrapped in NotMatcher.not.
     */
    private class WaysToWatchHidesOpenOnStb4kTvodOnNon4kAllowedDevices extends BaseIntegrationTest {

        @Override
        public List<IntegrationTestGroup> groups() {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<Feature> requiredFeatures() {
            return TiCollectionsUtils.listOf(Feature.TVOD_4K, Feature.CASTING_RECEIVER, Feature.CAN_PAIR_WITH_A_RECEIVER);
        }

        @Override
        protected List<Feature> unwantedFeatures() {
            return TiCollectionsUtils.listOf(Feature.CAN_MAKE_ASSET_TRANSACTIONS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            //I need a device that dont have a list of device
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_VOD_UHD_ALLOWED_DEVICE_LIST,
                    ""));

            StateValue<String> header = new StateValue<>();

            StateValue universalAsset = given(fixtures.universalAssetFixtures.aUniversalAsset()
                    .withVodAsset(getVodAssetFixtureWithUHdAndHdOffers().captureProperty(tvod4KRentalHeaderExtractorForUhdVodOffer, header)));

            when(fixtures.routerFixtures.navigateToCard(universalAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            StateValue optionsCard =
                    when(fixtures.routerFixtures.navigateToOptionsCardForSingleAssetRentals(universalAsset, Language.ENGLISH));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));


            then(fixtures.optionsCardFixtures.theOptionsCardValidator(optionsCard).sectionsItemsTypeAndHeaderMatches(
                    NotMatcher.not(new SectionsItemsWithHeaderAreFromConstructorClass(header,
                            OpenStbPageActionTvodItemViewModel.class))));

        }

        @Override
        public String uniqueId() {
            return "7aeac8c6bc5c1a8c8b2c8d75a8d2633a";
        }
    }

    public UniversalAssetOptionsCardTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService) {
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        // Registers all four tests; feature requirements decide which pair applies to a given
        // platform.
        return TiCollectionsUtils.listOf(
                new WaysToWatchContainsPurchaseOnDevice4kTvodOn4kAllowedDevices(),
                new WaysToWatchContainsOpenOnStb4kTvodOn4kAllowedDevices(),
                new WaysToWatchHidesPurchaseOnDevice4kTvodOnNon4kAllowedDevices(),
                new WaysToWatchHidesOpenOnStb4kTvodOnNon4kAllowedDevices()
        );
    }

    /**
     * Matches a card's list of (action view model, header) pairs, true only when some pair has the
     * captured header and an action of the given class.
     */
    private static class SectionsItemsWithHeaderAreFromConstructorClass implements AnalyticsParameterMatcher<List<SCRATCHPair<ActionItemViewModel, String>>> {

        private final StateValue<String> headerToMatchStateValue;
        private final Class<?> constructorClass;

        public SectionsItemsWithHeaderAreFromConstructorClass(StateValue<String> headerToMatchStateValue, Class<?> constructorClass) {
            this.headerToMatchStateValue = headerToMatchStateValue;
            this.constructorClass = constructorClass;
        }

        @Override
        public boolean passesMatcher(List<SCRATCHPair<ActionItemViewModel, String>> parameter) {
            // Read at match time rather than in the constructor, so the value captured through the
            // asset fixture is the one compared.
            final String headerToMatch = headerToMatchStateValue.getValue();
            for (SCRATCHPair<ActionItemViewModel, String> pair : parameter) {
                ActionItemViewModel actionViewModel = pair.value0;
                String header = pair.value1;
                // Pairs with a null header are skipped, and a null headerToMatch matches nothing;
                // e.g. with header H and the transaction class, [(transaction, "X"), (STB, H)]
                // gives false because the first fails the header and the second fails the class.
                if ((header != null) && header.equals(headerToMatch)) {
                    // isInstance also accepts subclasses of the given class.
                    if (constructorClass.isInstance(actionViewModel)) {
                        return true;
                    }
                }
            }
            // Also the result for an empty list.
            return false;
        }
    }

    /**
     * Returns the configured fixture builder rather than a built asset, so callers can still chain
     * captureProperty before passing it to withVodAsset.
     */
    private VodAssetFixtures.FakeVodAssetFixture getVodAssetFixtureWithUHdAndHdOffers() {
        List<VodOffer> offers = Arrays.asList(vodOfferHd, vodOfferUhd);

        // Only PLAYABLE and PURCHASABLE rights are set, and the TVOD product and purchase types
        // match the TVOD options card these tests open.
        VodAssetFixtures.FakeVodAssetFixture vodAssetFixture = fixtures.vodAssetFixtures.aVodAsset()
                .fakeData()
                .withOffers(offers)
                .withOnlyThoseRights(Right.PLAYABLE, Right.PURCHASABLE)
                .withProductType(ProductType.TVOD)
                .withPurchaseType(PurchaseType.TVOD)
                .withLanguage(Language.ENGLISH)
                .withResolutions(TiCollectionsUtils.<Resolution>setOf(Resolution.UHD));


        return vodAssetFixture;
    }


}
