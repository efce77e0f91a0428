/*
 * Keeps a background-refreshed list of program schedules for a single asset, building on
 * UniversalBaseObservableWithRefreshInBackground. Each fetch asks the EPG v3 connector for the
 * asset's schedules by supplier and supplier id, with the master TV account's service key and
 * channel map. The request is given ten seconds. The reply is then converted with fromFirst into a
 * promise of one LiveLocalizedProgramSchedules, whose schedule list is wrapped in NoETagData. An
 * empty list wrapped the same way is the default data given to the base class.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.epg.model.LiveLocalizedProgramSchedules;
import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.observables.UniversalBaseObservableWithRefreshInBackground;
import ca.evtara.fiberemote.ticore.authentication.SessionConfigurationTvAccount;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.Collections;
import java.util.List;

public class UniversalSingleAssetProgramSchedulesObservableWithBackgroundRefresh extends UniversalBaseObservableWithRefreshInBackground<MergedTvAccount, List<ProgramSchedule>> {

    /**
     * One shared empty default serves every instance, because this class never adds to the wrapped
     * list.
     */
    private static final ETagData<List<ProgramSchedule>> DEFAULT_ETAG_DATA = new NoETagData<List<ProgramSchedule>>(Collections.<ProgramSchedule>emptyList());
    /**
     * The mapper holds no state, so one static instance is reused by every fetch.
     */
    private static final LiveLocalizedProgramSchedulesAsETagDataProgramSchedules liveLocalizedProgramSchedulesAsETagDataProgramSchedules = new LiveLocalizedProgramSchedulesAsETagDataProgramSchedules();

    private final EpgV3Connector epgV3Connector;
    private final UniversalAssetId universalAssetId;

    public UniversalSingleAssetProgramSchedulesObservableWithBackgroundRefresh(SCRATCHObservable<SCRATCHStateData<MergedTvAccount>> accountObservable,
                                                                               SCRATCHAlarmClock scratchAlarmClock,
                                                                               SCRATCHErrorHandlingStrategy errorHandlingStrategy,
                                                                               SCRATCHDispatchQueue backgroundQueue,
                                                                               SCRATCHDateProvider dateProvider,
                                                                               SCRATCHObservable<Boolean> isForegroundOrConnectedObservable,
                                                                               UniversalAssetId universalAssetId,
                                                                               EpgV3Connector epgV3Connector,
                                                                               Profiler profiler,
                                                                               ConfigurationValue<SCRATCHDuration> refreshInterval) {
        // The label differs from the series class's label. The rest of the base-class arguments
        // are passed through unchanged.
        super(accountObservable, scratchAlarmClock, errorHandlingStrategy, backgroundQueue, dateProvider, isForegroundOrConnectedObservable, profiler, "UniversalSingleAssetProgramSchedule", DEFAULT_ETAG_DATA, refreshInterval);
        this.universalAssetId = universalAssetId;
        this.epgV3Connector = epgV3Connector;
    }

    @Override
    protected SCRATCHPromise<ETagData<List<ProgramSchedule>>> createFetchDataOperation(MergedTvAccount mergedTvAccount, SCRATCHSubscriptionManager subscriptionManager) {
        // Records the start time of this fetch in the inherited lastFetchDate before the request
        // is made. ofNullable yields an empty optional if the date provider returns null.
        this.lastFetchDate = SCRATCHOptional.ofNullable(dateProvider.now());
        // Only the master account of the merged account supplies the service key and channel map.
        final SessionConfigurationTvAccount masterTvAccount = mergedTvAccount.getMasterTvAccount();
        // The ten-second timeout is applied before the fromFirst conversion, and its second
        // argument is the runtime class name. The mapper runs only on success.
        return epgV3Connector.getProgramSchedules(universalAssetId.getSupplier(), universalAssetId.getSupplierId(), masterTvAccount.getTvService().getKey(), masterTvAccount.getChannelMap())
                .timeout(SCRATCHDuration.ofSeconds(10), getClass().getName())
                .convert(SCRATCHPromise.<LiveLocalizedProgramSchedules>fromFirst())
                .onSuccessReturn(liveLocalizedProgramSchedulesAsETagDataProgramSchedules);
    }

    /**
     * Passes the list from getProgramSchedules straight into NoETagData, without building a new
     * list. This differs from the series mapper, which merges several groups into one.
     */
    private static class LiveLocalizedProgramSchedulesAsETagDataProgramSchedules implements SCRATCHFunction<LiveLocalizedProgramSchedules, SCRATCHPromise<ETagData<List<ProgramSchedule>>>> {

        @Override
        public SCRATCHPromise<ETagData<List<ProgramSchedule>>> apply(LiveLocalizedProgramSchedules liveLocalizedProgramSchedules) {
            ETagData<List<ProgramSchedule>> etagData = new NoETagData<List<ProgramSchedule>>(liveLocalizedProgramSchedules.getProgramSchedules());
            return SCRATCHPromise.resolved(etagData);
        }

    }
}
