package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.utils.Range;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;

import com.dralanor.scratch.core.date.SCRATCHDuration;

/**
 * Download-and-go scenarios over Npvr recordings. Each inner class is one given/when/then test
 * identified by its uniqueId.
 */
public class DownloadAndGoNpvrTestSuite extends DownloadAndGoTestSuite {

    private class CanRecoverRemovedFromPvrDownloadedAssetWhenItIsFoundAgainOnPvr extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "25c6954151df0d4b535d5cf671bb1521";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Choosing the shortest recording keeps the wait for the complete download as short as
            // possible.
            final StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            final StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            final StateValue statusInspector = given(fixtures.downloadFixtures.aDownloadStatusInspector(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            // Waiting for completion first means the fake delete hits an asset that is already
            // DOWNLOADED, which the expected sequence requires before REMOVED_FROM_PVR.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.pvrFixtures.fakeDeleteRecording(recording));
            when(fixtures.pvrFixtures.fakeRecoverDeletedRecording(recording));

            // DOWNLOADED appears twice in this sequence. The asset drops to REMOVED_FROM_PVR after
            // the fake delete and returns to DOWNLOADED after the fake recovery, so the downloaded
            // copy must survive the recording's removal.
            then(fixtures.downloadFixtures.theDownloadStatusInspector(statusInspector).validStatusSequence(
                    DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD,
                    DownloadAsset.DownloadStatus.FETCHING_META_DATA,
                    DownloadAsset.DownloadStatus.READY_TO_QUEUE,
                    DownloadAsset.DownloadStatus.IN_QUEUE,
                    DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
                    DownloadAsset.DownloadStatus.DOWNLOADING,
                    DownloadAsset.DownloadStatus.DOWNLOADED,
                    DownloadAsset.DownloadStatus.REMOVED_FROM_PVR,
                    DownloadAsset.DownloadStatus.DOWNLOADED)
            );
        }
    }

    private class CanQueueAnNpvrItemWhenOneIsDownloading extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "af2a9d25745425a7dba59c157086e431";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            // notEqualsTo keeps the two downloads on distinct recordings.
            StateValue otherRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(recording));
            StateValue firstDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue secondDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(otherRecording));
            when(fixtures.downloadFixtures.addToQueue(firstDownloadAsset));

            //We need to make sure the download is currently started
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(firstDownloadAsset));

            // The second asset is added only after the first has started, so the check below can
            // expect the first DOWNLOADING and the second waiting IN_QUEUE.
            when(fixtures.downloadFixtures.addToQueue(secondDownloadAsset));

            then(fixtures.downloadFixtures.theDownloadValidator(firstDownloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.DOWNLOADING));
            then(fixtures.downloadFixtures.theDownloadValidator(secondDownloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.IN_QUEUE));
        }
    }

    private class CanPlayVodWhenAnotherAssetIsDownloading extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "26a8f24e939f8040f64ee6bad724b495";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // This integration-test preference keeps stored bookmarks from affecting where
            // playback starts.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            // The fraction 0.05 is 5 percent. Reaching it proves the download is running before
            // playback begins, so the playback overlaps an active download.
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            when(fixtures.playbackFixtures.playingVodAssetOnDevice(vodAsset).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            // DOWNLOADED is accepted as well because the download may finish during the 10 seconds
            // of playback. Any other status fails the test.
            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIsOneOf(DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.DOWNLOADED));

            // This expects exactly one start and then one stop, in that order, for the single
            // playback closed with the close button.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }
    }

    private class CanPlayNpvrWhenAnotherAssetIsDownloading extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "8407b2f259e11195c1d99e2940200486";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            // This recording is played rather than downloaded, so it carries no duration filter.
            // It only has to differ from the one being downloaded.
            StateValue otherRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().notEqualsTo(recording));
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(otherRecording).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIsOneOf(DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.DOWNLOADED));

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }
    }

    private class CanPlayLiveWhenAnotherAssetIsDownloading extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "9dac7d04a2ec33a63f1900c665291396";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            // The item must be airing now and playable on the current network state, or live
            // playback cannot start.
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(downloadAsset, 0.05));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            then(fixtures.downloadFixtures.theDownloadValidator(downloadAsset).validThatStatusIsOneOf(DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.DOWNLOADED));

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }
    }

    private class CanPlayDownloadedAssetWhenAnotherAssetIsDownloading extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "e3d295ef55b0c3c051277975d6f9771d";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue otherRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(recording));
            StateValue firstDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue secondDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(otherRecording));
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, Boolean.TRUE));

            when(fixtures.downloadFixtures.addToQueue(firstDownloadAsset));
            when(fixtures.downloadFixtures.addToQueue(secondDownloadAsset));

            // The first download must finish before the second reaches 5 percent, so the finished
            // file is played while the second download is running.
            when(fixtures.downloadFixtures.waitingDownloadToComplete(firstDownloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToReachPercentage(secondDownloadAsset, 0.05));
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(firstDownloadAsset).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            // Playing the downloaded file must leave its status at DOWNLOADED.
            then(fixtures.downloadFixtures.theDownloadValidator(firstDownloadAsset).validThatStatusIs(DownloadAsset.DownloadStatus.DOWNLOADED));
            then(fixtures.downloadFixtures.theDownloadValidator(secondDownloadAsset).validThatStatusIsOneOf(DownloadAsset.DownloadStatus.DOWNLOADING, DownloadAsset.DownloadStatus.DOWNLOADED));

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }
    }

    private class CanPlayDownloadedAssetUsingPersistedLocalBookmark extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "06039892a181cdec5b2c91772bb6abda";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The recording must run longer than 20 seconds so the 10-second seek lands well
            // inside it.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // Seeking 10 seconds into the downloaded copy and closing is what leaves the bookmark
            // that the second playback has to resume from.
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).seekUsingProgressBar(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());

            // Waiting a second between the two playbacks
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // Only the first position of this playback is checked, so its 2-second length does not
            // affect the expected range.
            StateValue playbackState = when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).during(SCRATCHDuration.ofSeconds(2)).stopActivePlaybackByUsingCloseButton());

            // The range 9 to 11 allows about a second either side of the 10-second seek from the
            // first playback. Landing there shows the second playback resumed from the bookmark
            // stored with the downloaded copy, not from the start.
            then(fixtures.playbackFixtures.thePlaybackValidator(playbackState).firstPositionIsInRange(Range.range(9, 11)));
        }
    }

    private class CanPlayDownloadedAssetEvenWithParentalControl extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "8c96f41de96ed2ed329e1dbb765c64f6";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().withRating("BCTV-PG-13"));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            // A blocked ratings level is set together with a rated recording. The test expects the
            // downloaded copy to stay playable under it.
            given(fixtures.parentalControlFixtures.withBlockedRatingsLevel(6));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // The show card is built from the download asset, so the buttons checked below are
            // those shown for the downloaded copy.
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));
            when(fixtures.playbackFixtures.playingFromCardButton(showCard).during(SCRATCHDuration.ofSeconds(3)).stopActivePlaybackByUsingCloseButton());

            // The unlock button must be hidden. Play and delete must be both visible and enabled.
            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withButtonIsHidden(CoreLocalizedStrings.SHOWCARD_BUTTON_LABEL_UNLOCK.get())
                    .withButtonIsVisible(CoreLocalizedStrings.BUTTON_PLAY.get()).withButtonIsEnabled(CoreLocalizedStrings.BUTTON_PLAY.get())
                    .withButtonIsVisible(CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON.get()).withButtonIsEnabled(CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON.get()));
        }
    }
}
