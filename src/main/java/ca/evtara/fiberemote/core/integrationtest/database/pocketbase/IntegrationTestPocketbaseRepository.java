/*
 * Stores integration-test data (test definitions, runs, tests, logs, crash reports, reference
 * images and configurations) in a remote database through a PocketbaseConnector, turning app and
 * device details into request bodies. The constructor binds the device id and TV account to
 * observables, and later calls read these synchronously. Several methods chain two requests: a
 * test is created and then given a log, and a log part is created and then appended to its log.
 * Paged reads start at page 1 and continue through one of three continuation classes, which add
 * each page to the items gathered so far until the reported total is reached.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.DeviceSpecification;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzDevice;
import ca.evtara.fiberemote.core.integrationtest.ImageComparison;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestStatus;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.AppendNewLogPartBodyImpl;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ConfigurationRecord;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ConfigurationResponse;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateCrashBodyImpl;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateLogBodyImpl;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateLogPartsBodyImpl;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateRunBodyImpl;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateTestBodyImpl;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ReferenceImageRecord;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ReferenceImageResponse;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ResponseWithId;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestDefinitionRecord;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestDefinitionRecordWithId;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestDefinitionResponse;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestImage;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestImageImpl;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestImageMapper;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.UpdateTestBodyImpl;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.UpdateTestRunStatusBodyImpl;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.UpdateTestStatusBodyImpl;
import ca.evtara.fiberemote.core.integrationtest.screenshot.Screenshot;
import ca.evtara.fiberemote.core.integrationtest.screenshot.ScreenshotDeviceSpecifications;
import ca.evtara.fiberemote.core.integrationtest.screenshot.ScreenshotImpl;
import ca.evtara.fiberemote.core.semver.SemVer;
import ca.evtara.fiberemote.ticore.PlatformIdentifier;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.util.BindableReference;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntegrationTestPocketbaseRepository implements IntegrationTestRepository {
    private final PocketbaseConnector pocketbaseConnector;
    private final AuthnzDevice deviceInfo;
    private final SCRATCHSupplier<Map<DeviceSpecification, String>> deviceSpecificationsSupplier;
    private final String appVersion;
    /**
     * Computed once in the constructor by limiting the parsed version to two parts; syncDatabase
     * matches definitions against it, and crash and run records carry it beside the full version.
     */
    private final String shortAppVersion;
    private final boolean isDebug;
    private final SCRATCHObservable<String> integrationTestUrl;
    /**
     * Filled from the enrollment observable's udid and read with Validate.notNull when crash and
     * run records are built, so those calls need an enrollment value to have been emitted first.
     */
    private final BindableReference<String> deviceId = new BindableReference<>();
    private final BindableReference<TvAccount> tvAccount = new BindableReference<>();
    /**
     * Owns the two bindings made in the constructor, which keep deviceId and tvAccount current for
     * the repository's lifetime.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public IntegrationTestPocketbaseRepository(
            PocketbaseConnector pocketbaseConnector,
            SCRATCHObservable<DeviceEnrollment> deviceEnrollmentObservable,
            SCRATCHObservable<TvAccount> tvAccount,
            AuthnzDevice deviceInfo,
            SCRATCHSupplier<Map<DeviceSpecification, String>> deviceSpecificationsSupplier,
            String appVersion,
            boolean isDebug,
            SCRATCHObservable<String> integrationTestUrl
    ) {
        this.pocketbaseConnector = pocketbaseConnector;
        this.deviceInfo = deviceInfo;
        this.deviceSpecificationsSupplier = deviceSpecificationsSupplier;
        this.appVersion = appVersion;
        this.shortAppVersion = SemVer.parse(appVersion).toStringWithMaxPartCount(2);
        this.isDebug = isDebug;
        this.integrationTestUrl = integrationTestUrl;

        // Binding here, rather than reading once, means later emissions of enrollment or account
        // replace the values that the next created record will carry.
        this.deviceId.bindTo(deviceEnrollmentObservable.map(DeviceEnrollment::udid), subscriptionManager);
        this.tvAccount.bindTo(tvAccount, subscriptionManager);
    }

    @Override
    public SCRATCHObservable<Boolean> isValid() {
        // Emits true while the configured URL is not blank, and emits again whenever the URL
        // changes.
        return integrationTestUrl.map(SCRATCHMappers.isNotBlank());
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> syncDatabase(List<RunnableIntegrationTest> runnableTests) {
        // Loads every page of stored definitions, then derives the definitions to create and the
        // ones to update for the current shortAppVersion.
        return getTestDefinitions().onSuccessReturn(definitions -> {
            List<TestDefinitionRecord> testsToAdd = DatabaseUpdaterHelper.findMissingTestDefinitions(definitions, runnableTests, shortAppVersion);
            List<TestDefinitionRecordWithId> testsToUpdate = DatabaseUpdaterHelper.findTestDefinitionsToUpdate(definitions, runnableTests, shortAppVersion);

            // Every create and update promise is appended to one combined observable, so all the
            // requests are started together rather than one after another.
            var builder = SCRATCHObservableCombineLatest.<SCRATCHNoContent>builder();
            for (TestDefinitionRecord testDefinitionRecord : testsToAdd) {
                builder.append(pocketbaseConnector.createTestDefinition(testDefinitionRecord));
            }
            for (TestDefinitionRecordWithId testDefinitionRecord : testsToUpdate) {
                builder.append(pocketbaseConnector.updateTestDefinition(testDefinitionRecord.id(), testDefinitionRecord));
            }

            // The combined observable emits once each appended request has produced a value, and
            // only that first emission becomes the promise's result, mapped to no content.
            return builder.buildEx().convert(SCRATCHPromise.fromFirst()).map(SCRATCHMappers.toNoContent());
        });
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCrashLog(String stackTraceHash, KompatInstant instant, String stackTrace) {
        // The stack trace hash becomes the record name; the device id and TV account must already
        // be bound, since both are passed through Validate.notNull.
        return pocketbaseConnector.createCrash(
                CreateCrashBodyImpl.builder()
                        .appFlavor(CoreFlavor.getCurrentFlavor().getIdentifier())
                        .appVersion(appVersion)
                        .shortAppVersion(shortAppVersion)
                        .deviceId(Validate.notNull(deviceId.getValue()))
                        .deviceModel(deviceInfo.getModel())
                        .deviceOsVersion(deviceInfo.getVersion())
                        .devicePlatform(PlatformIdentifier.getCurrent().getIdentifier())
                        .isDebug(isDebug)
                        .name(stackTraceHash)
                        .timestamp(instant.toEpochMilliseconds())
                        .tvAccountId(Validate.notNull(tvAccount.getValue()).getTvAccountId())
                        .tvService(Validate.notNull(tvAccount.getValue()).getTvService().name())
                        .stacktrace(stackTrace)
                        .build()
        );
    }

    @Override
    public SCRATCHPromise<String> createTestRun(String testUniqueId, KompatInstant instant, SCRATCHSubscriptionManager subscriptionManager) {
        // Can be null when the supplied device specifications don't map to a screenshot device
        // type, and then the run is stored without one.
        ScreenshotDeviceSpecifications specifications = ScreenshotDeviceSpecifications.fromDeviceSpecifications(deviceSpecificationsSupplier.get());
        // The run starts as RUNNING with progress 0.0, and the promise resolves with the new
        // record's id, which callers later pass as the run id for tests and status updates.
        return pocketbaseConnector.createRun(
                CreateRunBodyImpl.builder()
                        .appFlavor(CoreFlavor.getCurrentFlavor().getIdentifier())
                        .appVersion(appVersion)
                        .shortAppVersion(shortAppVersion)
                        .deviceId(Validate.notNull(deviceId.getValue()))
                        .deviceModel(deviceInfo.getModel())
                        .deviceOsVersion(deviceInfo.getVersion())
                        .devicePlatform(PlatformIdentifier.getCurrent().getIdentifier())
                        .screenshotTestDeviceType(specifications == null ? null : specifications.name())
                        .isDebug(isDebug)
                        .name(testUniqueId)
                        .progress(0.0)
                        .status(IntegrationTestStatus.RUNNING.name())
                        .timestamp(instant.toEpochMilliseconds())
                        .tvAccountId(Validate.notNull(tvAccount.getValue()).getTvAccountId())
                        .tvService(Validate.notNull(tvAccount.getValue()).getTvService().name())
                        .build()
        ).map(ResponseWithId::id);
    }

    @Override
    public SCRATCHPromise<String> createTestInformation(String testName, String testRunId, Integer index, String testUniqueId, SCRATCHSubscriptionManager subscriptionManager) {
        // The lambda below captures this local connector instead of the repository instance.
        PocketbaseConnector pocketbaseConnector = this.pocketbaseConnector;
        // First creates the test record as READY, then creates a log whose requested id and test
        // link are both the new test id, and resolves with the id returned for that log.
        return pocketbaseConnector
                .createTest(
                        CreateTestBodyImpl.builder()
                                .name(testName)
                                .run(testRunId)
                                .testDefinitionUniqueId(testUniqueId)
                                .status(IntegrationTestStatus.READY.name())
                                .index(index).build()
                )
                .map(ResponseWithId::id)
                .onSuccessReturn(testId ->
                        pocketbaseConnector.createLog(
                                CreateLogBodyImpl.builder().id(testId).test(testId).build()
                        )
                )
                .map(ResponseWithId::id);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateTestInformation(String testUniqueId, String testRunId, Integer index, String testName, KompatInstant startInstant, KompatInstant endInstant, String testId, IntegrationTestStatus status, String errorMessage, List<ImageComparison> testImages, SCRATCHSubscriptionManager subscriptionManager) {
        // One TestImage is built per comparison, in the same order as the input list.
        List<TestImage> images = new ArrayList<>(testImages.size());
        for (ImageComparison testImage : testImages) {
            var builderSupportImages = TestImageImpl.builder()
                    .name(testImage.name())
                    .status(testImage.status().name())
                    .url(testImage.newImageUrl())
                    .usedReferenceUrl(testImage.referenceImageUrl());
            // When supporting images are given, both a "radar" and a "contrast" entry must be
            // present; a missing one throws IllegalStateException here, before any request is
            // sent.
            if (testImage.supportingImages() != null) {
                builderSupportImages.diffUrl(getSupportingImageWithName(testImage.supportingImages(), "radar").imageUrl());
                builderSupportImages.contrastUrl(getSupportingImageWithName(testImage.supportingImages(), "contrast").imageUrl());
            }
            images.add(builderSupportImages.build());
        }
        // A null end instant is stored as endTime 0, while the start instant has no null check;
        // the image list is sent as the string form of TestImageMapper's result.
        return pocketbaseConnector.updateTest(
                testId,
                UpdateTestBodyImpl.builder()
                        .status(status.name())
                        .report(errorMessage)
                        .startTime(startInstant.toEpochMilliseconds())
                        .endTime(endInstant == null ? 0 : endInstant.toEpochMilliseconds())
                        .images(TestImageMapper.fromList(images).toString())
                        .build()
        );
    }

    /**
     * Linear search that returns the first supporting image whose name equals imageName exactly.
     */
    private ImageComparison.SupportingImage getSupportingImageWithName(List<ImageComparison.SupportingImage> supportingImages, String imageName) {
        for (ImageComparison.SupportingImage supportingImage : supportingImages) {
            if (supportingImage.name().equals(imageName)) {
                return supportingImage;
            }
        }
        // Reached only when no entry matches; callers in updateTestInformation don't catch it.
        throw new IllegalStateException("No supporting image with name" + imageName);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateTestStatus(String testUniqueId, String testId, IntegrationTestStatus status, KompatInstant endInstant) {
        // Unlike updateTestInformation, the end instant is required here and is always converted
        // to epoch milliseconds.
        return pocketbaseConnector.updateTestStatus(
                testId,
                UpdateTestStatusBodyImpl.builder()
                        .status(status.name())
                        .endTime(endInstant.toEpochMilliseconds())
                        .build()
        );
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateTestRunStatus(String runId, IntegrationTestStatus status, double progress) {
        // Sends only the status name and the progress value, leaving the run's other fields as
        // stored.
        return pocketbaseConnector.updateTestRunStatus(
                runId,
                UpdateTestRunStatusBodyImpl.builder()
                        .status(status.name())
                        .progress(progress)
                        .build()
        );
    }

    @Override
    public SCRATCHPromise<List<Screenshot>> fetchImageReferences(String testUniqueId, SCRATCHSubscriptionManager subscriptionManager) {
        // Here the device specifications must resolve to a screenshot device type, because the
        // filter needs its name and Validate.notNull guards it.
        var specifications = ScreenshotDeviceSpecifications.fromDeviceSpecifications(deviceSpecificationsSupplier.get());
        // The filter matches test definition, app flavor and device type exactly, for example
        // testDefinitionUniqueId='T1' && appFlavor='F' && screenshotTestDeviceType='D' for values
        // T1, F and D.
        return getReferenceImages(
                String.format(
                        "testDefinitionUniqueId='%s' && appFlavor='%s' && screenshotTestDeviceType='%s'",
                        testUniqueId,
                        CoreFlavor.getCurrentFlavor().getIdentifier(),
                        Validate.notNull(specifications).name()
                )
        ).map(imageReferences -> {
            // Each reference record becomes a Screenshot holding only its image name and URL,
            // keeping the order in which the pages returned them.
            List<Screenshot> screenshots = new ArrayList<>(imageReferences.size());
            for (ReferenceImageRecord imageReference : imageReferences) {
                screenshots.add(ScreenshotImpl.builder().name(imageReference.imageName()).url(imageReference.url()).build());
            }
            return screenshots;
        });
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> appendTestLogs(String logId, String logs, SCRATCHSubscriptionManager subscriptionManager) {
        // Captured by the lambda below in place of the repository instance.
        PocketbaseConnector pocketbaseConnector = this.pocketbaseConnector;
        // The log content is stored as a separate part linked to logId, and then that part's id is
        // appended to the log record itself, so a failed first step skips the append.
        return pocketbaseConnector.createLogPart(
                CreateLogPartsBodyImpl.builder().log(logId).content(logs).build()
        ).map(ResponseWithId::id)
                .onSuccessReturn(newLogPartId -> pocketbaseConnector.appendNewLogPart(
                        logId,
                        AppendNewLogPartBodyImpl.builder().newLogPart(newLogPartId).build()
                ));
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteTestLogs(String logId, SCRATCHSubscriptionManager subscriptionManager) {
        // Passes the log id straight to the connector.
        return pocketbaseConnector.deleteLogs(logId);
    }

    private SCRATCHPromise<List<TestDefinitionRecordWithId>> getTestDefinitions() {
        // Paging starts at page 1 with an empty accumulator.
        return getTestDefinitionsPage(1, TiCollectionsUtils.listOf(new TestDefinitionRecordWithId[0]));
    }

    private SCRATCHPromise<List<TestDefinitionRecordWithId>> getTestDefinitionsPage(int page, List<TestDefinitionRecordWithId> previousPage) {
        // The continuation receives this page's number so it can ask for the next one, and the
        // list gathered so far so it can extend it.
        return pocketbaseConnector.getTestDefinitions(page).onSuccessReturn(new GetNextTestDefinitionsPage(this, previousPage, page));
    }

    private SCRATCHPromise<List<ReferenceImageRecord>> getReferenceImages(String filter) {
        return getReferenceImagesPage(filter, 1, TiCollectionsUtils.listOf(new ReferenceImageRecord[0]));
    }

    private SCRATCHPromise<List<ReferenceImageRecord>> getReferenceImagesPage(String filter, int page, List<ReferenceImageRecord> previousPage) {
        return pocketbaseConnector.getReferenceImages(page, filter)
                .onSuccessReturn(new getNextReferenceImagesPage(this, previousPage, filter, page));
    }

    private SCRATCHPromise<List<ConfigurationRecord>> getConfigurationsPage(String filter, int page, List<ConfigurationRecord> previousPage) {
        return pocketbaseConnector.getConfigurations(page, filter)
                .onSuccessReturn(new getNextConfigurationsPage(this, previousPage, filter, page));
    }

    @Override
    public SCRATCHPromise<List<ConfigurationRecord>> getConfigurations() {
        // With no account bound, only configurations whose tvAccounts field is empty are
        // requested.
        String filter = "tvAccounts=''";
        TvAccount currentTvAccount = tvAccount.getValue();
        if (currentTvAccount != null) {
            // With an account bound, a configuration matches if its tvAccounts contains the
            // account id or is empty; for account id A1 the filter is
            // (tvAccounts~'A1'||tvAccounts='').
            filter = String.format("(tvAccounts~'%s'||tvAccounts='')", currentTvAccount.getTvAccountId());
        }
        return getConfigurationsPage(filter, 1, TiCollectionsUtils.listOf(new ConfigurationRecord[0]));
    }

    /**
     * Continuation for paged test definitions: the repository is given to the superclass and
     * handed back to apply so the next page can be requested through it, and defaultValue supplies
     * a rejected promise as the other outcome.
     */
    private static class GetNextTestDefinitionsPage extends SCRATCHFunctionWithWeakParent<TestDefinitionResponse, SCRATCHPromise<List<TestDefinitionRecordWithId>>, IntegrationTestPocketbaseRepository> {
        private final List<TestDefinitionRecordWithId> previousPages;
        private final int fromPage;

        public GetNextTestDefinitionsPage(IntegrationTestPocketbaseRepository parent, List<TestDefinitionRecordWithId> previousPages, int fromPage) {
            super(parent);
            this.previousPages = previousPages;
            this.fromPage = fromPage;
        }

        @Override
        protected SCRATCHPromise<List<TestDefinitionRecordWithId>> apply(TestDefinitionResponse response, IntegrationTestPocketbaseRepository parent) {
            // Builds a new list each time, so the list passed in from earlier pages is never
            // modified.
            List<TestDefinitionRecordWithId> testDefinitions = new ArrayList<>(previousPages.size() + response.items().size());
            testDefinitions.addAll(previousPages);
            testDefinitions.addAll(response.items());
            // Fetching continues while the reported total exceeds what has been gathered; with 30
            // items per page and totalItems 75, pages 1 to 3 are read, giving 30, 60 and then 75
            // items.
            if (response.totalItems() > testDefinitions.size()) {
                // Next page
                return parent.getTestDefinitionsPage(fromPage + 1, testDefinitions);
            }
            return SCRATCHPromise.resolved(testDefinitions);
        }

        @Override
        protected SCRATCHPromise<List<TestDefinitionRecordWithId>> defaultValue() {
            // Error code 0 with a message naming the definitions that could not be loaded.
            return SCRATCHPromise.rejected(new SCRATCHError(0, "Unable to get current test definitions."));
        }
    }

    /**
     * Same paging continuation as for test definitions, but it also carries the filter so every
     * page is requested with the same one.
     */
    private static class getNextReferenceImagesPage extends SCRATCHFunctionWithWeakParent<ReferenceImageResponse, SCRATCHPromise<List<ReferenceImageRecord>>, IntegrationTestPocketbaseRepository> {
        private final List<ReferenceImageRecord> previousPages;
        private final String filter;
        private final int fromPage;

        public getNextReferenceImagesPage(IntegrationTestPocketbaseRepository parent, List<ReferenceImageRecord> previousPages, String filter, int fromPage) {
            super(parent);
            this.previousPages = previousPages;
            this.filter = filter;
            this.fromPage = fromPage;
        }

        @Override
        protected SCRATCHPromise<List<ReferenceImageRecord>> apply(ReferenceImageResponse response, IntegrationTestPocketbaseRepository parent) {
            List<ReferenceImageRecord> referenceImages = new ArrayList<>(previousPages.size() + response.items().size());
            referenceImages.addAll(previousPages);
            referenceImages.addAll(response.items());
            // Stops as soon as the gathered count reaches the reported total, so a single page is
            // enough when totalItems is no larger than its item count.
            if (response.totalItems() > referenceImages.size()) {
                // Next page
                return parent.getReferenceImagesPage(filter, fromPage + 1, referenceImages);
            }
            return SCRATCHPromise.resolved(referenceImages);
        }

        @Override
        protected SCRATCHPromise<List<ReferenceImageRecord>> defaultValue() {
            return SCRATCHPromise.rejected(new SCRATCHError(0, "Unable to get image references."));
        }
    }

    /**
     * Paging continuation for configurations, carrying the filter built in getConfigurations so
     * each page uses it.
     */
    private static class getNextConfigurationsPage extends SCRATCHFunctionWithWeakParent<ConfigurationResponse, SCRATCHPromise<List<ConfigurationRecord>>, IntegrationTestPocketbaseRepository> {
        private final List<ConfigurationRecord> previousPages;
        private final String filter;
        private final int fromPage;

        public getNextConfigurationsPage(IntegrationTestPocketbaseRepository parent, List<ConfigurationRecord> previousPages, String filter, int fromPage) {
            super(parent);
            this.previousPages = previousPages;
            this.filter = filter;
            this.fromPage = fromPage;
        }

        @Override
        protected SCRATCHPromise<List<ConfigurationRecord>> apply(ConfigurationResponse response, IntegrationTestPocketbaseRepository parent) {
            List<ConfigurationRecord> configurations = new ArrayList<>(previousPages.size() + response.items().size());
            configurations.addAll(previousPages);
            configurations.addAll(response.items());
            // Same rule as the other continuations: request page fromPage + 1 while totalItems is
            // greater than the gathered size, otherwise resolve with the full list.
            if (response.totalItems() > configurations.size()) {
                // Next page
                return parent.getConfigurationsPage(filter, fromPage + 1, configurations);
            }
            return SCRATCHPromise.resolved(configurations);
        }

        @Override
        protected SCRATCHPromise<List<ConfigurationRecord>> defaultValue() {
            // Error code 0 with a message naming configurations.
            return SCRATCHPromise.rejected(new SCRATCHError(0, "Unable to get configurations."));
        }
    }
}
