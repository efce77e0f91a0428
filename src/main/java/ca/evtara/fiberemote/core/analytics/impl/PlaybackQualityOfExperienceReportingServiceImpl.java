/*
 * Records the latest playback resolution and bitrate in application preferences and later turns
 * them into analytics event parameters. Values written by the setters persist until clearMetrics
 * deletes them, so a built parameter set reflects the most recent metrics that were set.
 */
package ca.evtara.fiberemote.core.analytics.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.analytics.PlaybackQualityOfExperienceReportingService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.vod.Resolution;

public class PlaybackQualityOfExperienceReportingServiceImpl implements PlaybackQualityOfExperienceReportingService
{
    private final ApplicationPreferences applicationPreferences;

    public PlaybackQualityOfExperienceReportingServiceImpl(ApplicationPreferences applicationPreferences)
    {
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public void setCurrentResolution(final Resolution resolution)
    {
        // Stored as a preference choice, so the value outlives this object, and a later call
        // overwrites the earlier one.
        this.applicationPreferences.putChoice(FonseApplicationPreferenceKeys.QOE_LAST_PLAYBACK_RESOLUTION, resolution);
    }

    @Override
    public void setCurrentBitrate(int bitrate)
    {
        this.applicationPreferences.putInt(FonseApplicationPreferenceKeys.QOE_LAST_PLAYBACK_BITRATE, bitrate);
    }

    /**
     * Clears the metrics added
     */
    @Override
    public void clearMetrics()
    {
        // Both keys are removed together, so the next build adds neither a stored resolution nor a
        // stored bitrate.
        this.applicationPreferences.deleteValue(FonseApplicationPreferenceKeys.QOE_LAST_PLAYBACK_RESOLUTION);
        this.applicationPreferences.deleteValue(FonseApplicationPreferenceKeys.QOE_LAST_PLAYBACK_BITRATE);
    }

    /**
     * @return A parameter object with the current metrics
     */
    @Override
    public AnalyticsEventParameters buildQualityOfExperienceEventParameters()
    {
        AnalyticsEventParameters parameters = new AnalyticsEventParametersImpl();

        // The resolution is added only when a value is stored.
        Resolution lastPlaybackResolution = applicationPreferences.getChoice(FonseApplicationPreferenceKeys.QOE_LAST_PLAYBACK_RESOLUTION);
        if (lastPlaybackResolution != null)
        {
            parameters.addParameter(FonseAnalyticsEventParamName.QOE_LAST_PLAYBACK_RESOLUTION, lastPlaybackResolution);
        }
        int lastPlaybackBitrate = applicationPreferences.getInt(FonseApplicationPreferenceKeys.QOE_LAST_PLAYBACK_BITRATE);
        // Zero and negative bitrates count as not set. setCurrentBitrate(0) leaves the parameter
        // out, while 2500 adds it as an Integer.
        if (lastPlaybackBitrate > 0)
        {
            parameters.addParameter(FonseAnalyticsEventParamName.QOE_LAST_PLAYBACK_BITRATE, Integer.valueOf(lastPlaybackBitrate));
        }

        return parameters;
    }
}
