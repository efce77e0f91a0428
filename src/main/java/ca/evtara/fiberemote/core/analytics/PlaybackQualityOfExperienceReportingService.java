/*
 * Tracks playback quality: callers set bitrate and resolution, build event parameters from them,
 * and can clear the held metrics.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.vod.Resolution;

public interface PlaybackQualityOfExperienceReportingService {

    void setCurrentBitrate(int bitrateDelta);

    void setCurrentResolution(Resolution resolution);

    AnalyticsEventParameters buildQualityOfExperienceEventParameters();

    void clearMetrics();

}
