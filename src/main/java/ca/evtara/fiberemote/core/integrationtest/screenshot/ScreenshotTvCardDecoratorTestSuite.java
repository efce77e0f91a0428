/*
 * Screenshot regression tests that render a mock card on TV devices and compare whole-screen
 * captures, pixel for pixel, with stored reference images. createAllTests builds one instance of
 * each nested test class, and every one of them extends BaseTvDecoratorTest. In its pre-given
 * steps that base class gives the current user the CAN_USE_CARD2 feature, loads the reference
 * screenshots, creates one mock card, navigates to it and registers a teardown that closes the
 * cards. Each class's setupSteps then calls addDecoratorTest once per visual variant, and each
 * call resets that same open card, applies the variant's settings through a callback, waits,
 * captures and compares. Variants differ only in what they feed the card fixture: text lengths,
 * label, badge, message, critic and button sets, progress values, artwork and background image
 * chains, and horizontal content panels.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.CardDecoratorBuilders;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.buttons.base.impl.BaseShowCardButton;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.card.impl.ChannelCardArtworkManager;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeArtworkWsBaseUrlUtil;
import ca.evtara.fiberemote.core.epg.mock.FakeArtworkListGenerator;
import ca.evtara.fiberemote.core.images.MetaBitmap;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.ScreenshotIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.card.CardDecoratorFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.item.ContentItemFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.item.ReviewItemFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.page.CardId;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.CriticIcon;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageInfoImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This class only supplies the list of tests to its ScreenshotIntegrationTestSuite base; every
 * fixture the nested tests use comes from the FixturesFactory passed to the constructor.
 */
public class ScreenshotTvCardDecoratorTestSuite extends ScreenshotIntegrationTestSuite
{
    /**
     * Passes both arguments straight to the base suite; the nested tests later reach the fixtures
     * through this.fixtures, which createAllTests hands to each of them.
     */
    public ScreenshotTvCardDecoratorTestSuite(final FixturesFactory fixtures, final IntegrationTestSupportedService supportedService)
    {
        super(fixtures, supportedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Builds one instance of each of the 18 nested test classes, all sharing this suite's
        // fixtures factory. A nested class that is not listed here is not part of the list this
        // suite returns, even though it compiles.
        return TiCollectionsUtils.listOf(
            new TitleTest(this.fixtures),
            new DescriptionTest(this.fixtures),
            new HeadlineTest(this.fixtures),
            new SubTitleTest(this.fixtures),
            new LabelsTest(this.fixtures),
            new ProgressTest(this.fixtures),
            new AdditionalMessagesTest(this.fixtures),
            new BadgesTest(this.fixtures),
            new CriticsTest(this.fixtures),
            new ButtonsTest(this.fixtures),
            new ButtonImagesTest(this.fixtures),
            new StatusLabelTest(this.fixtures),
            new ArtworkLogoTest(this.fixtures),
            new AssetRowTest(this.fixtures),
            new PeopleRowTest(this.fixtures),
            new ReviewsPanelTest(this.fixtures),
            new PersonCardTest(this.fixtures),
            new BackgroundFallbackTest(this.fixtures));
    }

    /**
     * Shared scaffolding for every test in this file. One mock card is created per test instance
     * and reused by all of that test's variants, so each variant has to start from a reset card,
     * which addDecoratorTest takes care of before applying anything.
     */
    private static abstract class BaseTvDecoratorTest extends BaseScreenshotTest
    {
        /**
         * Handle to the card created in setupPreGivenSteps. It stays null until that method runs,
         * and addDecoratorTest rejects a null value, so variants can only be added after the
         * pre-given steps have been set up.
         */
        private StateValue<CardId> cardId;
        /**
         * Reference screenshots loaded once per test and reused by the comparison of every variant
         * that test adds.
         */
        private StateValue<List<Screenshot>> references;
        /**
         * Fixed two-second pause between applying a variant and capturing the screen. It is a
         * plain wait, not a wait on any loading signal, so anything that takes longer than this to
         * appear is not in the capture.
         */
        protected final SCRATCHDuration durationToWaitForCardToLoad = SCRATCHDuration.ofSeconds(2);

        /**
         * Only forwards the fixtures; every subclass constructor passes its own through the same
         * way.
         */
        protected BaseTvDecoratorTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        protected void setupPreGivenSteps()
        {
            // Base pre-given steps are registered first. The order after that matters: the feature
            // is granted before the card exists, the card id must come from createCardDecorator
            // before navigateToCardDecoratorId can use it, and references must be set before any
            // comparison is built.
            super.setupPreGivenSteps();

            // Grants the CAN_USE_CARD2 feature to the current user before any card is created or
            // opened.
            given(this.fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.CAN_USE_CARD2));

            // Keeps the handle to the stored references; addDecoratorTest passes it to every pixel
            // comparison.
            references = givenReferenceScreenshots();
            // createCardDecorator is overridable, so a subclass such as PersonCardTest can change
            // how the card is built here while every other setup step stays the same.
            cardId = given(createCardDecorator());
            // Opens the card once for the whole test; every variant then changes this already open
            // card instead of navigating again.
            given(this.fixtures.routerFixtures.navigateToCardDecoratorId(cardId));
            // Registered as a teardown step so the cards opened by this test are closed after it.
            teardown(fixtures.routerFixtures.closeAllCardsOnTeardown());
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices()
        {
            // Restricts every test in this file to the TV device specifications; a subclass can
            // override this to change the set for its own variants.
            return ScreenshotIntegrationTestSuite.ALL_TV;
        }

        protected CardDecoratorFixtures.MockCardDecorator2Fixture createCardDecorator()
        {
            // Default card is a mock TV card decorator fixture with no extra settings;
            // PersonCardTest overrides this to add a layout hint at creation time.
            return fixtures.cardDecoratorFixtures.aMockTvCardDecorator2();
        }

        /**
         * Adds one screenshot variant. It resets the shared card, sets its title to testName, runs
         * the callback to apply the variant's settings, waits, captures the whole screen and
         * requires a pixel-perfect match against the references, with testName handed to the
         * comparison. The callback is invoked directly inside this method during setup, so
         * whatever it reads is fixed when the variant is added. Callers add many variants in a
         * row, each producing its own capture and check.
         */
        protected void addDecoratorTest(final String testName, final SCRATCHConsumer<CardDecoratorFixtures.MockCardDecorator2Fixture> givenCardAppearanceCallback)
        {
            // Fails fast when setupPreGivenSteps has not created the card yet; the reassignment
            // just keeps the checked value.
            cardId = Validate.notNull(cardId);
            // Looks up the fixture for the card already created in setupPreGivenSteps rather than
            // building a new card for each variant.
            final CardDecoratorFixtures.MockCardDecorator2Fixture decorator = fixtures.cardDecoratorFixtures.theMockCardDecorator2(cardId);
            // Reset comes first so settings from the previous variant on this same card, such as
            // buttons, labels or a panel, do not leak into this screenshot.
            when(decorator.resetToDefaultValues());
            // Default title is the variant name, so each capture shows which case it is. Callbacks
            // that call withTitle, such as the panel tests, replace it because they run
            // afterwards.
            when(decorator.withTitle(testName));
            // Variant-specific settings are applied last, so they override both the reset values
            // and the default title.
            givenCardAppearanceCallback.accept(decorator);

            // Waits durationToWaitForCardToLoad, two seconds, after the last change and before the
            // capture.
            when(fixtures.timingFixtures.waiting(durationToWaitForCardToLoad));

            // Captures the whole screen, not just the card, so everything visible on screen is
            // part of the compared image.
            final StateValue<MetaBitmap> screenshot = when(fixtures.screenshotFixtures.captureWholeScreen());

            // Exact pixel match against the references, with testName given alongside them.
            // references is checked for null here because it is only assigned in
            // setupPreGivenSteps.
            then(fixtures.screenshotFixtures.validateScreenshot(screenshot).isPixelPerfectComparedTo(Validate.notNull(references), testName));
        }
    }

    /**
     * Title-length cases: one short title and one multi-paragraph title, to show how the card lays
     * out a title far longer than it has room for.
     */
    private static class TitleTest extends BaseTvDecoratorTest
    {
        private TitleTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            // Fixed identifier literal for this test class. Each class in this file returns a
            // different literal.
            return "24788d7b62b899d08b0253802b821938";
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices()
        {
            // Returns the same TV device set that the base class already returns.
            return ScreenshotIntegrationTestSuite.ALL_TV;
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // The callback sets the same text that addDecoratorTest already used as the default
            // title, so this variant is the bare reset card titled "Normal title".
            addDecoratorTest("Normal title", it -> it.withTitle("Normal title"));
            // Starts with an empty string literal so every piece of the text is a concatenated
            // part. The text holds five paragraphs separated by blank lines, with embedded line
            // breaks.
            addDecoratorTest("Long title", it -> it.withTitle("" +
                "Long title Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin " +
                "arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum " +
                "interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent " +
                "taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec " +
                "magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at " +
                "laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam " +
                "hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere " +
                "congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada " +
                "semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n" +
                "\n" +
                "Aenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet " +
                "at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra " +
                "rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis " +
                "vel ut diam. Sed ut tempor ante.\n" +
                "\n" +
                "Suspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et " +
                "malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, " +
                "aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, " +
                "placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in " +
                "nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit " +
                "id, blandit quis velit.\n" +
                "\n" +
                "Praesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, " +
                "tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. " +
                "Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere " +
                "vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a " +
                "bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at " +
                "fringilla. Quisque vitae gravida lectus.\n" +
                "\n" +
                "Maecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. " +
                "Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies " +
                "odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu " +
                "suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra " +
                "vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. " +
                "Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc."));
        }
    }

    /**
     * Subtitle cases: a short subtitle, one long enough to need more than two lines, and an empty
     * one.
     */
    private static class SubTitleTest extends BaseTvDecoratorTest
    {
        private SubTitleTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "56d62a65a88abd3b948ad9f31b1175e0";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            addDecoratorTest("Short subtitle", it -> it.withSubTitle("Short subtitle"));
            // The text is written to run past two lines, so this capture shows how the card treats
            // subtitle text beyond that length.
            addDecoratorTest("Long subtitle", it -> it.withSubTitle("Long subtitle but the data should only wrap on 2 lines maximum. So Add text until 2 lines wrapping is reached."));
            // An empty string, not null, is passed, so the card gets a subtitle that is present
            // but blank.
            addDecoratorTest("Empty subtitle", it -> it.withSubTitle(""));
        }
    }

