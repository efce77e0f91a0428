/*
 * Base class for targeted customer messaging integration tests, limited to the TV platform and the
 * TARGETED_CUSTOMER_MESSAGING feature. Its pre-given steps turn on the fake messaging source and
 * ask it to clear display groups. They also reset the snooze timestamp preference to the string
 * "0" and set the snooze delay to 30 seconds, then register a forced background check. Subclasses
 * use dismissMessage to wait for a message, dismiss it with a key and wait again. The two map
 * builders give the analytics parameter matchers expected for the displayed and dismissed events.
 */
package ca.evtara.fiberemote.core.integrationtest.targetedcustomermessaging;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseTargetedCustomerMessagingTest extends BaseIntegrationTest
{
    /**
     * Used for both waits in dismissMessage: once before the key press and once after.
     */
    private static final SCRATCHDuration WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION = SCRATCHDuration.ofSeconds(2);
    /**
     * Written into the integer snooze-delay preference in whole seconds, so 30 seconds becomes the
     * int 30.
     */
    private static final SCRATCHDuration SNOOZE_DURATION = SCRATCHDuration.ofSeconds(30);

    /**
     * Shared with subclasses only through the methods below.
     */
    private final FixturesFactory fixtures;

    public BaseTargetedCustomerMessagingTest(FixturesFactory fixtures)
    {
        this.fixtures = fixtures;
    }

    @Override
    protected List<Feature> requiredFeatures()
    {
        return TiCollectionsUtils.listOf(Feature.TARGETED_CUSTOMER_MESSAGING);
    }

    @Override
    protected List<CorePlatform> requiredCorePlatforms()
    {
        return TiCollectionsUtils.listOf(CorePlatform.TV);
    }

    @Override
    protected void setupPreGivenSteps()
    {
        // The base pre-given steps are added before these, so the preference givens and the
        // background check follow them.
        super.setupPreGivenSteps();

        // Enable the fake targeted customer messaging and clear its display groups.
        given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_ENABLED, true));
        given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_INTEGRATION_TEST_CLEAR_DISPLAY_GROUPS, true));

        // Reset the snooze timestamp and set the snooze duration.
        given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.TARGETED_CUSTOMER_MESSAGE_TIMER_SNOOZED_TIMESTAMP,
                "0"));
        // The timestamp is stored as a string preference, while the delay is an int. toSeconds is
        // cast down to int, which holds 30 without loss.
        given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.TARGETED_CUSTOMER_MESSAGE_SNOOZE_DELAY_IN_SECONDS,
                (int) SNOOZE_DURATION.toSeconds()));

        // Registered after every preference given above, so the forced check follows the
        // fake-messaging, cleared-group and snooze settings in the step sequence.
        when(fixtures.targetedCustomerMessagingFixtures.forceCheckInBackground());
    }

    /**
     * Adds a then wait of 2 seconds for the message to appear, a when step that presses and
     * releases the given key, and a second 2-second wait for it to go away. The callers decide
     * which keycode counts as a dismissal.
     */
    protected void dismissMessage(KeyboardShortcut.Keycode keycode)
    {
        // Then the message is displayed.
        then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "message to appear"));

        // When dismiss message.
        when(fixtures.userInputFixture.pressAndReleaseKey(keycode));

        // Then message is dismissed.
        then(fixtures.timingFixtures.wait(WAIT_FOR_NAVIGATION_TO_COMPLETE_DURATION, "message to dismiss"));
    }

    /**
     * Each call builds a new HashMap. With notificationDeleted true, the
     * DISPLAY_NOTIFICATION_DELETED matcher expects true; with false, it expects false.
     */
    public Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createTargetedCustomerMessageDismissedExpectedParameters(boolean notificationDeleted)
    {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
        // Both builders expect the group id to equal exactly this literal.
        parameters.put(FonseAnalyticsEventParamName.DISPLAY_GROUP_ID, EqualMatcher.isEqualTo("fakeGroupId"));
        parameters.put(FonseAnalyticsEventParamName.DISPLAY_NOTIFICATION_DELETED, EqualMatcher.isEqualTo(notificationDeleted));
        return parameters;
    }

    /**
     * Only the display group id is matched for the displayed event; there is no
     * notification-deleted entry.
     */
    public Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createTargetedCustomerMessageDisplayedExpectedParameters()
    {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
        parameters.put(FonseAnalyticsEventParamName.DISPLAY_GROUP_ID, EqualMatcher.isEqualTo("fakeGroupId"));
        return parameters;
    }
}
