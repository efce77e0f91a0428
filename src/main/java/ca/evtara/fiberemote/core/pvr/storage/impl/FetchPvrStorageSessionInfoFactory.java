/*
 * Builds a stream of fetch inputs by combining receiver info with the session configuration state.
 * A pending or failed session passes through as pending or as errors. A ready session yields the
 * PVR type and account id of the master TV account, the receiver id and two feature flags.
 */
package ca.evtara.fiberemote.core.pvr.storage.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class FetchPvrStorageSessionInfoFactory {

    public static SCRATCHObservable<SCRATCHStateData<FetchPvrStorageSessionInfo>> createNew(
            final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable,
            final SCRATCHObservable<ReceiverInfo> receiverInfoObservable) {
        return SCRATCHObservableCombineLatest.builder()
                .append(receiverInfoObservable)
                .append(sessionConfigurationObservable)
                .buildEx()
                .map(values -> {
                    ReceiverInfo receiverInfo = values.from(receiverInfoObservable);
                    SCRATCHStateData<SessionConfiguration> sessionConfigurationData = values.from(sessionConfigurationObservable);

                    // Pending is tested before errors, and receiver info is ignored in both
                    // non-success branches.
                    if (sessionConfigurationData.isPending()) {
                        return SCRATCHStateData.createPending();
                    } else if (sessionConfigurationData.hasErrors()) {
                        // Errors are forwarded with null data, so consumers get no partial session
                        // info.
                        return SCRATCHStateData.createWithErrors(sessionConfigurationData.getErrors(), null);
                    } else {
                        SessionConfiguration sessionConfiguration = sessionConfigurationData.getNonNullData();

                        FetchPvrStorageSessionInfoImpl fetchPvrStorageInfo = FetchPvrStorageSessionInfoImpl.builder()
                                .pvrType(sessionConfiguration.getMasterTvAccount().getPvrType())
                                .receiverId(receiverInfo.receiverId())
                                .tvAccountId(sessionConfiguration.getMasterTvAccount().getTvAccountId())
                                .isFeatureEnabledRecordings(sessionConfiguration.isFeatureEnabled(Feature.RECORDINGS))
                                .isFeatureEnabledPvrStorageInfo(sessionConfiguration.isFeatureEnabled(Feature.PVR_STORAGE_INFO))
                                .build();

                        // The cast makes the state type argument the interface rather than
                        // FetchPvrStorageSessionInfoImpl. Java generics are invariant, so a state
                        // of the implementation type would not match the declared return type.
                        return SCRATCHStateData.createSuccess((FetchPvrStorageSessionInfo) fetchPvrStorageInfo);
                    }

                });
    }

}
