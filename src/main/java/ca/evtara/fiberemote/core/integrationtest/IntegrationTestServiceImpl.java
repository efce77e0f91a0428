/*
 * Builds a fixed set of integration test suites once, publishes them through a behavior subject,
 * and derives shared observables of runnable tests from that subject. The constructor fills the
 * subject with the suites sorted by name, then chains three views on top of it: every test, the
 * supported tests ordered by each suite's run-all priority, and those supported tests grouped by
 * test group. Both test lists combine each suite's own test observable and interleave the results
 * round by round, so each suite's first test comes before any suite's second. syncDatabase hands
 * the full test list to the repository, and createSingleTest asks the suites in turn for one named
 * test.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.integrationtest.adult.AdultIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.airplay.AirPlayRetryOnErrorTestSuite;
import ca.evtara.fiberemote.core.integrationtest.airplay.AirPlayTestSuite;
import ca.evtara.fiberemote.core.integrationtest.autotune.AutotuneTestSuite;
import ca.evtara.fiberemote.core.integrationtest.card.showcard.ExternalRoutesTestSuite;
import ca.evtara.fiberemote.core.integrationtest.card.showcard.ShowcardCardTestSuite;
import ca.evtara.fiberemote.core.integrationtest.card.showcard.UniversalAssetCardTestSuite;
import ca.evtara.fiberemote.core.integrationtest.card.showcard.UniversalSeriesCardTestSuite;
import ca.evtara.fiberemote.core.integrationtest.chromecast.ChromecastMediaPlayerTestSuite;
import ca.evtara.fiberemote.core.integrationtest.chromecast.ChromecastRetryOnErrorTestSuite;
import ca.evtara.fiberemote.core.integrationtest.chromecast.ChromecastStressTestSuite;
import ca.evtara.fiberemote.core.integrationtest.chromecast.ChromecastTestSuite;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.deviceEnrollment.DeviceEnrollmentTestSuite;
import ca.evtara.fiberemote.core.integrationtest.download.DownloadAndGoNpvrTestSuite;
import ca.evtara.fiberemote.core.integrationtest.download.DownloadAndGoSharedTestSuite;
import ca.evtara.fiberemote.core.integrationtest.download.DownloadAndGoVodTestSuite;
import ca.evtara.fiberemote.core.integrationtest.epg.EpgAppChannelTestSuite;
import ca.evtara.fiberemote.core.integrationtest.epg.EpgChannelsIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.epg.EpgGuideFiltersTestSuite;
import ca.evtara.fiberemote.core.integrationtest.epg.EpgSvodEntryPointsTestSuite;
import ca.evtara.fiberemote.core.integrationtest.f5shape.F5ShapeTestSuite;
import ca.evtara.fiberemote.core.integrationtest.home.HomePageTestSuite;
import ca.evtara.fiberemote.core.integrationtest.keyboardShortcut.KeyboardShortcutTestSuite;
import ca.evtara.fiberemote.core.integrationtest.locale.LocaleTestSuite;
import ca.evtara.fiberemote.core.integrationtest.mediaplayer.MediaPlayerTestSuite;
import ca.evtara.fiberemote.core.integrationtest.memory.MemoryLeakTestSuite;
import ca.evtara.fiberemote.core.integrationtest.onscreenpurchase.OnScreenPurchaseTestSuite;
import ca.evtara.fiberemote.core.integrationtest.optionscard.UniversalAssetOptionsCardTestSuite;
import ca.evtara.fiberemote.core.integrationtest.personalizedrecommendations.PersonalizedRecommendationsSettingsTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.AdReportingTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.AnalyticsReportingTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.CardSectionsTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.DynamicLiveAdReportingTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.EasAlertTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.FastForwardRewindPlaybackTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.InteractiveNotificationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.LiveChannelPlaybackTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.LivePauseTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.LiveUhdPlaybackTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.PlaybackErrorTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.PlaybackSettingsTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.PlaybackStressTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.PlaybackWebServiceTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.RecordingPlaybackTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.RestartLookbackPlaybackTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.RetryOnErrorTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.SvodUhdPlaybackTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.TvodUhdPlaybackTestSuite;
import ca.evtara.fiberemote.core.integrationtest.playback.VodAssetPlaybackTestSuite;
import ca.evtara.fiberemote.core.integrationtest.ppv.PayPerViewTestSuite;
import ca.evtara.fiberemote.core.integrationtest.preorder.PreorderTestSuite;
import ca.evtara.fiberemote.core.integrationtest.pvr.PvrMediaroomTestSuite;
import ca.evtara.fiberemote.core.integrationtest.pvr.PvrMerlinTestSuite;
import ca.evtara.fiberemote.core.integrationtest.pvr.PvrMroaTestSuite;
import ca.evtara.fiberemote.core.integrationtest.pvr.PvrWindsorTestSuite;
import ca.evtara.fiberemote.core.integrationtest.ratemyapp.RateMyAppTestSuite;
import ca.evtara.fiberemote.core.integrationtest.retaildemo.RetailDemoTestSuite;
import ca.evtara.fiberemote.core.integrationtest.screensaver.ScreensaverTestSuite;
import ca.evtara.fiberemote.core.integrationtest.screenshot.ScreenshotTestSuite;
import ca.evtara.fiberemote.core.integrationtest.screenshot.ScreenshotTvCardDecoratorTestSuite;
import ca.evtara.fiberemote.core.integrationtest.session.V4AuthenticationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.settings.SettingsTestSuite;
import ca.evtara.fiberemote.core.integrationtest.targetedcustomermessaging.TargetedCustomerMessagingTestSuite;
import ca.evtara.fiberemote.core.integrationtest.tbr.TimeBasedRatingTestSuite;
import ca.evtara.fiberemote.core.integrationtest.transaction.TvodTransactionTestSuite;
import ca.evtara.fiberemote.core.integrationtest.zerorating.ZeroRatingTestSuite;
import ca.evtara.fiberemote.core.locale.LocalizationService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.videocapabilities.VideoCapabilitiesService;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no state of its own beyond the suite subject and the observables derived from it; the
 * injected services are held only so createSuites can pass them to the suites it builds.
 */
