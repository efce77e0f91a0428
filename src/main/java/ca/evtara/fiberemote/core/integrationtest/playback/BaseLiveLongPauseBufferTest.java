/*
 * Abstract base for live pause-buffer playback tests. Before its given steps, a test built on it
 * gets a user subscribed to a TV service and several playback preferences fixed. It also offers
 * helpers to pick a currently playing schedule item on one of two listed channels with pause and
 * skip rights, and to build an expected-parameter map holding only the pause buffer type.
 * Subclasses call these helpers from their own steps.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.playback.PauseBufferType;
import ca.evtara.fiberemote.ticore.rights.Right;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseLiveLongPauseBufferTest extends BasePlaybackIntegrationTest
{
    /**
     * The schedule item chosen by givenEpgScheduleItem must be on one of these two channel ids.
     */
    public static final List<String> DLAR_CHANNEL_IDS = TiCollectionsUtils.<String>listOf("COMDY", "D-HD");
    private final FixturesFactory fixtures;

    public BaseLiveLongPauseBufferTest(FixturesFactory fixtures)
    {
        this.fixtures = fixtures;
    }

    /**
     * Sets the live pause buffer info preference to an empty string and the forced long pause
     * buffer delay to 10. It also enables the infinite live buffer, so each test starts from the
     * same preference values.
     */
    @Override
    protected void setupPreGivenSteps()
    {
        given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
        given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO, ""));
        given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_FORCE_LONG_PAUSE_BUFFER_DELAY_IN_SECONDS, 10));
        given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_INFINITE_LIVE_BUFFER_ENABLED, true));
    }

    protected StateValue<EpgScheduleItem> givenEpgScheduleItem()
    {
        // Requires pause, skip-forward and skip-back rights, so trickplay actions in subclasses
        // are not blocked by missing rights.
        return given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().withChannelIdIn(DLAR_CHANNEL_IDS).currentlyPlaying().withRights(Right.TRICKPLAY_PAUSE, Right.TRICKPLAY_SKIP_FORWARD, Right.TRICKPLAY_SKIP_BACK).playableOnDeviceForCurrentNetworkState());
    }

    /**
     * Returns an unmodifiable single-entry map, so calling put on it throws
     * UnsupportedOperationException. Its only entry requires PLAYBACK_PAUSE_BUFFER_TYPE to equal
     * the given type's key.
     */
    protected Map<AnalyticsEventParamName, AnalyticsParameterMatcher> withExpectedBufferType(PauseBufferType pauseBufferType)
    {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<>();
        expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PAUSE_BUFFER_TYPE, EqualMatcher.isEqualTo(pauseBufferType.getKey()));
        return Collections.unmodifiableMap(expectedParameters);
    }

}
