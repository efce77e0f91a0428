/*
 * Base class for runnable integration tests. Subclasses declare steps with given, requirement,
 * when, then and teardown, which tag each fixture and queue it in a FixturesBlock. They can also
 * override the required and unwanted lists, which decide support and build the description.
 * createExecutionPromiseProvider first queues standard setup steps, then the subclass steps, then
 * a final no-exceptions check, and hands the block to a new promise provider. The status, progress
 * and report observables are proxies that start with idle values and are re-pointed to each new
 * provider's streams.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.StringJoiner;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestBlockFixtureBase;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestGivenWhenFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestTeardownFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestThenFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.airplay.AirplayFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.chromecast.ChromecastFixtures;
import ca.evtara.fiberemote.core.integrationtest.logging.IntegrationTestLoggerService;
import ca.evtara.fiberemote.core.integrationtest.report.TestInformationReporterImpl;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenStepsImpl;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgressInfoStaticValue;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.Joiner;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.MutableString;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableDelegateProxy;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class BaseIntegrationTest implements RunnableIntegrationTest {

    /**
     * Static, so it is shared by all tests; logs at DEBUG and above and is also handed to every
     * internal context.
     */
    private static final Logger logger = LoggerFactory.withName("IntegrationTest").withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();
    /**
     * Callers keep these proxies; each execution only swaps the delegate, so the observables
     * returned by status(), progressInfo() and textReport() remain the same objects across runs.
     */
    private final SCRATCHObservableDelegateProxy<IntegrationTestStatus> status = new SCRATCHObservableDelegateProxy<IntegrationTestStatus>();
    private final SCRATCHObservableDelegateProxy<ProgressInfo> progressInfo = new SCRATCHObservableDelegateProxy<ProgressInfo>();
    private final SCRATCHObservableDelegateProxy<String> textReport = new SCRATCHObservableDelegateProxy<String>();
    /**
     * Computed lazily by name() and description(), then cached.
     */
    private String name;
    private String description;
    /**
     * Collects the fixtures for the next execution; it is replaced by an empty block once a
     * provider has taken it.
     */
    private FixturesBlock fixturesBlock;

    /**
     * Before any execution, status reads READY, progress reads 0.0 and the text report is an empty
     * string.
     */
    public BaseIntegrationTest() {
        fixturesBlock = new FixturesBlock();
        status.setDelegate(SCRATCHObservables.just(IntegrationTestStatus.READY));
        progressInfo.setDelegate(SCRATCHObservables.just(ProgressInfoStaticValue.valueOf(0.0)));
        textReport.setDelegate(SCRATCHObservables.justEmptyString());
    }

    @Override
    public SCRATCHObservable<Boolean> isSupported(IntegrationTestSupportedService integrationTestSupportedService) {
        // Passes all eight lists in one call; with no overrides every list is empty, and the
        // service decides what that means.
        return integrationTestSupportedService.isIntegrationTestSupported(
                requiredFeatures(),
                unwantedFeatures(),
                requiredTvServices(),
                unwantedTvServices(),
                requiredCorePlatforms(),
                requiredMobilePlatforms(),
                requiredEnvironments(),
                requiredLanguages()
        );
    }

    /**
     * Overridable requirement hooks; each one returns an empty list by default.
     */
    protected List<Feature> requiredFeatures() {
        return Collections.emptyList();
    }

    protected List<Feature> unwantedFeatures() {
        return Collections.emptyList();
    }

    protected List<TvService> requiredTvServices() {
        return Collections.emptyList();
    }

    protected List<TvService> unwantedTvServices() {
        return Collections.emptyList();
    }

    protected List<CorePlatform> requiredCorePlatforms() {
        return Collections.emptyList();
    }

    protected List<MobilePlatform> requiredMobilePlatforms() {
        return Collections.emptyList();
    }

    protected List<String> requiredEnvironments() {
        return Collections.emptyList();
    }

    protected List<Language> requiredLanguages() {
        return Collections.emptyList();
    }

    @Override
    public String name() {
        // Built on first call and reused; there is no synchronization around the check.
        if (name == null) {
            name = createTestName();
        }
        return name;
    }

    @Override
    public String description() {
        if (description == null) {
            description = createTestRequirementsDescription();
        }
        return description;
    }

    /**
     * Builds one labeled line per list and joins them with newlines, dropping blank lines; for
     * example, two required features with keys a and b give the line "Required features: a, b".
     */
    private String createTestRequirementsDescription() {
        final StringJoiner requiredFeaturesJoiner = new StringJoiner(", ", "Required features: ");
        for (Feature feature : requiredFeatures()) {
            // Features and TV services are listed by key; platforms and languages are listed by
            // enum name.
            requiredFeaturesJoiner.add(feature.getKey());
        }
        final StringJoiner unwantedFeaturesJoiner = new StringJoiner(", ", "Unwanted features: ");
        for (Feature feature : unwantedFeatures()) {
            unwantedFeaturesJoiner.add(feature.getKey());
        }
        final StringJoiner requiredTvServicesJoiner = new StringJoiner(", ", "Required TV services: ");
        for (TvService tvService : requiredTvServices()) {
            requiredTvServicesJoiner.add(tvService.getKey());
        }
        final StringJoiner unwantedTvServicesJoiner = new StringJoiner(", ", "Unwanted TV services: ");
        for (TvService tvService : unwantedTvServices()) {
            unwantedTvServicesJoiner.add(tvService.getKey());
        }
        final StringJoiner requiredCorePlatformsJoiner = new StringJoiner(", ", "Required core platforms: ");
        for (CorePlatform corePlatform : requiredCorePlatforms()) {
            requiredCorePlatformsJoiner.add(corePlatform.name());
        }
        final StringJoiner requiredMobilePlatformsJoiner = new StringJoiner(", ", "Required mobile platforms: ");
        for (MobilePlatform mobilePlatform : requiredMobilePlatforms()) {
            requiredMobilePlatformsJoiner.add(mobilePlatform.name());
        }
        final StringJoiner requiredEnvironmentsJoiner = new StringJoiner(", ", "Required environments: ");
        for (String env : requiredEnvironments()) {
            requiredEnvironmentsJoiner.add(env);
        }
        final StringJoiner requiredLanguagesJoiner = new StringJoiner(", ", "Required languages: ");
        for (Language language : requiredLanguages()) {
            requiredLanguagesJoiner.add(language.name());
        }

        return Joiner.on("\n")
                .filter(Joiner.NOT_BLANK_FILTER)
                .join(
                        requiredFeaturesJoiner.toString(),
                        unwantedFeaturesJoiner.toString(),
                        requiredTvServicesJoiner.toString(),
                        unwantedTvServicesJoiner.toString(),
                        requiredCorePlatformsJoiner.toString(),
                        requiredMobilePlatformsJoiner.toString(),
                        requiredEnvironmentsJoiner.toString(),
                        requiredLanguagesJoiner.toString());
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the classes match exactly and the uniqueId values are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RunnableIntegrationTest that = (BaseIntegrationTest) o;

        return uniqueId().equals(that.uniqueId());
    }

    @Override
    public int hashCode() {
        // Uses the same uniqueId as equals, so equal tests share a hash code.
        return uniqueId().hashCode();
    }

    @Override
    public IntegrationTestPromiseProvider createExecutionPromiseProvider(String runId, int attempt, IntegrationTestRepository repository,
                                                                         IntegrationTestLoggerService integrationTestLoggerService, DateProvider dateProvider, SCRATCHSubscriptionManager manager,
                                                                         Map<String, Object> testParameters, MutableString testReport) {
        // The context carries the subscription manager, both analytics timeouts, the test
        // parameters and the shared logger.
        IntegrationTestInternalContext internalContext = new IntegrationTestInternalContextImpl(
                manager,
                analyticsTestTimeout(),
                startPlaybackAnalyticTestTimeout(),
                testParameters,
                logger);
        // Subclass steps receive this weak-reference wrapper rather than the context itself.
        final IntegrationTestInternalContextWeakReference weakReference = new IntegrationTestInternalContextWeakReference(internalContext, logger);
        // Onboarding is written to storage right away, while these calls run; the other setup
        // calls queue GIVEN fixtures, and because they come before setupSteps they run ahead of
        // the subclass's own steps.
        deactivateAllOnBoarding();
        deactivateRateMyApp();
        deactivateInactivity();
        reduceExoPlayerHttpErrorRetryCount();
        setupPreGivenSteps();
        recordNonFatalExceptionLocally();

        // Subclass steps are queued after the standard setup and before the closing no-exceptions
        // check.
        setupSteps(weakReference);
        // Queued last, so the crash-report check runs after every other step.
        setupNoExceptionsRecorded();

        // Teardown fixtures are handed to the context and are not part of the step block that the
        // provider runs.
        for (IntegrationTestTeardownFixture teardownFixture : fixturesBlock.getTeardown()) {
            internalContext.addTeardownFixture(teardownFixture);
        }

        final IntegrationTestPromiseProviderImpl integrationTestPromiseProvider = new IntegrationTestPromiseProviderImpl(
                repository,
                integrationTestLoggerService,
                internalContext,
                name(),
                runId,
                attempt,
                uniqueId(),
                fixturesBlock,
                new IntegrationTestStepsBlockImpl.Factory(),
                new TestInformationReporterImpl.Factory(),
                dateProvider,
                testReport
        );

        // Re-points the public proxies to this run's streams, so existing subscribers follow the
        // new execution.
        status.setDelegate(integrationTestPromiseProvider.getStatus());
        progressInfo.setDelegate(integrationTestPromiseProvider.getProgressInfo());
        textReport.setDelegate(integrationTestPromiseProvider.getTextReport());

        // A fresh block means the next call rebuilds every step from scratch instead of appending
        // to the steps already given to this provider.
        fixturesBlock = new FixturesBlock();
        return integrationTestPromiseProvider;
    }

    protected void setupNoExceptionsRecorded() {
        // Looks up the fixture factory from the current environment, not from a subclass factory.
        then(EnvironmentFactory.currentEnvironment.provideFixtureFactory().crashlyticsFixture.noExceptionsWereRecorded());
    }

    @Override
    public SCRATCHDuration analyticsTestTimeout() {
        // 25 seconds by default; subclasses may override it.
        return SCRATCHDuration.ofSeconds(25);
    }

    @Override
    public SCRATCHDuration startPlaybackAnalyticTestTimeout() {
        // Also 25 seconds; both timeouts are read when the internal context is created.
        return SCRATCHDuration.ofSeconds(25);
    }

    @Override
    public List<IntegrationTestGroup> groups() {
        // Every test is in the STABLE group unless a subclass overrides this.
        return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE);
    }

    /**
     * Returns the fixture's state value, so later steps can read what this step produced.
     */
    protected <T> StateValue<T> given(IntegrationTestGivenWhenFixture<T> fixture) {
        fixture.setStepType(IntegrationTestStepType.GIVEN);
        fixturesBlock.add(fixture);
        return fixture.getStateValue();
    }

    /**
     * This is useful for fixtures that are needed as a requirement and should skip instead of break
     */
    protected <T> StateValue<T> requirement(IntegrationTestGivenWhenFixture<T> fixture) {
        fixture.setStepType(IntegrationTestStepType.REQUIREMENT);
        fixturesBlock.add(fixture);
        return fixture.getStateValue();
    }

    protected <T> StateValue<T> when(IntegrationTestGivenWhenFixture<T> fixture) {
        fixture.setStepType(IntegrationTestStepType.WHEN);
        fixturesBlock.add(fixture);
        return fixture.getStateValue();
    }

    /**
     * This overload for block fixtures does not set a step type; the returned value tracks the
     * block's status.
     */
    protected StateValue<IntegrationTestStatus> when(IntegrationTestBlockFixtureBase fixture) {
        fixturesBlock.add(fixture);
        return fixture.getStateValue();
    }

    /**
     * Then fixtures only validate, so nothing is returned.
     */
    protected void then(IntegrationTestThenFixture fixture) {
        fixturesBlock.add(fixture);
    }

    /**
     * Stored apart from the step list and moved to the context when an execution is built.
     */
    protected void teardown(IntegrationTestTeardownFixture teardownFixture) {
        fixturesBlock.addTeardown(teardownFixture);
    }

    /**
     * Marks every step of every onboarding section as seen and saves that state at once through
     * the serializer.
     */
    private void deactivateAllOnBoarding() {
        final Map stepsMap = new HashMap<>();

        for (OnBoardingSection onBoardingSection: OnBoardingSection.values()) {
            stepsMap.put(onBoardingSection, new HashSet<>(onBoardingSection.steps()));
        }

        EnvironmentFactory.currentServiceFactory.provideOnBoardingSeenStepsSerializer()
                .saveOnBoardingState(OnBoardingSeenStepsImpl.builder().seenStepsMap(stepsMap).build());
    }

    private void deactivateRateMyApp() {
        final FixturesFactory fixtures = EnvironmentFactory.currentEnvironment.provideFixtureFactory();
        // Stores true for the rate-my-app asked preference, so the app treats the prompt as
        // already shown.
        final IntegrationTestGivenWhenFixture fixture = fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.RATE_MY_APP_DEVICE_ASKED, true);
        fixture.setStepType(IntegrationTestStepType.GIVEN);
        fixturesBlock.add(fixture);
    }

    /**
     * Runs only on Android; it sets the inactivity delay and the retail demo configuration refresh
     * delay to 0 seconds.
     */
    private void deactivateInactivity() {
        final MobilePlatform mobilePlatform = EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().getMobilePlatform();
        if (mobilePlatform != MobilePlatform.ANDROID) {
            return;
        }

        final FixturesFactory fixtures = EnvironmentFactory.currentEnvironment.provideFixtureFactory();
        final IntegrationTestGivenWhenFixture fixture1 = fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.INACTIVITY_DELAY_IN_SECONDS, 0);
        final IntegrationTestGivenWhenFixture fixture2 = fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_FAKE_CONFIGURATION_REFRESH_DELAY_IN_SECONDS, 0);
        fixture1.setStepType(IntegrationTestStepType.GIVEN);
        fixture2.setStepType(IntegrationTestStepType.GIVEN);
        fixturesBlock.add(fixture1);
        fixturesBlock.add(fixture2);
    }

    /**
     * Runs only on Android; it sets the ExoPlayer HTTP error retry count to 1.
     */
    private void reduceExoPlayerHttpErrorRetryCount() {
        final MobilePlatform mobilePlatform = EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().getMobilePlatform();
        if (mobilePlatform != MobilePlatform.ANDROID) {
            return;
        }

        final FixturesFactory fixtures = EnvironmentFactory.currentEnvironment.provideFixtureFactory();
        final IntegrationTestGivenWhenFixture fixture = fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_HTTP_ERROR_RETRY_COUNT, 1);
        fixture.setStepType(IntegrationTestStepType.GIVEN);
        fixturesBlock.add(fixture);
    }

    /**
     * Overridable hook that runs before the subclass steps; by default it only disconnects the
     * media outputs.
     */
    protected void setupPreGivenSteps() {
        setupMediaPlayerOutput();
    }

    protected void setupMediaPlayerOutput() {
        final ChromecastFixtures chromecast = EnvironmentFactory.currentEnvironment.provideFixtureFactory().chromecastFixtures;
        final AirplayFixtures airplay = EnvironmentFactory.currentEnvironment.provideFixtureFactory().airplayFixtures;

        // Makes sure that neither Chromecast nor AirPlay is connected before the test begins.
        given(chromecast.isNotConnectedToChromecast());
        given(airplay.isNotConnectedToAirplay());
    }

    private void recordNonFatalExceptionLocally() {
        final FixturesFactory fixtures = EnvironmentFactory.currentEnvironment.provideFixtureFactory();
        // Recording starts as a GIVEN step, and the matching stop is registered as a teardown.
        given(fixtures.crashlyticsFixture.startRecordNonFatalExceptionLocally());
        teardown(fixtures.crashlyticsFixture.stopRecordNonFatalExceptionLocally());
    }

    protected String createTestName() {
        // The name is derived from the concrete class.
        return IntegrationTestTitleUtils.createTestName(this.getClass());
    }

    @Override
    public SCRATCHObservable<ProgressInfo> progressInfo() {
        return progressInfo;
    }

    /**
     * Called once per createExecutionPromiseProvider call, after the standard setup steps are
     * queued.
     */
    protected abstract void setupSteps(IntegrationTestInternalContext context);

    @Override
    public SCRATCHObservable<IntegrationTestStatus> status() {
        return status;
    }

    @Override
    public SCRATCHObservable<String> textReport() {
        return textReport;
    }
}
