package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.NotNullMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Download and Go tests for nPVR recordings, one private nested class per scenario, each built
 * from given/when/then fixture steps and identified by its own fixed uniqueId string.
 */
public class DownloadAndGoNpvrTestSuite extends DownloadAndGoTestSuite {

    private class DownloadEventsAnalyticReport extends BaseDownloadAndGoNpvrIntegrationTest {
        @Override
        public String uniqueId() {
            return "2054a90bdc0dd3279487aadd193eaba2";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // Built before the steps run, so the completed event's downloaded-items count is
            // checked against this observable's value; its subscription is tied to the current
            // test scope.
            SCRATCHObservable<Integer> downloadedAssetsCount = downloadAssetObservableFactory.downloadedAssetsCountForCurrentTvAccount();

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            StateValue shortestRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            // notEqualsTo keeps the two assets distinct; without it both could resolve to the same
            // shortest recording.
            StateValue otherRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(shortestRecording));
            StateValue firstDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(shortestRecording));
            StateValue secondDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(otherRecording));

            // The second asset is queued only after the first has started, and both events expect
            // a queue count of 1 (see createParameters), so reordering these steps changes the
            // counts the validator must match.
            when(fixtures.downloadFixtures.addToQueue(firstDownloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(firstDownloadAsset));
            when(fixtures.downloadFixtures.addToQueue(secondDownloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(firstDownloadAsset));
            // The one-second pause gives the completed event time to be recorded before the
            // analytics validator runs.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).then()
                    .recordedAnEventOfType(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_STARTED, createParameters()).then()
                    .recordedAnEventOfType(FonseAnalyticsEventName.DOWNLOAD_AND_GO_DOWNLOAD_COMPLETED, createParameters()).withAsynchronousParam(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOADED_ITEMS_COUNT, downloadedAssetsCount, context.currentTestScopeSubscriptionManager()));
        }

        /**
         * A new map is built on each call, so the started and completed events each get their own
         * matchers. The CDN provider is only required to be non-null.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createParameters() {
            Map<AnalyticsEventParamName, AnalyticsParameterMatcher> map = new HashMap<AnalyticsEventParamName, AnalyticsParameterMatcher>();
            map.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_DOWNLOAD_QUEUE_ITEMS_COUNT, EqualMatcher.isEqualTo(1));
            map.put(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_CDN_PROVIDER, NotNullMatcher.isNotNull());
            return map;
        }
    }

    private class DownloadButtonInCardIsHiddenForPvrAssetThatIsBlockedByParentalControl extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "2900ac2dfebddc06a62c7d48e7b3ce3c";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // This test and the next use the same recording rating and differ only in the blocked
            // ratings level, so the level alone decides whether Download or Unlock is shown.
            given(fixtures.parentalControlFixtures.withBlockedRatingsLevel(6));

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().withRating("BCTV-PG-13"));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withButtonIsHidden(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get())
                    .withButtonIsVisible(CoreLocalizedStrings.SHOWCARD_BUTTON_LABEL_UNLOCK.get()));
        }
    }

    private class DownloadButtonInCardIsEnabledForPvrAssetThatIsNotBlockedByParentalControl extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "8ef3370f7f1aaaf21253f4fd00c50cfb";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            given(fixtures.parentalControlFixtures.withBlockedRatingsLevel(0));

            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().withRating("BCTV-PG-13"));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withButtonIsHidden(CoreLocalizedStrings.SHOWCARD_BUTTON_LABEL_UNLOCK.get())
                    .withButtonIsVisible(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get())
                    .withButtonIsEnabled(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get()));
        }
    }

    private class DownloadAndPlayNpvrAsset extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "6b9ced56aaae6093ddc868a7954b15ca";
        }

        @Override
        public List<IntegrationTestGroup> groups() {
            // Only this test declares the STABLE and SMOKE groups; the others keep the inherited
            // groups.
            return TiCollectionsUtils.listOf(IntegrationTestGroup.STABLE, IntegrationTestGroup.SMOKE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

            // The recording must be longer than 20 seconds so the 10 seconds of playback below
            // stay within it.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));

            // Set before the download and playback steps so playback runs with this
            // integration-test bookmark setting already on.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.playbackFixtures.playingDownloadAssetOnDevice(downloadAsset).during(SCRATCHDuration.ofSeconds(10)).stopActivePlaybackByUsingCloseButton());
            // recordedASingleEventOfType requires exactly one start and one stop, so the close
            // button must end the only playback session.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createStartPlaybackExpectedParameters())
                    .then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP));
        }
    }

    private class DeleteButtonInCardIsEnabledForNotFoundAsset extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "ff7df4c289074723036d6227cddc51a6";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            // The card is created before the download is queued, so the same card has to follow
            // the asset through every later state change.
            StateValue showCardObj = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(1)));

            // The storage location changes only after the download has completed; the one-second
            // waits on each side let the download settle and the card update before the Delete
            // button is checked.
            when(fixtures.downloadFixtures.changeDownloadStorageLocation("Tests", true));

            then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(1)));

            then(fixtures.cardFixtures.theShowCardValidator(showCardObj)
                    .withButtonIsEnabled(CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON.get())
            );
        }

    }

    private class DeleteButtonInCardIsEnabledForInErrorDeletingAsset extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "98718407be466f89ed94a556d5a5b15f";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue showCardObj = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            // The fake deletion error is turned on only after the download completes, so it
            // affects the deletion and not the download.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR, Boolean.TRUE));
            // The card button opens the remove-download dialog and the confirm button starts
            // deletion; all three presses are needed in this order.
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCardObj, CoreLocalizedStrings.DELETE));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            // The 20-second wait lets the failed deletion settle before checking that Delete is
            // enabled again.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(20)));
            then(fixtures.cardFixtures.theShowCardValidator(showCardObj)
                    .withButtonIsEnabled(CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON.get())
            );
        }

    }

    private class DeleteButtonInCardIsDisabledForDeletingAsset extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "d15413861f452454a4a4e4278e98bc3a";
        }


        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The five-second fake deletion delay keeps the asset deleting while the card is
            // checked; the validator runs with no wait after the confirm press, so a pause that
            // long would miss that state.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_DELAY_IN_SECONDS, 5));
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue showCardObj = given(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset, false));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.cardFixtures.executingCardButtonWithLabel(showCardObj, CoreLocalizedStrings.DELETE));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_BUTTON_TEXT));
            when(fixtures.userInterfaceServiceFixture.executeButton(CoreLocalizedStrings.DIALOG_DELETE_RECORDING_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT));
            then(fixtures.cardFixtures.theShowCardValidator(showCardObj)
                    .withButtonIsDisabled(CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON.get())
            );

        }

    }


    private class CannotUsePlayButtonInShowCardWhenAssetIsInQueue extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "c2fdde9c3963a040cb6dc2019e8b383b";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration());
            // Two distinct recordings are needed so the second asset waits in the queue behind the
            // first.
            StateValue otherRecording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().notEqualsTo(recording));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            StateValue otherDownloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(otherRecording));

            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.addToQueue(otherDownloadAsset));

            // Once the first download has started, the second asset is still queued when its card
            // is built.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(downloadAsset));

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(otherDownloadAsset));

            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withButtonIsDisabled(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get())
            );
        }
    }

    private class CannotUsePlayButtonInShowCardWhenAssetIsDownloading extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "683c50ada8274db6802b9de4ecb7d177";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The asset has to be long enough to still be downloading when the card is checked.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            // This waits only for the download to start, not to finish, so the card is built while
            // the asset is still downloading.
            when(fixtures.downloadFixtures.waitingDownloadToBeStarted(downloadAsset));

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withButtonIsDisabled(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get())
            );
        }
    }

    private class CannotTrackDownloadProgressionInShowCardWhenAssetIsDownloaded extends BaseDownloadAndGoNpvrIntegrationTest {

        @Override
        public String uniqueId() {
            return "6bda4e05f412ee9cccf160315cacd4e7";
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context) {
            // The card is created only after the download has completed, so the progress bar is
            // checked on a downloaded asset.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().shortestInDuration().durationGreaterThan(SCRATCHDuration.ofSeconds(20)));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromNpvr(recording));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));

            StateValue showCard = when(fixtures.cardFixtures.creatingAShowCardFor(downloadAsset));

            then(fixtures.cardFixtures.theShowCardValidator(showCard)
                    .withProgressBarInvisible()
            );
        }
    }
}
