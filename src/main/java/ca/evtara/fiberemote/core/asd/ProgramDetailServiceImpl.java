package ca.evtara.fiberemote.core.asd;

import ca.evtara.fiberemote.core.asd.datasource.programdetail.ProgramDetailUtils;
import ca.evtara.fiberemote.core.asd.entity.ProgramDetailImpl;
import ca.evtara.fiberemote.core.asd.programdetail.FetchProgramDetailOperationFactory;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.storage.ProgramDetailStorageOperationFactory;
import ca.evtara.fiberemote.core.cache.InMemoryLRUObservableCache;
import ca.evtara.fiberemote.core.cache.ObservableCache;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

public class ProgramDetailServiceImpl implements ProgramDetailService
{
    /**
     * An id whose observable is no longer in the cache gets a newly built one, with its own local
     * load and remote fetch, on its next request.
     */
    private final ObservableCache<String, SCRATCHStateData<ProgramDetail>> cache = new InMemoryLRUObservableCache<>(100);
    private final SerializableStandIn<ProgramDetailService> standIn;
    private final FetchProgramDetailOperationFactory programDetailOperationFactory;
    private final ProgramDetailStorageOperationFactory programDetailStorage;
    private final ParentalControlService parentalControlService;
    private final SCRATCHObservable<Boolean> allowNetworkOperation;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final ToDecoratedProgramDetail toDecoratedProgramDetail;

    public ProgramDetailServiceImpl(SerializableStandIn<ProgramDetailService> standIn,
                                    FetchProgramDetailOperationFactory programDetailOperationFactory,
                                    ProgramDetailStorageOperationFactory programDetailStorage,
                                    ParentalControlService parentalControlService,
                                    SCRATCHObservable<Boolean> allowNetworkOperation,
                                    SCRATCHDispatchQueue dispatchQueue)
    {
        this.standIn = standIn;
        this.programDetailOperationFactory = programDetailOperationFactory;
        this.programDetailStorage = programDetailStorage;
        this.parentalControlService = parentalControlService;
        this.allowNetworkOperation = allowNetworkOperation;
        this.dispatchQueue = dispatchQueue;
        // Built once and reused by every observable this service creates.
        this.toDecoratedProgramDetail = new ToDecoratedProgramDetail(parentalControlService);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetail(String id)
    {
        SCRATCHObservable<SCRATCHStateData<ProgramDetail>> cachedObservable = cache.get(id);
        // A cache hit returns the same shared instance to every caller.
        return cachedObservable != null ? cachedObservable:getNewObservable(id);
    }

    private SCRATCHObservable<SCRATCHStateData<ProgramDetail>> getNewObservable(String id)
    {

        SCRATCHObservable<SCRATCHStateData<ProgramDetail>> newObservable =
                new ProgramDetailObservable(id, programDetailStorage, programDetailOperationFactory, parentalControlService, allowNetworkOperation, dispatchQueue)
                .switchMap(toDecoratedProgramDetail).share();

        // Cached before anyone subscribes; the underlying observable is cold, so no load starts
        // until the first subscription.
        cache.add(id, newObservable);
        return newObservable;
    }

    protected Object writeReplace()
    {
        return standIn;
    }

    private static class ToDecoratedProgramDetail implements SCRATCHFunction<SCRATCHStateData<ProgramDetail>, SCRATCHObservable<SCRATCHStateData<ProgramDetail>>>
    {
        private final ParentalControlService parentalControlService;

        private ToDecoratedProgramDetail(ParentalControlService parentalControlService)
        {
            this.parentalControlService = parentalControlService;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<ProgramDetail>> apply(SCRATCHStateData<ProgramDetail> programDetailStateData)
        {
            if (programDetailStateData.isPending())
            {
                // Pending and error states are rebuilt rather than passed on; errors keep their
                // list but carry null data.
                return SCRATCHObservables.just(SCRATCHStateData.<ProgramDetail>createPending());
            }
            else if (programDetailStateData.hasErrors())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<ProgramDetail>createWithErrors(programDetailStateData.getErrors(), null));
            }
            else
            {
                // Each new parental control settings state decorates the same program detail
                // again, so the emitted value follows settings changes.
                return parentalControlService.parentalControlSettings().map(new DecorateProgramDetailForParentalControl(programDetailStateData.getNonNullData(), parentalControlService));
            }
        }

        private static class DecorateProgramDetailForParentalControl implements SCRATCHFunction<SCRATCHStateData<ParentalControlSettingsConfiguration>, SCRATCHStateData<ProgramDetail>>
        {

            private final ProgramDetail programDetail;
            private final ParentalControlService parentalControlService;

            public DecorateProgramDetailForParentalControl(ProgramDetail programDetail, ParentalControlService parentalControlService)
            {
                this.programDetail = programDetail;
                this.parentalControlService = parentalControlService;
            }

            @Override
            public SCRATCHStateData<ProgramDetail> apply(SCRATCHStateData<ParentalControlSettingsConfiguration> parentalControlSettingsConfigurationSCRATCHStateData)
            {
                // Until the settings load succeeds, e.g. while they are pending or failed, the
                // detail is emitted undecorated as a success.
                if (!parentalControlSettingsConfigurationSCRATCHStateData.isSuccess())
                {
                    return SCRATCHStateData.createSuccess(programDetail);
                }
                else
                {
                    ParentalControlLockConfiguration result = parentalControlService.getLockConfiguration(parentalControlSettingsConfigurationSCRATCHStateData.getNonNullData(), programDetail);
                    // Decorates the ProgramDetailImpl built from the detail with the lock
                    // configuration the settings imply for that program.
                    ProgramDetail lockedProgramDetail = ProgramDetailUtils.decorateProgramDetailForLockConfiguration(ProgramDetailImpl.from(programDetail), result);
                    return SCRATCHStateData.createSuccess(lockedProgramDetail);
                }
            }
        }
    }
}
