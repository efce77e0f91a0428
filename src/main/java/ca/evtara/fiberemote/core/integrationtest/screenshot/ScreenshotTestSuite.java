/*
 * Defines a suite of screenshot integration tests: createAllTests builds 39 test objects, and each
 * one picks the device specifications it runs on through supportedDevices and returns a fixed
 * uniqueId. Every test scripts its scenario in setupSteps as a chain of given, when, then and
 * teardown steps on the shared fixtures. It fetches the reference screenshots, drives the app into
 * a state through router, content, playback, preference or input fixtures, and captures the whole
 * screen, one view or one dialog. Each capture is compared pixel by pixel with the reference
 * stored under a name. Dynamic-item tests shape their flow panel in configurePanel, and
 * accessibility variants mostly subclass a regular test and override whenCaptureViewWithId so the
 * same cases are captured in accessible form.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.demo.DemoOptionsCardViewModelController;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.epg.mock.FakeArtworkListGenerator;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.images.MetaBitmap;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.LoremIpsum;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.ScreenshotIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.page.PageId;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.panel.FlowPanelFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.panel.PvrStorageInfoPanelFixture;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.osp.fixtures.FakeOnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutImpl;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.CriticIcon;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactoryImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ChannelArtworksImageFlowObservable;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoResultsPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.InputFeedback;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Extends ScreenshotIntegrationTestSuite, which supplies the inherited fixtures field and the
 * device groups ALL_SUPPORTED, ALL_TV, ANDROID_TV, ANDROID_MOBILE and ANDROID_PHONE that the
 * nested tests return from supportedDevices. All nested tests receive the same fixtures object, so
 * the app state they drive is shared from one test to the next. For that reason several tests undo
 * their navigation or player state with goBack, a close step or a registered teardown before they
 * finish.
 */
public class ScreenshotTestSuite extends ScreenshotIntegrationTestSuite {

