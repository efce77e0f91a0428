/*
 * Supplies PVR storage information by extending RefreshUserDataInBackgroundObservable, which
 * receives the stream of FetchPvrStorageSessionInfo along with the refresh duration, tolerance,
 * clock, queue, foreground and profiling collaborators. This class only decides how one fetch is
 * made for a given session. Every result is wrapped without an ETag, which leaves no ETag state to
 * clear.
 */
package ca.evtara.fiberemote.core.pvr.storage.impl;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;
import ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo.FetchPvrStorageInfoPromiseFactory;
import ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo.PvrStorageInformation;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

public class PvrStorageInfoObservable extends RefreshUserDataInBackgroundObservable<FetchPvrStorageSessionInfo, PvrStorageInfo> {

    /**
     * Shared default handed to the base class: storage information built from two zero values and
     * carrying no ETag.
     */
    private static final ETagData<PvrStorageInfo> DEFAULT_ETAG_DATA = new NoETagData<>(new PvrStorageInformation(0L, 0L));

    private final FetchPvrStorageInfoPromiseFactory fetchPvrStorageInfoPromiseFactory;

    public PvrStorageInfoObservable(SCRATCHObservable<SCRATCHStateData<FetchPvrStorageSessionInfo>> fetchPvrStorageSessionInfoObservable,
                                    SCRATCHAlarmClock alarmClock,
                                    SCRATCHErrorHandlingStrategy errorHandlingStrategy,
                                    SCRATCHDispatchQueue backgroundQueue,
                                    SCRATCHDateProvider dateProvider,
                                    SCRATCHObservable<Boolean> isApplicationInForegroundModeObservable,
                                    Profiler profiler,
                                    ConfigurationValue<SCRATCHDuration> pvrStorageInfoRefreshDurationDefaultValue,
                                    float pvrStorageInfoRefreshTolerance,
                                    FetchPvrStorageInfoPromiseFactory fetchPvrStorageInfoPromiseFactory) {
        // The arguments go to the superclass in a different order than this constructor takes
        // them: the refresh duration and tolerance move ahead of the clock, and the name
        // "PvrStorageInfo" and the default data are added at the end.
        super(fetchPvrStorageSessionInfoObservable,
                pvrStorageInfoRefreshDurationDefaultValue,
                pvrStorageInfoRefreshTolerance,
                alarmClock,
                errorHandlingStrategy,
                backgroundQueue,
                dateProvider,
                isApplicationInForegroundModeObservable,
                profiler,
                "PvrStorageInfo",
                DEFAULT_ETAG_DATA);
        this.fetchPvrStorageInfoPromiseFactory = fetchPvrStorageInfoPromiseFactory;
    }

    @Override
    protected SCRATCHPromise<ETagData<PvrStorageInfo>> createFetchDataOperation(FetchPvrStorageSessionInfo fetchPvrStorageSessionInfo, SCRATCHSubscriptionManager subscriptionManager) {
        // Both feature flags must be true. If either one is false, no request is created and a
        // promise already rejected with error code 1 is returned instead.
        if (fetchPvrStorageSessionInfo.isFeatureEnabledRecordings() && fetchPvrStorageSessionInfo.isFeatureEnabledPvrStorageInfo()) {
            // Passes the session's PVR type, receiver id and TV account id to the factory, tied to
            // the given subscription manager. Each result is wrapped in NoETagData to match the
            // ETagData type that the base class works with.
            return fetchPvrStorageInfoPromiseFactory.createNew(
                    subscriptionManager,
                    fetchPvrStorageSessionInfo.pvrType(),
                    fetchPvrStorageSessionInfo.receiverId(),
                    fetchPvrStorageSessionInfo.tvAccountId()
            ).map(NoETagData<PvrStorageInfo>::new);
        }

        return SCRATCHPromise.rejected(new SCRATCHError(1, "Cannot fetch pvrStorageInfo when recordings or pvr storage info are disabled"));
    }

    @Override
    public void invalidateETagData() {
        // not applicable for pvrStorageInfo
    }
}
