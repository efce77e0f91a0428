/*
 * Keeps the user's recordings refreshed in the background by plugging a PVR fetch into the generic
 * refresh observable, which is given the session info, refresh period, jitter and default ETag
 * data. For each session it picks the operation factory for the session's PVR type and fetches
 * combined recordings for the main and additional receivers. When the recordings feature is off,
 * the default ETag data with empty recordings is returned, and invalidateETagData resets the
 * current ETag data to that same default.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.RecordingsETagData;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

public class RecordingObservableWithBackgroundRefresh extends RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> {
    private final PvrOperationFactoryProvider<PvrOperationFactory> pvrOperationFactoryProvider;
    /**
     * Shared default built with empty-string tag fields and an empty Recordings. It seeds the
     * superclass, answers sessions with the feature disabled, and is what invalidateETagData
     * restores.
     */
    private static final RecordingsETagData DEFAULT_ETAG_DATA = new RecordingsETagData("", "", "", Recordings.Builder.createEmpty().build());

    public RecordingObservableWithBackgroundRefresh(PvrOperationFactoryProvider<PvrOperationFactory> pvrOperationFactoryProvider,
                                                    SCRATCHObservable<SCRATCHStateData<PvrServiceSessionInfo>> sessionInfoObservable, SCRATCHAlarmClock clock, SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy, ConfigurationValue<SCRATCHDuration> refreshPeriodConfiguration, float refreshPeriodJitterFactor, SCRATCHDispatchQueue dispatchQueue,
                                                    DateProvider dateProvider, SCRATCHObservable<Boolean> applicationStateObservable, Profiler profiler) {
        super(sessionInfoObservable, refreshPeriodConfiguration, refreshPeriodJitterFactor, clock, scratchErrorHandlingStrategy, dispatchQueue, dateProvider, applicationStateObservable, profiler, "Recordings", DEFAULT_ETAG_DATA);
        this.pvrOperationFactoryProvider = pvrOperationFactoryProvider;
    }

    @Override
    protected SCRATCHPromise<ETagData<Recordings>> createFetchDataOperation(final PvrServiceSessionInfo sessionInfo, SCRATCHSubscriptionManager subscriptionManager) {

        // The factory is looked up before the feature check, so the lookup runs even for sessions
        // that end up with the default data.
        final PvrOperationFactory pvrOperationFactory = pvrOperationFactoryProvider.getFactoryForPvrType(sessionInfo.pvrType());

        if (! sessionInfo.isRecordingsFeatureEnabled()) {
            return SCRATCHPromise.resolved(DEFAULT_ETAG_DATA);
        }

        // Passes the current ETag data along with the account and receivers; after
        // invalidateETagData this is the default again.
        return pvrOperationFactory.createFetchCombinedRecordingsOperation(sessionInfo.tvAccountId(), sessionInfo.receiver(), sessionInfo.additionalReceivers(), currentETagData);
    }

    @Override
    public void invalidateETagData() {
        currentETagData = DEFAULT_ETAG_DATA;
    }
}