    /**
     * Headline cases. Each one sets the same text as the card headline and as a single detail
     * headline label, with the details area shown.
     */
    private static class HeadlineTest extends BaseTvDecoratorTest
    {
        private HeadlineTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "2a566ebbfadb91110d33322184372081";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            addHeadlineTest("Short headline", "Short headline");
            // Same five-paragraph text shape as the long title case, this time used as the
            // headline.
            addHeadlineTest("Long headline", "" +
                "Long headline Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin " +
                "arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum " +
                "interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent " +
                "taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec " +
                "magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at " +
                "laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam " +
                "hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere " +
                "congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada " +
                "semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n" +
                "\n" +
                "Aenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet " +
                "at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra " +
                "rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis " +
                "vel ut diam. Sed ut tempor ante.\n" +
                "\n" +
                "Suspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et " +
                "malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, " +
                "aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, " +
                "placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in " +
                "nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit " +
                "id, blandit quis velit.\n" +
                "\n" +
                "Praesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, " +
                "tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. " +
                "Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere " +
                "vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a " +
                "bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at " +
                "fringilla. Quisque vitae gravida lectus.\n" +
                "\n" +
                "Maecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. " +
                "Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies " +
                "odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu " +
                "suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra " +
                "vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. " +
                "Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc.");
            // Empty text goes to both the headline and the detail label.
            addHeadlineTest("Empty headline", "");
        }

