package ca.evtara.fiberemote.core.crash;

import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestStatus;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.logging.IntegrationTestLoggerService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.ticore.util.MutableString;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

/**
 * Keeps a single crash file on disk for integration tests. A crash written just before the process
 * dies is reported at the next core initialization, either against the running test or as a
 * standalone crash log.
 */
public class CustomCrashHandler {

    private static final String JSON_CRASH_FIELD_EXCEPTION_MESSAGE = "exceptionMessage";
    private static final String JSON_CRASH_FIELD_STACKTRACE = "stacktrace";
    private static final String JSON_CRASH_FIELD_DATE = "date";

    private MutableString currentTestId;

    private ApplicationPreferences applicationPreferences;

    private FileDescriptorFactory fileDescriptorFactory;
    private IntegrationTestLoggerService integrationTestLoggerService;
    private IntegrationTestRepository integrationTestRepository;

    private DiskStorage diskStorage;
    private DateProvider dateProvider;

    public void onCoreInitialized(ApplicationServiceFactory applicationServiceFactory) {
        onCoreInitialized(
            applicationServiceFactory.provideApplicationPreferences(),
            applicationServiceFactory.provideDiskStorage(),
            applicationServiceFactory.provideFileDescriptorFactory(),
            applicationServiceFactory.provideIntegrationTestLoggerService(),
            applicationServiceFactory.provideIntegrationTestRepository(),
            applicationServiceFactory.provideDateProvider());
    }

    /**
     * This is called when the core is initialized
     *
     * If there is no crash file yet, an empty one is written.
     * Otherwise, the existing crash is processed via {@link #logCrash(FileDescriptor)}, which either
     * logs it for the current test or creates a crash log via {@link #createCrashLog}.
     *
     * Once that is completed, the file and the cached data are reset via {@link #resetInternalState()}
     *
     */
    void onCoreInitialized(final ApplicationPreferences applicationPreferences,
                           final DiskStorage diskStorage,
                           final FileDescriptorFactory fileDescriptorFactory,
                           final IntegrationTestLoggerService integrationTestLoggerService,
                           final IntegrationTestRepository integrationTestRepository,
                           final DateProvider dateProvider) {
        this.applicationPreferences = Validate.notNull(applicationPreferences);
        this.diskStorage = Validate.notNull(diskStorage);
        this.fileDescriptorFactory = Validate.notNull(fileDescriptorFactory);
        this.integrationTestLoggerService = Validate.notNull(integrationTestLoggerService);
        this.dateProvider = dateProvider;
        this.integrationTestRepository = Validate.notNull(integrationTestRepository);

        // Must be assigned before logCrash below, which requires a non-null test id.
        currentTestId = new MutableStringAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.INTEGRATION_TESTS_CURRENT_TEST_ID);