    /**
     * Holds no state of its own; both arguments go straight to the parent constructor, and
     * createAllTests later reads the inherited fixtures field.
     */
    public ScreenshotTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService integrationTestSupportedService) {
        super(fixtures, integrationTestSupportedService);
    }

    /**
     * Builds the 39 tests of this suite in a fixed order, each constructed with the inherited
     * fixtures. A nested class that is not listed here is not part of the suite, so a new test
     * needs both its class and an entry in this list. Whether a listed test applies on a given
     * device is decided by that test's supportedDevices, not by its position in the list.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        return TiCollectionsUtils.<RunnableIntegrationTest>listOf(
                new PagePlaceholderTest(fixtures),
                new BrandedRowKidsSuiteTest(fixtures),
                new BrandedRowCraveTest(fixtures),
                new ContentItemTvShowStateMarkerTest(fixtures),
                new ContentItemMovieStateMarkerTest(fixtures),
                new ContentItemLinesTest(fixtures),
                new ContentItemBadgeTest(fixtures),
                new ActionItemTest(fixtures),
                new ButtonItemTest(fixtures),
                new BannerItemCellMarkerTest(fixtures),
                new BannerItemsOnTwoLinesTest(fixtures),
                new ReviewItemTest(fixtures),
                new ViewAllContentItemTest(fixtures),
                new PlatformAppItemTest(fixtures),
                new OptionsCardTest(fixtures),
                new PvrStorageInfoPanelTest(fixtures),
                new ViewAllBannerItemTest(fixtures),
                new AccessibilityNavigationBarTest(fixtures),
                new AccessibilityEmptyDownloadSectionTest(fixtures),
                new AccessibilityPagePlaceholderTest(fixtures),
                new AccessibilityContentItemMovieStateMarkerTest(fixtures),
                new AccessibilityBannerItemTest(fixtures),
                new AccessibilityBrandedRowKidsSuiteTest(fixtures),
                new AccessibilityBrandedRowCraveTest(fixtures),
                new AccessibilityContentItemLinesTest(fixtures),
                new AccessibilityContentItemBadgeTest(fixtures),
                new AccessibilityActionItemTest(fixtures),
                new AccessibilityMainSettingsSectionTest(fixtures),
                new DialChannelTest(fixtures),
                new TargetedCustomerMessagingTest(fixtures),
                
                new LivePlaybackPlayerButtonTest(fixtures),
                new VodPlaybackPlayerButtonTest(fixtures),
                new NpvrPlaybackPlayerButtonTest(fixtures),
                
                new LivePlaybackPlayerInputFeedbackTest(fixtures),
                new VodPlaybackPlayerInputFeedbackTest(fixtures),
                new NpvrPlaybackPlayerInputFeedbackTest(fixtures),
                new SvodEntryPointChannelPlayerScreenshotTest(fixtures),
                new OnScreenPurchaseFlowTest(fixtures),
                new OnScreenPurchaseFlowTvTest(fixtures)
        );
    }

    /**
     * Input feedback test for VOD playback. It starts one VOD asset with the overlay, then for
     * each image in SUPPORTED_INPUT_FEEDBACK_IMAGES it mocks the VOD playable progress with that
     * feedback and compares a whole-screen capture. The live and NPVR input feedback tests follow
     * the same flow and differ only in the asset played and the progress mock used.
     */
    private static class VodPlaybackPlayerInputFeedbackTest extends BaseVodPlaybackPlayerScreenshotTest {

        protected VodPlaybackPlayerInputFeedbackTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        /**
         * Limited to two device specifications, the same pair listed by the other input feedback
         * tests; the player button tests add a third specification to this pair.
         */
        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return TiCollectionsUtils.<ScreenshotDeviceSpecifications>listOf(
                    ScreenshotDeviceSpecifications.BELL_STREAMER,
                    ScreenshotDeviceSpecifications.FIBE_TV_BOX
            );
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // References are fetched before playback starts, so every comparison in the loop below
            // reads from this one list.
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            // Playback is started once, outside the loop; each iteration changes only the mocked
            // progress, so all captures come from the same running player.
            whenPlayingWithOverlay(givenAVodAsset());
            // The iteration order follows SUPPORTED_INPUT_FEEDBACK_IMAGES, and each image yields
            // its own reference name, so the comparisons stay independent of that order.
            for (InputFeedback.Image inputFeedbackImage : SUPPORTED_INPUT_FEEDBACK_IMAGES) {
                // The given step replaces the mocked progress with one that carries this feedback
                // image; it must come before the capture in the same iteration, or the capture
                // would show the previous image's feedback.
                given(fixtures.playableProgressFixtures.mockVodPlayableProgress().withInputFeedback(inputFeedbackImage));
                StateValue<MetaBitmap> screenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
                // The reference name is derived from the enum constant: a constant named X is
                // compared with the reference stored as INPUT_FEEDBACK_X, so renaming a constant
                // also requires renaming its reference screenshot.
                then(fixtures.screenshotFixtures.validateScreenshot(screenshot).isPixelPerfectComparedTo(referenceScreenshots, String.format("INPUT_FEEDBACK_%s", inputFeedbackImage.name())));
            }
        }

        /**
         * Every test in this suite returns its own constant literal here, and all literals in this
         * file differ from one another; subclasses further down override this method so they never
         * inherit their parent's value.
         */
        @Override
        public String uniqueId() {
            return "b91d11d3e72770b7e6c18f3afad9d36c";
        }
    }

    /**
     * Player button test for VOD playback. It takes one capture with the default buttons, then a
     * second after making the accessibility button visible, both from the same playing VOD asset.
     */
    private static class VodPlaybackPlayerButtonTest extends BaseVodPlaybackPlayerScreenshotTest {

        protected VodPlaybackPlayerButtonTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        /**
         * Three device specifications: the two used by the input feedback tests plus one more.
         */
        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return TiCollectionsUtils.<ScreenshotDeviceSpecifications>listOf(
                    ScreenshotDeviceSpecifications.APPLE_TV,
                    ScreenshotDeviceSpecifications.BELL_STREAMER,
                    ScreenshotDeviceSpecifications.FIBE_TV_BOX
            );
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Fetched first so both comparisons below, ALL_BUTTONS and ACCESSIBILITY_BUTTONS, use
            // the same reference list.
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            // Both captures below come from this single playback of a VOD asset, started through
            // the base class helper before any capture.
            whenPlayingWithOverlay(givenAVodAsset());
            StateValue<MetaBitmap> allButtonsScreenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
            // The first capture is compared before accessibility visibility changes, so the
            // ALL_BUTTONS reference holds the default button set.
            then(fixtures.screenshotFixtures.validateScreenshot(allButtonsScreenshot).isPixelPerfectComparedTo(referenceScreenshots, "ALL_BUTTONS"));

            // This call changes state between the two captures. The first comparison sees the
            // default state, and the second sees the accessibility button set to visible. Moving
            // this line above the first capture would make both captures use the visibility set
            // here.
            givenAccessibilityButtonVisibility(true);

            // Taken in the same playback right after the visibility change; no wait is added
            // between the change and the capture.
            StateValue<MetaBitmap> accessibilityScreenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
            then(fixtures.screenshotFixtures.validateScreenshot(accessibilityScreenshot).isPixelPerfectComparedTo(referenceScreenshots, "ACCESSIBILITY_BUTTONS"));
        }

        @Override
        public String uniqueId() {
            return "6aa9179722f697a25be39926fa02e150";
        }
    }


    /**
     * Captures the view-all content item once per item type. The mutable currentItemType field
     * carries the type under test from setupSteps to configurePanel, because configurePanel
     * receives only the panel fixture.
     */
    private static class ViewAllContentItemTest extends BaseDynamicItemScreenshotTest {
        /**
         * Null until setupSteps assigns it. configurePanel fails through Validate.notNull if a
         * panel is configured before that, and it reads whatever type was assigned last.
         */
        private FlowPanel.ItemType currentItemType;

        private ViewAllContentItemTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        /**
         * Picks content type and ratio from currentItemType. SDTV items use VOD assets at 4x3,
         * poster items use VOD assets at 2x3, and person items use the PERSON content type at 3x4.
         * The base configuration is applied first, so these settings are layered on top of it.
         */
        @Override
        protected void configurePanel(FlowPanelFixture panel) {
            super.configurePanel(panel);
            // Validate.notNull makes a missing item type fail here instead of falling into the
            // default branch with a less specific error.
            switch (Validate.notNull(currentItemType)) {
                case CONTENT_ITEM_SDTV:
                    panel.cmsContentType(CmsContentType.VOD_ASSETS);
                    panel.contentItemRatio(CmsPanelQualifiers.ContentItemRatio.RATIO_4x3);
                    break;
                case CONTENT_ITEM_POSTER:
                    panel.cmsContentType(CmsContentType.VOD_ASSETS);
                    panel.contentItemRatio(CmsPanelQualifiers.ContentItemRatio.RATIO_2x3);
                    break;
                case CONTENT_ITEM_PERSON:
                    panel.cmsContentType(CmsContentType.PERSON);
                    panel.contentItemRatio(CmsPanelQualifiers.ContentItemRatio.RATIO_3x4);
                    break;
                // Any other item type has no matching panel setup and stops the test with a
                // RuntimeException; the loop in setupSteps passes only the three handled types.
                default:
                    throw new RuntimeException("Unexpected currentItemType");
            }
        }

        /**
         * Each loop pass sets the field and then validates one item, so the panel for pass N is
         * configured with the type of pass N.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            // Iterates three types in a fixed order; adding a type here also requires a matching
            // case in configurePanel, otherwise the default branch throws.
            for (FlowPanel.ItemType itemType : Arrays.asList(FlowPanel.ItemType.CONTENT_ITEM_SDTV, FlowPanel.ItemType.CONTENT_ITEM_POSTER, FlowPanel.ItemType.CONTENT_ITEM_PERSON)) {
                // Assigned before validateDynamicItem, because configurePanel takes this item's
                // ratio and content type from this field.
                currentItemType = itemType;
                // The item type is applied twice: as the validateDynamicItem argument and on the
                // fixture through withItemType. The reference name appends the type's string form
                // to the label, so each pass gets its own reference.
                validateDynamicItem(referenceScreenshots, "ViewAll Action Item - " + itemType, itemType, fixtures.dynamicContentFixtures.aViewAllContentItem().withItemType(itemType));
            }
        }

        @Override
        public String uniqueId() {
            return "3d88748c3c79ebc7e6f79dad1a49e186";
        }
    }

    /**
     * Single-case test of the view-all banner item. It is restricted to the ALL_TV device group
     * and adds no panel configuration of its own beyond the base class.
     */
    private static class ViewAllBannerItemTest extends BaseDynamicItemScreenshotTest {
        private ViewAllBannerItemTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            // ALL_TV rather than ALL_SUPPORTED, so this test is skipped on devices outside the TV
            // group.
            return ScreenshotIntegrationTestSuite.ALL_TV;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The reference list is fetched inline here, since only one comparison follows.
            validateDynamicItem(
                    givenReferenceScreenshots(),
                    "ViewAll Action Item",
                    FlowPanel.ItemType.BANNER_ITEM,
                    fixtures.dynamicContentFixtures.aViewAllBannerItem()
            );
        }

        @Override
        public String uniqueId() {
            return "315404170c8c4369025003c2d65945a9";
        }
    }

    /**
     * Shared base for the content marker tests. A subclass fixes the card ratio and item type in
     * its constructor, and setupSteps then captures one item per Marker value, each with a single
     * title line. The class is public and abstract, but its only constructor is private, so only
     * classes nested in this suite can extend it.
     */
    public abstract static class TestContentMarker extends BaseDynamicItemScreenshotTest {

        /**
         * Set once in the constructor. The ratio feeds both the panel configuration and the
         * reference name, and the item type feeds both the item fixture and validateDynamicItem.
         */
        private final CmsPanelQualifiers.ContentItemRatio contentItemRatio;
        private final FlowPanel.ItemType itemType;

        /**
         * The caller must pass a ratio and item type that go together, for example 4x3 with
         * CONTENT_ITEM_SDTV or 2x3 with CONTENT_ITEM_POSTER, as the subclasses below do; nothing
         * here checks the pairing.
         */
        private TestContentMarker(FixturesFactory fixtures, CmsPanelQualifiers.ContentItemRatio contentItemRatio, FlowPanel.ItemType itemType) {
            super(fixtures);
            this.contentItemRatio = contentItemRatio;
            this.itemType = itemType;
        }

        /**
         * Marker tests always use VOD assets as content type; only the ratio comes from the
         * subclass.
         */
        @Override
        protected void configurePanel(FlowPanelFixture panel) {
            super.configurePanel(panel);
            panel.cmsContentType(CmsContentType.VOD_ASSETS);
            panel.contentItemRatio(this.contentItemRatio);
        }

        /**
         * All markers share one reference list, fetched once before the loop.
         */
        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            // Runs one comparison for every Marker constant, so adding a constant adds a case that
            // needs its own reference screenshot.
            for (Marker marker : Marker.values()) {
                // The name embeds the ratio and the marker, for example "Content_item_RATIO_4x3 -
                // marker M" for a 4x3 subclass and marker M. Because the ratio is in the name, the
                // 4x3 and 2x3 subclasses never share a reference name.
                validateDynamicItem(
                        referenceScreenshots,
                        String.format("Content_item_%s - marker %s", contentItemRatio.name(), marker.name()),
                        itemType,
                        fixtures.dynamicContentFixtures.aContentItem(itemType)
                                .withLines(new CellTextImpl("title", CellText.Style.TITLE, 1))
                                .withMarker(marker)
                );
            }
        }
    }

    /**
     * Opens the targeted customer messaging route on Android TV with a preference that enables its
     * fake source, then captures the whole screen and compares it with the single reference.
     */
    private static class TargetedCustomerMessagingTest extends BaseScreenshotTest {
        protected TargetedCustomerMessagingTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_TV;
        }

        /**
         * Runs before the given steps of setupSteps, so the boolean preference is in place before
         * navigation opens the route.
         */
        @Override
        protected void setupPreGivenSteps() {
            super.setupPreGivenSteps();
            // Calls the parent first, so this preference is added after whatever the base class
            // prepares.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_ENABLED, true));
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            // The route is created by RouteUtil and opened as a given step, before any capture.
            given(fixtures.routerFixtures.navigateToRoute(RouteUtil.createTargetedCustomerMessagingRoute()));
            // Registers a goBack for teardown right after navigating, so the route is also left at
            // teardown; the explicit goBack below covers the normal path.
            teardown(fixtures.routerFixtures.goBackOnTearDown());
            StateValue<MetaBitmap> screenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
            // Going back happens before the comparison. The capture is already held in the
            // StateValue, so validation does not need the route to still be on screen.
            when(fixtures.routerFixtures.goBack());
            then(fixtures.screenshotFixtures.validateScreenshot(screenshot).isPixelPerfectComparedTo(referenceScreenshots, "Targeted Customer Messaging"));
        }

        @Override
        public String uniqueId() {
            return "cc495b4f7aee0f80d0201c9031439091";
        }
    }

    /**
     * Plays a channel flagged as an SVOD entry point. Its media player is mocked to show a
     * redirection placeholder with a fixed channel name and generated artworks, and captures are
     * compared first without and then with the overlay.
     */
    private static class SvodEntryPointChannelPlayerScreenshotTest extends BasePlayerScreenshotTest {

        protected SvodEntryPointChannelPlayerScreenshotTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            // Runs on every supported device, unlike the other player tests, which list specific
            // device specifications.
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // One reference list serves both the without-overlay and the with-overlay comparisons.
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();

            // Uses the raw StateValue type. The same value is handed both to the player mock and
            // to the playback step, so both refer to the one channel built here.
            StateValue mediaPlayerPlaceholderChannel = given(fixtures.epgChannelFixtures.anEpgChannel().isSvodEntryPoint(true));
            // Mocks the redirection placeholder for this channel. The playback step below must
            // therefore expect the placeholder page rather than a started playback.
            given(fixtures.mediaPlayerFixtures.theMediaPlayer()
                    .mockRedirectionPlayerErrorPlaceholder(mediaPlayerPlaceholderChannel)
                    .withChannelName("CHANNEL_NAME")
                    .withArtworks(FakeArtworkListGenerator.SvodEntryPoint.CRAVE.generateArtworks())
            );

            // Toggles to full screen, expects the playback page placeholder, and skips waiting for
            // a start playback event, matching the placeholder mocked above.
            when(fixtures.playbackFixtures.playingEpgChannelOnDevice(mediaPlayerPlaceholderChannel)
                    .toggleFullscreen()
                    .expectingPlaybackPagePlaceholder()
                    .withoutWaitingForStartPlaybackEvent()
            );

            // Hides the overlay, then waits 5 seconds before the capture without overlay; this
            // wait is five times longer than the one before the capture with overlay.
            when(fixtures.mediaPlayerFixtures.hideOverlay());
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));
            StateValue<MetaBitmap> screenshotWithoutOverlay = when(fixtures.screenshotFixtures.captureWholeScreen());
            then(fixtures.screenshotFixtures.validateScreenshot(screenshotWithoutOverlay).isPixelPerfectComparedTo(referenceScreenshots, "SVOD_ENTRY_POINT_PLAYBACK_WITHOUT_OVERLAY"));

            // Shows the overlay again and waits 1 second before the second capture, so the two
            // references differ only in the overlay.
            when(fixtures.mediaPlayerFixtures.showOverlay());
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            StateValue<MetaBitmap> screenshotWithOverlay = when(fixtures.screenshotFixtures.captureWholeScreen());
            then(fixtures.screenshotFixtures.validateScreenshot(screenshotWithOverlay).isPixelPerfectComparedTo(referenceScreenshots, "SVOD_ENTRY_POINT_PLAYBACK_WITH_OVERLAY"));

            // Closes the media player at teardown; it is registered after all scenario steps of
            // this method.
            teardown(fixtures.mediaPlayerFixtures.closeMediaPlayerOnTeardown());
        }

        /**
         * The empty override keeps the base player test from mocking a playable progress for this
         * class; the player state comes from the placeholder mock in setupSteps.
         */
        @Override
        void givenAMockedPlayableProgress() {
            // Not used
        }

        @Override
        public String uniqueId() {
            return "f7b97a10360af00af70e4091eea20788";
        }
    }

    /**
     * Review item cases, all rendered as REVIEW_ITEM on every supported device: short strings,
     * very long strings, and one capture per CriticIcon constant.
     */
    private static class ReviewItemTest extends BaseDynamicItemScreenshotTest {

        private ReviewItemTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            // Every case in this test uses the same item type, so it is held once in a local
            // variable.
            FlowPanel.ItemType itemType = FlowPanel.ItemType.REVIEW_ITEM;
            // Short strings give the baseline: each of the three fields holds only a couple of
            // words.
            validateDynamicItem(referenceScreenshots, "Short strings", itemType,
                    fixtures.dynamicContentFixtures.aReviewItem()
                            .withReviewerName("short name")
                            .withSourceName("short source")
                            .withQuote("short quote.")
            );
            // The long case fills reviewer and source names with several paragraphs each. The
            // quote is six concatenated copies of the same multi-paragraph text, so every field
            // receives text many paragraphs long.
            validateDynamicItem(referenceScreenshots, "Long strings", itemType,
                    fixtures.dynamicContentFixtures.aReviewItem()
                            .withReviewerName("long reviewer name Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n\nAenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis vel ut diam. Sed ut tempor ante.\n\nSuspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit id, blandit quis velit.\n\nPraesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at fringilla. Quisque vitae gravida lectus.\n\nMaecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc.")
                            .withSourceName("long source name Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n\nAenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis vel ut diam. Sed ut tempor ante.\n\nSuspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit id, blandit quis velit.\n\nPraesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at fringilla. Quisque vitae gravida lectus.\n\nMaecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc.")
                            .withQuote("Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n\nAenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis vel ut diam. Sed ut tempor ante.\n\nSuspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit id, blandit quis velit.\n\nPraesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at fringilla. Quisque vitae gravida lectus.\n\nMaecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc."
                                    + "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n\nAenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis vel ut diam. Sed ut tempor ante.\n\nSuspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit id, blandit quis velit.\n\nPraesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at fringilla. Quisque vitae gravida lectus.\n\nMaecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc."
                                    + "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n\nAenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis vel ut diam. Sed ut tempor ante.\n\nSuspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit id, blandit quis velit.\n\nPraesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at fringilla. Quisque vitae gravida lectus.\n\nMaecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc."
                                    + "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n\nAenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis vel ut diam. Sed ut tempor ante.\n\nSuspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit id, blandit quis velit.\n\nPraesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at fringilla. Quisque vitae gravida lectus.\n\nMaecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc."
                                    + "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n\nAenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis vel ut diam. Sed ut tempor ante.\n\nSuspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit id, blandit quis velit.\n\nPraesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at fringilla. Quisque vitae gravida lectus.\n\nMaecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc."
                                    + "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n\nAenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis vel ut diam. Sed ut tempor ante.\n\nSuspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit id, blandit quis velit.\n\nPraesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at fringilla. Quisque vitae gravida lectus.\n\nMaecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc.")
            );
            // Each CriticIcon value gets its own review item with only the icon set. The name is
            // "CriticIcon - " followed by the constant's string form, so adding a constant adds a
            // reference.
            for (CriticIcon criticIcon : CriticIcon.values()) {
                validateDynamicItem(referenceScreenshots, "CriticIcon - " + criticIcon, itemType,
                        fixtures.dynamicContentFixtures.aReviewItem()
                                .withCriticIcon(criticIcon)
                );
            }
        }

        @Override
        public String uniqueId() {
            return "7434a7bc783caaf5ee50e7c5c18d8f4b";
        }
    }

    /**
     * Shows a page holding only a PVR storage info panel, in eight configurations: four limited by
     * QUALITY, one pending, and three limited by GLOBAL with an hours limit. Each page is captured
     * and compared with the reference named after its title.
     */
    private static class PvrStorageInfoPanelTest extends BaseScreenshotTest {
        private PvrStorageInfoPanelTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Every runTest call below compares against this one list, under the title passed to
            // it.
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();

            // Hours left decrease by quality: 999 SD, 500 HD and 250 UHD. No percent used is set;
            // the page is titled as the empty case.
            PvrStorageInfoPanelFixture panelFixture = fixtures.dynamicContentFixtures.aPvrStorageInfoPanel()
                    .withSdHoursLeft(999)
                    .withHdHoursLeft(500)
                    .withUhdHoursLeft(250);
            // The limitation is added while the fixture is passed in; the title doubles as the
            // reference screenshot name inside runTest.
            runTest(referenceScreenshots, "Empty Pvr Storage Info", panelFixture.withRecordingLimitation(PvrStorageInfo.RecordingLimitation.QUALITY));

            // Half full case: 50 percent used, with 500, 200 and 100 hours left for SD, HD and
            // UHD.
            runTest(referenceScreenshots, "Half Full Pvr Storage Info",
                    fixtures.dynamicContentFixtures.aPvrStorageInfoPanel()
                            .withSdHoursLeft(500)
                            .withHdHoursLeft(200)
                            .withUhdHoursLeft(100)
                            .withPercentSpaceUsed(50)
                            .withRecordingLimitation(PvrStorageInfo.RecordingLimitation.QUALITY)
            );

            // Same numbers as the previous case plus displaysUhdHours(true), so the two references
            // differ only by that flag.
            runTest(referenceScreenshots, "Half Full Pvr Storage Info with UHD quality",
                    fixtures.dynamicContentFixtures.aPvrStorageInfoPanel()
                            .withSdHoursLeft(500)
                            .withHdHoursLeft(200)
                            .withUhdHoursLeft(100)
                            .displaysUhdHours(true)
                            .withPercentSpaceUsed(50)
                            .withRecordingLimitation(PvrStorageInfo.RecordingLimitation.QUALITY)
            );

            // Full case sets only 100 percent used and the QUALITY limitation; the hours left are
            // whatever the fixture defaults to.
            runTest(referenceScreenshots, "Full Pvr Storage Info",
                    fixtures.dynamicContentFixtures.aPvrStorageInfoPanel()
                            .withPercentSpaceUsed(100)
                            .withRecordingLimitation(PvrStorageInfo.RecordingLimitation.QUALITY)
            );

            // Pending case sets only the pending flag, with no numbers and no limitation.
            runTest(referenceScreenshots, "Pending Pvr Storage Info",
                    fixtures.dynamicContentFixtures.aPvrStorageInfoPanel()
                            .isPending(true)
            );

            // The second group uses GLOBAL limitation, a 500-hour limit, and an additional message
            // formatted with 365. The empty case has 500 of 500 hours left, the half full case 250
            // with 50 percent used, and the full case 100 percent used.
            PvrStorageInfoPanelFixture merlinPanelFixture = fixtures.dynamicContentFixtures.aPvrStorageInfoPanel()
                    .withHdHoursLeft(500)
                    .withHoursLimit(500);
            // The limitation and the message are chained onto merlinPanelFixture as it is passed
            // in, rather than being set when it is built.
            runTest(referenceScreenshots, "Empty Merlin Pvr Storage Info", merlinPanelFixture
                    .withRecordingLimitation(PvrStorageInfo.RecordingLimitation.GLOBAL)
                    .withAdditionalMessage(CoreLocalizedStrings.PVR_STORAGE_INFO_ADDITIONAL_MESSAGE_RECORDING_AVAILABILITY_MASK.getFormatted(365))
            );

            runTest(referenceScreenshots, "Half Full Merlin Pvr Storage Info",
                    fixtures.dynamicContentFixtures.aPvrStorageInfoPanel()
                            .withHdHoursLeft(250)
                            .withPercentSpaceUsed(50)
                            .withHoursLimit(500)
                            .withRecordingLimitation(PvrStorageInfo.RecordingLimitation.GLOBAL)
                            .withAdditionalMessage(CoreLocalizedStrings.PVR_STORAGE_INFO_ADDITIONAL_MESSAGE_RECORDING_AVAILABILITY_MASK.getFormatted(365))
            );

            runTest(referenceScreenshots, "Full Merlin Pvr Storage Info",
                    fixtures.dynamicContentFixtures.aPvrStorageInfoPanel()
                            .withPercentSpaceUsed(100)
                            .withHoursLimit(500)
                            .withRecordingLimitation(PvrStorageInfo.RecordingLimitation.GLOBAL)
                            .withAdditionalMessage(CoreLocalizedStrings.PVR_STORAGE_INFO_ADDITIONAL_MESSAGE_RECORDING_AVAILABILITY_MASK.getFormatted(365))
            );
        }

        /**
         * Builds a page with the given title and panel, opens it, waits one second, captures the
         * page's view, and goes back. It then compares the capture with the reference named by the
         * title. Because it goes back in every call, the next call starts from the screen the
         * previous one started from.
         */
        private void runTest(StateValue<List<Screenshot>> referenceScreenshots, String pageTitle, PvrStorageInfoPanelFixture panelFixture) {
            // NoResultsPagePlaceholder is set as the page's empty placeholder; the page holds this
            // one panel.
            StateValue<PageId> page = given(fixtures.dynamicContentFixtures.aPage()
                    .withTitle(pageTitle)
                    .appendPanel(panelFixture)
                    .withEmptyPagePlaceholder(new NoResultsPagePlaceholder()));
            when(fixtures.routerFixtures.navigateToPageId(page));
            // The capture is taken one second after navigation rather than immediately.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));
            StateValue<MetaBitmap> pageScreenshot = when(fixtures.screenshotFixtures.captureViewWithId(page));
            // Going back before the comparison is possible because the capture is already held in
            // pageScreenshot.
            when(fixtures.routerFixtures.goBack());
            then(fixtures.screenshotFixtures.validateScreenshot(pageScreenshot).isPixelPerfectComparedTo(referenceScreenshots, pageTitle));
        }

        @Override
        public String uniqueId() {
            return "c131a129689524ae69397a50f70cb8ac";
        }

    }

    /**
     * App item test on two device specifications. The panel content type is FEATURED_APPS, and the
     * current user is given the featured apps feature before the item is shown.
     */
    private static class PlatformAppItemTest extends BaseDynamicItemScreenshotTest {

        public PlatformAppItemTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return TiCollectionsUtils.<ScreenshotDeviceSpecifications>listOf(
                    ScreenshotDeviceSpecifications.BELL_STREAMER,
                    ScreenshotDeviceSpecifications.FIBE_TV_BOX
            );
        }

        /**
         * Applies the base configuration first, then sets FEATURED_APPS as the content type.
         */
        @Override
        protected void configurePanel(FlowPanelFixture panel) {
            super.configurePanel(panel);
            panel.cmsContentType(CmsContentType.FEATURED_APPS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The feature is granted as the first step, before the references and the item, so the
            // user already has it when the panel is shown.
            given(fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.FEATURED_APPS_IN_HOME_PAGE));

            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            validateDynamicItem(referenceScreenshots,
                    "Apps",
                    FlowPanel.ItemType.APP_ITEM,
                    fixtures.dynamicContentFixtures.anAppItem());
        }

        @Override
        public String uniqueId() {
            return "7bea734b229fec61ab69a4adc3503701";
        }
    }

    /**
     * For every PagePlaceholder.Image constant, opens an empty page that uses that image and
     * compares a capture of the page view. The capture goes through the overridable
     * whenCaptureViewWithId, which AccessibilityPagePlaceholderTest replaces.
     */
    private static class PagePlaceholderTest extends BaseScreenshotTest {
        private PagePlaceholderTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();

            // Moves to the DEBUG section once, only if not already there, before the loop; each
            // iteration closes its page with goBack.
            given(fixtures.routerFixtures.navigateToMenuSectionIfRequired(NavigationSection.DEBUG));
            // One case per image constant, each named after the constant, so adding a constant
            // adds a reference.
            for (PagePlaceholder.Image image : PagePlaceholder.Image.values()) {
                // A new page with the same title is created per image, so only the placeholder
                // image differs between references.
                StateValue<PageId> page = given(fixtures.dynamicContentFixtures.aPage()
                        .withTitle("Page placeholder test")
                        .withEmptyPagePlaceholderImage(image));
                when(fixtures.routerFixtures.navigateToPageId(page));

                // Captured through the hook rather than the fixture directly, so a subclass can
                // change how the view is captured without copying the loop.
                StateValue<MetaBitmap> pageScreenshot = whenCaptureViewWithId(page);
                then(fixtures.screenshotFixtures.validateScreenshot(pageScreenshot).isPixelPerfectComparedTo(referenceScreenshots, image.name()));
                // Closes the page before the next image's page is opened; unlike runTest in the
                // storage panel test, this goBack comes after the comparison step.
                when(fixtures.routerFixtures.goBack());
            }
        }

        /**
         * Default capture of the view bound to the page id; protected so a subclass can return an
         * accessible capture instead.
         */
        protected StateValue<MetaBitmap> whenCaptureViewWithId(StateValue<PageId> page) {
            return when(fixtures.screenshotFixtures.captureViewWithId(page));
        }

        @Override
        public String uniqueId() {
            return "c0ea4d00d40ff370339f2672d892ca20";
        }
    }

    /**
     * Opens a mocked TV card decorator. Then, for every demo options card use case, it opens that
     * use case's options card route, captures the whole screen, and closes all options cards
     * again.
     */
    private static class OptionsCardTest extends BaseScreenshotTest {
        private OptionsCardTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // CAN_USE_CARD2 is granted before the card decorator is created and opened.
            given(fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.CAN_USE_CARD2));
            // Fills the screen background once, before any card is opened.
            fillScreenBackground();
            // Raw StateValue holding the mocked decorator; it is passed to the router step that
            // opens it.
            StateValue cardDecorator = given(fixtures.cardDecoratorFixtures.aMockTvCardDecorator2());
            given(fixtures.routerFixtures.navigateToCardDecoratorId(cardDecorator));
            // Closing all cards at teardown undoes the decorator opened above; the loop only
            // closes options cards.
            teardown(fixtures.routerFixtures.closeAllCardsOnTeardown());

            // Fetched after the decorator is opened but before the loop, so every use case
            // compares against this list.
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();


            // One comparison per UseCase constant, named after the constant.
            for (DemoOptionsCardViewModelController.UseCase useCase : DemoOptionsCardViewModelController.UseCase.values()) {
                when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createOptionsCardRouteForDemoUseCase(useCase)));
                StateValue<MetaBitmap> screenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
                then(fixtures.screenshotFixtures.validateScreenshot(screenshot).isPixelPerfectComparedTo(referenceScreenshots, useCase.name()));
                // Closing options cards before the next iteration leaves one options card on
                // screen per capture, on top of the same decorator.
                when(fixtures.routerFixtures.closeAllOptionsCards());
            }

        }

        @Override
        public String uniqueId() {
            return "4f7074696f6e734361726454657374";
        }
    }

    /**
     * For each fake offer id, opens the on-screen purchase route on Android TV, captures the whole
     * screen, compares it with the reference named after the offer, and goes back.
     */
    private static class OnScreenPurchaseFlowTvTest extends BaseScreenshotTest {
        protected OnScreenPurchaseFlowTvTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_TV;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();

            for (FakeOnScreenPurchaseRepository.OfferId offerId : FakeOnScreenPurchaseRepository.OfferId.values()) {
                // The offer's enum name serves both as the route argument and as the reference
                // name.
                given(fixtures.routerFixtures.navigateToRoute(RouteUtil.createOnScreenPurchaseRoute(offerId.name())));
                StateValue<MetaBitmap> screenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
                then(fixtures.screenshotFixtures.validateScreenshot(screenshot)
                        .isPixelPerfectComparedTo(referenceScreenshots, offerId.name()));
                // Going back after the comparison returns to the starting screen before the next
                // offer's route opens.
                when(fixtures.routerFixtures.goBack());
            }
        }

        @Override
        public String uniqueId() {
            return "de8200eca64b55576b416c8d1344e709";
        }
    }

    /**
     * Mobile variant on ANDROID_MOBILE. It captures only the dialog container, and after each
     * offer it returns to the DEBUG section rather than going back.
     */
    private static class OnScreenPurchaseFlowTest extends BaseScreenshotTest {
        protected OnScreenPurchaseFlowTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_MOBILE;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();

            // Starts from the DEBUG section, so the first offer opens from the same place as the
            // following ones, which return there at the end of each pass.
            given(fixtures.routerFixtures.navigateToMenuSectionIfRequired(NavigationSection.DEBUG));

            for (FakeOnScreenPurchaseRepository.OfferId offerId : FakeOnScreenPurchaseRepository.OfferId.values()) {
                // The background is filled again in every pass, before the purchase route opens.
                fillScreenBackground();
                given(fixtures.routerFixtures.navigateToRoute(RouteUtil.createOnScreenPurchaseRoute(offerId.name())));
                // Only the view with automation id DIALOG_CONTAINER is captured, not the whole
                // screen.
                StateValue<MetaBitmap> dialogScreenshot = when(fixtures.screenshotFixtures.captureDialog(AutomationId.DIALOG_CONTAINER));
                then(fixtures.screenshotFixtures.validateScreenshot(dialogScreenshot)
                        .isPixelPerfectComparedTo(referenceScreenshots, offerId.name()));
                // Returns to the DEBUG section only if required, which is the mobile counterpart
                // of goBack in the TV variant.
                given(fixtures.routerFixtures.navigateToMenuSectionIfRequired(NavigationSection.DEBUG));
            }
        }

        @Override
        public String uniqueId() {
            return "8673ca580ce6420fa1ed852a2857fa92";
        }
    }

    /**
     * Same flow as the VOD input feedback test, but it plays a recorded asset and mocks the NPVR
     * playable progress for each feedback image.
     */
    private static class NpvrPlaybackPlayerInputFeedbackTest extends BaseNpvrPlaybackPlayerScreenshotTest {

        protected NpvrPlaybackPlayerInputFeedbackTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return TiCollectionsUtils.<ScreenshotDeviceSpecifications>listOf(
                    ScreenshotDeviceSpecifications.BELL_STREAMER,
                    ScreenshotDeviceSpecifications.FIBE_TV_BOX
            );
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            // Plays the recorded asset once; each loop pass only swaps the mocked NPVR progress.
            whenPlayingWithOverlay(givenARecordedAsset());
            for (InputFeedback.Image inputFeedbackImage : SUPPORTED_INPUT_FEEDBACK_IMAGES) {
                // The mocked progress must match the playback type, so this uses the NPVR mock,
                // while the VOD and live tests use their own mocks.
                given(fixtures.playableProgressFixtures.mockNpvrPlayableProgress().withInputFeedback(inputFeedbackImage));
                StateValue<MetaBitmap> screenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
                then(fixtures.screenshotFixtures.validateScreenshot(screenshot).isPixelPerfectComparedTo(referenceScreenshots, String.format("INPUT_FEEDBACK_%s", inputFeedbackImage.name())));
            }
        }

        @Override
        public String uniqueId() {
            return "bb098736157eefc22b9971a76afecbd3";
        }
    }

    /**
     * Compares three captures: all buttons for a recording asset, all buttons for a recorded
     * asset, and the recorded asset with the accessibility button visible.
     */
    private static class NpvrPlaybackPlayerButtonTest extends BaseNpvrPlaybackPlayerScreenshotTest {
        protected NpvrPlaybackPlayerButtonTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return TiCollectionsUtils.<ScreenshotDeviceSpecifications>listOf(
                    ScreenshotDeviceSpecifications.APPLE_TV,
                    ScreenshotDeviceSpecifications.BELL_STREAMER,
                    ScreenshotDeviceSpecifications.FIBE_TV_BOX
            );
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            // The first playback uses givenARecordingAsset, and its reference is
            // ALL_BUTTONS_RECORDING_ASSET.
            whenPlayingWithOverlay(givenARecordingAsset());
            StateValue<MetaBitmap> allButtonsScreenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
            then(fixtures.screenshotFixtures.validateScreenshot(allButtonsScreenshot).isPixelPerfectComparedTo(referenceScreenshots, "ALL_BUTTONS_RECORDING_ASSET"));
            // Stops the first playback with the close button, so the second playback starts after
            // the first one is closed.
            when(fixtures.playbackFixtures.theCurrentPlayback().stopActivePlaybackByUsingCloseButton());
            // The second playback uses givenARecordedAsset, with its own reference
            // ALL_BUTTONS_RECORDED_ASSET.
            whenPlayingWithOverlay(givenARecordedAsset());
            StateValue<MetaBitmap> recordedAssetScreenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
            then(fixtures.screenshotFixtures.validateScreenshot(recordedAssetScreenshot).isPixelPerfectComparedTo(referenceScreenshots, "ALL_BUTTONS_RECORDED_ASSET"));

            // Accessibility visibility is turned on only after both asset captures, so it affects
            // only the last comparison, which is made on the recorded asset.
            givenAccessibilityButtonVisibility(true);

            StateValue<MetaBitmap> accessibilityScreenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
            then(fixtures.screenshotFixtures.validateScreenshot(accessibilityScreenshot).isPixelPerfectComparedTo(referenceScreenshots, "ACCESSIBILITY_BUTTONS"));
        }

        @Override
        public String uniqueId() {
            return "2a5717a9ab71c112edbc9ce91e8b24cf";
        }
    }

    /**
     * Same flow as the VOD input feedback test, but it plays a live EPG schedule item and mocks
     * the live playable progress.
     */
    private static class LivePlaybackPlayerInputFeedbackTest extends BaseLivePlaybackPlayerScreenshotTest {

        protected LivePlaybackPlayerInputFeedbackTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return TiCollectionsUtils.<ScreenshotDeviceSpecifications>listOf(
                    ScreenshotDeviceSpecifications.BELL_STREAMER,
                    ScreenshotDeviceSpecifications.FIBE_TV_BOX
            );
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            // A live EPG schedule item starts the player once, before the loop.
            whenPlayingWithOverlay(givenALiveEpgScheduleItem());
            for (InputFeedback.Image inputFeedbackImage : SUPPORTED_INPUT_FEEDBACK_IMAGES) {
                given(fixtures.playableProgressFixtures.mockLivePlayableProgress().withInputFeedback(inputFeedbackImage));
                StateValue<MetaBitmap> screenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
                then(fixtures.screenshotFixtures.validateScreenshot(screenshot).isPixelPerfectComparedTo(referenceScreenshots, String.format("INPUT_FEEDBACK_%s", inputFeedbackImage.name())));
            }
        }

        @Override
        public String uniqueId() {
            return "38570bbaee257043719410144b02cd68";
        }
    }

    /**
     * Player button test for live playback, with the same two captures as the VOD button test:
     * default buttons, then the accessibility button visible.
     */
    private static class LivePlaybackPlayerButtonTest extends BaseLivePlaybackPlayerScreenshotTest {

        protected LivePlaybackPlayerButtonTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return TiCollectionsUtils.<ScreenshotDeviceSpecifications>listOf(
                    ScreenshotDeviceSpecifications.APPLE_TV,
                    ScreenshotDeviceSpecifications.BELL_STREAMER,
                    ScreenshotDeviceSpecifications.FIBE_TV_BOX
            );
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            // Both captures come from this one live playback.
            whenPlayingWithOverlay(givenALiveEpgScheduleItem());
            StateValue<MetaBitmap> allButtonsScreenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
            then(fixtures.screenshotFixtures.validateScreenshot(allButtonsScreenshot).isPixelPerfectComparedTo(referenceScreenshots, "ALL_BUTTONS"));

            // Placed between the two captures, so only the ACCESSIBILITY_BUTTONS comparison sees
            // the visibility change.
            givenAccessibilityButtonVisibility(true);

            StateValue<MetaBitmap> accessibilityScreenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
            then(fixtures.screenshotFixtures.validateScreenshot(accessibilityScreenshot).isPixelPerfectComparedTo(referenceScreenshots, "ACCESSIBILITY_BUTTONS"));
        }

        @Override
        public String uniqueId() {
            return "cfab409aba713919e4d024937e62d8e9";
        }

    }

    /**
     * On Android TV with channel dialing enabled, types the digits 1 to 4 on the numeric keypad
     * and compares a capture taken after two digits with one taken after all four.
     */
    private static class DialChannelTest extends BaseScreenshotTest {
        private DialChannelTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_TV;
        }

        /**
         * Both dialer delays are set before the given steps: 10 seconds for auto confirm and 2
         * seconds for confirm on last digit.
         */
        @Override
        protected void setupPreGivenSteps() {
            super.setupPreGivenSteps();
            // TimeUnit returns a long, 10 seconds becomes 10000 ms, and the value is cast to int
            // for the integer preference.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.CHANNEL_DIALER_AUTO_CONFIRM_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(10)));
            // Same conversion for the last-digit delay: 2 seconds becomes 2000 ms.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.CHANNEL_DIALER_CONFIRM_ON_LAST_DIGIT_DELAY_IN_MS, (int) TimeUnit.SECONDS.toMillis(2)));
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Channel dialing is granted before any key is pressed.
            given(fixtures.currentUserFixtures.currentUser().hasFeatures(Feature.REMOTE_CONTROL_CHANNEL_DIALING));

            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            // The background is filled after fetching references and before typing, so both
            // captures share the same backdrop.
            fillScreenBackground();
            // The half capture follows digits 1 and 2; the full capture follows digits 3 and 4.
            pressAndReleaseKey(KeyboardShortcut.Keycode.NUMPAD_1);
            pressAndReleaseKey(KeyboardShortcut.Keycode.NUMPAD_2);
            StateValue<MetaBitmap> halfScreenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
            pressAndReleaseKey(KeyboardShortcut.Keycode.NUMPAD_3);
            pressAndReleaseKey(KeyboardShortcut.Keycode.NUMPAD_4);
            StateValue<MetaBitmap> fullScreenshot = when(fixtures.screenshotFixtures.captureWholeScreen());
            // Waits 2 seconds, the same length as the confirm-on-last-digit delay set above, then
            // closes the media player.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(2)));
            when(fixtures.mediaPlayerFixtures.close());

            // Both comparisons run after closing, because the captures are already held in
            // StateValues; the then steps do not depend on the screen state at that point.
            then(fixtures.screenshotFixtures.validateScreenshot(halfScreenshot).isPixelPerfectComparedTo(referenceScreenshots, "Dial Channel Half"));
            then(fixtures.screenshotFixtures.validateScreenshot(fullScreenshot).isPixelPerfectComparedTo(referenceScreenshots, "Dial Channel Full"));
        }

        /**
         * Sends a PRESSED shortcut and then a RELEASED shortcut for the same keycode as two when
         * steps, so each call adds one full key stroke.
         */
        private void pressAndReleaseKey(KeyboardShortcut.Keycode keycode) {
            when(fixtures.userInputFixture.executeKeyboardShortcut(KeyboardShortcutImpl.builder().keyCode(keycode)
                    .state(KeyboardShortcut.State.PRESSED).build()));
            when(fixtures.userInputFixture.executeKeyboardShortcut(KeyboardShortcutImpl.builder().keyCode(keycode)
                    .state(KeyboardShortcut.State.RELEASED).build()));
        }

        @Override
        public String uniqueId() {
            return "281891b88be916c3e1719bc5ced802d2";
        }
    }

    /**
     * Marker test for 4x3 SDTV content items on every supported device; all steps come from
     * TestContentMarker.
     */
    private static class ContentItemTvShowStateMarkerTest extends TestContentMarker {
        private ContentItemTvShowStateMarkerTest(FixturesFactory fixtures) {
            // Passes the 4x3 ratio with CONTENT_ITEM_SDTV; the ratio name also appears in every
            // reference name.
            super(fixtures, CmsPanelQualifiers.ContentItemRatio.RATIO_4x3, FlowPanel.ItemType.CONTENT_ITEM_SDTV);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        @Override
        public String uniqueId() {
            return "a0c5d0088ba8f290e3f1bae9b6e5fdea";
        }
    }

    /**
     * Marker test for 2x3 poster content items on every supported device; the steps come from
     * TestContentMarker.
     */
    private static class ContentItemMovieStateMarkerTest extends TestContentMarker {
        private ContentItemMovieStateMarkerTest(FixturesFactory fixtures) {
            super(fixtures, CmsPanelQualifiers.ContentItemRatio.RATIO_2x3, FlowPanel.ItemType.CONTENT_ITEM_POSTER);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        @Override
        public String uniqueId() {
            return "2844032e5f1ff28819ac367a38e2b2b6";
        }
    }

    /**
     * Text line cases for SDTV content items: zero to three lines, wrapping and ellipsis on
     * platforms other than TV, and the TITLE and DETAILS styles.
     */
    private static class ContentItemLinesTest extends BaseDynamicItemScreenshotTest {
        private ContentItemLinesTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            FlowPanel.ItemType itemType = FlowPanel.ItemType.CONTENT_ITEM_SDTV;

            // withLines() with no arguments gives an item with no text lines.
            validateDynamicItem(referenceScreenshots, "no lines", itemType,
                    fixtures.dynamicContentFixtures.aContentItem(itemType)
                            .withLines()
            );

            // One TITLE line passing 1 as the third argument; the following cases add lines one at
            // a time.
            validateDynamicItem(referenceScreenshots, "1 line", itemType,
                    fixtures.dynamicContentFixtures.aContentItem(itemType)
                            .withLines(new CellTextImpl("title 1", CellText.Style.TITLE, 1))
            );
            validateDynamicItem(referenceScreenshots, "2 lines", itemType,
                    fixtures.dynamicContentFixtures.aContentItem(itemType)
                            .withLines(
                                    new CellTextImpl("title 1", CellText.Style.TITLE, 1),
                                    new CellTextImpl("title 2", CellText.Style.TITLE, 1)
                            )
            );
            // The three-line case mixes one TITLE line with two DETAILS lines.
            validateDynamicItem(referenceScreenshots, "3 lines", itemType,
                    fixtures.dynamicContentFixtures.aContentItem(itemType)
                            .withLines(
                                    new CellTextImpl("title 1", CellText.Style.TITLE, 1),
                                    new CellTextImpl("title 2", CellText.Style.DETAILS, 1),
                                    new CellTextImpl("title 3", CellText.Style.DETAILS, 1)
                            )
            );

            // The wrapping cases run only when the platform is not TV, so TV references do not
            // include these four names.
            if (CorePlatform.getCurrentPlatform() != CorePlatform.TV) {
                // These cases pass 2 as the third CellTextImpl argument for the long text, while
                // the cases above all pass 1.
                validateDynamicItem(referenceScreenshots, "1 line - wrap on 2 lines", itemType,
                        fixtures.dynamicContentFixtures.aContentItem(itemType)
                                .withLines(
                                        new CellTextImpl("title_1 title_1 title_1 title_1 title_1 title_1", CellText.Style.TITLE, 2)
                                )
                );
                // Uses several paragraphs of text with the same argument 2, so this case has far
                // more text than the six-word case above it.
                validateDynamicItem(referenceScreenshots, "1 line - wrap with ellipsis", itemType,
                        fixtures.dynamicContentFixtures.aContentItem(itemType)
                                .withLines(
                                        new CellTextImpl("title_1 Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam malesuada sollicitudin arcu eget aliquet. Sed luctus lobortis mattis. Suspendisse potenti. Nam odio velit, rhoncus bibendum interdum in, suscipit et sem. Etiam blandit dui nunc, nec ultrices tellus semper vel. Class aptent taciti sociosqu ad litora torquent per conubia nostra, per inceptos himenaeos. Nam euismod leo nec magna cursus viverra. Vestibulum velit lacus, rutrum et neque a, sagittis elementum est. Integer at laoreet tortor. Morbi eget condimentum augue. Sed congue, mauris ut facilisis laoreet, orci quam hendrerit lorem, consectetur accumsan mi nisi sit amet dolor. Nam ultrices, nunc quis posuere congue, turpis leo elementum velit, imperdiet hendrerit erat felis hendrerit dolor. Ut malesuada semper lacus, nec euismod massa mollis vitae. Ut cursus mi vitae adipiscing elementum.\n\nAenean tristique erat lorem, at commodo nunc bibendum nec. In eget turpis sed lacus aliquam aliquet at ac arcu. Curabitur lacinia sodales augue, et malesuada sapien euismod at. Pellentesque pharetra rhoncus purus nec commodo. Phasellus vitae interdum turpis. Donec in velit id mi tincidunt convallis vel ut diam. Sed ut tempor ante.\n\nSuspendisse sit amet ultrices leo. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. Aenean facilisis sem quis dignissim ornare. Fusce urna ipsum, aliquam ut placerat vitae, aliquet sit amet magna. Sed et orci fermentum, laoreet nibh vitae, placerat est. Aliquam erat volutpat. Mauris quis pulvinar neque, vel tristique tortor. Nullam in nisi laoreet, aliquam elit pretium, tincidunt sem. Morbi neque lacus, eleifend tincidunt suscipit id, blandit quis velit.\n\nPraesent semper purus at eros luctus elementum. Morbi facilisis, tortor sit amet placerat sagittis, tellus lorem sagittis ante, eu interdum nisl leo non metus. Ut at varius nibh, a cursus mauris. Etiam lacus elit, rutrum id nulla et, interdum elementum augue. Nullam nec augue ac velit posuere vestibulum nec eget nisl. Curabitur eget vestibulum nisi. Pellentesque viverra varius nulla, a bibendum orci cursus sit amet. Nulla facilisi. In ac sagittis tortor. Ut pulvinar at lectus at fringilla. Quisque vitae gravida lectus.\n\nMaecenas egestas magna a fringilla pellentesque. Quisque tincidunt cursus massa et aliquam. Suspendisse id velit eu lorem aliquet ornare eu eu lorem. Morbi malesuada felis felis, et ultricies odio condimentum ac. Donec posuere orci sit amet orci posuere mollis. Pellentesque luctus sem eu suscipit viverra. Suspendisse potenti. Duis velit dolor, pellentesque ut ipsum lobortis, pharetra vulputate libero. Etiam lacinia ante vitae mauris accumsan, scelerisque dictum urna rutrum. Pellentesque at lobortis eros. Fusce eget magna elementum, pharetra felis non, convallis nunc.", CellText.Style.TITLE, 2)
                                )
                );
                // The first line is long with argument 2, followed by a short second line with 1.
                validateDynamicItem(referenceScreenshots, "2 lines - wrap first", itemType,
                        fixtures.dynamicContentFixtures.aContentItem(itemType)
                                .withLines(
                                        new CellTextImpl("title_1 title_1 title_1 title_1 title_1 title_1", CellText.Style.TITLE, 2),
                                        new CellTextImpl("title 2", CellText.Style.TITLE, 1)
                                )
                );
                // Reverses the previous case: the first line keeps argument 1, and the longer
                // DETAILS line gets 2.
                validateDynamicItem(referenceScreenshots, "2 lines - wrap second", itemType,
                        fixtures.dynamicContentFixtures.aContentItem(itemType)
                                .withLines(
                                        new CellTextImpl("title_1 title_1 title_1 title_1 title_1 title_1", CellText.Style.TITLE, 1),
                                        new CellTextImpl("title_2 title_2 title_2 title_2 title_2 title_2 title_2 title_2 title_2 title_2", CellText.Style.DETAILS, 2)
                                )
                );
            }

            // The style cases each use a single line whose text names its style, followed by one
            // case that combines a title with two detail lines.
            validateDynamicItem(referenceScreenshots, "style.title", itemType,
                    fixtures.dynamicContentFixtures.aContentItem(itemType)
                            .withLines(new CellTextImpl("style.title", CellText.Style.TITLE, 1))
            );
            validateDynamicItem(referenceScreenshots, "style.details", itemType,
                    fixtures.dynamicContentFixtures.aContentItem(itemType)
                            .withLines(new CellTextImpl("style.details", CellText.Style.DETAILS, 1))
            );
            validateDynamicItem(referenceScreenshots, "style.title + style.details", itemType,
                    fixtures.dynamicContentFixtures.aContentItem(itemType)
                            .withLines(
                                    new CellTextImpl("style.title", CellText.Style.TITLE, 1),
                                    new CellTextImpl("style.detail1", CellText.Style.DETAILS, 1),
                                    new CellTextImpl("style.detail2", CellText.Style.DETAILS, 1)
                            )
            );
        }

        @Override
        public String uniqueId() {
            return "bd1f289ae3a58195987b01155fd54e28";
        }
    }

    /**
     * Content item badge cases on EPG favorite channel panels: one item without a badge and one
     * whose badge is built from a text observable.
     */
    private static class ContentItemBadgeTest extends BaseDynamicItemScreenshotTest {

        /**
         * Read from EnvironmentFactory.currentEnvironment when the test object is created, so that
         * environment must be set before createAllTests builds the suite.
         */
        private final ArtworkService artworkService = EnvironmentFactory.currentEnvironment.provideArtworkService();

        private ContentItemBadgeTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        /**
         * Sets EPG favorite channels as the content type on top of the base configuration.
         */
        @Override
        protected void configurePanel(FlowPanelFixture panel) {
            super.configurePanel(panel);
            panel.cmsContentType(CmsContentType.EPG_FAVORITE_CHANNELS);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            FlowPanel.ItemType itemType = FlowPanel.ItemType.CONTENT_ITEM_SDTV;

            // NO_IMAGE_FLOW_FACTORY is passed as the badge for the baseline case.
            validateDynamicItem(referenceScreenshots, "No badge", itemType,
                    fixtures.dynamicContentFixtures.aContentItem(itemType).withBadge(BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY)
            );

            // A new factory is built on each call to badgeWithText; this case calls it once.
            validateDynamicItem(referenceScreenshots, "Badge with TEXT", itemType,
                    fixtures.dynamicContentFixtures.aContentItem(itemType).withBadge(badgeWithText())
            );
        }

        /**
         * Builds a badge factory around a ChannelArtworksImageFlowObservable.Factory whose
         * observable inputs are all immediate successes: an empty artwork list, the text "TEXT",
         * and TRUE. The shared artwork service and the value 0.1 are also passed in.
         */
        private BadgeImageFlowObservableFactory badgeWithText() {
            // Each SCRATCHObservables.just emits one success state, so the factory never waits on
            // a pending input.
            ChannelArtworksImageFlowObservable.Factory imageFlowFactory = new ChannelArtworksImageFlowObservable.Factory(
                    SCRATCHObservables.just(SCRATCHStateData.<List<Artwork>>createSuccess(Collections.<Artwork>emptyList())),
                    artworkService,
                    SCRATCHObservables.just(SCRATCHStateData.createSuccess("TEXT")),
                    SCRATCHObservables.just(SCRATCHStateData.createSuccess(Boolean.TRUE)),
                    0.1);
            // Wraps the channel artwork factory in the type that withBadge accepts.
            return new BadgeImageFlowObservableFactoryImpl(imageFlowFactory);
        }

        @Override
        public String uniqueId() {
            return "0fea7671ca086d8d17d7d3e5807fa919";
        }
    }

    /**
     * Button item with a two-letter label, then with LoremIpsum.SHORT as a longer label, on every
     * supported device.
     */
    private static class ButtonItemTest extends BaseDynamicItemScreenshotTest {
        private ButtonItemTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            FlowPanel.ItemType itemType = FlowPanel.ItemType.BUTTON_ITEM;


            // Two characters give the smallest label used here.
            validateDynamicItem(referenceScreenshots, "Small button", itemType,
                    fixtures.dynamicContentFixtures.aButtonItem()
                            .withLabel("AB")
            );

            validateDynamicItem(referenceScreenshots, "Long button", itemType,
                    fixtures.dynamicContentFixtures.aButtonItem()
                            .withLabel(LoremIpsum.SHORT)
            );

        }

        @Override
        public String uniqueId() {
            return "fedb9caab28dd5264fe9382e0dd26153";
        }
    }

    /**
     * Runs validateBackgroundArtworks for all four combinations of English and French in the
     * second and fourth arguments, on SDTV content items, with the title always in the fourth
     * argument's language.
     */
    private static class BrandedRowKidsSuiteTest extends BaseBrandedRowTest {
        private BrandedRowKidsSuiteTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            // Fixed to ENGLISH. The four calls below give the pairs EN/EN, EN/FR, FR/EN and FR/FR
            // in the second and fourth arguments.
            Language currentApplicationLanguage = Language.ENGLISH;
            FlowPanel.ItemType itemType = FlowPanel.ItemType.CONTENT_ITEM_SDTV;

            // The title matches the fourth argument's language in every call: English text when it
            // is English, French text when it is French.
            validateBackgroundArtworks(referenceScreenshots, currentApplicationLanguage, "Kid's favourites", currentApplicationLanguage, itemType);
            validateBackgroundArtworks(referenceScreenshots, currentApplicationLanguage, "Le coin des petits", Language.FRENCH, itemType);
            validateBackgroundArtworks(referenceScreenshots, Language.FRENCH, "Kid's favourites", currentApplicationLanguage, itemType);
            validateBackgroundArtworks(referenceScreenshots, Language.FRENCH, "Le coin des petits", Language.FRENCH, itemType);
        }

        @Override
        public String uniqueId() {
            return "4901150c988f0321dabefea578628587";
        }
    }

    /**
     * Uses the same four language pairs as the previous test, but with poster content items, and
     * the title string is identical in both languages.
     */
    private static class BrandedRowCraveTest extends BaseBrandedRowTest {
        private BrandedRowCraveTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            Language currentApplicationLanguage = Language.ENGLISH;
            FlowPanel.ItemType itemType = FlowPanel.ItemType.CONTENT_ITEM_POSTER;

            // With one title for every language, only the language arguments differ between the
            // four references.
            validateBackgroundArtworks(referenceScreenshots, currentApplicationLanguage, "Crave", currentApplicationLanguage, itemType);
            validateBackgroundArtworks(referenceScreenshots, currentApplicationLanguage, "Crave", Language.FRENCH, itemType);
            validateBackgroundArtworks(referenceScreenshots, Language.FRENCH, "Crave", currentApplicationLanguage, itemType);
            validateBackgroundArtworks(referenceScreenshots, Language.FRENCH, "Crave", Language.FRENCH, itemType);
        }

        @Override
        public String uniqueId() {
            return "fbd12515a46c000e9b5a53a32b3eb420";
        }
    }

    /**
     * Fills one panel with 15 banner items laid out on two rows and compares a single capture of
     * it.
     */
    private static class BannerItemsOnTwoLinesTest extends BaseDynamicItemScreenshotTest {
        private BannerItemsOnTwoLinesTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Passes null instead of an item fixture; the items of this panel are appended by
            // configurePanel below.
            validateDynamicItem(givenReferenceScreenshots(), "Banner item on 2 lines", FlowPanel.ItemType.BANNER_ITEM, null);
        }

        @Override
        protected void configurePanel(FlowPanelFixture panel) {
            super.configurePanel(panel);
            // Counts every appended item, so 15 items are added in total
            for (int i = 0; i < 15; ) {
                // Each outer pass appends three items, one per listed provider, and advances i by
                // 3: i goes 3, 6, 9, 12, 15, and the loop ends. Because the check happens only
                // between outer passes, a limit that is not a multiple of 3 would overshoot; a
                // limit of 16 would give 18 items.
                for (FakeArtworkListGenerator.VodProvider vodProvider : Arrays.asList(FakeArtworkListGenerator.VodProvider.CTV, FakeArtworkListGenerator.VodProvider.HBO, FakeArtworkListGenerator.VodProvider.DISNEY)) {
                    panel.appendDynamicItem(fixtures.dynamicContentFixtures.aBannerItem().withArtworks(SCRATCHObservables.just(vodProvider.generateArtworks())));
                    i++;
                }
            }
            // The row count is passed as the string "2", not as a number.
            panel.withRowCount("2");
            // The content type, ratio and style are set after the items are appended;
            // BannerItemCellMarkerTest uses the same three settings.
            panel.cmsContentType(CmsContentType.PAGE_LINKS);
            panel.contentItemRatio(CmsPanelQualifiers.ContentItemRatio.RATIO_3x2);
            panel.style(CmsPanelQualifiers.Style.SVOD);
        }

        @Override
        public String uniqueId() {
            return "c022673261739d9c552acbf769c62d74";
        }
    }

    /**
     * Banner item with each Marker value, on page-link panels at a 3x2 ratio with the SVOD style;
     * every case uses the same generated artworks.
     */
    private static class BannerItemCellMarkerTest extends BaseDynamicItemScreenshotTest {
        private BannerItemCellMarkerTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Fetched once and reused for every marker in the loop.
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();

            // One case per Marker constant, named "Cell Marker - " followed by the marker's string
            // form.
            for (Marker marker : Marker.values()) {
                validateDynamicItem(referenceScreenshots,
                        "Cell Marker - " + marker,
                        FlowPanel.ItemType.BANNER_ITEM,
                        fixtures.dynamicContentFixtures.aBannerItem()
                                .withMarker(marker)
                                .withArtworks(SCRATCHObservables.just(FakeArtworkListGenerator.VodProvider.CTV.generateArtworks())));
            }
        }

        /**
         * Page links, 3x2 and SVOD style are applied on top of the base configuration;
         * AccessibilityBannerItemTest sets the first two but not the style.
         */
        @Override
        protected void configurePanel(FlowPanelFixture panel) {
            super.configurePanel(panel);
            panel.cmsContentType(CmsContentType.PAGE_LINKS);
            panel.contentItemRatio(CmsPanelQualifiers.ContentItemRatio.RATIO_3x2);
            panel.style(CmsPanelQualifiers.Style.SVOD);
        }

        @Override
        public String uniqueId() {
            return "dad33f0a790dba0eb0c2bd8291f7e49a";
        }
    }

    /**
     * Action item with an empty artwork list and with generated genre artworks, on every supported
     * device, waiting 500 ms before each screenshot.
     */
    private static class ActionItemTest extends BaseDynamicItemScreenshotTest {
        private ActionItemTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ALL_SUPPORTED;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            FlowPanel.ItemType itemType = FlowPanel.ItemType.ACTION_ITEM;

            // The empty list is wrapped in SCRATCHObservables.just, so the item receives a list
            // that is present but holds no artworks.
            validateDynamicItem(referenceScreenshots, "No artwork", itemType,
                    fixtures.dynamicContentFixtures.aActionItem()
                            .withArtworks(SCRATCHObservables.<List<Artwork>>just(Collections.<Artwork>emptyList()))
            );
            validateDynamicItem(referenceScreenshots, "With artwork", itemType,
                    fixtures.dynamicContentFixtures.aActionItem()
                            .withArtworks(generateGenreImageFlow())
            );
        }

        /**
         * Replaces the base class wait with 500 ms before each screenshot;
         * AccessibilityActionItemTest inherits this value.
         */
        @Override
        protected SCRATCHDuration timeToWaitBeforeScreenshot() {
            return SCRATCHDuration.ofMillis(500);
        }

        /**
         * Wraps the generated genre artworks in an observable that emits them once.
         */
        private SCRATCHObservable<List<Artwork>> generateGenreImageFlow() {
            return SCRATCHObservables.just(FakeArtworkListGenerator.Genres.A_Z.generateArtworks());
        }

        @Override
        public String uniqueId() {
            return "31e8eae94578a043ee36d2529ea18673";
        }
    }

    /**
     * Reuses the PagePlaceholderTest loop on Android phones and captures each page in accessible
     * form.
     */
    private static class AccessibilityPagePlaceholderTest extends PagePlaceholderTest {

        private AccessibilityPagePlaceholderTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_PHONE;
        }

        /**
         * Overrides the hook used inside PagePlaceholderTest's loop, so every image is captured
         * through captureAccessibleViewWithId.
         */
        @Override
        protected StateValue<MetaBitmap> whenCaptureViewWithId(StateValue<PageId> page) {
            return when(screenshotFixtures().captureAccessibleViewWithId(page));
        }

        /**
         * Overridden so this variant does not share PagePlaceholderTest's identifier.
         */
        @Override
        public String uniqueId() {
            return "7315849c4b7f01556d6b7bd69fd25e75";
        }
    }

    /**
     * Opens an empty page with the navigation bar shown on Android phones and compares an
     * accessible capture of the whole screen.
     */
    private static class AccessibilityNavigationBarTest extends BaseScreenshotTest {

        private AccessibilityNavigationBarTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_PHONE;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            // PagePlaceholder.Image.NONE is used as the empty page's placeholder image.
            StateValue<PageId> page = given(fixtures.dynamicContentFixtures.aPage()
                    .withTitle("Navigation Bar test")
                    .withEmptyPagePlaceholderImage(PagePlaceholder.Image.NONE));
            // Navigation goes through the variant that also shows the navigation bar; the plain
            // navigateToPageId used elsewhere is not used here.
            when(fixtures.routerFixtures.navigateToPageIdAndShowNavigationBar(page));
            // Registered right after navigating, so the page is left at teardown; this test has no
            // explicit goBack.
            teardown(fixtures.routerFixtures.goBackOnTearDown());

            // Captures the whole screen in accessible form rather than a single view.
            StateValue<MetaBitmap> screenshot = when(fixtures.screenshotFixtures.captureWholeAccessibleScreen());
            then(fixtures.screenshotFixtures.validateScreenshot(screenshot).isPixelPerfectComparedTo(referenceScreenshots, "Navigation bar Test"));
        }

        @Override
        public String uniqueId() {
            return "1d6ef808ef07446daf6386d8e73ef70e";
        }
    }

    /**
     * Opens the settings route on Android phones and compares a scrollable accessible capture of
     * the mobile settings view.
     */
    private static class AccessibilityMainSettingsSectionTest extends BaseScreenshotTest {
        private AccessibilityMainSettingsSectionTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_PHONE;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createSettingsRoute()));
            // Captures the scrollable view identified by MOBILE_SETTINGS_VIEW rather than the
            // visible screen only.
            StateValue<MetaBitmap> screenshot = when(fixtures.screenshotFixtures.captureScrollableAccessibleScreen(AutomationId.MOBILE_SETTINGS_VIEW));
            then(fixtures.screenshotFixtures.validateScreenshot(screenshot).isPixelPerfectComparedTo(referenceScreenshots, "Main Settings Section"));
        }

        @Override
        public String uniqueId() {
            return "790cad2c0da2219db0936bc0e2a61059";
        }
    }

    /**
     * Opens two download subsections of the watchlist route on Android phones and compares an
     * accessible whole-screen capture of each.
     */
    private static class AccessibilityEmptyDownloadSectionTest extends BaseScreenshotTest {

        private AccessibilityEmptyDownloadSectionTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_PHONE;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();
            // Subsection index 0, nested into the downloads and watchlist routes and passed as its
            // persistable string; it is compared under the recording downloads name.
            when(fixtures.routerFixtures.navigateToRoute(
                            RouteUtil.watchlistRoute(RouteUtil.downloadsRoute(RouteUtil.subsectionRoute(0))).getPersistableString())
            );
            StateValue<MetaBitmap> recordingDownloadsScreenshot = when(fixtures.screenshotFixtures.captureWholeAccessibleScreen());
            then(fixtures.screenshotFixtures.validateScreenshot(recordingDownloadsScreenshot).isPixelPerfectComparedTo(referenceScreenshots, "Empty Recording Downloads Section"));

            // Subsection index 1 follows directly, without going back, and is compared under the
            // downloaded VOD name.
            when(fixtures.routerFixtures.navigateToRoute(
                            RouteUtil.watchlistRoute(RouteUtil.downloadsRoute(RouteUtil.subsectionRoute(1))).getPersistableString())
            );
            StateValue<MetaBitmap> vodDownloadsScreenshot = when(fixtures.screenshotFixtures.captureWholeAccessibleScreen());
            then(fixtures.screenshotFixtures.validateScreenshot(vodDownloadsScreenshot).isPixelPerfectComparedTo(referenceScreenshots, "Empty downloaded Vod Section"));
        }

        @Override
        public String uniqueId() {
            return "b3c8f1c540f204b5cbd78272a12a43bc";
        }
    }

    /**
     * Poster marker test on Android phones with accessible captures, using the same 2x3 ratio and
     * item type as ContentItemMovieStateMarkerTest.
     */
    private static class AccessibilityContentItemMovieStateMarkerTest extends TestContentMarker {
        private AccessibilityContentItemMovieStateMarkerTest(FixturesFactory fixtures) {
            super(fixtures, CmsPanelQualifiers.ContentItemRatio.RATIO_2x3, FlowPanel.ItemType.CONTENT_ITEM_POSTER);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_PHONE;
        }

        /**
         * Overrides the capture hook so each marker case is captured through
         * captureAccessibleViewWithId.
         */
        @Override
        protected StateValue<MetaBitmap> whenCaptureViewWithId(StateValue<PageId> page) {
            return when(screenshotFixtures().captureAccessibleViewWithId(page));
        }

        @Override
        public String uniqueId() {
            return "5b3e1b0c3c008bdc0a33761a0ae09c29";
        }
    }

    /**
     * Reuses every ContentItemLinesTest case on Android phones with accessible captures; the
     * wrapping cases run only when the platform is not TV.
     */
    private static class AccessibilityContentItemLinesTest extends ContentItemLinesTest {

        private AccessibilityContentItemLinesTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_PHONE;
        }

        @Override
        protected StateValue<MetaBitmap> whenCaptureViewWithId(StateValue<PageId> page) {
            // Every line case inherited from the parent is captured in accessible form through
            // this override.
            return when(screenshotFixtures().captureAccessibleViewWithId(page));
        }

        @Override
        public String uniqueId() {
            return "221d3b63929f06f522ff5247e82881e3";
        }
    }

    /**
     * Reuses both badge cases on Android phones with accessible captures; the artwork service
     * field is initialised through the parent's field initializer.
     */
    private static class AccessibilityContentItemBadgeTest extends ContentItemBadgeTest {

        private AccessibilityContentItemBadgeTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_PHONE;
        }

        @Override
        protected StateValue<MetaBitmap> whenCaptureViewWithId(StateValue<PageId> page) {
            return when(screenshotFixtures().captureAccessibleViewWithId(page));
        }

        @Override
        public String uniqueId() {
            return "c75835350dd6b5a9be56baa321cbf585";
        }
    }


    /**
     * Reuses the four language pairs of BrandedRowKidsSuiteTest on Android phones with accessible
     * captures.
     */
    private static class AccessibilityBrandedRowKidsSuiteTest extends BrandedRowKidsSuiteTest {

        private AccessibilityBrandedRowKidsSuiteTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_PHONE;
        }

        @Override
        protected StateValue<MetaBitmap> whenCaptureViewWithId(StateValue<PageId> page) {
            return when(screenshotFixtures().captureAccessibleViewWithId(page));
        }

        @Override
        public String uniqueId() {
            return "1f20ae9bae9f3c911d351cef199d5005";
        }
    }

    /**
     * Reuses the four language pairs of BrandedRowCraveTest on Android phones with accessible
     * captures.
     */
    private static class AccessibilityBrandedRowCraveTest extends BrandedRowCraveTest {

        private AccessibilityBrandedRowCraveTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_PHONE;
        }

        @Override
        protected StateValue<MetaBitmap> whenCaptureViewWithId(StateValue<PageId> page) {
            return when(screenshotFixtures().captureAccessibleViewWithId(page));
        }

        @Override
        public String uniqueId() {
            return "ad3fdf9e2dcf814a09cd2ef80e9e6207";
        }
    }

    /**
     * Accessible variant of the banner marker test on Android phones. It extends
     * AccessibilityDynamicItemScreenshotTest rather than BannerItemCellMarkerTest, so its steps
     * and panel setup are written out here.
     */
    private static class AccessibilityBannerItemTest extends AccessibilityDynamicItemScreenshotTest {
        private AccessibilityBannerItemTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_PHONE;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue<List<Screenshot>> referenceScreenshots = givenReferenceScreenshots();

            for (Marker marker : Marker.values()) {
                // Same marker loop as BannerItemCellMarkerTest, but each item also carries a text
                // label set with withText.
                validateDynamicItem(referenceScreenshots,
                        "Cell Marker - " + marker,
                        FlowPanel.ItemType.BANNER_ITEM,
                        fixtures.dynamicContentFixtures.aBannerItem()
                                .withMarker(marker)
                                .withText("CTV")
                                .withArtworks(SCRATCHObservables.just(FakeArtworkListGenerator.VodProvider.CTV.generateArtworks())));
            }
        }

        /**
         * Sets page links and the 3x2 ratio without the SVOD style that BannerItemCellMarkerTest
         * applies.
         */
        @Override
        protected void configurePanel(FlowPanelFixture panel) {
            super.configurePanel(panel);
            panel.cmsContentType(CmsContentType.PAGE_LINKS);
            panel.contentItemRatio(CmsPanelQualifiers.ContentItemRatio.RATIO_3x2);
        }

        @Override
        public String uniqueId() {
            return "77b02c1bca9586a564f755a97a10580c";
        }
    }

    /**
     * Reuses both ActionItemTest cases and the inherited 500 ms pre-screenshot wait on Android
     * phones, with accessible captures.
     */
    private static class AccessibilityActionItemTest extends ActionItemTest {
        private AccessibilityActionItemTest(FixturesFactory fixtures) {
            super(fixtures);
        }

        @Override
        protected Collection<ScreenshotDeviceSpecifications> supportedDevices() {
            return ScreenshotIntegrationTestSuite.ANDROID_PHONE;
        }

        @Override
        protected StateValue<MetaBitmap> whenCaptureViewWithId(StateValue<PageId> page) {
            return when(screenshotFixtures().captureAccessibleViewWithId(page));
        }

        @Override
        public String uniqueId() {
            return "c5b6f85badd18cb64af2a47f9af57cf6";
        }
    }
}