public class IntegrationTestServiceImpl implements IntegrationTestService
{
    /**
     * Starts in the pending state and is moved to success with the built suites in the
     * constructor; createSingleTest reads its last value directly instead of subscribing.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<List<IntegrationTestSuite>>> testSuites = SCRATCHObservables.behaviorSubject(SCRATCHStateData.createPending());
    private final FixturesFactory fixturesFactory;
    private final IntegrationTestRepository integrationTestRepository;
    private final IntegrationTestSupportedService integrationTestSupportedService;
    private final DownloadAssetObservableFactory downloadAssetObservableFactory;
    private final LocalizationService localizationService;
    private final VideoCapabilitiesService videoCapabilitiesService;
    private final DateFormatter dateFormatter;
    /**
     * Each of these three chains is built once in the constructor and returned as-is by its
     * accessor, so every caller subscribes to the same instance.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> allTests;
    private final SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> supportedTests;
    private final SCRATCHObservable<SCRATCHStateData<Map<IntegrationTestGroup, List<RunnableIntegrationTest>>>> supportedTestsByGroup;

    /**
     * All services must be assigned before createSuites runs, because it reads them from the
     * fields to build each suite.
     */
    public IntegrationTestServiceImpl(FixturesFactory fixturesFactory, IntegrationTestRepository integrationTestRepository, IntegrationTestSupportedService integrationTestSupportedService, DownloadAssetObservableFactory downloadAssetObservableFactory, LocalizationService localizationService, VideoCapabilitiesService videoCapabilitiesService, DateFormatter dateFormatter)
    {
        this.fixturesFactory = fixturesFactory;
        this.integrationTestRepository = integrationTestRepository;
        this.integrationTestSupportedService = integrationTestSupportedService;
        this.downloadAssetObservableFactory = downloadAssetObservableFactory;
        this.localizationService = localizationService;
        this.videoCapabilitiesService = videoCapabilitiesService;
        this.dateFormatter = dateFormatter;

        // Must stay after the field assignments above, since createSuites reads those fields; the
        // derived chains below are built from this subject after it already holds the success
        // value.
        this.testSuites.notifyEvent(SCRATCHStateData.createSuccess(createSuites()));

        // Turns the subject's success value into one interleaved list of every test from every
        // suite, in the suites' name order; distinctUntilChanged drops a list equal to the
        // previous one, and share lets all subscribers use one chain instead of each rebuilding
        // it.
        this.allTests = testSuites.compose(Transformers.stateDataSuccessValue()).compose(new ExtractAllTestsTransformer()).distinctUntilChanged().share();
        // Same shape as allTests, but only each suite's supported tests are used, and
        // ExtractSupportedTestsTransformer reorders the suites by run-all priority before
        // interleaving.
        this.supportedTests = testSuites.compose(Transformers.stateDataSuccessValue()).compose(new ExtractSupportedTestsTransformer()).distinctUntilChanged().share();
        // Built from supportedTests rather than the subject, so each group's list keeps the
        // priority-interleaved order of the supported list; mapSuccessWith applies the grouping to
        // the success data.
        this.supportedTestsByGroup = supportedTests.map(SCRATCHMappers.mapSuccessWith(new SCRATCHFunction<List<RunnableIntegrationTest>, Map<IntegrationTestGroup, List<RunnableIntegrationTest>>>()
        {
            @Override
            public Map<IntegrationTestGroup, List<RunnableIntegrationTest>> apply(List<RunnableIntegrationTest> input)
            {
                // A fresh HashMap on each emission, so the iteration order of groups is not
                // defined; a group with no supported test has no key at all.
                Map<IntegrationTestGroup, List<RunnableIntegrationTest>> serviceTestsByGroup = new HashMap<>();
                for (RunnableIntegrationTest integrationTest : input)
                {
                    // A test that belongs to several groups is added to each of their lists, and a
                    // test whose groups() is empty appears in no list.
                    for (IntegrationTestGroup group : integrationTest.groups())
                    {
                        List<RunnableIntegrationTest> tests = serviceTestsByGroup.get(group);
                        if (tests == null)
                        {
                            // The singleton list is wrapped in a new ArrayList so later tests can
                            // be added to it; for tests t1 then t2 both in group G, this creates
                            // [t1] and the else branch makes it [t1, t2].
                            tests = new ArrayList<>(TiCollectionsUtils.listOf(integrationTest));
                            serviceTestsByGroup.put(group, tests);
                        }
                        else
                        {
                            tests.add(integrationTest);
                        }
                    }
                }
                // Equality of this map with the previous one is what the distinctUntilChanged
                // after the mapper compares.
                return serviceTestsByGroup;
            }
        })).distinctUntilChanged().share();
    }