        /**
         * Builds a variant from one string used twice. withHeadline gets it directly, and
         * withDetailsHeadline gets a one-element list holding a label whose text comes from
         * SCRATCHObservables.just(headline).
         */
        private void addHeadlineTest(final String testName, final String headline)
        {

            // Details visibility is switched on together with the detail headline so that both
            // places are part of this variant.
            addDecoratorTest(testName, it -> it
                .withHeadline(headline)
                .withDetailVisible(true)
                .withDetailsHeadline(TiCollectionsUtils.listOf(MetaLabelExImpl.builder().text(SCRATCHObservables.just(headline)).build())));
        }
    }

    /**
     * Description cases of growing length, plus one that also has a headline. Each case sets the
     * same text as both the card description and the details description.
     */
    private static class DescriptionTest extends BaseTvDecoratorTest
    {
        private DescriptionTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "329893f02630e4a357c6f2077a28aebf";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // A false third argument means no headline is added for this case.
            addDescriptionTest("Short description", "Short description", false);
            // Middle length of a few sentences, sitting between the short case and the very long
            // case.
            addDescriptionTest("Wrapping description on some lines", "" +
                "This description is wrapping on some lines. " +
                "orem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin " +
                "arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum " +
                "interdum in, ", false);
            // Five paragraphs with blank lines between them, with no headline.
            addDescriptionTest("Very Long description", "" +
                "Very long description Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin " +
                "arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum " +
                "interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent " +
                "taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec " +
                "magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at " +
                "laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam " +
                "hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere " +
                "congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada " +
                "semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n" +
                "\n" +
                "Aenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet " +
                "at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra " +
                "rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis " +
                "vel ut diam. Sed ut tempor ante.\n" +
                "\n" +
                "Suspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et " +
                "malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, " +
                "aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, " +
                "placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in " +
                "nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit " +
                "id, blandit quis velit.\n" +
                "\n" +
                "Praesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, " +
                "tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. " +
                "Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere " +
                "vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a " +
                "bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at " +
                "fringilla. Quisque vitae gravida lectus.\n" +
                "\n" +
                "Maecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. " +
                "Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies " +
                "odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu " +
                "suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra " +
                "vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. " +
                "Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc.", false);
            // The only case with addHeadlineTest set to true, so a "[headline]" headline is shown
            // next to the very long description.
            addDescriptionTest("Very Long description with a headline", "" +
                "Very long description with a headline. Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin " +
                "arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum " +
                "interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent " +
                "taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec " +
                "magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at " +
                "laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam " +
                "hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere " +
                "congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada " +
                "semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n" +
                "\n" +
                "Aenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet " +
                "at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra " +
                "rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis " +
                "vel ut diam. Sed ut tempor ante.\n" +
                "\n" +
                "Suspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et " +
                "malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, " +
                "aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, " +
                "placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in " +
                "nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit " +
                "id, blandit quis velit.\n" +
                "\n" +
                "Praesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, " +
                "tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. " +
                "Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere " +
                "vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a " +
                "bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at " +
                "fringilla. Quisque vitae gravida lectus.\n" +
                "\n" +
                "Maecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. " +
                "Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies " +
                "odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu " +
                "suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra " +
                "vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. " +
                "Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc.", true);
            // Empty string goes to both description fields.
            addDescriptionTest("Empty description", "", false);
        }

        /**
         * Adds one description variant with details visible. When addHeadlineTest is true, the
         * callback also sets the literal "[headline]" as the card headline and as a one-element
         * detail headline list; otherwise the headline fields stay at their reset values.
         */
        private void addDescriptionTest(final String testName, final String description, final boolean addHeadlineTest)
        {

            addDecoratorTest(testName, it ->
            {
                it
                    .withDescription(description)
                    .withDetailVisible(true)
                    .withDetailsDescription(description);

                // The flag is read inside the callback, which addDecoratorTest runs straight away,
                // so the choice is fixed for each variant.
                if (addHeadlineTest)
                {
                    it
                        .withHeadline("[headline]")
                        .withDetailsHeadline(TiCollectionsUtils.listOf(MetaLabelExImpl
                            .builder()
                            .text(SCRATCHObservables.just("[headline]"))
                            .build()));
                }
            });
        }
    }

    /**
     * Label-count and label-length cases. Each label is built by CardDecoratorBuilders.label and
     * shown both on the card and in the details.
     */
    private static class LabelsTest extends BaseTvDecoratorTest
    {
        private LabelsTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "426354f9b1b446972b3fa35666fd880c";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // Counts step through 1, 2 and 3 and then jump to 10, to show how the label area
            // behaves as more labels are added.
            addDetailsLabelTest("Single label", TiCollectionsUtils.listOf("Single label"));
            addDetailsLabelTest("Two labels", Arrays.asList("Label 1", "Label 2"));
            addDetailsLabelTest("Three labels", Arrays.asList("Label 1", "Label 2", "Label 3"));
            addDetailsLabelTest("Ten labels", Arrays.asList("Label 1", "Label 2", "Label 3", "Label 4", "Label 5", "Label 6", "Label 7", "Label 8", "Label 9", "Label 10"));
            // One label whose text alone is long, to compare against many short labels.
            addDetailsLabelTest("Long label", TiCollectionsUtils.listOf(
                "Single label that has a very long string" +
                "orem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget " +
                    "aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, "));
        }

        /**
         * Converts each string to a MetaLabel in input order, then passes the same list instance
         * to both withLabels and withDetailsLabels. For "Two labels" that means "Label 1" then
         * "Label 2" in both places.
         */
        private void addDetailsLabelTest(final String testName, final List<String> labels)
        {
            // The list is filled before addDecoratorTest is called, so it is complete when the
            // callback is applied.
            final List<MetaLabel> labelsImages = new ArrayList<>();
            for (final String label : labels)
            {
                labelsImages.add(CardDecoratorBuilders.label(label));
            }

            addDecoratorTest(testName, it -> it
                .withLabels(labelsImages)
                .withDetailVisible(true)
                .withDetailsLabels(labelsImages));
        }
    }

    /**
     * Progress bar cases: hidden, then visible at the start, at the halfway point and at full.
     */
    private static class ProgressTest extends BaseTvDecoratorTest
    {
        private ProgressTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "6540ad4ec91cb82d4ec945fc0e44b042";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // The hidden case sets no percentage, so whatever value the progress has comes from
            // resetToDefaultValues.
            addDecoratorTest("Progress gone", it -> it.withProgressVisible(false));
            // Percentages are given as fractions: the "50%" case passes 0.5f and the "100%" case
            // passes 1.0f, so the values used here span 0.0 to 1.0.
            addDecoratorTest("Progress visible 0%", it -> it.withProgressVisible(true).withProgressPct(0.0f));
            addDecoratorTest("Progress visible 50%", it -> it.withProgressVisible(true).withProgressPct(0.5f));
            addDecoratorTest("Progress visible 100%", it -> it.withProgressVisible(true).withProgressPct(1.0f));
        }
    }

    /**
     * Additional message cases: one message of growing length, two and three messages with
     * different images, then one case for each MetaLabel.Image allowed in the card's additional
     * message location.
     */
    private static class AdditionalMessagesTest extends BaseTvDecoratorTest
    {
        private AdditionalMessagesTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "5b6a1f16700ab995bedde259c29fe709";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // Every length case uses the same image, so only the text length changes between the
            // 100, 200 and 300 character cases and the multi-paragraph one.
            addAdditionalMessagesTest("Long message (100 chars)", CardDecoratorBuilders.additionalMessage(MetaLabel.Image.AVAILABILITY_NPVR_SUCCESS, "Long message (100) " +
                "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliq"));
            addAdditionalMessagesTest("Long message (200 chars)", CardDecoratorBuilders.additionalMessage(MetaLabel.Image.AVAILABILITY_NPVR_SUCCESS, "Long message (200) " +
                "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, "));
            addAdditionalMessagesTest("Long message (300 chars)", CardDecoratorBuilders.additionalMessage(MetaLabel.Image.AVAILABILITY_NPVR_SUCCESS, "Long message (300) " +
                "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent taciti sociosq"));
            addAdditionalMessagesTest("Ridiculously long message", CardDecoratorBuilders.additionalMessage(MetaLabel.Image.AVAILABILITY_NPVR_SUCCESS, "Ridiculously long message " +
                "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n" +
                "\n" +
                "Aenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis vel ut diam. Sed ut tempor ante.\n" +
                "\n" +
                "Suspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit id, blandit quis velit.\n" +
                "\n" +
                "Praesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at fringilla. Quisque vitae gravida lectus.\n" +
                "\n" +
                "Maecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc."));
            // The multi-message cases use a different image for each message, so their order is
            // visible in the capture.
            addAdditionalMessagesTest("Two messages",
                CardDecoratorBuilders.additionalMessage(MetaLabel.Image.AVAILABILITY_NPVR_SUCCESS, "Message 1"),
                CardDecoratorBuilders.additionalMessage(MetaLabel.Image.ICON_CARD_SD_NOTIFICATION, "Message 2"));
            addAdditionalMessagesTest("Three messages",
                CardDecoratorBuilders.additionalMessage(MetaLabel.Image.AVAILABILITY_NPVR_SUCCESS, "Message 1"),
                CardDecoratorBuilders.additionalMessage(MetaLabel.Image.ICON_CARD_SD_NOTIFICATION, "Message 2"),
                CardDecoratorBuilders.additionalMessage(MetaLabel.Image.AVAILABILITY_REMOVED_FROM_NPVR, "Message 3"));

            // Loops over every MetaLabel.Image and keeps only those whose imageAvailability
            // includes CARD_ADDITIONAL_MESSAGE. A new image with that flag gets its own variant
            // without any change here.
            for (final MetaLabel.Image image : MetaLabel.Image.values())
            {
                if (image.imageAvailability().contains(MetaLabel.ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE))
                {
                    // The test name is the image's string form, and the message text names the
                    // image too, so each capture identifies its image.
                    addAdditionalMessagesTest(image + "", CardDecoratorBuilders.additionalMessage(image, "Additional message image " + image));
                }
            }
        }

        /**
         * Varargs overload that wraps the messages with Arrays.asList and delegates to the list
         * version.
         */
        private void addAdditionalMessagesTest(final String testName, final MetaMessageLabel... additionalMessages)
        {
            addAdditionalMessagesTest(testName, Arrays.asList(additionalMessages));
        }

        /**
         * Every variant in this class gets the same single button plus its messages, so the
         * message set is the only thing that differs between captures.
         */
        private void addAdditionalMessagesTest(final String testName, final List<MetaMessageLabel> additionalMessages)
        {
            // We add a button to take vertical space
            final CardButtonExImpl availableButton = BaseShowCardButton
                .builder()
                .image(SCRATCHObservables.just(MetaButtonEx.Image.NONE))
                .label(SCRATCHObservables.just("A button to fill vertical space"))
                .build();

            // The cast to CardButtonEx lets listOf produce a List<CardButtonEx> from the
            // CardButtonExImpl that the builder returns.
            addDecoratorTest(testName, it -> it
                .withButtons(TiCollectionsUtils.listOf((CardButtonEx) availableButton))
                .withAdditionalMessages(additionalMessages));
        }
    }

    /**
     * Badge cases covering the two badge styles, a long badge text and a mixed set of three
     * badges.
     */
    private static class BadgesTest extends BaseTvDecoratorTest
    {
        private BadgesTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "58b82a1ee2be04beff3963461d988b12";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // CARD_BADGE style with short text, the baseline the other badge cases are compared
            // with.
            addBadgeTest("Badge style normal",
                MetaLabelExImpl
                .builder()
                .text(SCRATCHObservables.just("NORMAL"))
                .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE))
                .build());
            // Same short-text shape as the baseline, using the CARD_BADGE_HIGHLIGHTED style
            // instead.
            addBadgeTest("Badge style highlighted",
                MetaLabelExImpl
                .builder()
                .text(SCRATCHObservables.just("HIGHLIGHTED"))
                .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE_HIGHLIGHTED))
                .build());
            // Normal style with longer text, so only the text width differs from the baseline.
            addBadgeTest("Badge with long text",
                MetaLabelExImpl
                .builder()
                .text(SCRATCHObservables.just("BADGE WITH LONG TEXT"))
                .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE))
                .build());
            // Three badges alternating normal, highlighted and normal, so badges of differing
            // styles appear next to each other.
            addBadgeTest("Many badges",
                MetaLabelExImpl
                .builder()
                .text(SCRATCHObservables.just("NORMAL 1"))
                .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE))
                .build(),
                MetaLabelExImpl
                    .builder()
                    .text(SCRATCHObservables.just("HIGHLIGHTED"))
                    .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE_HIGHLIGHTED))
                    .build(),
                MetaLabelExImpl
                    .builder()
                    .text(SCRATCHObservables.just("NORMAL 2"))
                    .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE))
                    .build());
        }

        /**
         * Varargs overload that wraps the badges with Arrays.asList and delegates to the list
         * version.
         */
        private void addBadgeTest(final String testName, final MetaLabel... badges)
        {
            addBadgeTest(testName, Arrays.asList(badges));
        }

        /**
         * The same badge list goes to the card and, with the details shown, to the details badges.
         */
        private void addBadgeTest(final String testName, final List<MetaLabel> badges)
        {
            addDecoratorTest(testName, it -> it
                .withBadges(badges)
                .withDetailVisible(true)
                .withDetailsBadges(badges));
        }
    }

    /**
     * Critic score cases: one per critic image in a fixed enum range with empty text, then pairs
     * of images that vary the number of digits in the score text.
     */
    private static class CriticsTest extends BaseTvDecoratorTest
    {
        private CriticsTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "1b8536c6c643193042ee53ce408b2794";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // Iterates over the whole enum and relies on isCriticImage to pick the contiguous
            // critic range. Each selected image becomes a variant named "Critics " followed by its
            // name.
            for (final MetaLabel.Image image : MetaLabel.Image.values())
            {
                if (isCriticImage(image))
                {
                    // Empty score text, so only the image itself is under test.
                    addCriticsTest("Critics " + image.name(), CardDecoratorBuilders.criticsScores(image, ""));
                }
            }
            // A logo followed by a score image, as two entries in one critics list.
            addCriticsTest("Cinoche - logo and rating",
                CardDecoratorBuilders.criticsScores(MetaLabel.Image.CINOCHE_SCORE_LOGO, ""),
                CardDecoratorBuilders.criticsScores(MetaLabel.Image.CINOCHE_SCORE_70, "")
                );
            // Score texts grow from one digit here to two and then three digits in the next two
            // cases ("5%", "50%", "100%"), so the captures show how text width affects the layout.
            addCriticsTest("Rotten tomatoes - critic and audience with one number",
                CardDecoratorBuilders.criticsScores(MetaLabel.Image.ROTTEN_TOMATOES_CRITIC_FRESH, "5%"),
                CardDecoratorBuilders.criticsScores(MetaLabel.Image.ROTTEN_TOMATOES_AUDIENCE_POSITIVE, "3%")
            );
            addCriticsTest("Rotten tomatoes - critic and audience with 2 numbers",
                CardDecoratorBuilders.criticsScores(MetaLabel.Image.ROTTEN_TOMATOES_CRITIC_FRESH, "50%"),
                CardDecoratorBuilders.criticsScores(MetaLabel.Image.ROTTEN_TOMATOES_AUDIENCE_POSITIVE, "70%")
            );
            addCriticsTest("Rotten tomatoes - critic and audience with 3 numbers",
                CardDecoratorBuilders.criticsScores(MetaLabel.Image.ROTTEN_TOMATOES_CRITIC_FRESH, "100%"),
                CardDecoratorBuilders.criticsScores(MetaLabel.Image.ROTTEN_TOMATOES_AUDIENCE_POSITIVE, "100%")
            );
        }

        /**
         * Decides membership by ordinal: an image counts when its ordinal lies between those of
         * the two boundary constants, both ends included. The guard requires the end ordinal minus
         * the start ordinal to equal 16, which means exactly 17 constants in the range. Adding or
         * removing a constant between the bounds, or reordering them, makes every call fail until
         * the expected count is updated.
         */
        private boolean isCriticImage(final MetaLabel.Image image)
        {
            // The bounds are recomputed on every call. Ordinals follow declaration order in
            // MetaLabel.Image, so this depends on that order.
            final int CRITICS_BOUNDARY_START = MetaLabel.Image.ROTTEN_TOMATOES_CRITIC_FRESH.ordinal();
            final int CRITICS_BOUNDARY_END = MetaLabel.Image.CINOCHE_SCORE_100.ordinal();

            final int imageCountInRange = CRITICS_BOUNDARY_END - CRITICS_BOUNDARY_START;
            // Example: a start at ordinal 40 and an end at ordinal 56 gives a difference of 16, so
            // the check passes and ordinals 40 through 56 are selected.
            Validate.isTrue(imageCountInRange == 16, "Expected image count does not match. " +
                "Please validate enum values boundaries: " + imageCountInRange);
            // Both ends are inclusive, which is why a difference of 16 covers 17 images.
            return image.ordinal() >= CRITICS_BOUNDARY_START &&
                image.ordinal() <= CRITICS_BOUNDARY_END;
        }

        /**
         * Varargs overload that wraps the labels with Arrays.asList and delegates to the list
         * version.
         */
        private void addCriticsTest(final String testName, final MetaLabel... metaLabels)
        {
            addCriticsTest(testName, Arrays.asList(metaLabels));
        }

        /**
         * The description is set to the test name so each capture shows which critic case it is.
         * The critics go to the card and, with details on, to the details critics.
         */
        private void addCriticsTest(final String testName, final List<MetaLabel> criticsLabels)
        {
            addDecoratorTest(testName, it -> it
                .withDescription(testName)
                .withCritics(criticsLabels)
                .withDetailVisible(true)
                .withDetailsCritics(criticsLabels));
        }
    }

    /**
     * One variant per button image in an explicit allow list. Each variant shows two identical
     * buttons that carry that image and use its name as the label.
     */
    private static class ButtonImagesTest extends BaseTvDecoratorTest
    {
        private ButtonImagesTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "822846b9f3f655cf67240933fa4902fd";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // The enum is scanned in declaration order, so variants are added in that order.
            for (final MetaButtonEx.Image image : MetaButtonEx.Image.values())
            {
                if (isACardButtonImage(image))
                {
                    addButtonTest(image.name(), image);
                }
            }
        }

        /**
         * Builds two equal buttons whose label is the image's name and whose image comes from
         * SCRATCHObservables.just(image).
         */
        private void addButtonTest(final String testName, final MetaButtonEx.Image image)
        {
            addDecoratorTest(testName, it -> it
                .withButtons(Arrays.asList(
                    (CardButtonEx) BaseShowCardButton.builder().label(SCRATCHObservables.just(image.name())).image(SCRATCHObservables.just(image)).build(),
                    (CardButtonEx) BaseShowCardButton.builder().label(SCRATCHObservables.just(image.name())).image(SCRATCHObservables.just(image)).build()
                )));
        }

        /**
         * Allow list of 28 images used on card buttons. Any other constant, including constants
         * added to the enum later, reaches the default branch and is skipped until it is listed
         * here.
         */
        private boolean isACardButtonImage(final MetaButtonEx.Image image)
        {
            switch (image)
            {
                case PLAY_ON_DEVICE:
                case PLAY_ON_TV:
                case ADD_FAVORITE_CHANNEL:
                case REMOVE_FAVORITE_CHANNEL:
                case SUBSCRIBE_TO_CHANNEL:
                case ADD_REMINDER:
                case REMOVE_REMINDER:
                case DELETE:
                case RECORD:
                case RECORD_SETTINGS:
                case RECORD_SERIES:
                case ADD_TO_WATCHLIST:
                case REMOVE_FROM_WATCHLIST:
                case UNLOCK:
                case WAYS_TO_WATCH:
                case DOWNLOAD_NOT_FOUND_ON_DEVICE:
                case DOWNLOAD_START:
                case DOWNLOAD_RESUME:
                case DOWNLOAD_PAUSE:
                case DOWNLOAD_CANCEL:
                case DOWNLOAD_IN_QUEUE:
                case DOWNLOAD_RENEWING_LICENSE:
                case PURCHASE_PPV:
                case TVOD_TRANSACTION:
                case VERSIONS:
                case RESTART:
                case INFO:
                case TRAILER:
                    // All listed cases fall through to this single return.
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Button-count and label-length cases, all using the PLAY_ON_DEVICE image.
     */
    private static class ButtonsTest extends BaseTvDecoratorTest
    {
        private ButtonsTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "5d1e9a354ec39f7f229a2602cdc05af5";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // No varargs means an empty list, so this variant shows the card with no buttons at
            // all.
            addButtonTest("No buttons");
            addButtonTest("One button", createButtonsWithLabels("Button 1"));
            // A single button with a long label, to compare against the short "Button 1" case.
            addButtonTest("One button with long label", createButtonsWithLabels("One button with long label to test maximum length of the label"));
            addButtonTest("Two buttons", createButtonsWithLabels("Button 1", "Button 2"));
            // Seven buttons in one list, for the case named as more than the screen can fit.
            addButtonTest("Too many buttons to fit the screen", createButtonsWithLabels("Button 1", "Button 2", "Button 3", "Button 4",
                "Button 5", "Button 6", "Button 7"));
        }

        /**
         * Varargs overload that wraps the labels with Arrays.asList and delegates to the list
         * version.
         */
        private List<CardButtonEx> createButtonsWithLabels(final String... labels)
        {
            return createButtonsWithLabels(Arrays.asList(labels));
        }

        /**
         * Builds one button per label, in order, each with the PLAY_ON_DEVICE image, and returns a
         * read-only view. For ("Button 1", "Button 2") the result is two buttons in that order.
         */
        private List<CardButtonEx> createButtonsWithLabels(final List<String> labels)
        {
            // Sized to the label count up front.
            List<CardButtonEx> cardButtonExes = new ArrayList<>(labels.size());
            for (String label : labels) {
                cardButtonExes.add(BaseShowCardButton.builder().
                    image(SCRATCHObservables.just(MetaButtonEx.Image.PLAY_ON_DEVICE)).
                    label(SCRATCHObservables.just(label)).build());
            }
            // Read-only wrapper, so the list handed to withButtons cannot be changed through this
            // reference.
            return Collections.unmodifiableList(cardButtonExes);
        }

        /**
         * Varargs overload that wraps the buttons with Arrays.asList and delegates to the list
         * version.
         */
        private void addButtonTest(final String testName, final CardButtonEx... buttons)
        {
            addButtonTest(testName, Arrays.asList(buttons));
        }

        private void addButtonTest(final String testName, final List<CardButtonEx> buttons)
        {
            addDecoratorTest(testName, it -> it
                .withButtons(buttons));
        }
    }

    /**
     * One variant per CardStatusLabel constant, in declaration order.
     */
    private static class StatusLabelTest extends BaseTvDecoratorTest
    {
        private StatusLabelTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "6044916917f1fbc621d4ffe2171a2256";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // Every constant is covered, so a new status label adds a variant automatically.
            for (final CardStatusLabel statusLabel : CardStatusLabel.values())
            {
                addStatusLabelTest(statusLabel);
            }
        }

        /**
         * Names the variant "Status label: " followed by the constant name, and also writes that
         * name into the description so it shows in the capture.
         */
        private void addStatusLabelTest(final CardStatusLabel statusLabel)
        {
            addDecoratorTest("Status label: " + statusLabel.name(), it ->
            {
                it.withStatusLabel(statusLabel);
                it.withDescription(statusLabel.name());
            });
        }
    }

    /**
     * Channel logo artwork cases for square, tall and wide logos, plus one case with no generator
     * that ends up with no image.
     */
    private static class ArtworkLogoTest extends BaseTvDecoratorTest
    {
        private ArtworkLogoTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "60d6fb061b155cc97cd123fdbf56e6c3";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            addLogoTest("Artwork logo SQUARE", FakeArtworkListGenerator.ChannelLogo.SQUARE_LOGO);
            addLogoTest("Artwork logo TALL", FakeArtworkListGenerator.ChannelLogo.TALL_LOGO);
            addLogoTest("Artwork logo WIDE", FakeArtworkListGenerator.ChannelLogo.WIDE_LOGO);
            // A null generator selects the ApplicationResource.NONE branch in the factory below.
            addLogoTest("Artwork logo INVALID URL", null);
        }

        /**
         * The background is set to NONE so the capture shows the artwork alone. The artwork is
         * supplied as a factory, so each requested size gets its own ImageFlow.
         */
        private void addLogoTest(final String testName, final FakeArtworkListGenerator.ChannelLogo artworkGenerator)
        {
            addDecoratorTest(testName, it ->
            {
                // Anonymous factory: whatever draws the artwork asks for a width and height and
                // receives a single-value observable for that size.
                final ImageFlowObservableFactory artworkObservableFactory = new ImageFlowObservableFactory()
                {
                    @Override
                    public SCRATCHObservable<ImageFlow> createForSize(final int width, final int height)
                    {
                        final ImageFlow result;
                        // With a generator present, artworks are generated and
                        // ChannelCardArtworkManager picks the artwork info for the requested size,
                        // which then becomes the ImageFlow.
                        if (artworkGenerator != null)
                        {
                            result = ImageFlowUtils.createFromArtworkInfo(new ChannelCardArtworkManager(artworkGenerator.generateArtworks(), true).getArtworkInfo(width, height, false));
                        }
                        else
                        {
                            // Without a generator, the flow points at ApplicationResource.NONE
                            // instead of any artwork.
                            result = ImageFlowUtils.createFromApplicationResource(ApplicationResource.NONE);
                        }
                        // The result is computed eagerly and wrapped with SCRATCHObservables.just,
                        // so each createForSize call builds a fresh value.
                        return SCRATCHObservables.just(result);
                    }
                };
                it
                    .withBackground(ImageFlowUtils.createFromApplicationResource(ApplicationResource.NONE))
                    .withArtwork(artworkObservableFactory);
            });
        }
    }

    /**
     * Background image chain cases: one URL image on the fake artwork service, and one URL whose
     * path is named as not existing. Both cases share the same fallback.
     */
    private static class BackgroundFallbackTest extends BaseTvDecoratorTest
    {
        private BackgroundFallbackTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "7c5074ad4b03c11f633254c06bd72aca";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // The URL is the fake artwork service base URL plus a fixed path.
            addDecoratorTest("Background", it -> it.withBackground(createImageFlow(FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/amazing_spider_man_2_2x3/1920x1080.jpg")));
            // Only the path differs from the first case, so any difference between the two
            // captures comes from how each URL loads.
            addDecoratorTest("Background Fallback", it -> it.withBackground(createImageFlow(FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/movies/something_that_doesnt_exist/1920x1080.jpg")));
        }

        /**
         * Builds a three-step chain. The start node shows ApplicationResource.NONE; on success it
         * moves to the URL image; if the URL image fails, it moves to the
         * CELL_BACKGROUND_FLAT_BLUE resource. The chain is built from the last node backwards so
         * each node exists before it is linked.
         */
        private ImageFlow createImageFlow(final String url)
        {
            // Each ImageInfoImpl is given either a resource or a URL, with the other arguments
            // null.
            final ImageInfoImpl startImageInfo = new ImageInfoImpl(ApplicationResource.NONE, null, null);
            final ImageInfoImpl imageUrlInfo = new ImageInfoImpl(null, url , null);
            final ImageInfoImpl imageFallback = new ImageInfoImpl(ApplicationResource.CELL_BACKGROUND_FLAT_BLUE, null, null);

            final ImageFlowImpl imageFallbackFlow = new ImageFlowImpl();
            imageFallbackFlow.setImageInfo(imageFallback);

            final ImageFlowImpl urlImageFlow = new ImageFlowImpl();
            urlImageFlow.setImageInfo(imageUrlInfo);
            // The error link is set on the URL node only; the start node gets no error link.
            urlImageFlow.setImageFlowOnError(imageFallbackFlow);

            final ImageFlowImpl startImageFlow = new ImageFlowImpl();
            startImageFlow.setImageInfo(startImageInfo);
            // The start node advances to the URL node on success, so the URL image is tried after
            // the empty start image.
            startImageFlow.setImageFlowOnSuccess(urlImageFlow);

            // Returns the head of the chain; the other two nodes are reachable only through its
            // links.
            return startImageFlow;
        }
    }

    /**
     * A card with a horizontal row of six on-demand show items on a placeholder background.
     * Subtitle, headline and progress are cleared so the row is the main content.
     */
    private static class AssetRowTest extends BaseTvDecoratorTest
    {
        private AssetRowTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "bc56c483130d81f9d64524ca7c668510";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // withTitle replaces the default title taken from the test name, which here is the
            // same string. The panel is built with 4x3 items and VOD_ASSETS content, and the
            // second item's artworks are set to an empty list after the helper has set its own, so
            // the empty list is the last value given.
            addDecoratorTest("Asset Row", it -> it
                .withTitle("Asset Row")
                .withBackground(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_BACKGROUND_PLACEHOLDER_CELEBRITY_16x9))
                .withPanel(
                    fixtures.dynamicContentFixtures
                        .aHorizontalFlowPanel(FlowPanel.ItemType.CONTENT_ITEM_SDTV)
                        .withTitle("On Demand")
                        .contentItemRatio(CmsPanelQualifiers.ContentItemRatio.RATIO_4x3)
                        .cmsContentType(CmsContentType.VOD_ASSETS)
                        .appendDynamicItem(newShowContentItem("Show 1", "Today"))
                        .appendDynamicItem(newShowContentItem("No Artworks", "Tomorrow").withArtworks(Collections.emptyList()))
                        .appendDynamicItem(newShowContentItem("Show 2", "Tomorrow"))
                        .appendDynamicItem(newShowContentItem("Show 3", "Tomorrow"))
                        .appendDynamicItem(newShowContentItem("Show 4", "Tomorrow"))
                        .appendDynamicItem(newShowContentItem("Show 5", "Wednesday 9:00 AM"))
                , context)
                .withSubTitle("")
                .withHeadline("")
                .withProgressVisible(false));
        }

        /**
         * Builds one show item with a title line and an air-date line, artworks generated from the
         * title, the PROGRAM_DETAIL_SHOWCARD preference and ASPECT_FILL filtering. Callers can set
         * the artworks again afterwards, as the "No Artworks" item does.
         */
        private ContentItemFixture newShowContentItem(final String title, final String airDate)
        {
            return fixtures.dynamicContentFixtures
                .aContentItem(FlowPanel.ItemType.CONTENT_ITEM_SDTV)
                .withLines(new CellTextImpl(title, CellText.Style.TITLE, 1), new CellTextImpl(airDate, CellText.Style.DETAILS, 1))
                .withArtworks(FakeArtworkListGenerator.Series.generateArtworksForName(title))
                .withArtworkPreference(FonseArtworkPreferences.PROGRAM_DETAIL_SHOWCARD)
                .withArtworkFilter(TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FILL));
        }
    }

    /**
     * A card with a horizontal row of 12 person items, made of six entries each listed twice, in
     * 1x1 ratio cells.
     */
    private static class PeopleRowTest extends BaseTvDecoratorTest
    {
        private PeopleRowTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "f5a87e94bc6b7919ae8248b6b934d56a";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // The panel is passed together with the setup context, as in the other panel tests. No
            // background is set, so it stays at the reset value.
            addDecoratorTest("People row", it -> it
                .withTitle("Cast & Crew")
                .withPanel(
                    fixtures.dynamicContentFixtures
                        .aHorizontalFlowPanel(FlowPanel.ItemType.CONTENT_ITEM_PERSON)
                        .withTitle("Cast & Crew")
                        .contentItemRatio(CmsPanelQualifiers.ContentItemRatio.RATIO_1x1)
                        .cmsContentType(CmsContentType.PERSON)
                        .appendDynamicItem(newPersonContentItem(FakeArtworkListGenerator.Person.JackieChan, "Himself"))
                        .appendDynamicItem(newPersonContentItem(FakeArtworkListGenerator.Person.InvisibleMan, "Nobody"))
                        .appendDynamicItem(newPersonContentItem(FakeArtworkListGenerator.Person.OwenWilson, "Himself"))
                        .appendDynamicItem(newPersonContentItem(FakeArtworkListGenerator.Person.MattDamon, "Himself"))
                        .appendDynamicItem(newPersonContentItem(FakeArtworkListGenerator.Person.ClaudeLegault, "Himself"))
                        .appendDynamicItem(newPersonContentItem(FakeArtworkListGenerator.Person.SylvieMoreau, "Herself"))
                        .appendDynamicItem(newPersonContentItem(FakeArtworkListGenerator.Person.JackieChan, "Himself"))
                        .appendDynamicItem(newPersonContentItem(FakeArtworkListGenerator.Person.InvisibleMan, "Nobody"))
                        .appendDynamicItem(newPersonContentItem(FakeArtworkListGenerator.Person.OwenWilson, "Himself"))
                        .appendDynamicItem(newPersonContentItem(FakeArtworkListGenerator.Person.MattDamon, "Himself"))
                        .appendDynamicItem(newPersonContentItem(FakeArtworkListGenerator.Person.ClaudeLegault, "Himself"))
                        .appendDynamicItem(newPersonContentItem(FakeArtworkListGenerator.Person.SylvieMoreau, "Herself"))
                , context));
        }

        /**
         * The title line is the person constant's name and the second line is the role text.
         * Artworks come from the person constant and use the CELEBRITY_PICTURE preference with
         * ASPECT_FILL.
         */
        private ContentItemFixture newPersonContentItem(final FakeArtworkListGenerator.Person person, final String role)
        {
            return fixtures.dynamicContentFixtures
                .aContentItem(FlowPanel.ItemType.CONTENT_ITEM_PERSON)
                .withLines(new CellTextImpl(person.name(), CellText.Style.TITLE, 1), new CellTextImpl(role, CellText.Style.DETAILS, 1))
                .withArtworks(person.generateArtworks())
                .withArtworkPreference(FonseArtworkPreferences.CELEBRITY_PICTURE)
                .withArtworkFilter(TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FILL));
        }
    }

    /**
     * A card with one horizontal row of six review items, one for each listed CriticIcon,
     * including NONE.
     */
    private static class ReviewsPanelTest extends BaseTvDecoratorTest
    {
        private ReviewsPanelTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "2378ca49ba2e7d343bba1f0a943ad106";
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // The review panel sets no content ratio or content type, unlike the other panel tests
            // in this file.
            addDecoratorTest("Reviews", it -> it
                .withTitle("Reviews")
                .withPanel(
                    fixtures.dynamicContentFixtures
                        .aHorizontalFlowPanel(FlowPanel.ItemType.REVIEW_ITEM)
                        .withTitle("Reviews")
                        .appendDynamicItem(newReviewItem(CriticIcon.ROTTEN_TOMATOES_FRESH))
                        .appendDynamicItem(newReviewItem(CriticIcon.ROTTEN_TOMATOES_ROTTEN))
                        .appendDynamicItem(newReviewItem(CriticIcon.CINOCHE_0))
                        .appendDynamicItem(newReviewItem(CriticIcon.CINOCHE_50))
                        .appendDynamicItem(newReviewItem(CriticIcon.CINOCHE_100))
                        .appendDynamicItem(newReviewItem(CriticIcon.NONE)),
                    context));
        }

        /**
         * The quote starts with the icon's string form joined directly to the long text, with no
         * space, so each item's quote names its icon. The text has five paragraphs.
         */
        private ReviewItemFixture newReviewItem(final CriticIcon criticIcon)
        {
            return fixtures.dynamicContentFixtures
                .aReviewItem()
                .withCriticIcon(criticIcon)
                .withQuote(criticIcon + "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin " +
                    "arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum " +
                    "interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent " +
                    "taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec " +
                    "magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at " +
                    "laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam " +
                    "hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere " +
                    "congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada " +
                    "semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n" +
                    "\n" +
                    "Aenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet " +
                    "at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra " +
                    "rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis " +
                    "vel ut diam. Sed ut tempor ante.\n" +
                    "\n" +
                    "Suspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et " +
                    "malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, " +
                    "aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, " +
                    "placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in " +
                    "nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit " +
                    "id, blandit quis velit.\n" +
                    "\n" +
                    "Praesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, " +
                    "tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. " +
                    "Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere " +
                    "vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a " +
                    "bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at " +
                    "fringilla. Quisque vitae gravida lectus.\n" +
                    "\n" +
                    "Maecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. " +
                    "Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies " +
                    "odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu " +
                    "suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra " +
                    "vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. " +
                    "Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc.");
        }
    }

    /**
     * Title-only card layout with a show row, tested with names of three lengths.
     */
    private static class PersonCardTest extends BaseTvDecoratorTest
    {
        private PersonCardTest(final FixturesFactory fixtures)
        {
            super(fixtures);
        }

        @Override
        public String uniqueId()
        {
            return "0b69fc91cc35e8fb63b4ddf102faf331";
        }

        /**
         * Overrides the factory that the base setupPreGivenSteps calls, so this test's single card
         * is created with the TITLE_ONLY layout hint. The hint is set once at creation time rather
         * than inside each variant's callback.
         */
        @Override
        protected CardDecoratorFixtures.MockCardDecorator2Fixture createCardDecorator()
        {
            return super.createCardDecorator().withLayoutHint(CardDecorator2.LayoutHint.TITLE_ONLY);
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext context)
        {
            // The variant name and the displayed title differ here: the name goes to
            // addDecoratorTest, and the title is the text under test.
            addPersonCardTest(context,"Normal Name", "Dwayne Johnson");
            addPersonCardTest(context,"Long Name", "Kiefer William Frederick Sutherland");
            addPersonCardTest(context,"Ridiculously Long Name", "Lorem ipsum dolor sit amet, consectetur adipiscing " +
                "elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse " +
                "potenti. Nam odio velit, rhoncus bibendum interdum in, suscipit et sem. Etiam blandit dui nunc, nec " +
                "ultrices tellus semper vel. Class aptent taciti sociosqu ad litora torquent per conubia nostra, per " +
                "inceptos himenaeos. Nam euismod leo nec magna cursus viverra. Vestibulum velit lacus, rutrum et " +
                "neque a, sagittis elementum est. Integer at laoreet tortor. Morbi eget condimentum augue. Sed congue, " +
                "mauris ut facilisis laoreet, orci quam hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. " +
                "Nam ultrices, nunc quis posuere congue, turpis leo elementum velit, imperdiet hendrerit erat felis " +
                "hendrerit dolor. Ut malesuada semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae " +
                "adipiscing elementum.\n" +
                "\n" +
                "Aenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet " +
                "at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra " +
                "rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis " +
                "vel ut diam. Sed ut tempor ante.\n" +
                "\n" +
                "Suspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et " +
                "malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, " +
                "aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, " +
                "placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in " +
                "nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit " +
                "id, blandit quis velit.\n" +
                "\n" +
                "Praesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, " +
                "tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. " +
                "Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere " +
                "vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a " +
                "bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at " +
                "fringilla. Quisque vitae gravida lectus.\n" +
                "\n" +
                "Maecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. " +
                "Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies " +
                "odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu " +
                "suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra " +
                "vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. " +
                "Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc.");
        }

        /**
         * Same panel shape and cleared fields as AssetRowTest. The title set by the callback
         * replaces the default testName title, and testName is also passed to the item builder so
         * the artwork names vary.
         */
        private void addPersonCardTest(final IntegrationTestInternalContext context, final String testName,  final String title)
        {
            addDecoratorTest(testName, it -> it
                .withTitle(title)
                .withBackground(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_BACKGROUND_PLACEHOLDER_CELEBRITY_16x9))
                .withPanel(
                    fixtures.dynamicContentFixtures
                        .aHorizontalFlowPanel(FlowPanel.ItemType.CONTENT_ITEM_SDTV)
                        .withTitle("Shows")
                        .contentItemRatio(CmsPanelQualifiers.ContentItemRatio.RATIO_4x3)
                        .cmsContentType(CmsContentType.VOD_ASSETS)
                        .appendDynamicItem(newShowContentItem(testName, "Show 1", "Today"))
                        .appendDynamicItem(newShowContentItem(testName, "No Artworks", "Tomorrow").withArtworks(Collections.emptyList()))
                        .appendDynamicItem(newShowContentItem(testName, "Show 2", "Tomorrow"))
                        .appendDynamicItem(newShowContentItem(testName, "Show 3", "Tomorrow"))
                        .appendDynamicItem(newShowContentItem(testName, "Show 4", "Tomorrow"))
                        .appendDynamicItem(newShowContentItem(testName, "Show 5", "Wednesday 9:00 AM"))
                    , context)
                .withSubTitle("")
                .withHeadline("")
                .withProgressVisible(false));
        }

        /**
         * Artwork names are the prefix joined directly to the title. For "Normal Name" and "Show
         * 1" the generated name is "Normal NameShow 1", so the three variants use different
         * artwork names for the same show titles.
         */
        private ContentItemFixture newShowContentItem(final String artworkPrefix, final String title, final String airDate)
        {
            return fixtures.dynamicContentFixtures
                .aContentItem(FlowPanel.ItemType.CONTENT_ITEM_SDTV)
                .withLines(new CellTextImpl(title, CellText.Style.TITLE, 1), new CellTextImpl(airDate, CellText.Style.DETAILS, 1))
                .withArtworks(FakeArtworkListGenerator.Series.generateArtworksForName(artworkPrefix + title))
                .withArtworkPreference(FonseArtworkPreferences.PROGRAM_DETAIL_SHOWCARD)
                .withArtworkFilter(TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FILL));
        }
    }
}
