/*
 * Integration tests for how an asset card presents video-on-demand pre-order offers: the status
 * badge, the purchase and play buttons, the price and release-date subtitles, and the additional
 * message on the card. Each nested test builds a universal asset around a movie VOD asset with a
 * chosen product type, purchase state, rights and offers. It passes that asset to given() to get a
 * StateValue, opens the asset's card in English through a router fixture inside when(), waits one
 * second, and then checks the card through a card decorator validator inside then().
 * createAllTests hands the eleven tests to the base suite, and the date formatter given to the
 * constructor is shared by the tests that rebuild an expected release-date string.
 */
package ca.evtara.fiberemote.core.integrationtest.preorder;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.universal.UniversalAssetFixtures.UniversalAssetFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.vod.VodAssetFixtures.FakeVodAssetFixture;
import ca.evtara.fiberemote.core.integrationtest.matcher.ContainsMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.ListContainsMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.NotEqualMatcher;
import ca.evtara.fiberemote.core.locale.LocalizationService;
import ca.evtara.fiberemote.core.vod.entity.VodMedia;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodOfferImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class PreorderTestSuite extends BaseIntegrationTestSuite
{
    /**
     * Price in cents of the regular, non-pre-order purchase offer used where an asset mixes
     * offers. 999 cents is 9.99 in currency units, below the pre-order price, so it is the value
     * expected in the starting-price subtitle of the mixed case.
     */
    private static final Integer LOW_PRICE_IN_CENTS = 999;
    /**
     * Price in cents of every pre-order offer built in this suite. 2999 cents is 29.99 in currency
     * units; the single-offer price case expects exactly this value, formatted with cents, among
     * the card's detail labels.
     */
    private static final Integer HIGH_PRICE_IN_CENTS = 2999;

    /**
     * Read by the three tests that attach a release date, to turn that same instant into the text
     * the card is expected to show. The nested test classes are non-static, so they can reach this
     * field directly.
     */
    private final DateFormatter dateFormatter;

    /**
     * Hands the fixtures factory and the service argument to the base suite and keeps the date
     * formatter for the nested tests.
     */
    public PreorderTestSuite(FixturesFactory fixturesFactory, IntegrationTestSupportedService postAuthService, LocalizationService localizationService, DateFormatter dateFormatter)
    {
        super(fixturesFactory, postAuthService);
        this.dateFormatter = dateFormatter;
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // The order pairs tests by concern: badge, purchase and play buttons, price and date
        // subtitles, then four additional-message tests covering each mix of purchased or not with
        // release date or not, and last the SVOD badge case.
        return TiCollectionsUtils.listOf(
                new BadgePreorderIsDisplayedWhenOffersArePreorderOnly(),
                new BadgePreorderedIsDisplayedWhenAssetIsPurchasedFromPreorder(),

                new SmartPlayButtonWillShowPreorderWhenOffersArePreorderOnly(),
                new SmartPlayButtonIsHiddenWhenAssetIsPurchasedFromPreorder(),

                new PreorderPriceSubtitleIsDisplayedWhenOffersArePreorderOnly(),
                new PreorderDateSubtitleIsDisplayedWhenAvailable(),

                new PreorderAdditionalMessageIsDisplayed(),
                new PreorderAdditionalMessageIsDisplayedWhenDateAvailable(),
                new PreorderAdditionalMessageIsDisplayedWhenTransactionCompleted(),
                new PreorderAdditionalMessageIsDisplayedWithDateWhenTransactionCompletedAndDateAvailable(),

                new BadgeIsNotDisplayedWhenSubtypeIsPreorderAndProductTypeIsSvod()
        );
    }


    /**
     * Checks the purchase button of a TVOD movie that is not yet bought and whose only offer is an
     * HD pre-order purchase. It is the only test in this suite that does not override groups, so
     * it keeps whatever groups the base class returns.
     */
    private class SmartPlayButtonWillShowPreorderWhenOffersArePreorderOnly extends BaseIntegrationTest
    {
        /**
         * Restricts this test to setups that have the asset-transaction feature; two other tests
         * here, both on unbought assets, declare the same requirement.
         */
        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.CAN_MAKE_ASSET_TRANSACTIONS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            UniversalAssetFixture assetFixture = fixtures.universalAssetFixtures.aUniversalAsset();
            // The VOD asset is a TVOD movie with the EST purchase type, marked as neither rented
            // nor purchased, which is the state in which a purchase button is expected.
            FakeVodAssetFixture vodAssetFixture = fixtures.vodAssetFixtures.aVodAsset()
                    .withShowType(ShowType.MOVIE)
                    .fakeData()
                    .withProductType(ProductType.TVOD)
                    .withPurchaseType(PurchaseType.EST)
                    .isRentedOrPurchased(false);

            final Language language = Language.ENGLISH;
            // Only the PURCHASABLE right and one HD purchase offer of subtype PRE_ORDER at 2999
            // cents are given, which is the pre-order-only condition this test checks.
            StateValue universalAsset = given(assetFixture.withVodAsset(vodAssetFixture
                    .withLanguage(language)
                    .withOnlyThoseRights(Right.PURCHASABLE)
                    .withVodOffer(
                            HIGH_PRICE_IN_CENTS,
                            Resolution.HD,
                            VodOffer.Type.PURCHASE,
                            VodOffer.Subtype.PRE_ORDER
                    )));
            // navigateToCard yields a StateValue for the opened card, and the validator below
            // reads the card through it; the language passed here matches the one set on the VOD
            // asset.
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(universalAsset, language));
            // A one-second pause separates opening the card from the checks; every test in this
            // suite repeats it after each navigation.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // The purchase button must exist, and its label must contain the localized pre-order
            // button text. ContainsMatcher lets the label carry other text around it.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState)
                    .hasButton(AutomationId.CARD_BUTTON_PURCHASE_VOD, EqualMatcher.isTrue())
                    .buttonPropertyMatches(AutomationId.CARD_BUTTON_PURCHASE_VOD, CardFixtures.BUTTON_PROPERTY_LABEL, ContainsMatcher.contains(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_PRE_ORDER_BUTTON.get()))
            );
        }

        /**
         * Constant identifier for this test; each of the eleven tests in the suite returns a
         * different string.
         */
        @Override
        public String uniqueId()
        {
            return "de24ff4dad40203ef4fd81cb6f9fbf6e";
        }
    }

    /**
     * Checks that a TVOD movie already bought through its pre-order offer shows no play-on-device
     * button on its card.
     */
    private class SmartPlayButtonIsHiddenWhenAssetIsPurchasedFromPreorder extends BaseIntegrationTest
    {

        @Override
        public List<IntegrationTestGroup> groups()
        {
            // Puts the test in the STABLE and SMOKE groups, as every test in this suite except the
            // first purchase-button test does.
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            UniversalAssetFixture assetFixture = fixtures.universalAssetFixtures.aUniversalAsset();
            // isRentedOrPurchased(true) marks the transaction as completed, unlike the unbought
            // assets of the button test above.
            FakeVodAssetFixture vodAssetFixture = fixtures.vodAssetFixtures.aVodAsset()
                    .withShowType(ShowType.MOVIE)
                    .fakeData()
                    .withProductType(ProductType.TVOD)
                    .withPurchaseType(PurchaseType.EST)
                    .isRentedOrPurchased(true);

            final Language language = Language.ENGLISH;
            // Both PURCHASABLE and PLAYABLE rights are granted while the media list is set to
            // empty, so the play button's absence is checked with a play right present.
            StateValue universalAsset = given(assetFixture.withVodAsset(vodAssetFixture
                    .withLanguage(language)
                    .withOnlyThoseRights(Right.PURCHASABLE, Right.PLAYABLE)
                    .withVodOffer(
                            HIGH_PRICE_IN_CENTS,
                            Resolution.HD,
                            VodOffer.Type.PURCHASE,
                            VodOffer.Subtype.PRE_ORDER
                    )
                    .withMedias(TiCollectionsUtils.<VodMedia>listOf())
            ));
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(universalAsset, language));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // hasButton with isFalse() requires that no play-on-device button is on the card.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState)
                    .hasButton(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE, EqualMatcher.isFalse())
            );
        }

        @Override
        public String uniqueId()
        {
            return "63ca7938d35102d972de0ee181055abc";
        }
    }

    /**
     * Checks the price line among the card's detail labels in two cases run one after the other:
     * an asset with a single pre-order offer, then an asset with a pre-order offer next to a
     * regular one.
     */
    private class PreorderPriceSubtitleIsDisplayedWhenOffersArePreorderOnly extends BaseIntegrationTest
    {

        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            UniversalAssetFixture assetFixture = fixtures.universalAssetFixtures.aUniversalAsset();
            FakeVodAssetFixture vodAssetFixture = fixtures.vodAssetFixtures.aVodAsset()
                    .withShowType(ShowType.MOVIE)
                    .fakeData()
                    .withProductType(ProductType.TVOD)
                    .withPurchaseType(PurchaseType.EST)
                    .isRentedOrPurchased(false);

            final Language language = Language.ENGLISH;
            // First case: a single HD pre-order purchase at 2999 cents on an unbought TVOD movie.
            StateValue universalAsset = given(assetFixture.withVodAsset(vodAssetFixture
                    .withLanguage(language)
                    .withOnlyThoseRights(Right.PURCHASABLE)
                    .withVodOffer(
                            HIGH_PRICE_IN_CENTS,
                            Resolution.HD,
                            VodOffer.Type.PURCHASE,
                            VodOffer.Subtype.PRE_ORDER
                    )));
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(universalAsset, language));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // With only a pre-order offer, the detail labels must contain the 2999-cent price
            // formatted with cents on its own, not wrapped in the starting-price mask used in the
            // second case.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState)
                    .detailsLabelsTextMatches(ListContainsMatcher.contains(CadCurrencyFormatter.formatPriceWithCents(HIGH_PRICE_IN_CENTS)))
            );

            // Case # 2.  Offers are not only pre ordered, price displayed should be the lowest of all
            // note : Pre ordered offers are skipped
            UniversalAssetFixture assetFixture2 = fixtures.universalAssetFixtures.aUniversalAsset();
            // Built from a fresh universal asset, with its offers listed explicitly: a 2999-cent
            // HD pre-order purchase and a 999-cent HD purchase with no subtype set.
            FakeVodAssetFixture vodAssetFixture2 = fixtures.vodAssetFixtures.aVodAsset()
                    .withShowType(ShowType.MOVIE)
                    .fakeData()
                    .withProductType(ProductType.TVOD)
                    .withPurchaseType(PurchaseType.EST)
                    .isRentedOrPurchased(false)
                    .withLanguage(language)
                    .withOnlyThoseRights(Right.PURCHASABLE)
                    .withOffers(TiCollectionsUtils.<VodOffer>listOf(
                            VodOfferImpl.builder()
                                    .priceInCents(HIGH_PRICE_IN_CENTS)
                                    .resolution(Resolution.HD)
                                    .offerType(VodOffer.Type.PURCHASE)
                                    .offerSubtype(VodOffer.Subtype.PRE_ORDER)
                                    .build(),
                            VodOfferImpl.builder()
                                    .priceInCents(LOW_PRICE_IN_CENTS)
                                    .resolution(Resolution.HD)
                                    .offerType(VodOffer.Type.PURCHASE)
                                    .build()));
            StateValue universalAsset2 = given(assetFixture2.withVodAsset(vodAssetFixture2));
            // The second card gets its own StateValue, so the check below reads the second asset's
            // card and not the first.
            StateValue cardState2 = when(fixtures.routerFixtures.navigateToCard(universalAsset2, language));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // With offers of 2999 cents (pre-order) and 999 cents (regular), the expected label is
            // the starting-price mask filled with the 999-cent price formatted with cents.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState2)
                    .detailsLabelsTextMatches(ListContainsMatcher.contains(
                            CoreLocalizedStrings.CARD_SUBTITLE_STARTING_PRICE_MASK.getFormatted(CadCurrencyFormatter.formatPriceWithCents(LOW_PRICE_IN_CENTS)))
                    ));
        }

        @Override
        public String uniqueId()
        {
            return "089bd9506490325497deed35165ecb2c";
        }
    }

    /**
     * Checks that an unbought pre-order offer carrying a release date adds the release-date line
     * to the card's detail labels.
     */
    private class PreorderDateSubtitleIsDisplayedWhenAvailable extends BaseIntegrationTest
    {
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The current instant serves as the release date. The expected text is rebuilt below
            // from this same instant, so the test does not depend on a fixed calendar date.
            KompatInstant releaseDate = KompatClock.System.INSTANCE.now();

            UniversalAssetFixture assetFixture = fixtures.universalAssetFixtures.aUniversalAsset();
            FakeVodAssetFixture vodAssetFixture = fixtures.vodAssetFixtures.aVodAsset()
                    .withShowType(ShowType.MOVIE)
                    .fakeData()
                    .withProductType(ProductType.TVOD)
                    .withPurchaseType(PurchaseType.EST)
                    .isRentedOrPurchased(false);

            final Language language = Language.ENGLISH;
            // The fifth argument of withVodOffer attaches the release date to the pre-order offer;
            // the tests without a date use the four-argument form.
            StateValue universalAsset = given(assetFixture.withVodAsset(vodAssetFixture
                    .withLanguage(language)
                    .withOnlyThoseRights(Right.PURCHASABLE)
                    .withVodOffer(
                            HIGH_PRICE_IN_CENTS,
                            Resolution.HD,
                            VodOffer.Type.PURCHASE,
                            VodOffer.Subtype.PRE_ORDER,
                            releaseDate
                    )));
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(universalAsset, language));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Formats the release date with the same DateFormat constant that the other two dated
            // tests use; the result fills the release-date mask in the expectation below.
            String format = dateFormatter.formatDate(releaseDate, DateFormatter.DateFormat.LONG_MONTH_SHORT_DAY_LONG_YEAR);
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState)
                    .detailsLabelsTextMatches(ListContainsMatcher.contains(
                            CoreLocalizedStrings.SHOWCARD_PRE_ORDER_RELEASE_DATE_MASK.getFormatted(format)
                    ))
            );
        }

        @Override
        public String uniqueId()
        {
            return "a5ca44f6dafd7b34c669d963c225c0ed";
        }
    }

    /**
     * Checks a TVOD movie bought through a pre-order offer that has a release date. The card's
     * additional messages must hold the pre-ordered with-date text, and the release-date subtitle
     * must still be among the detail labels.
     */
    private class PreorderAdditionalMessageIsDisplayedWithDateWhenTransactionCompletedAndDateAvailable extends BaseIntegrationTest
    {

        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Current instant as the release date, reused below to rebuild the expected texts.
            KompatInstant releaseDate = KompatClock.System.INSTANCE.now();

            UniversalAssetFixture assetFixture = fixtures.universalAssetFixtures.aUniversalAsset();
            FakeVodAssetFixture vodAssetFixture = fixtures.vodAssetFixtures.aVodAsset()
                    .withShowType(ShowType.MOVIE)
                    .fakeData()
                    .withProductType(ProductType.TVOD)
                    .withPurchaseType(PurchaseType.EST)
                    .isRentedOrPurchased(true);

            final Language language = Language.ENGLISH;
            // Same single dated pre-order offer as the unbought dated test, differing only in
            // isRentedOrPurchased(true) above.
            StateValue universalAsset = given(assetFixture.withVodAsset(vodAssetFixture
                    .withLanguage(language)
                    .withOnlyThoseRights(Right.PURCHASABLE)
                    .withVodOffer(
                            HIGH_PRICE_IN_CENTS,
                            Resolution.HD,
                            VodOffer.Type.PURCHASE,
                            VodOffer.Subtype.PRE_ORDER,
                            releaseDate
                    )));
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(universalAsset, language));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            String format = dateFormatter.formatDate(releaseDate, DateFormatter.DateFormat.LONG_MONTH_SHORT_DAY_LONG_YEAR);
            // Expects the PRE_ORDERED with-date mask, which is a different string key from the
            // PRE_ORDER with-date mask expected while the asset is still unbought.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState)
                    .additionalMessagesContain(
                            CoreLocalizedStrings.SHOWCARD_PRE_ORDERED_ADDITIONAL_MESSAGE_RELEASE_WITH_DATE_MASK.getFormatted(format))
            );

            // A second validator on the same card state checks the detail labels, so a bought
            // asset is required to keep the release-date subtitle alongside the message.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState)
                    .detailsLabelsTextMatches(ListContainsMatcher.contains(
                            CoreLocalizedStrings.SHOWCARD_PRE_ORDER_RELEASE_DATE_MASK.getFormatted(format)
                    ))
            );
        }

        @Override
        public String uniqueId()
        {
            return "3a8b8184cdb7d190478d7fd870fcfacc";
        }
    }

    /**
     * Checks the purchased, undated case among the four additional-message tests.
     */
    private class PreorderAdditionalMessageIsDisplayedWhenTransactionCompleted extends BaseIntegrationTest
    {

        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            UniversalAssetFixture assetFixture = fixtures.universalAssetFixtures.aUniversalAsset();
            FakeVodAssetFixture vodAssetFixture = fixtures.vodAssetFixtures.aVodAsset()
                    .withShowType(ShowType.MOVIE)
                    .fakeData()
                    .withProductType(ProductType.TVOD)
                    .withPurchaseType(PurchaseType.EST)
                    .isRentedOrPurchased(true);

            final Language language = Language.ENGLISH;
            StateValue universalAsset = given(assetFixture.withVodAsset(vodAssetFixture
                    .withLanguage(language)
                    .withOnlyThoseRights(Right.PURCHASABLE)
                    .withVodOffer(
                            HIGH_PRICE_IN_CENTS,
                            Resolution.HD,
                            VodOffer.Type.PURCHASE,
                            VodOffer.Subtype.PRE_ORDER
                    )));
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(universalAsset, language));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // With no date on the offer, the expected message is the PRE_ORDERED no-date string
            // read with get(), not a mask filled with a date.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState)
                    .additionalMessagesContain(
                            CoreLocalizedStrings.SHOWCARD_PRE_ORDERED_ADDITIONAL_MESSAGE_RELEASE_NO_DATE.get())
            );
        }

        @Override
        public String uniqueId()
        {
            return "dfbb418d2310f4c01b4301d139545504";
        }
    }

    /**
     * Checks the unbought, dated case among the four additional-message tests: the message must
     * use the PRE_ORDER with-date mask and the detail labels must hold the release-date subtitle.
     */
    private class PreorderAdditionalMessageIsDisplayedWhenDateAvailable extends BaseIntegrationTest
    {
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        /**
         * Needs the asset-transaction feature, like the other unbought-asset tests that declare
         * it.
         */
        @Override
        protected List<Feature> requiredFeatures()
        {
            return TiCollectionsUtils.listOf(Feature.CAN_MAKE_ASSET_TRANSACTIONS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Current instant as the release date; the same value fills both expected strings
            // below.
            KompatInstant releaseDate = KompatClock.System.INSTANCE.now();

            UniversalAssetFixture assetFixture = fixtures.universalAssetFixtures.aUniversalAsset();
            FakeVodAssetFixture vodAssetFixture = fixtures.vodAssetFixtures.aVodAsset()
                    .withShowType(ShowType.MOVIE)
                    .fakeData()
                    .withProductType(ProductType.TVOD)
                    .withPurchaseType(PurchaseType.EST)
                    .isRentedOrPurchased(false);

            final Language language = Language.ENGLISH;
            StateValue universalAsset = given(assetFixture.withVodAsset(vodAssetFixture
                    .withLanguage(language)
                    .withOnlyThoseRights(Right.PURCHASABLE)
                    .withVodOffer(
                            HIGH_PRICE_IN_CENTS,
                            Resolution.HD,
                            VodOffer.Type.PURCHASE,
                            VodOffer.Subtype.PRE_ORDER,
                            releaseDate
                    )));
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(universalAsset, language));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            String format = dateFormatter.formatDate(releaseDate, DateFormatter.DateFormat.LONG_MONTH_SHORT_DAY_LONG_YEAR);
            // The PRE_ORDER with-date mask, filled with the formatted release date, is the
            // unbought counterpart of the PRE_ORDERED mask checked in the purchased dated test.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState)
                    .additionalMessagesContain(
                            CoreLocalizedStrings.SHOWCARD_PRE_ORDER_ADDITIONAL_MESSAGE_RELEASE_WITH_DATE_MASK.getFormatted(format))
            );

            // The release-date subtitle is checked through a separate validator on the same card
            // state, as in the purchased dated test.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState)
                    .detailsLabelsTextMatches(ListContainsMatcher.contains(
                            CoreLocalizedStrings.SHOWCARD_PRE_ORDER_RELEASE_DATE_MASK.getFormatted(format)
                    ))
            );
        }

        @Override
        public String uniqueId()
        {
            return "94605cd96122d91f412f4c45cdb2b7a0";
        }
    }

    /**
     * Checks the unbought, undated case among the four additional-message tests.
     */
    private class PreorderAdditionalMessageIsDisplayed extends BaseIntegrationTest
    {
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected List<Feature> requiredFeatures()
        {
            // Needs the asset-transaction feature, like the two other unbought-asset tests that
            // declare it.
            return TiCollectionsUtils.listOf(Feature.CAN_MAKE_ASSET_TRANSACTIONS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            UniversalAssetFixture assetFixture = fixtures.universalAssetFixtures.aUniversalAsset();
            FakeVodAssetFixture vodAssetFixture = fixtures.vodAssetFixtures.aVodAsset()
                    .withShowType(ShowType.MOVIE)
                    .fakeData()
                    .withProductType(ProductType.TVOD)
                    .withPurchaseType(PurchaseType.EST)
                    .isRentedOrPurchased(false);

            final Language language = Language.ENGLISH;
            StateValue universalAsset = given(assetFixture.withVodAsset(vodAssetFixture
                    .withLanguage(language)
                    .withOnlyThoseRights(Right.PURCHASABLE)
                    .withVodOffer(
                            HIGH_PRICE_IN_CENTS,
                            Resolution.HD,
                            VodOffer.Type.PURCHASE,
                            VodOffer.Subtype.PRE_ORDER
                    )));
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(universalAsset, language));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Expects the PRE_ORDER no-date string read with get(); the purchased undated test
            // expects the PRE_ORDERED no-date string.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState)
                    .additionalMessagesContain(
                            CoreLocalizedStrings.SHOWCARD_PRE_ORDER_ADDITIONAL_MESSAGE_RELEASE_NO_DATE.get())
            );
        }

        @Override
        public String uniqueId()
        {
            return "63f93b16259a01e841908898d99d8cc7";
        }
    }

    /**
     * Checks that once a TVOD movie is bought through its pre-order offer, the card's status label
     * equals TVOD_PRE_ORDERED.
     */
    private class BadgePreorderedIsDisplayedWhenAssetIsPurchasedFromPreorder extends BaseIntegrationTest
    {
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            UniversalAssetFixture assetFixture = fixtures.universalAssetFixtures.aUniversalAsset();
            FakeVodAssetFixture vodAssetFixture = fixtures.vodAssetFixtures.aVodAsset()
                    .withShowType(ShowType.MOVIE)
                    .fakeData()
                    .withProductType(ProductType.TVOD)
                    .withPurchaseType(PurchaseType.EST)
                    .isRentedOrPurchased(true);

            final Language language = Language.ENGLISH;
            StateValue universalAsset = given(assetFixture.withVodAsset(vodAssetFixture
                    .withLanguage(language)
                    .withOnlyThoseRights(Right.PURCHASABLE)
                    .withVodOffer(
                            HIGH_PRICE_IN_CENTS,
                            Resolution.HD,
                            VodOffer.Type.PURCHASE,
                            VodOffer.Subtype.PRE_ORDER
                    )));
            StateValue cardState = when(fixtures.routerFixtures.navigateToCard(universalAsset, language));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // An exact match on TVOD_PRE_ORDERED, the bought counterpart of the TVOD_PRE_ORDER
            // label checked in the next test.
            then(fixtures.cardFixtures.theCardDecoratorValidator(cardState)
                    .statusLabelMatches(EqualMatcher.isEqualTo(CardStatusLabel.TVOD_PRE_ORDERED))
            );

        }

        @Override
        public String uniqueId()
        {
            return "069eb2251c5a48a7093645a247c2d801";
        }
    }

    /**
     * Checks the pre-order badge in two cases: an asset whose only offer is a pre-order must show
     * TVOD_PRE_ORDER, and an asset with a pre-order and a regular offer must not.
     */
    private class BadgePreorderIsDisplayedWhenOffersArePreorderOnly extends BaseIntegrationTest
    {

        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            UniversalAssetFixture importantAssetFixture = fixtures.universalAssetFixtures.aUniversalAsset();
            FakeVodAssetFixture importantVodAssetFixture = fixtures.vodAssetFixtures.aVodAsset()
                    .withShowType(ShowType.MOVIE)
                    .fakeData()
                    .withProductType(ProductType.TVOD)
                    .withPurchaseType(PurchaseType.EST)
                    .isRentedOrPurchased(false);

            final Language language = Language.ENGLISH;
            // Single HD pre-order purchase at 2999 cents on an unbought TVOD movie, the same setup
            // as the pre-order-only button test.
            StateValue importantUniversalAsset = given(importantAssetFixture.withVodAsset(importantVodAssetFixture
                    .withLanguage(language)
                    .withOnlyThoseRights(Right.PURCHASABLE)
                    .withVodOffer(
                            HIGH_PRICE_IN_CENTS,
                            Resolution.HD,
                            VodOffer.Type.PURCHASE,
                            VodOffer.Subtype.PRE_ORDER
                    )));
            StateValue importantCardState = when(fixtures.routerFixtures.navigateToCard(importantUniversalAsset, language));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Requires the status label to be exactly TVOD_PRE_ORDER.
            then(fixtures.cardFixtures.theCardDecoratorValidator(importantCardState)
                    .statusLabelMatches(EqualMatcher.isEqualTo(CardStatusLabel.TVOD_PRE_ORDER))
            );

            UniversalAssetFixture otherAssetFixture = fixtures.universalAssetFixtures.aUniversalAsset();
            // Second asset with the same explicit two-offer list as the price test: a 2999-cent
            // pre-order and a 999-cent regular HD purchase.
            FakeVodAssetFixture otherVodAssetFixture = fixtures.vodAssetFixtures.aVodAsset()
                    .withShowType(ShowType.MOVIE)
                    .fakeData()
                    .withProductType(ProductType.TVOD)
                    .withPurchaseType(PurchaseType.EST)
                    .isRentedOrPurchased(false)
                    .withLanguage(language)
                    .withOnlyThoseRights(Right.PURCHASABLE)
                    .withOffers(TiCollectionsUtils.<VodOffer>listOf(
                            VodOfferImpl.builder()
                                    .priceInCents(HIGH_PRICE_IN_CENTS)
                                    .resolution(Resolution.HD)
                                    .offerType(VodOffer.Type.PURCHASE)
                                    .offerSubtype(VodOffer.Subtype.PRE_ORDER)
                                    .build(),
                            VodOfferImpl.builder()
                                    .priceInCents(LOW_PRICE_IN_CENTS)
                                    .resolution(Resolution.HD)
                                    .offerType(VodOffer.Type.PURCHASE)
                                    .build()
                    ));
            StateValue otherUniversalAsset = given(otherAssetFixture.withVodAsset(otherVodAssetFixture));
            StateValue otherCardState = when(fixtures.routerFixtures.navigateToCard(otherUniversalAsset, language));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // NotEqualMatcher only rules out TVOD_PRE_ORDER, so any other status label passes,
            // including NONE.
            then(fixtures.cardFixtures.theCardDecoratorValidator(otherCardState)
                    .statusLabelMatches(NotEqualMatcher.isNotEqualTo(CardStatusLabel.TVOD_PRE_ORDER))
            );
        }

        @Override
        public String uniqueId()
        {
            return "700fbd3c40540c589b59912c79e0e240";
        }
    }


    /**
     * Checks that SVOD assets with a pre-order purchase offer show no status badge, both when
     * marked purchased and when not.
     */
    private class BadgeIsNotDisplayedWhenSubtypeIsPreorderAndProductTypeIsSvod extends BaseIntegrationTest
    {
        @Override
        public List<IntegrationTestGroup> groups()
        {
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            UniversalAssetFixture importantAssetFixture = fixtures.universalAssetFixtures.aUniversalAsset();
            // Same pre-order setup as the badge tests, but with the SVOD product type and marked
            // purchased.
            FakeVodAssetFixture importantVodAssetFixture = fixtures.vodAssetFixtures.aVodAsset()
                    .withShowType(ShowType.MOVIE)
                    .fakeData()
                    .withProductType(ProductType.SVOD)
                    .withPurchaseType(PurchaseType.EST)
                    .isRentedOrPurchased(true);

            final Language language = Language.ENGLISH;
            StateValue importantUniversalAsset = given(importantAssetFixture.withVodAsset(importantVodAssetFixture
                    .withLanguage(language)
                    .withOnlyThoseRights(Right.PURCHASABLE)
                    .withVodOffer(
                            HIGH_PRICE_IN_CENTS,
                            Resolution.HD,
                            VodOffer.Type.PURCHASE,
                            VodOffer.Subtype.PRE_ORDER
                    )));
            StateValue importantCardState = when(fixtures.routerFixtures.navigateToCard(importantUniversalAsset, language));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // Even with a completed transaction and a pre-order offer, the label must equal NONE
            // rather than either pre-order label.
            then(fixtures.cardFixtures.theCardDecoratorValidator(importantCardState)
                    .statusLabelMatches(EqualMatcher.isEqualTo(CardStatusLabel.NONE))
            );

            UniversalAssetFixture otherAssetFixture = fixtures.universalAssetFixtures.aUniversalAsset();
            // The unbought SVOD asset gets the same single 2999-cent HD pre-order offer, with
            // withVodOffer chained on the VOD fixture before it is attached to the universal
            // asset.
            FakeVodAssetFixture otherVodAssetFixture = fixtures.vodAssetFixtures.aVodAsset()
                    .withShowType(ShowType.MOVIE)
                    .fakeData()
                    .withProductType(ProductType.SVOD)
                    .withPurchaseType(PurchaseType.EST)
                    .isRentedOrPurchased(false)
                    .withLanguage(language)
                    .withOnlyThoseRights(Right.PURCHASABLE)
                    .withVodOffer(HIGH_PRICE_IN_CENTS, Resolution.HD, VodOffer.Type.PURCHASE, VodOffer.Subtype.PRE_ORDER);
            StateValue otherUniversalAsset = given(otherAssetFixture.withVodAsset(otherVodAssetFixture));
            StateValue otherCardState = when(fixtures.routerFixtures.navigateToCard(otherUniversalAsset, language));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            // The unbought SVOD card must also show NONE, so neither purchase state yields a badge
            // for SVOD.
            then(fixtures.cardFixtures.theCardDecoratorValidator(otherCardState)
                    .statusLabelMatches(EqualMatcher.isEqualTo(CardStatusLabel.NONE))
            );
        }

        @Override
        public String uniqueId()
        {
            return "93hei184cdbh2j6ld78d7fd87002jdi9";
        }
    }
}
