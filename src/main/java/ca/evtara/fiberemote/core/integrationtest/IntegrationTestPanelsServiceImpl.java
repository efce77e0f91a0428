/*
 * Builds one shared stream of UI panels for the integration-test screen and returns it from
 * panels(). The constructor switch-maps each value of the selected-suite observable into five
 * panel sources: the execute panel, rerun failures, favorites, the favorite suite, and one panel
 * per suite. That value is passed to each source as its repeat count. The sources are combined by
 * latest value and merged into one state-data list of panels. Cells in the panels carry callbacks
 * that start runs, open a test card, sync the database or toggle a favorite suite.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.DeviceSpecification;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.MutableSetAdapterFromStringApplicationPreferences;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.integrationtest.screenshot.ScreenshotDeviceSpecifications;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPressedPromiseFactoryProvider;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.SimplePager;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IntegrationTestPanelsServiceImpl implements IntegrationTestPanelsService {
    /**
     * Label for the run-all cell of each suite panel; the test count and any repeat suffix are
     * appended after it.
     */
    private static final String ALL_TESTS_RUN_NAME = "All tests \ud83e\udd16";
    private static final String SYNCHRONIZE_DATABASE_CELL_TEXT = "Sync database";
    private final IntegrationTestRunFactory integrationTestRunFactory;
    private final IntegrationTestService integrationTestService;
    private final NavigationService navigationService;
    private final FavoriteIntegrationTestsService favoriteIntegrationTestsService;
    /**
     * Built once in the constructor and shared, so every subscriber to panels() reuses the same
     * upstream chain.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels;
    private final SCRATCHSupplier<Map<DeviceSpecification, String>> deviceSpecificationsSupplier;
    /**
     * Ids read by rerunFailuresPanel each time the panels are rebuilt.
     */
    private final MutableSetAdapterFromStringApplicationPreferences latestRunFailureAndIncompleteTestIds;
    private final Toaster toaster;
    /**
     * Created in the constructor from the navigation service; createTestSuitePanel asks it for one
     * keyboard shortcut promise factory per test cell.
     */
    private final KeyboardShortcutPressedPromiseFactoryProvider<RunnableIntegrationTest> promiseFactoryProvider;

    public IntegrationTestPanelsServiceImpl(final IntegrationTestRunFactory integrationTestRunFactory,
                                            final IntegrationTestService integrationTestService,
                                            final NavigationService navigationService,
                                            final FavoriteIntegrationTestsService favoriteIntegrationTestsService,
                                            final SCRATCHObservable<Integer> selectedSuiteObservable,
                                            final SCRATCHSupplier<Map<DeviceSpecification, String>> deviceSpecificationsSupplier,
                                            final MutableSetAdapterFromStringApplicationPreferences latestRunFailureAndIncompleteTestIds,
                                            final Toaster toaster) {
        this.integrationTestRunFactory = integrationTestRunFactory;
        this.integrationTestService = integrationTestService;
        this.navigationService = navigationService;
        this.favoriteIntegrationTestsService = favoriteIntegrationTestsService;
        this.deviceSpecificationsSupplier = deviceSpecificationsSupplier;
        this.latestRunFailureAndIncompleteTestIds = latestRunFailureAndIncompleteTestIds;
        this.toaster = toaster;
        this.promiseFactoryProvider = new OpenTestCardOnKeyboardShortcutPressedPromiseFactoryProvider(navigationService);


        // Weak reference so the shared stream does not keep this service alive
        final SCRATCHWeakReference<IntegrationTestPanelsServiceImpl> weakThis = new SCRATCHWeakReference<>(this);
        // switchMap drops the previous combination whenever the selected-suite observable emits,
        // then rebuilds all five sources with the new value as the repeat count.
        // distinctUntilChanged stops equal merged results from reaching subscribers.
        panels = selectedSuiteObservable
                .switchMap(new SCRATCHFunction<Integer, SCRATCHObservable<SCRATCHStateData<List<Panel>>>>() {
                    @Override
                    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> apply(Integer input) {
                        // The chain holds only a weak reference, so the service may already be
                        // collected when a new value arrives.
                        IntegrationTestPanelsServiceImpl strongThis = weakThis.get();
                        if (strongThis != null) {
                            // The order of this list sets the order of the panels on screen:
                            // execute, rerun failures, favorites, favorite suite, then every
                            // suite.
                            return SCRATCHStronglyTypedCombinedLatestObservableWorkaround.combine(
                                    Arrays.asList(strongThis.firstPanel(input),
                                            strongThis.rerunFailuresPanel(input),
                                            strongThis.favoritePanel(input),
                                            strongThis.favoriteSuitePanel(input),
                                            strongThis.suitePanels(input)
                                    ))
                                    .map(Mappers.<Panel>mergeStateDataLists());
                        } else {
                            // Once the service is gone, an error state is emitted instead of
                            // panels.
                            return SCRATCHObservables.just(SCRATCHStateData.<List<Panel>>createWithError(new SCRATCHError(0, ""), null));
                        }

                    }
                })
                .distinctUntilChanged()
                .share();
    }

    /**
     * Builds the "Execute" panel at once and emits it a single time as a success. It holds one run
     * cell per test group plus a database sync cell. Only the cell callbacks depend on the grouped
     * tests. Those come from supportedTestsByGroup, reduced to success values with a five-second
     * timeout.
     */
    private SCRATCHObservable<SCRATCHStateData<List<Panel>>> firstPanel(int repeatSuiteRunCount) {
        BaseFlowPanelImpl firstPanelImpl = new HorizontalFlowPanelImpl();
        firstPanelImpl.setTitle("Execute");
        firstPanelImpl.setItemType(FlowPanel.ItemType.CONTENT_ITEM_SDTV);
        SCRATCHObservable<Map<IntegrationTestGroup, List<RunnableIntegrationTest>>> testsGroup = integrationTestService.supportedTestsByGroup()
                .compose(Transformers.<Map<IntegrationTestGroup, List<RunnableIntegrationTest>>>stateDataSuccessValueWithTimeout(SCRATCHDuration.ofSeconds(5), getClass().getName()));

        // Every group cell maps this one grouped observable, so all of them read the same source.
        List<Cell> cells = createRunTestsCells(testsGroup, repeatSuiteRunCount);
        // The sync cell is appended after all group cells, so it is always last.
        cells.add(new RunAllTestsContentItem(SYNCHRONIZE_DATABASE_CELL_TEXT, new SyncDatabaseCellCallback(integrationTestService, toaster)));
        firstPanelImpl.setCellsPager(PagerAdapterFromList.createWithList(cells));

        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(TiCollectionsUtils.<Panel>listOf(firstPanelImpl)));
    }

    /**
     * Wraps the stored failure and incomplete ids, together with the supported tests, in a suite.
     * That suite becomes a single panel with no favorite toggle, built from an empty resolved
     * promise and turned into state data.
     */
    private SCRATCHObservable<SCRATCHStateData<List<Panel>>> rerunFailuresPanel(int repeatSuiteRunCount) {
        RerunFailureIntegrationTestSuite rerunFailureIntegrationTestSuite = new RerunFailureIntegrationTestSuite(latestRunFailureAndIncompleteTestIds.values(), integrationTestService.supportedTests());
        return createIntegrationTestSuitePanelPromise(SCRATCHPromise.<List<Panel>>resolved(new ArrayList<Panel>()), rerunFailureIntegrationTestSuite, repeatSuiteRunCount, false)
                .compose(SCRATCHTransformers.<List<Panel>>asStateData())
                .share();
    }

    /**
     * Same pattern as rerunFailuresPanel, but the suite is built from the favorite test ids.
     */
    private SCRATCHObservable<SCRATCHStateData<List<Panel>>> favoritePanel(int repeatSuiteRunCount) {
        FavoritesIntegrationTestSuite favoriteIntegrationSuite = new FavoritesIntegrationTestSuite(favoriteIntegrationTestsService.favoriteTestIds(), integrationTestService.supportedTests());
        return createIntegrationTestSuitePanelPromise(SCRATCHPromise.<List<Panel>>resolved(new ArrayList<Panel>()), favoriteIntegrationSuite, repeatSuiteRunCount, false)
                .compose(SCRATCHTransformers.<List<Panel>>asStateData())
                .share();
    }

    /**
     * Pairs the favorite suite name, taken through first(), with the success value of the suite
     * list under a five-second timeout. It returns an empty list or one panel for the matching
     * suite, and that panel shows the favorite toggle.
     */
    private SCRATCHObservable<SCRATCHStateData<List<Panel>>> favoriteSuitePanel(final int repeatSuiteRunCount) {
        final SCRATCHWeakReference<IntegrationTestPanelsServiceImpl> weakThis = new SCRATCHWeakReference<>(this);
        return new SCRATCHObservableCombinePair<>(favoriteIntegrationTestsService.favoriteTestSuiteName().first(),
                integrationTestService.testSuites().compose(Transformers.<List<IntegrationTestSuite>>stateDataSuccessValueWithTimeout(SCRATCHDuration.ofSeconds(5), getClass().getName())))
                .switchMap(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<String, List<IntegrationTestSuite>>, SCRATCHObservable<List<Panel>>>() {
                    @Override
                    public SCRATCHObservable<List<Panel>> apply(SCRATCHObservableCombinePair.PairValue<String, List<IntegrationTestSuite>> input) {
                        IntegrationTestPanelsServiceImpl strongThis = weakThis.get();
                        if (strongThis == null) {
                            // Unlike the constructor's chain, a collected service gives an empty
                            // list here, not an error.
                            return SCRATCHObservables.just(Collections.<Panel>emptyList());
                        }
                        String currentRunningSuiteName = input.first();
                        List<IntegrationTestSuite> testSuites = input.second();
                        // A blank favorite name means no favorite suite is set, so no panel is
                        // added.
                        if (StringUtils.isBlank(currentRunningSuiteName)) {
                            return SCRATCHObservables.just(Collections.<Panel>emptyList());
                        }
                        // Names are matched with exact, case-sensitive equals, and the first suite
                        // that matches wins.
                        for (IntegrationTestSuite suite : testSuites) {
                            if (suite.getTestSuiteName().equals(currentRunningSuiteName)) {
                                FavoriteSuiteIntegrationTestSuite favoriteIntegrationSuite = new FavoriteSuiteIntegrationTestSuite(suite);
                                return strongThis.createIntegrationTestSuitePanelPromise(SCRATCHPromise.<List<Panel>>resolved(new ArrayList<Panel>()), favoriteIntegrationSuite, repeatSuiteRunCount, true);

                            }
                        }
                        // The favorite name matches no current suite, so this source adds nothing.
                        return SCRATCHObservables.just(Collections.<Panel>emptyList());

                    }
                })
                .compose(SCRATCHTransformers.<List<Panel>>asStateData())
                .distinctUntilChanged()
                .share();
    }

    /**
     * Only counts above one add a suffix: ("Smoke", 3) gives "Smoke (repeat 3)", while a count of
     * 1, 0 or any negative number returns the name unchanged.
     */
    private static String getRepeatSuiteRunCellSuffixed(String cellName, int repeatSuiteRunCount) {
        if (repeatSuiteRunCount > 1) {
            return cellName + " (repeat " + repeatSuiteRunCount + ")";
        } else {
            return cellName;
        }
    }

    /**
     * Builds one run cell for a group. For the screenshot group it first adds the current flavor
     * to the name. If the device specifications give no screenshot specifications, it returns a
     * cell that lists the reference devices, tagged "-UNSUPPORTED", and no run cell at all.
     */
    private BaseContentItem createRunTestsCell(String cellName, SCRATCHObservable<List<RunnableIntegrationTest>> tests, int repeatSuiteRunCount, boolean isScreenshot) {
        if (isScreenshot) {
            Map<DeviceSpecification, String> deviceSpecifications = deviceSpecificationsSupplier.get();
            ScreenshotDeviceSpecifications screenshotDeviceSpecifications = ScreenshotDeviceSpecifications.fromDeviceSpecifications(deviceSpecifications);
            // The flavor is appended before the null check, so both the unsupported cell and the
            // run cell carry it.
            cellName += "-" + CoreFlavor.getCurrentFlavor();
            if (screenshotDeviceSpecifications == null) {
                return new DisplayScreenshotTestsReferenceDevicesContentItem(cellName + "-UNSUPPORTED", deviceSpecifications);
            }
        }
        // The callback gets the name without the suffix because it adds the suffix itself. For "A"
        // with repeat 2, both the cell and the run are called "A (repeat 2)".
        String finalName = getRepeatSuiteRunCellSuffixed(cellName, repeatSuiteRunCount);
        return new RunAllTestsContentItem(finalName, new TestRunCellCallback(integrationTestRunFactory, cellName, tests, repeatSuiteRunCount));
    }

    /**
     * Creates one cell per IntegrationTestGroup, in enum order. Each cell maps the shared group
     * map down to its own list. Only the SCREENSHOT constant, found by identity, takes the
     * screenshot path.
     */
    private List<Cell> createRunTestsCells(SCRATCHObservable<Map<IntegrationTestGroup, List<RunnableIntegrationTest>>> testsGroup, int repeatSuiteRunCount) {
        List<Cell> result = new ArrayList<>();
        for (IntegrationTestGroup suiteGroup : IntegrationTestGroup.values()) {
            result.add(createRunTestsCell(suiteGroup.getTitle(), testsGroup.map(new Mapper(suiteGroup)), repeatSuiteRunCount, suiteGroup == IntegrationTestGroup.SCREENSHOT));
        }
        return result;
    }


    /**
     * For each emitted suite list, chains one promise step per suite, so panels are added in list
     * order. A new list replaces the pending chain through switchMap. If the service has been
     * collected, the chain stays an empty resolved list.
     */
    private SCRATCHObservable<SCRATCHStateData<List<Panel>>> suitePanels(final int repeatSuiteRunCount) {
        final SCRATCHWeakReference<IntegrationTestPanelsServiceImpl> weakThis = new SCRATCHWeakReference<>(this);
        return integrationTestService.testSuites()
                .compose(Transformers.<List<IntegrationTestSuite>>stateDataSuccessValueWithTimeout(SCRATCHDuration.ofSeconds(5), getClass().getName()))
                .switchMap(new SCRATCHFunction<List<IntegrationTestSuite>, SCRATCHObservable<List<Panel>>>() {
                    @Override
                    public SCRATCHObservable<List<Panel>> apply(List<IntegrationTestSuite> suites) {
                        IntegrationTestPanelsServiceImpl strongThis = weakThis.get();
                        SCRATCHPromise<List<Panel>> result = SCRATCHPromise.resolved(new ArrayList<Panel>());
                        if (strongThis != null) {
                            for (IntegrationTestSuite suite : suites) {
                                // Each step waits for the previous one, then copies its list and
                                // adds one panel. With three suites, the result holds three panels
                                // in suite order.
                                result = strongThis.createIntegrationTestSuitePanelPromise(result, suite, repeatSuiteRunCount, true);
                            }
                        }
                        return result;
                    }
                })
                .compose(SCRATCHTransformers.<List<Panel>>asStateData())
                .distinctUntilChanged()
                .share();
    }

    /**
     * Adds this suite's panel to the list resolved by previousPromise. If the service has been
     * collected by then, the previous list passes through unchanged.
     */
    private SCRATCHPromise<List<Panel>> createIntegrationTestSuitePanelPromise(SCRATCHPromise<List<Panel>> previousPromise, final IntegrationTestSuite suite, final int repeatSuiteRunCount, final boolean showFavoriteToggle) {
        final SCRATCHWeakReference<IntegrationTestPanelsServiceImpl> weakThis = new SCRATCHWeakReference<>(this);
        return previousPromise
                .onSuccessReturn(new SCRATCHFunction<List<Panel>, SCRATCHPromise<List<Panel>>>() {
                    @Override
                    public SCRATCHPromise<List<Panel>> apply(List<Panel> input) {
                        // The list is copied so the previous step's list is never changed.
                        List<Panel> result = new ArrayList<>(input);
                        IntegrationTestPanelsServiceImpl strongThis = weakThis.get();
                        if (strongThis != null) {
                            result.add(strongThis.createTestSuitePanel(suite, suite.supportedTests(), repeatSuiteRunCount, showFavoriteToggle));
                        }
                        return SCRATCHPromise.resolved(result);
                    }
                });
    }

    /**
     * Builds a horizontal panel titled with the suite name. Its first constructor argument tracks
     * whether the test list is empty. The cells are rebuilt from every emitted test list: a
     * run-all cell, one cell per test, and an optional favorite toggle at the end.
     */
    private Panel createTestSuitePanel(final IntegrationTestSuite suite, final SCRATCHObservable<List<RunnableIntegrationTest>> tests, final int repeatSuiteRunCount, final boolean showFavoriteToggle) {
        BaseFlowPanelImpl testSuiteImpl = new HorizontalFlowPanelImpl(
                tests.map(SCRATCHMappers.<RunnableIntegrationTest>isNotEmpty()),
                SCRATCHObservables.justFalse(),
                SCRATCHObservables.justTrue()
        );
        testSuiteImpl.setTitle(suite.getTestSuiteName());

        testSuiteImpl.setItemType(FlowPanel.ItemType.CONTENT_ITEM_SDTV);

        final IntegrationTestRunFactory integrationTestRunFactory = this.integrationTestRunFactory;
        final NavigationService navigationService = this.navigationService;
        final KeyboardShortcutPressedPromiseFactoryProvider promiseFactoryProvider = this.promiseFactoryProvider;
        final FavoriteIntegrationTestsService favoriteIntegrationTestsService = this.favoriteIntegrationTestsService;
        testSuiteImpl.setCellsPagerObservable(tests.map(new SCRATCHFunction<List<RunnableIntegrationTest>, Pager<Cell>>() {
            @Override
            public Pager<Cell> apply(List<RunnableIntegrationTest> tests) {
                // The capacity allows one cell per test plus the run-all cell and the optional
                // favorite toggle.
                List<Cell> cells = new ArrayList<>(tests.size() + 2);
                // For 12 tests at repeat 3, the label is ALL_TESTS_RUN_NAME followed by " (12)
                // (repeat 3)".
                String allTestName = getRepeatSuiteRunCellSuffixed(ALL_TESTS_RUN_NAME + " (" + tests.size() + ")", repeatSuiteRunCount);
                // The run-all callback takes suite.supportedTests() again, not the list emitted
                // here, and is named after the suite without the count.
                cells.add(new RunAllTestsContentItem(allTestName, new TestRunCellCallback(integrationTestRunFactory, suite.getTestSuiteName(), suite.supportedTests(), repeatSuiteRunCount)));
                for (RunnableIntegrationTest test : tests) {
                    // Tapping the cell opens the test card. The cell also gets a keyboard shortcut
                    // promise factory for its test and the live set of favorite ids.
                    cells.add(new SingleTestContentItem(
                            test,
                            new TestCellCallback(test, navigationService),
                            promiseFactoryProvider.createKeyboardShortcutPromiseFactory(test),
                            favoriteIntegrationTestsService.favoriteTestIds()));
                }
                // Only the favorite-suite panel and the per-suite panels pass true here; the rerun
                // and favorites panels pass false.
                if (showFavoriteToggle) {
                    cells.add(new SetSuiteAsFavoriteContentItem(suite, favoriteIntegrationTestsService));
                }
                return new SimplePager<>(cells, false);
            }
        }));

        return testSuiteImpl;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels() {
        return panels;
    }

    /**
     * When the cell is tapped, it starts a database sync. It shows an info toast on success, or a
     * warning toast with the error message on failure.
     */
    private static class SyncDatabaseCellCallback implements Executable.Callback<Cell> {
        private final IntegrationTestService integrationTestService;
        private final Toaster toaster;

        private SyncDatabaseCellCallback(IntegrationTestService integrationTestService, Toaster toaster) {
            this.integrationTestService = integrationTestService;
            this.toaster = toaster;
        }

        @Override
        public void onExecute(Cell item) {
            final Toaster toaster = this.toaster;
            integrationTestService.syncDatabase().then(
                    (SCRATCHNoContent input) -> toaster.make(new StringToastImpl("Database synchronized with success", Toast.Style.INFO)),
                    (SCRATCHOperationError error) -> toaster.make(new StringToastImpl("Database synchronization failure " + error.getMessage(), Toast.Style.WARNING))
            );
        }
    }

    /**
     * Starts a named run of the given tests, repeated the configured number of times, each time
     * the cell is executed.
     */
    public static class TestRunCellCallback implements Executable.Callback<Cell> {

        private final IntegrationTestRunFactory integrationTestRunFactory;
        private final String name;
        private final SCRATCHObservable<List<RunnableIntegrationTest>> tests;
        private final int repeatSuiteRunCount;

        private TestRunCellCallback(IntegrationTestRunFactory integrationTestRunFactory, String name, SCRATCHObservable<List<RunnableIntegrationTest>> tests, int repeatSuiteRunCount) {
            this.integrationTestRunFactory = integrationTestRunFactory;
            // The name gets its suffix here, so callers must pass the bare name; an already
            // suffixed name would get the suffix twice.
            this.name = getRepeatSuiteRunCellSuffixed(name, repeatSuiteRunCount);
            this.tests = tests;
            this.repeatSuiteRunCount = repeatSuiteRunCount;
        }

        @Override
        public void onExecute(Cell item) {
            // Each execution starts a new run. The test list is repeated lazily, through a map
            // over the tests observable.
            integrationTestRunFactory.startRun(name, tests.map(new RepeatTestsRunMapper(repeatSuiteRunCount)), false);
        }
    }

    /**
     * Repeats the whole list repeatSuiteRunCount times in order. For [a, b] and 3 it gives [a, b,
     * a, b, a, b]; a count of 0 or less gives an empty list.
     */
    private static class RepeatTestsRunMapper implements SCRATCHFunction<List<RunnableIntegrationTest>, List<RunnableIntegrationTest>> {
        private final int repeatSuiteRunCount;

        private RepeatTestsRunMapper(int repeatSuiteRunCount) {
            this.repeatSuiteRunCount = repeatSuiteRunCount;
        }

        @Override
        public List<RunnableIntegrationTest> apply(List<RunnableIntegrationTest> tests) {
            List<RunnableIntegrationTest> repeatList = new ArrayList<>();
            for (int i = 0; i < repeatSuiteRunCount; i++) {
                repeatList.addAll(tests);
            }
            return repeatList;
        }
    }

    /**
     * Picks one group's tests from the grouped map. If the map has no entry for that group,
     * Map.get returns null.
     */
    private static class Mapper implements SCRATCHFunction<Map<IntegrationTestGroup, List<RunnableIntegrationTest>>, List<RunnableIntegrationTest>> {
        private final IntegrationTestGroup suiteGroup;

        private Mapper(IntegrationTestGroup suiteGroup) {
            this.suiteGroup = suiteGroup;
        }

        @Override
        public List<RunnableIntegrationTest> apply(Map<IntegrationTestGroup, List<RunnableIntegrationTest>> input) {
            return input.get(suiteGroup);
        }
    }

    /**
     * When the cell is executed, it opens the integration-test card route, built from the test's
     * name and unique id.
     */
    public static class TestCellCallback implements Executable.Callback<Cell> {
        private final RunnableIntegrationTest test;
        private final NavigationService navigationService;

        public TestCellCallback(RunnableIntegrationTest test, NavigationService navigationService) {
            this.test = test;
            this.navigationService = navigationService;
        }

        @Override
        public void onExecute(Cell item) {
            navigationService.navigateToRoute(RouteUtil.createIntegrationTestsCardRoute(test.name(), test.uniqueId()));
        }
    }
}
