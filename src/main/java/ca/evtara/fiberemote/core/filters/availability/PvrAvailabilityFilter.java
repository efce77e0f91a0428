/*
 * Filters recorded network PVR recordings for display. A recording passes only when the NPVR
 * feature is on in the session configuration, it carries a non-blank NPVR token, and the parent
 * class's store-filter-aware device playability check also passes. The session configuration is
 * fixed at construction.
 */
package ca.evtara.fiberemote.core.filters.availability;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;

public class PvrAvailabilityFilter extends VodStoreFilterAwareCurrentlyPlayableOnDeviceFilter<PvrRecordedRecording>
{
    private final SessionConfiguration sessionConfiguration;

    public PvrAvailabilityFilter(PlaybackAvailabilityService playbackAvailabilityService,
                                 VodStoreFilterAvailability vodStoreFilterAvailability,
                                 SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable)
    {
        super(playbackAvailabilityService, vodStoreFilterAvailability);
        // Reads the observable's value once, so later session changes never reach this filter; an
        // absent value falls back to the shared no-session configuration so the field is not left
        // null.
        SessionConfiguration sessionConfig = SCRATCHObservableUtil.captureInnerValueOrNull(sessionConfigurationObservable);
        sessionConfiguration = sessionConfig == null ? NoSessionConfiguration.sharedInstance() : sessionConfig;
    }

    @Override
    public boolean passesFilter(PvrRecordedRecording value)
    {
        // The && chain short-circuits from left to right, so with NPVR disabled the token and
        // playability checks are skipped and every recording is rejected.
        return sessionConfiguration.isFeatureEnabled(Feature.NPVR) && StringUtils.isNotBlank(value.getNpvrToken()) && super.passesFilter(value);
    }
}
