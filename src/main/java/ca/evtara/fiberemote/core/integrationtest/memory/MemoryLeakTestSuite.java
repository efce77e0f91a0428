/*
 * Runs long memory-leak integration tests, registering eight concrete tests built from two
 * abstract templates. TransitionLeakTest repeatedly navigates menus and plays a live item briefly,
 * while LongLivePlaybackLeakTest keeps one live playback running and periodically shows the player
 * overlay. Both templates get a memory inspector first, snapshot it in each run of a repeated
 * block lasting the configured duration, and optionally dump heaps (a baseline at the tenth run
 * and a final one). They then check for leaks through that same inspector. The concrete subclasses
 * only choose durations and flags and return a fixed uniqueId.
 */
package ca.evtara.fiberemote.core.integrationtest.memory;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.LongIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestBlockFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

import java.util.List;

public class MemoryLeakTestSuite extends BaseIntegrationTestSuite
{
    /**
     * The minimum level is DEBUG so the per-run repeat-count messages logged through logger.d are
     * emitted.
     */
    private final Logger logger = LoggerFactory.withName("MemoryLeakTest").withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();

    public MemoryLeakTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService testedService)
    {
        super(fixtures, testedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Returns the eight tests in this order; each one is a fresh instance of an inner class.
        return TiCollectionsUtils.listOf(
        new LivePlaybackFor1HourLeakTest(),
        new Focused2HoursLeakTest(),
        new LivePlaybackFor2HoursLeakTest(),
        new Focused8HoursLeakTest(),
        new Focused24HoursLeakTest(),
        new Complete2HoursLeakTest(),
        new Complete8HoursLeakTest(),
        new Complete24HoursLeakTest()
        );

    }

    /**
     * Each run of the block snapshots memory, can tour six menu sections, opens the guide, plays a
     * currently playing item for singlePlaybackDuration, closes it, returns home and forces a user
     * interaction.
     */
    private abstract class TransitionLeakTest extends LongIntegrationTest
    {
        /**
         * Incremented inside the block, so setupSteps resets it to zero before each setup of the
         * steps.
         */
        private int repeatCount;

        private final SCRATCHDuration testDuration;
        private final boolean navigateToAllSections;
        /**
         * Length of each playback inside the loop: 10 seconds for the Focused tests and 90 seconds
         * for the Complete tests.
         */
        private final SCRATCHDuration singlePlaybackDuration;

        protected TransitionLeakTest(SCRATCHDuration testDuration, boolean navigateToAllSections, SCRATCHDuration singlePlaybackDuration)
        {
            this.testDuration = testDuration;
            this.navigateToAllSections = navigateToAllSections;
            this.singlePlaybackDuration = singlePlaybackDuration;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            repeatCount = 0;

            // Read once per setup; the anonymous block captures this local, so the baseline and
            // final heap dumps are both turned on or off by the same preference.
            boolean shouldDumpHeap = EnvironmentFactory.currentEnvironment.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_MEMORY_LEAKS_TESTS_DUMP_HEAPS);

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));

            // The same inspector state value is used by every snapshot in the block and by
            // checkForLeaks, so it must be given before the repeated block.
            final StateValue memoryInspector = given(fixtures.memoryFixtures.memoryInspector());

            when(new IntegrationTestBlockFixture()
            {
                @Override
                public void createBlock()
                {
                    when(fixtures.memoryFixtures.snapShot(memoryInspector));

                    // Requested inside the block, so each call to createBlock asks for an item
                    // that is currently playing and playable for the current network state.
                    final StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                                                                                                            .currentlyPlaying()
                                                                                                            .playableOnDeviceForCurrentNetworkState());

                    // Only the Complete tests take this branch, adding six sections with a
                    // 5-second wait each, or 30 seconds of waiting per run.
                    if (navigateToAllSections)
                    {
                        when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.SHOWS));
                        when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));

                        when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.MOVIES));
                        when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));

                        when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.RECORDINGS));
                        when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));

                        when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.PLATFORM_APPS));
                        when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));

                        when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.SETTINGS));
                        when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));

                        when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.WATCHLIST));
                        when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));
                    }

                    when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.GUIDE));
                    when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));

                    // Expects the playback page placeholder, plays for singlePlaybackDuration,
                    // then stops the playback with the close button whether it is active or
                    // errored.
                    when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem).expectingPlaybackPagePlaceholder().during(singlePlaybackDuration).stopActiveOrErroredPlaybackByUsingCloseButton());
                    when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

                    when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));
                    when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));

                    // Ends every run with a forced user interaction through the inactivity
                    // fixture, after the return to HOME.
                    when(fixtures.inactivityFixtures.forceUserInteraction());

                    // Post-increment logs the value before counting this run, so the first run
                    // logs 0 and leaves repeatCount at 1.
                    logger.d("Repeat count: %d", repeatCount++);

                    // With the preference on, the baseline dump is added only when the count
                    // reaches exactly 10, that is on the tenth run; if the duration ends sooner,
                    // no baseline is taken.
                    if (repeatCount == 10 && shouldDumpHeap)
                    {
                        when(fixtures.memoryFixtures.dumpHeap("baseline"));
                    }
                }

            }.repeat(testDuration));

            // The final dump comes after the repeated block and before the leak check.
            if (shouldDumpHeap)
            {
                when(fixtures.memoryFixtures.dumpHeap("final"));
            }

            // Checked only after all repetitions, using the snapshots gathered through
            // memoryInspector.
            then(fixtures.memoryFixtures.checkForLeaks(5, 2048, 2048, memoryInspector));
        }
    }

    /**
     * Starts one live playback before the loop and leaves it running; each run of the block
     * snapshots memory, waits 60 seconds and shows the player overlay.
     */
    private abstract class LongLivePlaybackLeakTest extends LongIntegrationTest
    {
        private final SCRATCHDuration testDuration;
        /**
         * Reset to zero in setupSteps and incremented once per createBlock call.
         */
        private int repeatCount;

        LongLivePlaybackLeakTest(SCRATCHDuration testDuration)
        {
            this.testDuration = testDuration;
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            repeatCount = 0;

            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // Restricts the chosen currently playing item to one of these two channel ids.
            List<String> channelIds = TiCollectionsUtils.listOf("BNNBH", "CP24H");
            final StateValue currentlyPlayingItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .currentlyPlaying()
                    .withChannelIdIn(channelIds));

            final StateValue memoryInspector = given(fixtures.memoryFixtures.memoryInspector());

            boolean shouldDumpHeap = EnvironmentFactory.currentEnvironment.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_MEMORY_LEAKS_TESTS_DUMP_HEAPS);

            // Started once, outside the repeated block, so a single playback lasts for the whole
            // test duration.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(currentlyPlayingItem));

            when(new IntegrationTestBlockFixture()
            {
                @Override
                public void createBlock()
                {
                    when(fixtures.memoryFixtures.snapShot(memoryInspector));

                    // The 60-second wait sets how often snapshots are taken during playback.
                    when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(60)));

                    when(fixtures.mediaPlayerFixtures.showOverlay());

                    // As in TransitionLeakTest, this count is reset in setupSteps.
                    repeatCount++;

                    // With the preference on, the baseline dump is taken on the tenth run, after
                    // about ten minutes of waiting.
                    if (repeatCount == 10 && shouldDumpHeap)
                    {
                        when(fixtures.memoryFixtures.dumpHeap("baseline"));
                    }
                }

            }.repeat(testDuration));

            if (shouldDumpHeap)
            {
                when(fixtures.memoryFixtures.dumpHeap("final"));
            }

            // The leak check runs while the playback is still active, since nothing before it
            // stops the playback.
            then(fixtures.memoryFixtures.checkForLeaks(5, 2048, 2048, memoryInspector));

            // These steps follow the leak check: a 2-minute wait, then navigation back to HOME.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofMinutes(2)));
            when(fixtures.routerFixtures.navigateToMenuSection(NavigationSection.HOME));

        }
    }

    /* Live */
    private class LivePlaybackFor2HoursLeakTest extends LongLivePlaybackLeakTest
    {

        /**
         * Runs the live-playback template for two hours.
         */
        public LivePlaybackFor2HoursLeakTest()
        {
            super(SCRATCHDuration.ofHours(2));
        }

        /**
         * Returns a fixed identifier, and each concrete test class returns a different one.
         */
        public String uniqueId()
        {
            return "6fd5c7eb228c454da5c085ade5ea07eb";
        }
    }

    private class LivePlaybackFor1HourLeakTest extends LongLivePlaybackLeakTest
    {
        /**
         * Runs the live-playback template for one hour, the shortest test in the suite.
         */
        public LivePlaybackFor1HourLeakTest()
        {
            super(SCRATCHDuration.ofHours(1));
        }

        public String uniqueId()
        {
            return "d88e60cff447c941cd010b08ace149bc";
        }
    }

    /* Focused */
    private class Focused8HoursLeakTest extends TransitionLeakTest
    {
        /**
         * Focused tests skip the section tour (false) and play for 10 seconds per run; this one
         * lasts eight hours.
         */
        public Focused8HoursLeakTest()
        {
            super(SCRATCHDuration.ofHours(8), false, SCRATCHDuration.ofSeconds(10));
        }

        public String uniqueId()
        {
            return "d656f4f6c1692555b9f31f01d94bec78";
        }
    }

    private class Focused2HoursLeakTest extends TransitionLeakTest
    {
        /**
         * Same focused setup as the eight-hour variant, lasting two hours.
         */
        public Focused2HoursLeakTest()
        {
            super(SCRATCHDuration.ofHours(2), false, SCRATCHDuration.ofSeconds(10));
        }

        public String uniqueId()
        {
            return "e9de466cf1377ae080a3034f1846f6c5";
        }

    }

    private class Focused24HoursLeakTest extends TransitionLeakTest
    {
        /**
         * Same focused setup, lasting twenty-four hours.
         */
        public Focused24HoursLeakTest()
        {
            super(SCRATCHDuration.ofHours(24), false, SCRATCHDuration.ofSeconds(10));
        }

        public String uniqueId()
        {
            return "595244d73fc4b0f4f0689626192c5dc4";
        }
    }

    /* Complete */
    private class Complete8HoursLeakTest extends TransitionLeakTest
    {
        /**
         * Complete tests tour all six extra sections (true) and play for 90 seconds per run; this
         * one lasts eight hours.
         */
        public Complete8HoursLeakTest()
        {
            super(SCRATCHDuration.ofHours(8), true, SCRATCHDuration.ofSeconds(90));
        }

        public String uniqueId()
        {
            return "f08f6d45ee0c16ff1a1f98f3f24f7a52";
        }

    }

    private class Complete2HoursLeakTest extends TransitionLeakTest
    {
        /**
         * Same complete setup as the eight-hour variant, lasting two hours.
         */
        public Complete2HoursLeakTest()
        {
            super(SCRATCHDuration.ofHours(2), true, SCRATCHDuration.ofSeconds(90));
        }

        public String uniqueId()
        {
            return "44c7f20ec31d5d91f969107061b3f3c9";
        }
    }

    private class Complete24HoursLeakTest extends TransitionLeakTest
    {
        /**
         * Same complete setup, lasting twenty-four hours, the longest test in the suite.
         */
        public Complete24HoursLeakTest()
        {
            super(SCRATCHDuration.ofHours(24), true, SCRATCHDuration.ofSeconds(90));
        }
        public String uniqueId()
        {
            return "b97821a47a00e8cf0309081dd690bc87";
        }
    }
}
