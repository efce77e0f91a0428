/*
 * Guards and launches integration test runs. startRun refuses a new run while isRunning is true or
 * while the URL preference is blank, and shows a dialog in either case. Otherwise it raises the
 * running flag and fills the shared failure-and-incomplete id set with every test id from the
 * first emitted list. It then hands that list to an IntegrationTestRunImpl. When that run resolves
 * with auto-rerun enabled and stop-at-failure off, a second run covers only the ids still left in
 * the set. The running flag and the analytics marker are lowered once the whole chain settles.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.MutableSetAdapterFromStringApplicationPreferences;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.debug.IntegrationTestConfigurationConfirmationDialog;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.logging.IntegrationTestLoggerService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.ticore.util.MutableString;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.operation.SCRATCHError;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IntegrationTestRunFactoryImpl implements IntegrationTestRunFactory {
    /**
     * Both errors use code 0, so the two rejections differ only by instance and message.
     */
    static final SCRATCHError A_RUN_IS_ALREADY_IN_PROGRESS_ERROR = new SCRATCHError(0, "A run is already running");
    static final SCRATCHError TEST_CONFIGURATION_INVALID = new SCRATCHError(0, "Test configuration is invalid");
    private final ApplicationPreferences applicationPreferences;
    private final NavigationService navigationService;
    private final AnalyticsService analyticsService;
    private final IntegrationTestRepository integrationTestRepository;
    private final Toaster toaster;
    private final IntegrationTestLoggerService integrationTestLoggerService;
    private final DateProvider dateProvider;
    private final MetaUserInterfaceService metaUserInterfaceService;
    /**
     * Shared with every IntegrationTestRunImpl this factory builds: each run overwrites it with
     * its new run id, and the in-progress dialog displays it.
     */
    private final MutableString latestRunId;
    private final MutableString currentTestId;
    /**
     * Ids of latest-run tests that have neither succeeded nor been skipped as not supported;
     * filled here at the start of each run, pruned by the run as tests pass, then read to build
     * the rerun.
     */
    private final MutableSetAdapterFromStringApplicationPreferences latestRunFailureAndIncompleteTestIds;
    /**
     * Lives as long as the factory; every run receives it and registers one per-test subscription
     * manager with it.
     */
    private final SCRATCHSubscriptionManager subscriptionManager;
    /**
     * Whether a run is in progress; startRun checks it before changing any state and lowers it
     * only in onSettled.
     */
    private final SCRATCHBehaviorSubject<Boolean> isRunning;
    private final IntegrationTestComponentRegistrations integrationTestComponentRegistrations;

    /**
     * Lets the caller supply the subscription manager and running flag; the public constructor
     * creates both itself.
     */
    IntegrationTestRunFactoryImpl(ApplicationPreferences applicationPreferences, NavigationService navigationService, AnalyticsService analyticsService, IntegrationTestRepository integrationTestRepository, Toaster toaster, IntegrationTestLoggerService integrationTestLoggerService, DateProvider dateProvider, MetaUserInterfaceService metaUserInterfaceService, MutableString latestRunId, MutableString currentTestId, MutableSetAdapterFromStringApplicationPreferences latestRunFailureAndIncompleteTestIds, SCRATCHSubscriptionManager subscriptionManager, SCRATCHBehaviorSubject<Boolean> isRunning, IntegrationTestComponentRegistrations integrationTestComponentRegistrations) {
        this.applicationPreferences = applicationPreferences;
        this.navigationService = navigationService;
        this.analyticsService = analyticsService;
        this.integrationTestRepository = integrationTestRepository;
        this.toaster = toaster;
        this.integrationTestLoggerService = integrationTestLoggerService;
        this.dateProvider = dateProvider;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.latestRunId = latestRunId;
        this.currentTestId = currentTestId;
        this.latestRunFailureAndIncompleteTestIds = latestRunFailureAndIncompleteTestIds;
        this.subscriptionManager = subscriptionManager;
        this.isRunning = isRunning;
        this.integrationTestComponentRegistrations = integrationTestComponentRegistrations;
    }

    public IntegrationTestRunFactoryImpl(ApplicationPreferences applicationPreferences, NavigationService navigationService, AnalyticsService analyticsService, IntegrationTestRepository integrationTestRepository, Toaster toaster, IntegrationTestLoggerService integrationTestLoggerService, DateProvider dateProvider, MetaUserInterfaceService metaUserInterfaceService, MutableString latestRunId, MutableString currentTestId, MutableSetAdapterFromStringApplicationPreferences latestRunFailureAndIncompleteTestIds, IntegrationTestComponentRegistrations integrationTestComponentRegistrations) {
        // Starts with a fresh auto-cleanup subscription manager and a running flag of false, so no
        // run is in progress at construction.
        this(applicationPreferences, navigationService, analyticsService, integrationTestRepository, toaster, integrationTestLoggerService, dateProvider, metaUserInterfaceService, latestRunId, currentTestId, latestRunFailureAndIncompleteTestIds, new SCRATCHSubscriptionManagerAutoCleanup(16, 16), SCRATCHObservables.behaviorSubject(false), integrationTestComponentRegistrations);
    }

    @Override
    public SCRATCHPromise<IntegrationTestStatus> startRun(String runName, final SCRATCHObservable<List<RunnableIntegrationTest>> tests, boolean repeatedRun) {
        // Stop-at-failure applies only to repeated runs, and a single run ignores the preference;
        // when it is on, the automatic rerun below is also skipped.
        boolean stopAtFailure = repeatedRun && applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_REPEATED_RUN_STOP_AT_FAILURE);
        // Both rejections return before isRunning is raised, so a refused call never clears the
        // flag of the run already in progress.
        if (isAlreadyRunning()) {
            presentCurrentRunDialog();
            return SCRATCHPromise.rejected(A_RUN_IS_ALREADY_IN_PROGRESS_ERROR);
        }

        if (!validateTestConfiguration()) {
            presentIntegrationTestConfigurationDialog();
            return SCRATCHPromise.rejected(TEST_CONFIGURATION_INVALID);
        }
        // Overwrites the previous run's id; the run stores its new id once the repository returns
        // it.
        latestRunId.setValue("");

        // Raised before the test list is fetched, so a second startRun that arrives during the
        // fetch is already refused.
        isRunning.notifyEventIfChanged(true);
        analyticsService.setIsRunningIntegrationTest(true);

        // Read once here for the first run; createRerunFailedTestsRun reads the preference again
        // when it builds the rerun.
        final boolean runInRandomOrder = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_RUN_IN_RANDOM_ORDER);
        return tests
                .convert(SCRATCHPromise.<List<RunnableIntegrationTest>>fromFirst())
                .onSuccess(new SCRATCHConsumer<List<RunnableIntegrationTest>>() {
                    @Override
                    public void accept(List<RunnableIntegrationTest> testList) {
                        // Collecting into a set drops duplicate ids, e.g. a list with ids a, b, a
                        // seeds the shared set with a and b.
                        Set<String> testIdList = new HashSet<String>();
                        for (RunnableIntegrationTest test : testList) {
                            testIdList.add(test.uniqueId());
                        }

                        // Clearing first keeps ids from an earlier run out of this run's rerun;
                        // every test starts as failed-or-incomplete until it passes.
                        latestRunFailureAndIncompleteTestIds.clear();
                        latestRunFailureAndIncompleteTestIds.addAll(testIdList);
                    }
                })
                .onSuccessReturn(new SCRATCHFunction<List<RunnableIntegrationTest>, SCRATCHPromise<IntegrationTestStatus>>() {
                    @Override
                    public SCRATCHPromise<IntegrationTestStatus> apply(List<RunnableIntegrationTest> runnableIntegrationTests) {
                        // The run receives the observable itself rather than testList and takes
                        // its first emission again once its run id exists.
                        return new IntegrationTestRunImpl(integrationTestRepository, toaster, integrationTestLoggerService, dateProvider, latestRunFailureAndIncompleteTestIds, latestRunId, currentTestId, tests, runName, integrationTestComponentRegistrations, stopAtFailure, runInRandomOrder).createTestRunExecutionPromise(subscriptionManager);
                    }
                })
                .onSuccessReturn(new SCRATCHFunction<IntegrationTestStatus, SCRATCHPromise<IntegrationTestStatus>>() {
                    @Override
                    public SCRATCHPromise<IntegrationTestStatus> apply(IntegrationTestStatus status) {
                        // Read only after the first run finishes, so a preference change made
                        // during the run still takes effect.
                        boolean autorerunFailedTests = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_AUTORERUN_FAILED_TESTS_ONCE);
                        // With stop-at-failure on, the first run's status is returned unchanged
                        // and no rerun happens.
                        if (!stopAtFailure && autorerunFailedTests) {
                            // Wraps each emitted list as successful state data to match the
                            // parameter type createRerunFailedTestsRun takes.
                            SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> testListObservable = tests
                                    .compose(Transformers.<List<RunnableIntegrationTest>>wrapAsSuccessfulStateData());
                            // The rerun's status replaces the first run's status as the result of
                            // the returned promise, and the rerun overwrites latestRunId.
                            return createRerunFailedTestsRun(testListObservable)
                                    .createTestRunExecutionPromise(subscriptionManager);
                        } else {
                            return SCRATCHPromise.resolved(status);
                        }
                    }

                })
                .onSettled(() -> {
                    // Runs whether the chain succeeds or fails, including a rejected rerun, so the
                    // next startRun is accepted.
                    isRunning.notifyEventIfChanged(false);
                    analyticsService.setIsRunningIntegrationTest(false);
                });
    }

    /**
     * Creates an {@link IntegrationTestRun} that is configured to rerun tests that have failed or
     * been marked as incomplete during the latest execution.
     *
     * @param fullTestListWithFailureAndIncompleteTests test list containing all possible supported tests. This should
     *                                     already contain failed and incomplete tests so they can be identified again as incomplete
     *                                     tests.
     * @return {@link IntegrationTestRun}
     */
    private IntegrationTestRun createRerunFailedTestsRun(SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> fullTestListWithFailureAndIncompleteTests) {
        // The suite gets the ids still in the shared set along with the full list; its
        // supportedTests() and suite name become the rerun's tests and run name.
        RerunFailureIntegrationTestSuite incompleteSuite = new RerunFailureIntegrationTestSuite(latestRunFailureAndIncompleteTestIds.values(), fullTestListWithFailureAndIncompleteTests);
        final boolean runInRandomOrder = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_RUN_IN_RANDOM_ORDER);
        // Built with stop-at-failure off; because it shares the id set, tests that pass on the
        // rerun are removed from it too.
        return new IntegrationTestRunImpl(integrationTestRepository, toaster, integrationTestLoggerService, dateProvider, latestRunFailureAndIncompleteTestIds, latestRunId, currentTestId, incompleteSuite.supportedTests(), incompleteSuite.getTestSuiteName(), integrationTestComponentRegistrations, false, runInRandomOrder);
    }

    private boolean isAlreadyRunning() {
        // Latest value of the behavior subject, which is false until a run raises it.
        return isRunning.getLastResult();
    }

    private void presentCurrentRunDialog() {
        MetaConfirmationDialogWithCustomState metaConfirmationDialog = new MetaConfirmationDialogWithCustomState();
        metaConfirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        // Buttons-only dialog with a single cancel button; the message shows the id of the run in
        // progress.
        metaConfirmationDialog.setState(metaConfirmationDialog.newCustomState()
                .setTitle("A run already in progress")
                .setMessage("Run id : " + SCRATCHStringUtils.defaultString(latestRunId.getValue()))
                .addButton(metaConfirmationDialog.newCancelButton()));
        metaUserInterfaceService.askConfirmation(metaConfirmationDialog);
    }

    private boolean validateTestConfiguration() {
        // Configuration counts as valid only when the URL preference holds a non-blank string.
        return StringUtils.isNotBlank(applicationPreferences.getString(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_POCKETBASE_URL));
    }

    private void presentIntegrationTestConfigurationDialog() {
        IntegrationTestConfigurationConfirmationDialog metaConfirmationDialog = new IntegrationTestConfigurationConfirmationDialog(applicationPreferences, navigationService);
        metaUserInterfaceService.askConfirmation(metaConfirmationDialog);
    }
}
