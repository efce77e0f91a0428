/*
 * Integration-test helpers that set up a mocked playback progress bar. The three factory methods
 * return builders preset with consistent live, on-demand and recorded values. Each with-call fills
 * one field of a single lazily created progress object, or stores an input-feedback image. When
 * the fixture runs, createPromise registers whatever was set with the mock repository and
 * schedules the unregistration at teardown. It then resolves immediately, so later steps can rely
 * on the mocks being in place.
 */
package ca.evtara.fiberemote.core.watchon.impl;

import ca.evtara.fiberemote.core.accessibility.impl.AccessibleStringImpl;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.MockRepository;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestGivenWhenFixture;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.InputFeedback;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class PlayableProgressFixtures
{
    private final MockRepository mockRepository;

    public PlayableProgressFixtures(MockRepository mockRepository)
    {
        this.mockRepository = mockRepository;
    }

    /**
     * Live preset: a two-hour slot from 6:00 to 8:00 is 7200 seconds. At 7:00, 3600 seconds have
     * played, so the remaining time is 7200 - 3600 = 3600 and the progress is 0.5. The seek buffer
     * spans 0.4 to 0.6 around that point.
     */
    public PlayableProgressGivenFixture mockLivePlayableProgress()
    {
        return new PlayableProgressGivenFixture()
                .withStartValue("6:00 a.m.")
                .withEndValue("8:00 a.m.")
                .withCurrentTime("7:00 a.m.")
                .withDuration(7200)
                .withRemainingTime(7200, 3600)
                .withSeekBufferStartPercentage(0.4f)
                .withSeekBufferEndPercentage(0.6f)
                .withProgressPercentage(0.5f);
    }

    /**
     * On-demand preset: a 1800-second, 30-minute asset stopped at 900 seconds leaves 900 remaining
     * at progress 0.5. The seek buffer covers 0 to 0.5.
     */
    public PlayableProgressGivenFixture mockVodPlayableProgress()
    {
        return new PlayableProgressGivenFixture()
                .withStartValue("15:00")
                .withEndValue("30:00")
                .withCurrentTime("15:00")
                .withDuration(1800)
                .withRemainingTime(1800, 900)
                .withSeekBufferStartPercentage(0.0f)
                .withSeekBufferEndPercentage(0.5f)
                .withProgressPercentage(0.5f);
    }

    /**
     * The recorded preset uses exactly the same values as the on-demand one.
     */
    public PlayableProgressGivenFixture mockNpvrPlayableProgress()
    {
        return new PlayableProgressGivenFixture()
                .withStartValue("15:00")
                .withEndValue("30:00")
                .withCurrentTime("15:00")
                .withDuration(1800)
                .withRemainingTime(1800, 900)
                .withSeekBufferStartPercentage(0.0f)
                .withSeekBufferEndPercentage(0.5f)
                .withProgressPercentage(0.5f);
    }

    /**
     * Inner class, so each fixture registers its mocks with the enclosing instance's mock
     * repository.
     */
    public class PlayableProgressGivenFixture extends IntegrationTestGivenWhenFixture<SCRATCHNoContent>
    {
        /**
         * Both stay empty until a with-call fills them. createPromise registers only the ones that
         * are present.
         */
        private SCRATCHOptional<PlayableProgressImpl> playableProgressMock = SCRATCHOptional.empty();
        private SCRATCHOptional<InputFeedback.Image> playableInputFeedbackImageMock = SCRATCHOptional.empty();

        /**
         * Each with-call returns this, so calls chain in any order and all of them modify the same
         * progress object.
         */
        public PlayableProgressGivenFixture withStartValue(String startValue)
        {
            AccessibleStringImpl startValueAS = new AccessibleStringImpl().set(startValue);
            getOrCreatePlayableProgressMock().setStartTimeValue(startValueAS);
            return this;
        }

        public PlayableProgressGivenFixture withEndValue(String endValue)
        {
            AccessibleStringImpl endValueAS = new AccessibleStringImpl().set(endValue);
            getOrCreatePlayableProgressMock().setEndTimeValue(endValueAS);
            return this;
        }

        public PlayableProgressGivenFixture withCurrentTime(String currentTime)
        {
            AccessibleStringImpl currentTimeAS = new AccessibleStringImpl().set(currentTime);
            getOrCreatePlayableProgressMock().setCurrentTimeValue(currentTimeAS);
            return this;
        }

        public PlayableProgressGivenFixture withProgressPercentage(float progressPercentage)
        {
            getOrCreatePlayableProgressMock().setProgressPercentage(progressPercentage);
            return this;
        }

        public PlayableProgressGivenFixture withSeekBufferStartPercentage(float seekBufferStartPercentage)
        {
            getOrCreatePlayableProgressMock().setSeekBufferStartPercentage(seekBufferStartPercentage);
            return this;
        }

        public PlayableProgressGivenFixture withSeekBufferEndPercentage(float seekBufferEndPercentage)
        {
            getOrCreatePlayableProgressMock().setSeekBufferEndPercentage(seekBufferEndPercentage);
            return this;
        }

        /**
         * The duration becomes the seek bar's maximum value, in the same units the remaining-time
         * call uses.
         */
        public PlayableProgressGivenFixture withDuration(int duration)
        {
            getOrCreatePlayableProgressMock().setSeekBarMaxValue(duration);
            return this;
        }

        /**
         * Only the difference is stored. For example, (1800, 900) stores 900, and nothing prevents
         * a negative result when currentTime is larger than duration.
         */
        public PlayableProgressGivenFixture withRemainingTime(int duration, int currentTime)
        {
            getOrCreatePlayableProgressMock().setRemainingTimeInSeconds(duration - currentTime);
            return this;
        }

        /**
         * Passing null leaves the optional empty, so no input-feedback image is registered.
         */
        public PlayableProgressGivenFixture withInputFeedback(InputFeedback.Image image)
        {
            this.playableInputFeedbackImageMock = SCRATCHOptional.ofNullable(image);
            return this;
        }

        /**
         * Creates the progress object on first use, so every setter before registration writes to
         * one instance.
         */
        private PlayableProgressImpl getOrCreatePlayableProgressMock()
        {
            if (!playableProgressMock.isPresent())
            {
                playableProgressMock = SCRATCHOptional.ofNullable(new PlayableProgressImpl());
            }
            return playableProgressMock.get();
        }

        /**
         * The registrations made here are collected in one subscription manager, so a single
         * teardown releases them all.
         */
        @Override
        protected SCRATCHPromise<SCRATCHNoContent> createPromise(final IntegrationTestInternalContext context)
        {
            SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            if (playableProgressMock.isPresent())
            {
                subscriptionManager.add(mockRepository.registerMockPlayableProgress(playableProgressMock.get()));
            }
            if (playableInputFeedbackImageMock.isPresent())
            {
                subscriptionManager.add(mockRepository.registerMockPlayableInputFeedbackImage(playableInputFeedbackImageMock.get()));
            }
            // The teardown is added even when nothing was registered; the manager is then simply
            // empty.
            context.addTeardownFixture(subscriptionManager, "Unregister mock Playable Progress");
            // Resolves at once because registration is synchronous, and there is no result to pass
            // on.
            return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
        }

    }
}
