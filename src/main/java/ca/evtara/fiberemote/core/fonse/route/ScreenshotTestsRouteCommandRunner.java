/*
 * Starts a run of the integration tests in the screenshot group and names the run after the route,
 * the build flavor and the device. execute reads the device specifications and builds the run
 * name. It hands the run factory that name together with the screenshot-group tests taken from the
 * test service. A sticky toast is shown once the run settles, whether it succeeded or failed. The
 * returned promise resolves to true when the run's status promise succeeds.
 */
package ca.evtara.fiberemote.core.fonse.route;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.DeviceSpecification;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestRunFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestService;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestStatus;
import ca.evtara.fiberemote.core.integrationtest.screenshot.ScreenshotDeviceSpecifications;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;
import java.util.Map;

/**
 * Command that starts the screenshot tests
 */
public class ScreenshotTestsRouteCommandRunner implements RouteCommandRunner {

    /**
     * Provides the tests grouped by group; execute keeps only the screenshot group.
     */
    private final IntegrationTestService integrationTestService;
    /**
     * Starts the run from a name and a promise of the tests to execute.
     */
    private final IntegrationTestRunFactory integrationTestRunFactory;
    /**
     * Read on every execute call, so each run describes the device as it is at that moment.
     */
    private final SCRATCHSupplier<Map<DeviceSpecification, String>> deviceSpecificationsSupplier;

    public ScreenshotTestsRouteCommandRunner(IntegrationTestService integrationTestService, IntegrationTestRunFactory integrationTestRunFactory, SCRATCHSupplier<Map<DeviceSpecification, String>> deviceSpecificationsSupplier) {
        this.integrationTestService = integrationTestService;
        this.integrationTestRunFactory = integrationTestRunFactory;
        this.deviceSpecificationsSupplier = deviceSpecificationsSupplier;
    }

    @Override
    public SCRATCHPromise<Boolean> execute(Route route) {
        // This map is reduced to the screenshot device specifications. A null result from that
        // conversion is turned into an empty suffix by generateTestRunName.
        Map<DeviceSpecification, String> deviceSpecifications = deviceSpecificationsSupplier.get();
        ScreenshotDeviceSpecifications currentDeviceSpecifications = ScreenshotDeviceSpecifications.fromDeviceSpecifications(deviceSpecifications);

        // The tests are passed as a promise rather than a list, so the run factory waits for the
        // supported-tests state data. That data first goes through a shared transformer given a
        // five-second duration and this class name, and then the screenshot entry is picked out.
        SCRATCHPromise<IntegrationTestStatus> promise = integrationTestRunFactory.startRun(
                generateTestRunName(route, currentDeviceSpecifications),
                integrationTestService.supportedTestsByGroup()
                        .compose(Transformers.<Map<IntegrationTestGroup, List<RunnableIntegrationTest>>>stateDataSuccessValueWithTimeout(SCRATCHDuration.ofSeconds(5), getClass().getName()))
                        .map(new SCRATCHFunction<Map<IntegrationTestGroup, List<RunnableIntegrationTest>>, List<RunnableIntegrationTest>>() {
                            @Override
                            public List<RunnableIntegrationTest> apply(Map<IntegrationTestGroup, List<RunnableIntegrationTest>> testsPerGroup) {
                                // Other groups in the map are dropped. Only the SCREENSHOT list
                                // reaches the run.
                                return testsPerGroup.get(IntegrationTestGroup.SCREENSHOT); // get the Screenshot tests
                            }
                        }),
                false);
        // Both the success and the failure callbacks show the same toast, so the user is told the
        // device is free for the next run either way.
        promise.then(new SCRATCHConsumer<IntegrationTestStatus>() {
            @Override
            public void accept(IntegrationTestStatus ignored) {
                showCompletedToast();
            }
        }, new SCRATCHConsumer<SCRATCHOperationError>() {
            @Override
            public void accept(SCRATCHOperationError e) {
                showCompletedToast();
            }
        });
        // The status value is discarded. Callers of the route only see true once the run promise
        // succeeds.
        return promise.map(Mappers.toTrue());
    }

    /**
     * Shown through the toaster of the current global environment. The STICKY style is used so the
     * message stays on screen.
     */
    private void showCompletedToast() {
        EnvironmentFactory.currentEnvironment.provideToaster().make(
                new StringToastImpl("Test run completed - can run on next device", Toast.Style.STICKY)
        );
    }

    /**
     * @return "[testRunName - ]ScreenshotTests - ${currentFlavor}-${deviceSpecifications}"
     */
    private String generateTestRunName(Route route, ScreenshotDeviceSpecifications currentDeviceSpecifications) {
        // A null specification yields an empty suffix, so the name still ends with "<flavor>-".
        String deviceSpecificationsName = currentDeviceSpecifications == null ? "" : currentDeviceSpecifications.toString();
        // defaultString turns a missing route parameter into an empty string, so the isEmpty check
        // below never sees null.
        String testRunName = SCRATCHStringUtils.defaultString(route.getParam("testRunName"));
        // The separator is added only when a name was given. For example, testRunName "nightly"
        // becomes "nightly - ", while an empty value stays "".
        testRunName = testRunName.isEmpty() ? testRunName : testRunName + " - ";

        // For example, with "nightly" and specs S this gives "nightly - ScreenshotTests -
        // <flavor>-S". Without the parameter it gives "ScreenshotTests - <flavor>-S".
        return testRunName + "ScreenshotTests - " + CoreFlavor.getCurrentFlavor() + "-" + deviceSpecificationsName;
    }
}
