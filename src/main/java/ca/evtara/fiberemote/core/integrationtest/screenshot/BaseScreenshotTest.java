/*
 * Base for screenshot integration tests, where each subclass names the device specifications it
 * can run on through supportedDevices(). The required core and mobile platforms come from that
 * collection, and isSupported adds a check on top of the parent's: the current device's
 * specifications must be in the same collection. Before the test's own givens, setupPreGivenSteps
 * syncs device time with server time and then sets a preference flag that marks a screenshot test
 * as running. Helpers let subclasses load reference screenshots keyed by the test's uniqueId() and
 * cover the screen with a placeholder page that is left again at teardown.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.EmptyPagePlaceholderImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseScreenshotTest extends BaseIntegrationTest
{
    /**
     * Taken from fixtures.screenshotFixtures at construction and exposed through
     * screenshotFixtures(), so subclasses and callers share one instance.
     */
    private final ScreenshotFixtures screenshotFixtures;
    protected final FixturesFactory fixtures;

    protected BaseScreenshotTest(FixturesFactory fixtures) {
        this.fixtures = fixtures;
        this.screenshotFixtures = fixtures.screenshotFixtures;
    }

    /**
     * Called again by requiredCorePlatforms, requiredMobilePlatforms and isSupported on each use,
     * so it should return the same devices every time.
     */
    protected abstract Collection<ScreenshotDeviceSpecifications> supportedDevices();

    @Override
    protected List<CorePlatform> requiredCorePlatforms()
    {
        Collection<ScreenshotDeviceSpecifications> screenshotDeviceSpecificationses = supportedDevices();
        // The list first holds one entry per device, so several devices on the same core platform
        // add that platform more than once before CollectionsUtils.distinct is applied.
        List<CorePlatform> corePlatforms = new ArrayList<CorePlatform>(screenshotDeviceSpecificationses.size());
        for (ScreenshotDeviceSpecifications deviceSpecifications : screenshotDeviceSpecificationses)
        {
            corePlatforms.add(deviceSpecifications.getCorePlatform());
        }
        return CollectionsUtils.distinct(corePlatforms);
    }

    @Override
    protected List<MobilePlatform> requiredMobilePlatforms()
    {
        Collection<ScreenshotDeviceSpecifications> screenshotDeviceSpecificationses = supportedDevices();
        // Same pattern as requiredCorePlatforms, applied to the mobile platform of each device.
        List<MobilePlatform> mobilePlatforms = new ArrayList<MobilePlatform>(screenshotDeviceSpecificationses.size());
        for (ScreenshotDeviceSpecifications deviceSpecifications : screenshotDeviceSpecificationses)
        {
            mobilePlatforms.add(deviceSpecifications.getMobilePlatform());
        }
        return CollectionsUtils.distinct(mobilePlatforms);
    }

    @Override
    public SCRATCHObservable<Boolean> isSupported(IntegrationTestSupportedService integrationTestService)
    {
        return super.isSupported(integrationTestService).map(isSupported -> {
            // When the parent check fails, the result is false without reading the current
            // device's specifications.
            if (!isSupported)
            {
                return false;
            }

            // The running device's specifications are read from the current environment and
            // converted, so contains relies on ScreenshotDeviceSpecifications equality to match
            // one of the supported devices.
            ScreenshotDeviceSpecifications integrationTestsPlatform = ScreenshotDeviceSpecifications.fromDeviceSpecifications(EnvironmentFactory.currentEnvironment.provideDeviceSpecificationsSupplier().get());
            return supportedDevices().contains(integrationTestsPlatform);
        });
    }

    @Override
    public List<IntegrationTestGroup> groups()
    {
        return TiCollectionsUtils.listOf(IntegrationTestGroup.SCREENSHOT);
    }

    protected void fillScreenBackground()
    {
        // A page with an empty-page placeholder, both titled "Fill screen page", gives a uniform
        // background to draw over.
        StateValue aPage = given(fixtures.dynamicContentFixtures.aPage()
                .withTitle("Fill screen page")
                .withEmptyPagePlaceholder(new EmptyPagePlaceholderImpl.Builder()
                        .title("Fill screen page").build()));

        when(fixtures.routerFixtures.navigateToPageId(aPage));
        // Registers a step that navigates back at teardown, so the pushed page does not remain for
        // later tests.
        teardown(fixtures.routerFixtures.goBackOnTearDown());
    }

    @Override
    protected void setupPreGivenSteps()
    {
        // make sure to do that at the beginning
        given(fixtures.screenshotFixtures.deviceTimeIsInSyncWithServerTime());

        // Registered after the time sync, keeping the order the comment above asks for.
        given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_SCREENSHOT_TEST_IS_RUNNING, true));
    }

    protected StateValue<List<Screenshot>> givenReferenceScreenshots()
    {
        // Reference images are looked up by this test's uniqueId(), so each test gets its own set.
        return given(screenshotFixtures.imageReferencesForId(uniqueId()));
    }

    public ScreenshotFixtures screenshotFixtures()
    {
        return screenshotFixtures;
    }
}
