/*
 * Provides the screenshot steps of integration tests: fixtures that capture the screen or a view
 * through the platform screenshot service, a fixture that loads a test's reference images, and a
 * validator that compares a captured bitmap with one named reference. Captures and reference lists
 * are handed between steps as StateValue objects, and the validator reads them only when its
 * validation runs, so the capture and reference steps must have filled them first. On a mismatch
 * the validator uploads the new screenshot, a diff ("radar") image and a contrast image, then
 * records an ImageComparison with their URLs on the test validator. The injected image service,
 * repository and UUID factory are shared by every fixture this factory creates.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.images.GenericMetaBitmap;
import ca.evtara.fiberemote.core.images.MetaBitmap;
import ca.evtara.fiberemote.core.images.MetaBitmapFactory;
import ca.evtara.fiberemote.core.integrationtest.ErrorIntegrationTestStepSkipped;
import ca.evtara.fiberemote.core.integrationtest.ImageComparison;
import ca.evtara.fiberemote.core.integrationtest.ImageComparisonImpl;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestStatus;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestGivenWhenFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestThenFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.ReportBuilder;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.dynamic.ComponentId;
import ca.evtara.fiberemote.core.logging.lazy.LazyLogger;
import ca.evtara.fiberemote.core.util.UuidFactory;
import ca.evtara.fiberemote.ticore.event.movetoscratch.FonsePromiseHelper;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHJsonParserError;
import com.dralanor.scratch.kompat.datetime.KompatClock;

import java.util.Collections;
import java.util.List;

public class ScreenshotFixtures
{
    private final MetaBitmapFactory metaBitmapFactory;
    private final IntegrationTestImageService integrationTestImageService;
    private final IntegrationTestRepository integrationTestRepository;
    private final AuthenticationService authenticationService;
    private final UuidFactory uuidFactory;

    public ScreenshotFixtures(MetaBitmapFactory metaBitmapFactory, IntegrationTestImageService integrationTestImageService, IntegrationTestRepository integrationTestRepository, AuthenticationService authenticationService, UuidFactory uuidFactory)
    {
        this.metaBitmapFactory = metaBitmapFactory;
        this.integrationTestImageService = integrationTestImageService;
        this.integrationTestRepository = integrationTestRepository;
        this.authenticationService = authenticationService;
        this.uuidFactory = uuidFactory;
    }

    /**
     * Each promise created by the returned fixture captures the root window at that moment.
     */
    public ScreenshotFixtureFullScreen captureWholeScreen()
    {
        return new ScreenshotFixtureFullScreen();
    }

    /**
     * Guard step: time-based screens only match their references when the device clock agrees with
     * the server, so a drift rejects with ErrorIntegrationTestStepSkipped instead of resolving
     * true.
     */
    public IntegrationTestGivenWhenFixture<Boolean> deviceTimeIsInSyncWithServerTime()
    {
        // The server time stream is turned into a promise of its first emitted value, so the check
        // is made once per run.
        return IntegrationTestGivenWhenFixture.forPromiseSupplier("Device Time is in sync with server time", () -> authenticationService.serverTime().convert(SCRATCHPromise.fromFirst()).onSuccessReturn(scratchDateProvider -> {
            // Signed difference between server and device "now". Math.abs makes the check
            // symmetric: a delta of -45000 gives 45000 > 30000 and rejects, while exactly 30000
            // still resolves true.
            long serverTimeMs = SCRATCHDateUtils.compareDateMs(scratchDateProvider.now(), KompatClock.System.INSTANCE.now());
            if (Math.abs(serverTimeMs) > 30000)
            {
                return SCRATCHPromise.rejected(new ErrorIntegrationTestStepSkipped("Device time is not in sync with server time. Delta = " + serverTimeMs + " ms"));
            }
            else
            {
                return SCRATCHPromise.resolved(true);
            }
        }));
    }

    public ScreenshotFixtureAccessibleFullScreen captureWholeAccessibleScreen()
    {
        return new ScreenshotFixtureAccessibleFullScreen();
    }

    /**
     * The returned fixture captures the accessible window identified by scrollViewId, which is
     * passed as a plain id rather than a StateValue.
     */
    public ScreenshotFixtureScrollableAccessibleFullScreen captureScrollableAccessibleScreen(AutomationId scrollViewId)
    {
        return new ScreenshotFixtureScrollableAccessibleFullScreen(scrollViewId);
    }

    /**
     * The returned fixture reads its StateValue only when its promise is created.
     */
    public ScreenshotFixtureSpecificView captureViewWithId(StateValue<? extends ComponentId> viewId)
    {
        // The given id is not used: the dynamic page is always captured
        return new ScreenshotFixtureSpecificView(new StateValue<>(AutomationId.DYNAMIC_PAGE));
    }

    public ScreenshotFixtureAccessibleSpecificView captureAccessibleViewWithId(StateValue<? extends ComponentId> viewId)
    {
        // The given id is not used: the dynamic page is always captured
        return new ScreenshotFixtureAccessibleSpecificView(new StateValue<>(AutomationId.DYNAMIC_PAGE));
    }

    public ScreenshotFixtureDialog captureDialog(AutomationId automationId)
    {
        return new ScreenshotFixtureDialog(automationId);
    }

    /**
     * Binds a validator to the state value that will hold the new screenshot; further comparisons
     * are added to it with isPixelPerfectComparedTo.
     */
    public ScreenshotValidator validateScreenshot(StateValue<MetaBitmap> newScreenshotStateValue)
    {
        return new ScreenshotValidator(metaBitmapFactory, integrationTestImageService, newScreenshotStateValue, uuidFactory);
    }

    /**
     * The list produced here is what isPixelPerfectComparedTo later searches by name.
     */
    public IntegrationTestGivenWhenFixture<List<Screenshot>> imageReferencesForId(String testId)
    {
        return new ImageReferenceForTestFixture(integrationTestRepository, testId);
    }

    /**
     * Given/When step that loads the reference image list for one test id, turning a JSON parse
     * failure into an empty list so that a test with no stored references can still run.
     */
    private static class ImageReferenceForTestFixture extends IntegrationTestGivenWhenFixture<List<Screenshot>>
    {
        private final Logger logger = new LazyLogger(LoggerFactory.withName(this));

        private final IntegrationTestRepository integrationTestRepository;
        private final String testId;

        public ImageReferenceForTestFixture(IntegrationTestRepository integrationTestRepository, String testId)
        {
            this.integrationTestRepository = integrationTestRepository;
            this.testId = testId;
        }

        @Override
        protected SCRATCHPromise<List<Screenshot>> createPromise(IntegrationTestInternalContext integrationTestContext)
        {
            // The fetch is tied to the current test's scope subscription manager, passed in from
            // the context at promise creation.
            return integrationTestRepository.fetchImageReferences(testId, integrationTestContext.currentTestScopeSubscriptionManager()).onErrorReturn(error -> {

                // A JSON parsing error is treated as missing image references and yields an empty list.
                // Any other error still fails.
                if (error instanceof SCRATCHJsonParserError)
                {
                    logger.e("Cannot parse ImageReferences. It probably doesn't exist. Return empty references: %s", error);
                    return SCRATCHPromise.resolved(Collections.emptyList());
                }
                else
                {
                    logger.e("Unexpected error fetching ImageReferences: %s", error);
                    return SCRATCHPromise.rejected(error);
                }

            });
        }

        /**
         * Three minutes, matching the validator, leaves room for a slow repository fetch.
         */
        @Override
        protected SCRATCHDuration getTimeout()
        {
            return SCRATCHDuration.ofMinutes(3);
        }
    }

    /**
     * Then step holding the new screenshot's state value; each isPixelPerfectComparedTo call adds
     * one validation and returns this, so several comparisons of the same screenshot can be
     * chained.
     */
    public static class ScreenshotValidator extends IntegrationTestThenFixture
    {
        private final Logger logger = new LazyLogger(LoggerFactory.withName(this));
        private final MetaBitmapFactory bitmapFactory;
        private final IntegrationTestImageService integrationTestImageService;
        private final StateValue<MetaBitmap> newScreenshotStateValue;
        private final UuidFactory uuidFactory;

        public ScreenshotValidator(MetaBitmapFactory bitmapFactory, IntegrationTestImageService integrationTestImageService, StateValue<MetaBitmap> newScreenshotStateValue, UuidFactory uuidFactory)
        {
            this.bitmapFactory = bitmapFactory;
            this.integrationTestImageService = integrationTestImageService;
            this.newScreenshotStateValue = newScreenshotStateValue;
            this.uuidFactory = uuidFactory;
        }

        /**
         * A blank URL is what getReferenceForId returns for a missing reference, so a missing
         * reference is compared against a 1x1 bitmap instead of failing the download.
         */
        private static SCRATCHPromise<MetaBitmap> downloadReferenceBitmap(Logger logger, IntegrationTestImageService integrationTestImageService, Screenshot imageReference)
        {
            if (StringUtils.isBlank(imageReference.url()))
            {
                logger.i("Reference image URL is null for %s", imageReference.name());
                return SCRATCHPromise.resolved(emptyBitmap());
            }
            else
            {
                return integrationTestImageService.loadImage(imageReference.url());
            }
        }

        private static MetaBitmap emptyBitmap()
        {
            return new GenericMetaBitmap(1, 1, new int[]{0});
        }

        /**
         * Linear search that returns the first entry whose name equals id, skipping null entries;
         * with no match it builds a reference with an empty URL, which downloadReferenceBitmap
         * turns into the 1x1 bitmap.
         */
        private static Screenshot getReferenceForId(Logger logger, List<Screenshot> imageReferencesForTest, String id)
        {

            for (Screenshot ir : imageReferencesForTest)
            {
                if (ir != null && ir.name().equals(id))
                {
                    return ir;
                }
            }

            logger.i("Reference image not found for %s. Return an empty one", id);
            return ScreenshotImpl.builder().name(id).url("").build();
        }

        /**
         * The random UUID suffix keeps uploads from overwriting each other; for example "Home
         * Page" becomes "Home_Page-" followed by the UUID.
         */
        private static String generateUniqueImageName(UuidFactory uuidFactory, String name)
        {
            return sanitizeNameForS3(name) + "-" + uuidFactory.randomUUID();
        }

        /**
         * Only ASCII letters pass, so "menu.v2" becomes "menu_v2" and "écran" becomes "_cran"; an
         * empty name gives an empty string.
         */
        private static String sanitizeNameForS3(String name)
        {
            // Keeps letters, digits and dashes; every other character becomes an underscore

            StringBuilder sanitizedName = new StringBuilder();
            for (int i = 0; i < name.length(); i++)
            {
                char c = name.charAt(i);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-')
                {
                    sanitizedName.append(c);
                }
                else
                {
                    sanitizedName.append('_');
                }
            }

            return sanitizedName.toString();
        }

        /**
         * Uploads the bitmap as PNG under path and attaches a handler that logs any upload error.
         */
        private static SCRATCHPromise<MetaBitmap> saveImageToS3(Logger logger, IntegrationTestImageService integrationTestImageService, MetaBitmap bitmap, String path)
        {
            return integrationTestImageService.saveImage(bitmap, path, MetaBitmap.CompressFormat.PNG)
                                              .onError(FonsePromiseHelper.logPromiseError(logger, "Error uploading to S3"));
        }

        /**
         * Only registers the validation; nothing is downloaded or compared until the framework
         * runs it with the test context and validator.
         */
        public IntegrationTestThenFixture isPixelPerfectComparedTo(StateValue<List<Screenshot>> imageReferenceStateValue, String referenceValueToFind)
        {
            // The lambda below uses these local copies of the fields.
            StateValue<MetaBitmap> newScreenshotStateValue = this.newScreenshotStateValue;
            Logger logger = this.logger;
            MetaBitmapFactory bitmapFactory = this.bitmapFactory;
            IntegrationTestImageService integrationTestImageService = this.integrationTestImageService;
            UuidFactory uuidFactory = this.uuidFactory;

            addValidation((integrationTestContext, integrationTestValidator) -> {
                // Both state values are read here, at validation time, so the capture and
                // reference steps must already have run.
                List<Screenshot> imageReferencesForTest = imageReferenceStateValue.getValue();
                final MetaBitmap newScreenshotBitmap = newScreenshotStateValue.getValue();
                Screenshot referenceForId = getReferenceForId(logger, imageReferencesForTest, referenceValueToFind);
                // A failed download is retried exactly once; if the retry also fails, the error
                // skips the success branch and reaches the final error handler.
                return downloadReferenceBitmap(logger, integrationTestImageService, referenceForId).onErrorReturn(error -> {
                                                                                                       // Error downloading the base image
                                                                                                       logger.i("Downloading reference image ERROR: %s", referenceForId);
                                                                                                       logger.i("Retrying once...");
                                                                                                       return downloadReferenceBitmap(logger, integrationTestImageService, referenceForId);
                                                                                                   })
                                                                    .onSuccessReturn(referenceBitmap -> {
                                                                        logger.i("Downloading reference image SUCCESS: %s", referenceForId);

                                                                        final ImageComparisonImpl.Builder imageComparisonBuilder = ImageComparisonImpl.builder();

                                                                        // compare the screenshot with the reference image
                                                                        ScreenshotComparator comparator = new ScreenshotComparator();
                                                                        // Empty bitmap that the comparator fills with the
                                                                        // diff image, later uploaded as "radar".
                                                                        MetaBitmap diffBitmap = bitmapFactory.createMetaBitmap();
                                                                        // A delta of exactly 0.0 is the only result treated
                                                                        // as a match; any other value takes the failure
                                                                        // path.
                                                                        double delta = comparator.compare(referenceBitmap, newScreenshotBitmap, diffBitmap);

                                                                        imageComparisonBuilder.name(referenceValueToFind);
                                                                        imageComparisonBuilder.referenceImageUrl(referenceForId.url());

                                                                        // The screenshot is identical to the reference image
                                                                        if (delta == 0.0)
                                                                        {
                                                                            integrationTestValidator.success("Pixels delta == " + delta);
                                                                            imageComparisonBuilder.status(IntegrationTestStatus.SUCCESS);

                                                                            integrationTestValidator.addImageComparison(imageComparisonBuilder.build());
                                                                            return SCRATCHPromise.resolved(integrationTestValidator);
                                                                        }

                                                                        // The mismatch is recorded first; the detailed
                                                                        // comparison report is added as a second soft
                                                                        // failure once the uploads finish.
                                                                        integrationTestValidator.softFail("Pixels delta == " + delta);

                                                                        // Generating contrast image
                                                                        ScreenshotContrastImageGenerator contrastImageGenerator = new ScreenshotContrastImageGenerator();
                                                                        MetaBitmap contrastImageBitmap = bitmapFactory.createMetaBitmap();
                                                                        contrastImageGenerator.generateImage(newScreenshotBitmap, contrastImageBitmap);

                                                                        // Each call draws its own UUID, so for reference
                                                                        // "home" the three files are "home-<uuid1>.png",
                                                                        // "home_radar-<uuid2>.png" and
                                                                        // "home_contrast-<uuid3>.png".
                                                                        String newImageUniqueName = generateUniqueImageName(uuidFactory, referenceValueToFind) + ".png";
                                                                        String radarUniqueName = generateUniqueImageName(uuidFactory, referenceValueToFind + "_radar") + ".png";
                                                                        String contrastUniqueName = generateUniqueImageName(uuidFactory, referenceValueToFind + "_contrast") + ".png";

                                                                        imageComparisonBuilder.status(IntegrationTestStatus.VALIDATION_FAILED);

                                                                        // URLs are derived from the file names before any
                                                                        // upload, so the comparison can be built now and
                                                                        // points at files written below.
                                                                        imageComparisonBuilder.newImageUrl(integrationTestImageService.fullyQualifiedUrlForFilename(newImageUniqueName));
                                                                        imageComparisonBuilder.addSupportingImagesElement(ImageComparisonImpl.SupportingImageImpl.builder()
                                                                                                                                                                 .name("radar")
                                                                                                                                                                 .imageUrl(integrationTestImageService.fullyQualifiedUrlForFilename(radarUniqueName)).build());
                                                                        imageComparisonBuilder.addSupportingImagesElement(ImageComparisonImpl.SupportingImageImpl.builder()
                                                                                                                                                                 .name("contrast")
                                                                                                                                                                 .imageUrl(integrationTestImageService.fullyQualifiedUrlForFilename(contrastUniqueName)).build());

                                                                        // The comparison holds only URLs, so changing
                                                                        // diffBitmap after this point still matches what it
                                                                        // points to, because the upload happens later.
                                                                        ImageComparison imageComparison = imageComparisonBuilder.build();

                                                                        // When the images differ too much, the radar is replaced by a plain red image
                                                                        if (delta >= 0.99)
                                                                        {
                                                                            updateAsTooMuchDifferences(diffBitmap);
                                                                        }

                                                                        // Upload the images. Then add the image comparison to the integrationTestValidator
                                                                        return saveImageToS3(logger, integrationTestImageService, newScreenshotBitmap, newImageUniqueName)
                                                                                .onSuccessReturn(ignored -> saveImageToS3(logger, integrationTestImageService, diffBitmap, radarUniqueName))
                                                                                .onSuccessReturn(ignored -> saveImageToS3(logger, integrationTestImageService, contrastImageBitmap, contrastUniqueName))
                                                                                .onSuccessReturn(ignored -> {
                                                                                    integrationTestValidator.addImageComparison(imageComparison);

                                                                                    // Formats the whole comparison, including the image
                                                                                    // URLs, into the report text attached to the soft
                                                                                    // failure.
                                                                                    String imageComparisonToStringFormatted = new ReportBuilder().addDetailFormattedObjectToString("Image Comparison", imageComparison).toString();
                                                                                    integrationTestValidator.softFail(imageComparisonToStringFormatted);
                                                                                    return SCRATCHPromise.resolved(integrationTestValidator);
                                                                                });
                                                                    }).onErrorReturn(error -> {
                                                                          // Any failure reaching this handler, such as a
                                                                          // second failed download, is recorded as a SKIPPED
                                                                          // comparison that keeps the reference URL.
                                                                          logger.e("An error occurred. Skipping validation: %s", referenceForId);

                                                                          final ImageComparisonImpl.Builder imageComparisonBuilder = ImageComparisonImpl.builder();
                                                                          imageComparisonBuilder.name(referenceValueToFind);
                                                                          imageComparisonBuilder.referenceImageUrl(referenceForId.url());
                                                                          imageComparisonBuilder.status(IntegrationTestStatus.SKIPPED);
                                                                          integrationTestValidator.addImageComparison(imageComparisonBuilder.build());

                                                                          // The error is passed on after the SKIPPED entry is
                                                                          // added, so the validation itself still fails.
                                                                          return SCRATCHPromise.rejected(error);
                                                                      });
            });

            return this;
        }

        /**
         * Replaces the diff bitmap's pixels in place with a 2x2 image whose four pixels all hold
         * the same color value.
         */
        private static void updateAsTooMuchDifferences(MetaBitmap metaBitmap)
        {
            metaBitmap.createFromPixels(2, 2, new int[] {
                    0xFFFF0000, 0xFFFF0000,
                    0xFFFF0000, 0xFFFF0000,
            });
        }

        /**
         * Three minutes covers the download, its retry and up to three uploads.
         */
        @Override
        protected SCRATCHDuration getTimeout()
        {
            return SCRATCHDuration.ofMinutes(3);
        }
    }

    /**
     * Captures the dialog identified by automationId; the screenshot service is taken from the
     * current environment each time a promise is created.
     */
    public static class ScreenshotFixtureDialog extends IntegrationTestGivenWhenFixture<MetaBitmap>
    {
        private final AutomationId automationId;

        public ScreenshotFixtureDialog(AutomationId automationId)
        {
            this.automationId = automationId;
        }

        @Override
        protected SCRATCHPromise<MetaBitmap> createPromise(IntegrationTestInternalContext integrationTestContext)
        {
            return EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().createScreenshotService().captureDialog(automationId);
        }
    }

    /**
     * Reads the id from its StateValue when the promise is created, then captures that window
     * through the accessible capture method.
     */
    public static class ScreenshotFixtureAccessibleSpecificView extends IntegrationTestGivenWhenFixture<MetaBitmap>
    {
        private final StateValue<AutomationId> automationId;

        public ScreenshotFixtureAccessibleSpecificView(StateValue<AutomationId> automationId)
        {
            this.automationId = automationId;
        }

        @Override
        protected SCRATCHPromise<MetaBitmap> createPromise(IntegrationTestInternalContext integrationTestContext)
        {
            return EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().createScreenshotService().captureAccessibleWindow(automationId.getValue());
        }
    }

    /**
     * Same lookup as the accessible variant but uses captureWindow; with captureViewWithId the id
     * is always the dynamic page.
     */
    public static class ScreenshotFixtureSpecificView extends IntegrationTestGivenWhenFixture<MetaBitmap>
    {
        private final StateValue<AutomationId> viewId;

        public ScreenshotFixtureSpecificView(StateValue<AutomationId> viewId)
        {
            this.viewId = viewId;
        }

        @Override
        protected SCRATCHPromise<MetaBitmap> createPromise(IntegrationTestInternalContext integrationTestContext)
        {
            return EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().createScreenshotService().captureWindow(viewId.getValue());
        }
    }

    /**
     * Captures the root window through captureRootWindow.
     */
    public static class ScreenshotFixtureFullScreen extends IntegrationTestGivenWhenFixture<MetaBitmap>
    {
        @Override
        protected SCRATCHPromise<MetaBitmap> createPromise(IntegrationTestInternalContext integrationTestContext)
        {
            return EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().createScreenshotService().captureRootWindow();
        }
    }

    /**
     * Stores a fixed id and captures that window through captureAccessibleWindow.
     */
    public static class ScreenshotFixtureScrollableAccessibleFullScreen extends IntegrationTestGivenWhenFixture<MetaBitmap>
    {
        private final AutomationId scrollViewId;

        ScreenshotFixtureScrollableAccessibleFullScreen(AutomationId scrollViewId)
        {
            this.scrollViewId = scrollViewId;
        }

        @Override
        protected SCRATCHPromise<MetaBitmap> createPromise(IntegrationTestInternalContext integrationTestContext)
        {
            return EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().createScreenshotService().captureAccessibleWindow(scrollViewId);
        }
    }

    /**
     * Captures the root window through the accessible capture method.
     */
    public static class ScreenshotFixtureAccessibleFullScreen extends IntegrationTestGivenWhenFixture<MetaBitmap>
    {
        @Override
        protected SCRATCHPromise<MetaBitmap> createPromise(IntegrationTestInternalContext integrationTestContext)
        {
            return EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().createScreenshotService().captureAccessibleRootWindow();
        }
    }
}
