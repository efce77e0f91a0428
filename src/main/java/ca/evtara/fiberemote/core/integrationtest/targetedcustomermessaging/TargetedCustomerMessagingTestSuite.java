/*
 * Integration tests for the targeted customer message. Each of the five inner tests sets a message
 * preference, runs the inherited dismissMessage step, then drives the app by navigating home,
 * playing a live schedule item, forcing a playback error or waking the screensaver. Each then
 * checks that the message is active, that a key press makes it inactive, and that displayed and
 * dismissed analytics events were recorded. createAllTests builds the tests, and every setupSteps
 * calls given, when and then in a fixed sequence with timed waits between actions and checks.
 */
package ca.evtara.fiberemote.core.integrationtest.targetedcustomermessaging;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.playback.session.impl.StreamingUrlValidity;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.ArrayList;
import java.util.List;

public class TargetedCustomerMessagingTestSuite extends BaseIntegrationTestSuite
{
	/**
	 * Length of playback passed to during() in the three tests that play a schedule item before
	 * closing it.
	 */
	private static final SCRATCHDuration PLAYBACK_DURATION = SCRATCHDuration.ofSeconds(20);
	/**
	 * Two-second pause used after navigating home, after closing playback and after stopping the
	 * screensaver, before the next check runs.
	 */
	private static final SCRATCHDuration WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION = SCRATCHDuration.ofSeconds(2);
	/**
	 * Only the snooze test uses this wait; it runs two seconds after navigation has settled, so
	 * the message is checked again about 32 seconds after navigating home.
	 */
	private static final SCRATCHDuration SNOOZE_DURATION = SCRATCHDuration.ofSeconds(30);

	public TargetedCustomerMessagingTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService)
	{
		super(fixtures, supportedService);
	}

	@Override
	protected List<RunnableIntegrationTest> createAllTests()
	{
		// Returns five new test instances on each call.
		return TiCollectionsUtils.listOf(
				new CanDisplayTargetedCustomerMessageAfterSnoozeDelayIsReached(),
				new CanDisplayTargetedCustomerMessageAfterPlayback(),
				new CanDisplayCustomerMessageAfterClosingPlaybackError(),
				new CanDisplayTargetedCustomerMessageAfterClosingAppScreensaver(),
				new CanDeleteTargetedCustomerMessage());
	}

	/**
	 * Checks that the message is not shown right after navigating home but is shown once the
	 * snooze wait has passed, then that BACK makes it inactive. Unlike the other tests, it passes
	 * DPAD_CENTER to dismissMessage.
	 */
	private class CanDisplayTargetedCustomerMessageAfterSnoozeDelayIsReached extends BaseTargetedCustomerMessagingTest
	{

		public CanDisplayTargetedCustomerMessageAfterSnoozeDelayIsReached()
		{
			// The inner classes are not static, so fixtures here is the enclosing suite's field,
			// passed on to the base test.
			super(fixtures);
		}

		@Override
		protected void setupSteps(IntegrationTestInternalContext context)
		{
			// The display-once preference is false in four tests and true only in
			// CanDeleteTargetedCustomerMessage, which is also the only test expecting true in the
			// dismissed-event parameters.
			given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_DISPLAY_ONCE, false));
			dismissMessage(KeyboardShortcut.Keycode.DPAD_CENTER);
			final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
			when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createHomeRoute()));
			then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "navigation to complete"));
			// Confirms the message is inactive right after navigation, so the later active check
			// reflects the 30-second wait and not the navigation itself.
			then(fixtures.targetedCustomerMessagingFixtures.checkActive(false));
			then(fixtures.timingFixtures.wait(SNOOZE_DURATION, "snooze delay to be reached"));
			then(fixtures.targetedCustomerMessagingFixtures.checkActive(true));
			when(fixtures.userInputFixture.pressAndReleaseKey(KeyboardShortcut.Keycode.BACK));
			then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(2), "message to dismiss"));
			then(fixtures.targetedCustomerMessagingFixtures.checkActive(false));
			// Uses recordedAnEventOfType for both events, where the other tests use
			// recordedASingleEventOfType.
			then(fixtures.analyticsFixtures
					.theAnalyticsValidator(analyticsInspector).then()
					.recordedAnEventOfType(FonseAnalyticsEventName.TARGETED_CUSTOMER_MESSAGE_DISPLAYED, createTargetedCustomerMessageDisplayedExpectedParameters()).then()
					.recordedAnEventOfType(FonseAnalyticsEventName.TARGETED_CUSTOMER_MESSAGE_DISMISSED, createTargetedCustomerMessageDismissedExpectedParameters(false)));
		}

		/**
		 * The five uniqueId literals in this suite are all different from one another.
		 */
		@Override
		public String uniqueId()
		{
			return "58b2a26347fdecdd03b089594da450fe";
		}

	}

	/**
	 * Plays a currently airing schedule item for 20 seconds, closes it with the close button, then
	 * expects the message to be active and BACK to make it inactive.
	 */
	private class CanDisplayTargetedCustomerMessageAfterPlayback extends BaseTargetedCustomerMessagingTest
	{

		public CanDisplayTargetedCustomerMessageAfterPlayback()
		{
			super(fixtures);
		}

		@Override
		protected void setupSteps(IntegrationTestInternalContext context)
		{
			given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_DISPLAY_ONCE, false));
			dismissMessage(KeyboardShortcut.Keycode.BACK);
			// The user is made subscribed to a TV service before a schedule item is chosen, as in
			// every other playback test in this suite.
			given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
			final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
			final StateValue scheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
			when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem).during(PLAYBACK_DURATION).stopActivePlaybackByUsingCloseButton());
			// Wait for playback to close and navigation to complete
			then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "Navigation to complete"));
			then(fixtures.targetedCustomerMessagingFixtures.checkActive(true));
			// Requires exactly one playback start and exactly one displayed event, with the
			// expected parameters, before the dismissal is tried.
			then(fixtures.analyticsFixtures
					.theAnalyticsValidator(analyticsInspector).then()
					.recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
					.recordedASingleEventOfType(FonseAnalyticsEventName.TARGETED_CUSTOMER_MESSAGE_DISPLAYED, createTargetedCustomerMessageDisplayedExpectedParameters()));
			when(fixtures.userInputFixture.pressAndReleaseKey(KeyboardShortcut.Keycode.BACK));
			then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(2), "message to dismiss"));
			then(fixtures.targetedCustomerMessagingFixtures.checkActive(false));
			// The same inspector is validated again after dismissal, this time only for a single
			// dismissed event with parameter false.
			then(fixtures.analyticsFixtures
					.theAnalyticsValidator(analyticsInspector).then()
					.recordedASingleEventOfType(FonseAnalyticsEventName.TARGETED_CUSTOMER_MESSAGE_DISMISSED, createTargetedCustomerMessageDismissedExpectedParameters(false)));
		}

		@Override
		public String uniqueId()
		{
			return "10b77a70765b9fdf1e5fcfde6e1014f7";
		}

	}

	/**
	 * Wakes the app's screensaver with a DPAD_CENTER shortcut and expects the message to appear
	 * once the screensaver is inactive.
	 */
	private class CanDisplayTargetedCustomerMessageAfterClosingAppScreensaver extends BaseTargetedCustomerMessagingTest
	{

		public CanDisplayTargetedCustomerMessageAfterClosingAppScreensaver()
		{
			super(fixtures);
		}

		/**
		 * Copies the inherited feature list into a new ArrayList and appends SCREENSAVER to the
		 * copy, leaving the list returned by super untouched.
		 */
		@Override
		protected List<Feature> requiredFeatures()
		{
			ArrayList<Feature> requiredFeatures = new ArrayList<>(super.requiredFeatures());
			requiredFeatures.add(Feature.SCREENSAVER);
			return requiredFeatures;
		}

		@Override
		protected void setupSteps(IntegrationTestInternalContext context)
		{
			given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_DISPLAY_ONCE, false));
			dismissMessage(KeyboardShortcut.Keycode.BACK);
			given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.SCREENSAVER_USE_FAKE_ASSETS, true));
			// The inactivity delay is 5 seconds, and the 10-second wait below is twice that, so
			// the screensaver is checked active only after the delay has passed.
			given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.INACTIVITY_DELAY_IN_SECONDS, 5));
			final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
			// The shortcut is built before navigating home but only run through
			// executeKeyboardShortcut once the screensaver is confirmed active.
			KeyboardShortcutImpl keyboardShortcut = KeyboardShortcutImpl.builder().keyCode(KeyboardShortcut.Keycode.DPAD_CENTER).build();
			when(fixtures.routerFixtures.navigateToRoute(RouteUtil.createHomeRoute()));
			then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(10), "screensaver to start"));
			then(fixtures.screensaverFixtures.checkActive(true));
			when(fixtures.userInputFixture.executeKeyboardShortcut(keyboardShortcut));
			then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "screensaver to stop"));
			then(fixtures.screensaverFixtures.checkActive(false));
			then(fixtures.targetedCustomerMessagingFixtures.checkActive(true));
			// Only the displayed event is checked here, with no expected parameters, unlike the
			// playback tests.
			then(fixtures.analyticsFixtures
					.theAnalyticsValidator(analyticsInspector).then()
					.recordedASingleEventOfType(FonseAnalyticsEventName.TARGETED_CUSTOMER_MESSAGE_DISPLAYED));
			when(fixtures.userInputFixture.pressAndReleaseKey(KeyboardShortcut.Keycode.BACK));
			then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(2), "message to dismiss"));
			then(fixtures.targetedCustomerMessagingFixtures.checkActive(false));
			then(fixtures.analyticsFixtures
					.theAnalyticsValidator(analyticsInspector).then()
					.recordedASingleEventOfType(FonseAnalyticsEventName.TARGETED_CUSTOMER_MESSAGE_DISMISSED, createTargetedCustomerMessageDismissedExpectedParameters(false)));
		}

		@Override
		public String uniqueId()
		{
			return "3a2ce4bb7edaa86d776790cafc47457f";
		}

	}

	/**
	 * Forces playback to fail, closes the errored playback with the close button, and expects the
	 * message to be shown afterwards.
	 */
	private class CanDisplayCustomerMessageAfterClosingPlaybackError extends BaseTargetedCustomerMessagingTest
	{

		public CanDisplayCustomerMessageAfterClosingPlaybackError()
		{
			super(fixtures);
		}

		@Override
		protected void setupSteps(IntegrationTestInternalContext context)
		{
			given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_DISPLAY_ONCE, false));
			dismissMessage(KeyboardShortcut.Keycode.BACK);
			// Setting the alternate streaming URL validity to INVALID is the step that makes the
			// later playback fail.
			given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY, StreamingUrlValidity.INVALID));
			given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
			final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
			final StateValue scheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
			// expectingPlaybackPagePlaceholder and stopErroredPlaybackByUsingCloseButton replace
			// the active-playback close used in the other playback tests.
			when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem).expectingPlaybackPagePlaceholder().during(PLAYBACK_DURATION).stopErroredPlaybackByUsingCloseButton());
			// Wait for playback to close and navigation to complete
			then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "navigation to complete"));
			then(fixtures.targetedCustomerMessagingFixtures.checkActive(true));
			// Requires one playback error and one displayed event, and forbids any playback start
			// event.
			then(fixtures.analyticsFixtures
					.theAnalyticsValidator(analyticsInspector).then()
					.recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_ERROR).then()
					.forbiddenEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
					.recordedASingleEventOfType(FonseAnalyticsEventName.TARGETED_CUSTOMER_MESSAGE_DISPLAYED));
			when(fixtures.userInputFixture.pressAndReleaseKey(KeyboardShortcut.Keycode.BACK));
			then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(2), "message to dismiss"));
			then(fixtures.targetedCustomerMessagingFixtures.checkActive(false));
			then(fixtures.analyticsFixtures
					.theAnalyticsValidator(analyticsInspector).then()
					.recordedASingleEventOfType(FonseAnalyticsEventName.TARGETED_CUSTOMER_MESSAGE_DISMISSED, createTargetedCustomerMessageDismissedExpectedParameters(false)));
		}

		/**
		 * The empty override does not call super, so the inherited version of this step does
		 * nothing for this test.
		 */
		@Override
		protected void setupNoExceptionsRecorded()
		{
			// For this test case we force a playback error that will cause exceptions to be recorded.
		}

		@Override
		public String uniqueId()
		{
			return "3462aa7d98d4bce8d82e7a48d8974faa";
		}

	}

	/**
	 * Plays and closes a schedule item with the display-once preference on, then dismisses the
	 * message with DPAD_CENTER instead of BACK.
	 */
	private class CanDeleteTargetedCustomerMessage extends BaseTargetedCustomerMessagingTest
	{

		public CanDeleteTargetedCustomerMessage()
		{
			super(fixtures);
		}

		@Override
		protected void setupSteps(IntegrationTestInternalContext context)
		{
			given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_DISPLAY_ONCE, true));
			dismissMessage(KeyboardShortcut.Keycode.BACK);
			given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
			final StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
			final StateValue scheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
			when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(scheduleItem).during(PLAYBACK_DURATION).stopActivePlaybackByUsingCloseButton());
			// Wait for playback to close and navigation to complete
			then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "navigation to complete"));
			then(fixtures.targetedCustomerMessagingFixtures.checkActive(true));
			then(fixtures.analyticsFixtures
					.theAnalyticsValidator(analyticsInspector).then()
					.recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START).then()
					.recordedASingleEventOfType(FonseAnalyticsEventName.TARGETED_CUSTOMER_MESSAGE_DISPLAYED, createTargetedCustomerMessageDisplayedExpectedParameters()));
			// DPAD_CENTER is the only key used in this suite to dismiss the message after it has
			// been checked active.
			when(fixtures.userInputFixture.pressAndReleaseKey(KeyboardShortcut.Keycode.DPAD_CENTER));
			then(fixtures.timingFixtures.wait(SCRATCHDuration.ofSeconds(2), "message to dismiss"));
			then(fixtures.targetedCustomerMessagingFixtures.checkActive(false));
			// This is the only test expecting true in the dismissed-event parameters, matching the
			// DPAD_CENTER dismissal and the display-once preference set to true.
			then(fixtures.analyticsFixtures
					.theAnalyticsValidator(analyticsInspector).then()
					.recordedASingleEventOfType(FonseAnalyticsEventName.TARGETED_CUSTOMER_MESSAGE_DISMISSED, createTargetedCustomerMessageDismissedExpectedParameters(true)));
		}

		@Override
		public String uniqueId()
		{
			return "8914cfc101c20e54e01b96c01c27edf0";
		}

	}

}
