package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ConfigurationRecord;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * Monitor which loads values from configurations endpoint
 */
public class DebugLayerMonitor extends Daemon {

    private final IntegrationTestRepository integrationTestRepository;
    private final SCRATCHObservable<String> tvAccountIdObservable;
    private final DebugApplicationPreferenceStoreLayer debugLayer;

    public DebugLayerMonitor(IntegrationTestRepository integrationTestRepository,
                             SCRATCHObservable<String> tvAccountIdObservable,
                             DebugApplicationPreferenceStoreLayer debugLayer) {
        this.integrationTestRepository = integrationTestRepository;
        this.tvAccountIdObservable = tvAccountIdObservable;
        this.debugLayer = debugLayer;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        final IntegrationTestRepository integrationTestRepository = this.integrationTestRepository;
        // true when the integration test repository is valid
        final SCRATCHObservable<Boolean> integrationTestConfigured = integrationTestRepository.isValid();
        // A repeated account id does not trigger a new request.
        final SCRATCHObservable<String> tvaObs = tvAccountIdObservable.distinctUntilChanged();

        // we have 2 values :
        // - the tv account id, which triggers a reload when it changes
        // - whether integration test is configured
        SCRATCHObservableCombineLatest.builder()
                .append(tvaObs)
                .append(integrationTestConfigured)
                .buildEx()
                .switchMap(values -> {
                    // The combined stream emits only after both sources have emitted. switchMap
                    // drops the response of an earlier request when either value changes.
                    if (values.from(integrationTestConfigured)) {
                        // switch map to request now that the integration test pocketbase instance
                        // is valid, defaulting to empty in case it fails
                        return integrationTestRepository.getConfigurations()
                                .onErrorReturn(error -> SCRATCHPromise.resolved(TiCollectionsUtils.listOf()));
                    } else {
                        // An empty list clears any values loaded while the repository was valid.
                        return SCRATCHObservables.just(TiCollectionsUtils.listOf());
                    }
                })
                .subscribe(subscriptionManager, debugLayer::replaceValues);
    }
}
