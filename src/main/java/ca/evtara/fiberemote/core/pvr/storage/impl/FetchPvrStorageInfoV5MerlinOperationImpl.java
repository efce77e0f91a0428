/*
 * Fetches storage info for a receiver through a storage connector rather than the shared HTTP
 * base, and adapts the outcome to the common fetch result. The connector operation is created in
 * the constructor and only run by start, and cancel goes to that same operation. Results are read
 * from didFinishEvent, which pairs the connector's finish event with the NPVR_60_DAYS feature flag
 * from the session configuration. It maps each pair to an error, cancelled or V5Merlin success
 * result. The factory holds the connector, preferences and session stream, and builds one
 * operation per receiver id.
 */
package ca.evtara.fiberemote.core.pvr.storage.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.operation.Operation;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo.FetchPvrStorageInfoOperation;
import ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo.FetchPvrStorageInfoOperationResult;
import ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo.FetchPvrStorageInfoV5MerlinOperationResult;
import ca.evtara.fiberemote.core.pvr.storage.v5merlin.datasource.V5MerlinStorageConnector;
import ca.evtara.fiberemote.core.pvr.storage.v5merlin.models.StorageInfoV5Merlin;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;

public class FetchPvrStorageInfoV5MerlinOperationImpl implements FetchPvrStorageInfoOperation, Operation<FetchPvrStorageInfoOperationResult> {

    private final SCRATCHObservable<Boolean> isNpvr60DaysEnabled;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHOperation<StorageInfoV5Merlin> operation;

    public FetchPvrStorageInfoV5MerlinOperationImpl(String receiverId, V5MerlinStorageConnector storageConnector, ApplicationPreferences applicationPreferences, SCRATCHObservable<SessionConfiguration> sessionConfiguration) {
        // Derived from the session configuration stream once, at construction, and reused by every
        // didFinishEvent call.
        isNpvr60DaysEnabled = sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.NPVR_60_DAYS));
        this.applicationPreferences = applicationPreferences;
        // Creating the connector operation here means start, cancel and didFinishEvent all act on
        // this one instance.
        operation = storageConnector.fetchStorageInfo(receiverId);
    }

    @Override
    public void start() {
        operation.start();
    }

    @Override
    public SCRATCHObservable<FetchPvrStorageInfoOperationResult> didFinishEvent() {
        // Each call builds a new combined observable. The same two observable instances appended
        // to the builder are handed to the mapper, which reads each value back with
        // latestValues.from. This way the builder and the mapper work with exactly the same
        // references.
        final SCRATCHObservable<SCRATCHOperationResult<StorageInfoV5Merlin>> storageInfoV5MerlinDidResult = operation.didFinishEvent();
        return SCRATCHObservableCombineLatest
                .builder()
                .append(storageInfoV5MerlinDidResult)
                .append(isNpvr60DaysEnabled)
                .buildEx()
                .map(new StorageInfoToFetchPvrStorageInfoOperationResult(applicationPreferences, storageInfoV5MerlinDidResult, isNpvr60DaysEnabled));
    }

    @Override
    public void cancel() {
        operation.cancel();
    }

    @Override
    public void setPriority(SCRATCHQueueTaskPriority priority) {
    }

    private static class StorageInfoToFetchPvrStorageInfoOperationResult implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, FetchPvrStorageInfoOperationResult> {

        SCRATCHObservable<SCRATCHOperationResult<StorageInfoV5Merlin>> storageInfoObservable;

        private final SCRATCHObservable<Boolean> isNpvr60DaysEnabledObservable;
        private final ApplicationPreferences applicationPreferences;

        public StorageInfoToFetchPvrStorageInfoOperationResult(ApplicationPreferences applicationPreferences, SCRATCHObservable<SCRATCHOperationResult<StorageInfoV5Merlin>> storageInfoObservable, SCRATCHObservable<Boolean> isNpvr60DaysEnabledObservable) {
            this.storageInfoObservable = storageInfoObservable;
            this.isNpvr60DaysEnabledObservable = isNpvr60DaysEnabledObservable;
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public FetchPvrStorageInfoOperationResult apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            final SCRATCHOperationResult<StorageInfoV5Merlin> storageInfoV5MerlinOperationResult = latestValues.from(storageInfoObservable);
            final boolean isNpvr60DaysEnabled = latestValues.from(isNpvr60DaysEnabledObservable);

            // Errors are checked before cancellation, so a result reporting both becomes an error
            // result. Success data is read only when neither applies, and the feature flag affects
            // only the success branch.
            if (storageInfoV5MerlinOperationResult.hasErrors()) {
                FetchPvrStorageInfoOperationResult errorResult = new FetchPvrStorageInfoOperationResult();
                // Connector errors are converted to this module's Error type before being placed
                // on the result.
                errorResult.initializeWithErrors(ca.evtara.fiberemote.core.Error.fromScratchOperationErrors(storageInfoV5MerlinOperationResult.getErrors()));
                return errorResult;
            } else if (storageInfoV5MerlinOperationResult.isCancelled()) {
                FetchPvrStorageInfoOperationResult cancelledResult = new FetchPvrStorageInfoOperationResult();
                cancelledResult.initializeAsCancelled();
                return cancelledResult;
            } else {
                // Preferences and the 60-day flag travel with the raw connector data into the
                // V5Merlin result.
                return FetchPvrStorageInfoV5MerlinOperationResult.createWithStorageInfoV5Merlin(storageInfoV5MerlinOperationResult.getSuccessValue(), applicationPreferences, isNpvr60DaysEnabled);
            }
        }
    }

    public static class Factory implements FetchPvrStorageInfoOperation.Factory {
        private final V5MerlinStorageConnector storageConnector;
        private final ApplicationPreferences applicationPreferences;
        private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;

        public Factory(V5MerlinStorageConnector storageConnector, ApplicationPreferences applicationPreferences, SCRATCHObservable<SessionConfiguration> sessionConfiguration) {
            this.storageConnector = storageConnector;
            this.applicationPreferences = applicationPreferences;
            this.sessionConfiguration = sessionConfiguration;
        }

        @Override
        public FetchPvrStorageInfoOperation createNew(String receiverId) {
            // Unlike the HTTP factories, this factory uses its single string argument as the
            // receiver id.
            return new FetchPvrStorageInfoV5MerlinOperationImpl(receiverId, storageConnector, applicationPreferences, sessionConfiguration);
        }

    }
}