        final FileDescriptor crashFileDescriptor = fileDescriptorFactory.integrationTestCrashFileDescriptor();
        // On the first start there is no file yet. An empty record (blank message and stacktrace)
        // is written, so later starts take the logCrash path and read it as "no crash".
        if (!diskStorage.fileExists(crashFileDescriptor)){
            writeCrashFile("", "", crashFileDescriptor);
        } else {
            logCrash(crashFileDescriptor);
        }
    }

    /**
     * Only records when a PocketBase URL is configured. Each crash overwrites the file, so only
     * the latest one is kept. It throws if called before onCoreInitialized.
     */
    public void onCrash(final String message, final String stacktrace){
        if(shouldProcessCrash()) {
            writeCrashFile(message, stacktrace, Validate.notNull(fileDescriptorFactory).integrationTestCrashFileDescriptor());
        }
    }

    /**
     * This will be executed when there is a crash file.
     *
     * It first reads the content of the crash file via {@link #readCrashFile(FileDescriptor)}.
     *
     * If the file holds no stacktrace, the current test id is cleared.
     * If there is no current test running, a crash log is created via {@link #createCrashLog}.
     * Otherwise, the crash is logged for the current test.
     */
    private void logCrash(FileDescriptor crashFileDescriptor){
        IntegrationTestLoggerService loggerService = Validate.notNull(integrationTestLoggerService);
        MutableString currentTestId = Validate.notNull(this.currentTestId);

        final SCRATCHJsonNode crashFileNode = readCrashFile(crashFileDescriptor);

        final String stacktrace = crashFileNode.getString(JSON_CRASH_FIELD_STACKTRACE);

        // An empty stacktrace is the placeholder written at startup or by resetInternalState,
        // meaning the previous run did not crash. The stale test id is cleared so no test is
        // blamed.
        if(SCRATCHStringUtils.isNullOrEmpty(stacktrace)) {
            currentTestId.setValue("");
            return;
        }

        // No current test id means the crash happened outside a test.
        if(SCRATCHStringUtils.isNullOrEmpty(currentTestId.getValue())){
            createCrashLog(stacktrace, crashFileNode);
        } else {
            // The test id is set on the logger before logging so the crash is attached to that
            // test. State is reset only once the log settles, in onTestCrashLogged.
            loggerService.setTestId(currentTestId.getValue());
            loggerService.logCrash(stacktrace).onSettled(this::onTestCrashLogged);
        }
    }

    /**
     * This method will take the content of the log file and transform it into a json node
     * If an exception occurred while doing that, we simply log the exception into the log file,
     * and then return a new json node.
     */
    @SuppressWarnings("ConstantConditions")
    private SCRATCHJsonNode readCrashFile(FileDescriptor descriptor){
        final DiskStorage diskStorage = Validate.notNull(this.diskStorage);
        IntegrationTestLoggerService loggerService = Validate.notNull(integrationTestLoggerService);

        try {
            // On failure the error itself is logged and an empty node is returned, which carries
            // no stacktrace field.
            return diskStorage.readContent(descriptor).getObject();
        } catch (Exception e){
            loggerService.logCrash(e.toString());
            return SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void writeCrashFile(String exceptionMessage, String stacktrace, FileDescriptor fileDescriptor){
        final DiskStorage diskStorage = Validate.notNull(this.diskStorage);
        final SCRATCHDateProvider dateProvider = Validate.notNull(this.dateProvider);
        final SCRATCHMutableJsonNode crashNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        crashNode.set(JSON_CRASH_FIELD_EXCEPTION_MESSAGE, exceptionMessage);
        crashNode.set(JSON_CRASH_FIELD_STACKTRACE, stacktrace);
        crashNode.set(JSON_CRASH_FIELD_DATE, dateProvider.now());
        diskStorage.writeContent(crashNode, fileDescriptor);
    }

    /**
     * This method is triggered once the crash test log is done to the test logger service
     * Once the log has been sent, we then check for a valid latest run ID.
     * If it's a valid one, we update the status of the test + test run with the crashed status
     * And then we reset the internal state of the {@link CustomCrashHandler}
     */
    @SuppressWarnings("ConstantConditions")
    private void onTestCrashLogged() {
        // Without a latest run id there is nothing to mark as crashed, but state is still reset
        // below.
        final String pollingRunnerId = Validate.notNull(applicationPreferences).getString(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_LATEST_RUN_ID);
        if(!SCRATCHStringUtils.isNullOrEmpty(pollingRunnerId)) {
            MutableString currentTestId = Validate.notNull(this.currentTestId);
            SCRATCHDateProvider dateProvider = Validate.notNull(this.dateProvider);
            IntegrationTestRepository integrationTestRepository = Validate.notNull(this.integrationTestRepository);
            integrationTestRepository.updateTestStatus(pollingRunnerId, currentTestId.getValue(), IntegrationTestStatus.CRASHED, dateProvider.now());
            integrationTestRepository.updateTestRunStatus(pollingRunnerId, IntegrationTestStatus.CRASHED, 1f);
        }
        // Runs in both branches so the same crash is not reported again on the next start.
        resetInternalState();
    }

    /**
     * This method creates a crash log in PocketBase based on the json node
     */
    @SuppressWarnings("ConstantConditions")
    private void createCrashLog(String stacktrace, SCRATCHJsonNode crashFileNode) {
        // If the URL was removed since the crash was recorded, this returns without resetting, and
        // the crash file stays as is.
        if(!shouldProcessCrash()) return;

        String exceptionMessage = crashFileNode.getString(JSON_CRASH_FIELD_EXCEPTION_MESSAGE);

        // The date written with the crash must be present or Validate.notNull throws. Reset
        // happens once the request settles, whether it succeeded or failed.
        Validate.notNull(integrationTestRepository).createCrashLog(exceptionMessage, Validate.notNull(crashFileNode.getInstant(JSON_CRASH_FIELD_DATE)),  stacktrace)
                                 .onSettled(this::resetInternalState);
    }

    @SuppressWarnings("ConstantConditions")
    private void resetInternalState(){
        // An empty record is written instead of deleting the file, so fileExists stays true and
        // the next start sees an empty stacktrace.
        writeCrashFile("", "", Validate.notNull(fileDescriptorFactory).integrationTestCrashFileDescriptor());
        Validate.notNull(currentTestId).setValue("");
    }

    @SuppressWarnings("ConstantConditions")
    private boolean shouldProcessCrash() {
        String pocketbaseUrl = Validate.notNull(applicationPreferences).getString(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_POCKETBASE_URL);
        return !SCRATCHStringUtils.isNullOrEmpty(pocketbaseUrl);
    }
}