    /**
     * Creates a new instance of every suite on each call; createSingleTest calls it again only
     * when the subject has no last result.
     */
    private List<IntegrationTestSuite> createSuites()
    {
        final List<IntegrationTestSuite> testSuites = new ArrayList<>();
        // Every suite receives the same FixturesFactory and IntegrationTestSupportedService; the
        // download, card, preorder and UHD suites also take the extra services they need.
        testSuites.add(new V4AuthenticationTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new PlaybackStatsTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new ScreenshotTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new ScreenshotTvCardDecoratorTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new AdReportingTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new DynamicLiveAdReportingTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new AnalyticsReportingTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new AirPlayTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new AirPlayRetryOnErrorTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new ChromecastTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new ChromecastMediaPlayerTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new ChromecastRetryOnErrorTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new DeviceEnrollmentTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new DownloadAndGoSharedTestSuite(fixturesFactory, integrationTestSupportedService, downloadAssetObservableFactory));
        testSuites.add(new DownloadAndGoNpvrTestSuite(fixturesFactory, integrationTestSupportedService, downloadAssetObservableFactory));
        testSuites.add(new DownloadAndGoVodTestSuite(fixturesFactory, integrationTestSupportedService, downloadAssetObservableFactory));
        testSuites.add(new EasAlertTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new EpgChannelsIntegrationTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new EpgSvodEntryPointsTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new EpgAppChannelTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new ExternalRoutesTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new FastForwardRewindPlaybackTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new HomePageTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new InteractiveNotificationTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new KeyboardShortcutTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new LiveChannelPlaybackTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new LivePauseTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new PlaybackErrorTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new RetryOnErrorTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new PvrMediaroomTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new PvrMerlinTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new PvrMroaTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new PvrWindsorTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new RateMyAppTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new RecordingPlaybackTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new RestartLookbackPlaybackTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new PlaybackSettingsTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new PlaybackWebServiceTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new ShowcardCardTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new CardSectionsTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new VodAssetPlaybackTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new ZeroRatingTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new MediaPlayerTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new TimeBasedRatingTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new QaManualTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new PlaybackStressTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new ChromecastStressTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new F5ShapeTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new MemoryLeakTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new TvodTransactionTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new UniversalAssetCardTestSuite(fixturesFactory, integrationTestSupportedService, localizationService, dateFormatter));
        testSuites.add(new UniversalSeriesCardTestSuite(fixturesFactory, integrationTestSupportedService, localizationService));
        testSuites.add(new UniversalAssetOptionsCardTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new TvodUhdPlaybackTestSuite(fixturesFactory, integrationTestSupportedService, videoCapabilitiesService));
        testSuites.add(new LiveUhdPlaybackTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new LocaleTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new AdultIntegrationTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new PayPerViewTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new SettingsTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new ScreensaverTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new SvodUhdPlaybackTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new AutotuneTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new RetailDemoTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new TargetedCustomerMessagingTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new PersonalizedRecommendationsSettingsTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new PreorderTestSuite(fixturesFactory, integrationTestSupportedService, localizationService, dateFormatter));
        testSuites.add(new OnScreenPurchaseTestSuite(fixturesFactory, integrationTestSupportedService));
        testSuites.add(new EpgGuideFiltersTestSuite(fixturesFactory, integrationTestSupportedService));
        
        // Sorts by suite name with String.compareTo, which is case-sensitive and compares
        // character codes, so a name starting with "Z" sorts before one starting with "a"; this is
        // the order allTests and createSingleTest walk the suites in.
        Collections.sort(testSuites, new Comparator<IntegrationTestSuite>()
        {
            @Override
            public int compare(IntegrationTestSuite lhs, IntegrationTestSuite rhs)
            {
                // A suite returning a null name from getTestSuiteName would make this throw a
                // NullPointerException when it is the left side.
                return lhs.getTestSuiteName().compareTo(rhs.getTestSuiteName());
            }
        });

        // The returned list is the one the constructor or createSingleTest publishes through the
        // subject.
        return testSuites;
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> syncDatabase()
    {
        // Skips non-success states, takes the first success list as the promise's value and then
        // passes that list to the repository; the promise resolves with the repository's own
        // result.
        return allTests
                .filter(SCRATCHFilters.<List<RunnableIntegrationTest>> isSuccess())
                .map(SCRATCHMappers.<List<RunnableIntegrationTest>> getData())
                .convert(SCRATCHPromise.<List<RunnableIntegrationTest>> fromFirst())
                .onSuccessReturn(integrationTestRepository::syncDatabase);
    }

    @Override
    public RunnableIntegrationTest createSingleTest(String testSuiteName)
    {
        List<IntegrationTestSuite> testSuitesList;
        // The constructor already published a success value, so the else branch only runs if the
        // subject has no last result at all.
        if (this.testSuites.getLastResult() != null)
        {
            // getNonNullData is taken from whatever state the subject last held.
            testSuitesList = this.testSuites.getLastResult().getNonNullData();
        }
        else
        {
            // Rebuilds the suites and publishes them, which also pushes a new suite list through
            // every derived chain.
            testSuitesList = createSuites();
            this.testSuites.notifyEvent(SCRATCHStateData.createSuccess(testSuitesList));
        }

        // Suites are tried in the subject's order, which is name order when built by createSuites,
        // and the first suite that returns a test wins.
        for (IntegrationTestSuite integrationTestSuite : testSuitesList)
        {
            // Only BaseIntegrationTestSuite instances can create a single test; any other suite
            // type is skipped.
            if (integrationTestSuite instanceof BaseIntegrationTestSuite)
            {
                // The name passed in is forwarded unchanged to each suite, which returns null when
                // it does not recognise it.
                RunnableIntegrationTest result = ((BaseIntegrationTestSuite) integrationTestSuite).createSingleTest(testSuiteName);
                if (result != null)
                {
                    return result;
                }
            }
        }

        // Null when no suite recognises the name, so callers must handle a missing test.
        return null;
    }

    // Interleaves the lists: the first test of each list, then the second of each, and so on.
    private static List<RunnableIntegrationTest> convertToBreadthFirstList(Object[] input)
    {
        // Each element of input is the per-suite test list emitted by a combine-latest, in the
        // order its observables were listed.
        final List<RunnableIntegrationTest> result = new ArrayList<RunnableIntegrationTest>();
        // Starts true so the outer loop runs at least once; with an empty input array it runs once
        // and returns an empty list.
        boolean thereIsSomethingLeft = true;

        // i is the round index; for lists [a1, a2, a3], [b1], [c1, c2] the rounds give a1, b1, c1,
        // then a2, c2, then a3, and round 3 adds nothing so the loop stops.
        for (int i = 0; thereIsSomethingLeft; ++i)
        {
            // Reset every round; only a list long enough to have an element at index i sets it
            // back, which is what ends the loop after the longest list is used up.
            thereIsSomethingLeft = false;
            for (final Object child : input)
            {
                // Unchecked cast; every element of input must be a List of
                // RunnableIntegrationTest.
                final List<RunnableIntegrationTest> childList = (List<RunnableIntegrationTest>) child;
                // Shorter lists are simply skipped in later rounds, so a suite with no tests
                // contributes nothing.
                if (childList.size() > i)
                {
                    result.add(childList.get(i));
                    thereIsSomethingLeft = true;
                }
            }
        }

        return result;
    }

    /**
     * Keeps every suite that is not a ScreenshotIntegrationTestSuite, preserving their order.
     */
    private static class RemoveScreenshotIntegrationTestSuites implements SCRATCHFunction<List<IntegrationTestSuite>, List<IntegrationTestSuite>>
    {
        @Override
        public List<IntegrationTestSuite> apply(List<IntegrationTestSuite> input)
        {
            // Sized to the input because at most every suite is kept.
            final List<IntegrationTestSuite> result = new ArrayList<IntegrationTestSuite>(input.size());
            for (final IntegrationTestSuite testSuite : input)
            {
                if (!(testSuite instanceof ScreenshotIntegrationTestSuite))
                {
                    result.add(testSuite);
                }
            }
            // Wrapped so whoever receives the filtered list cannot change it.
            return Collections.unmodifiableList(result);
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> allTests()
    {
        // Always returns the same shared chain built in the constructor.
        return allTests;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> supportedTests()
    {
        return supportedTests;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Map<IntegrationTestGroup, List<RunnableIntegrationTest>>>> supportedTestsByGroup()
    {
        return supportedTestsByGroup;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<IntegrationTestSuite>>> testSuites()
    {
        // Returns the behavior subject itself, so a new subscriber receives its current suite
        // state, pending or success.
        return testSuites;
    }

    /**
     * Produces the supported tests with suites ordered by run-all priority, then interleaved one
     * test per suite per round.
     */
    private static class ExtractSupportedTestsTransformer implements SCRATCHObservableTransformer<List<IntegrationTestSuite>, SCRATCHStateData<List<RunnableIntegrationTest>>>
    {
        @Override
        public SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> apply(SCRATCHObservable<List<IntegrationTestSuite>> observable)
        {
            // switchMap replaces the previous combination whenever a new suite list arrives, so
            // only the latest suites' supported tests are followed.
            SCRATCHObservable<Object[]> combinedTests = observable.switchMap(testSuites -> {
                // Sorts a copy so the list held by the subject keeps its name order for allTests
                // and createSingleTest.
                List<IntegrationTestSuite> copy = new ArrayList<>(testSuites);
                Collections.sort(copy, new Comparator<IntegrationTestSuite>()
                {
                    @Override
                    public int compare(IntegrationTestSuite lhs, IntegrationTestSuite rhs)
                    {
                        // Lower runAllPriority values come first; Integer.compare gives the sign
                        // without the overflow risk of subtracting two ints.
                        int compare = Integer.compare(lhs.runAllPriority(), rhs.runAllPriority());
                        if (compare == 0)
                        {
                            // Equal priorities fall back to name order; for suite A priority 0
                            // with [a1, a2] and suite B priority 1 with [b1], the result is a1,
                            // b1, a2.
                            compare = lhs.getTestSuiteName().compareTo(rhs.getTestSuiteName());
                        }
                        return compare;
                    }
                });

                // One observable per suite, in sorted order, so the combined array's positions
                // match the priority order.
                List<SCRATCHObservable<List<RunnableIntegrationTest>>> observablesList = new ArrayList<>();
                for (IntegrationTestSuite testSuite : copy)
                {
                    observablesList.add(testSuite.supportedTests());
                }
                // Each emitted array holds the latest supported-test list of every suite, at the
                // index of its position in the sorted copy.
                return SCRATCHObservableCombineLatest.newFromList(observablesList);
            });
            // Every combined array is wrapped as success; no pending or error state is produced
            // here.
            return combinedTests.map(tests -> SCRATCHStateData.createSuccess(convertToBreadthFirstList(tests)));
        }
    }

    /**
     * Unlike the supported transformer, this one keeps the suites in the order they arrive, which
     * from createSuites is name order.
     */
    private static class ExtractAllTestsTransformer implements SCRATCHObservableTransformer<List<IntegrationTestSuite>, SCRATCHStateData<List<RunnableIntegrationTest>>>
    {
        @Override
        public SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> apply(SCRATCHObservable<List<IntegrationTestSuite>> observable)
        {
            // switchMap drops the previous per-suite combination when a new suite list arrives.
            SCRATCHObservable<Object[]> combinedTests = observable.switchMap((List<IntegrationTestSuite> source) -> {
                List<SCRATCHObservable<List<RunnableIntegrationTest>>> observablesList = new ArrayList<>();
                // Uses each suite's allTests, not just its supported ones, so this list can hold
                // tests the device cannot run.
                for (IntegrationTestSuite testSuite : source)
                {
                    observablesList.add(testSuite.allTests());
                }
                return SCRATCHObservableCombineLatest.newFromList(observablesList);
            });

            // Interleaves the suites' lists round by round and wraps the result as a success
            // state.
            return combinedTests.map(tests -> SCRATCHStateData.createSuccess(convertToBreadthFirstList(tests)));
        }
    }
}
