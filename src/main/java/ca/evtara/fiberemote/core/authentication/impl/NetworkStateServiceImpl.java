/*
 * Tracks the device's network state and exposes it as shared observables: type, connection type,
 * connectivity, a has-connectivity flag and the list of available internal networks. Platform
 * callbacks arrive through connectivityChanged and through the injected network-type stream. Both
 * build a NetworkState and pass it to updateAndNotifyIfNeeded, which keeps the last state in
 * networkState and pushes a previous/new change record into a behavior subject. The change-record,
 * connectivity and available-network streams can instead be driven by platform-supplied
 * observables when the matching boolean observable selects them. The constructor wires every
 * switch before any callback is registered, and cancel() ends the subscriptions held by
 * subscriptionManager.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.NetworkStateAsConnectionTypeMapper;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.AvailableInternalNetworkOperationFactory;
import ca.evtara.fiberemote.core.authentication.NetworkStateChangeData;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.connectivity.Connectivity;
import ca.evtara.fiberemote.core.connectivity.ConnectivityManager;
import ca.evtara.fiberemote.core.connectivity.ConnectivityManagerListener;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.NetworkStateImpl;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;
import ca.evtara.fiberemote.ticore.util.FakeAvailableInternalNetwork;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.List;

public class NetworkStateServiceImpl implements NetworkStateService, ConnectivityManagerListener, SCRATCHCancelable
{
    /**
     * Initial value of networkState, and the fixed previous state in records built from platform
     * network types. It reports connected, with an UNKNOWN type and empty names, so the first real
     * state that differs from it triggers a notification.
     */
    private static final NetworkState UNKNOWN_NETWORK = NetworkStateImpl.builder()
            .networkType(NetworkType.UNKNOWN)
            .networkName("")
            .networkOperatorName("")
            .isConnected(true)
            .build();
    private final Logger logger = LoggerFactory.withName("NetworkStateService").withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    private final ConnectivityManager connectivityManager;
    /**
     * Fed only by updateAndNotifyIfNeeded; it is one of the two sources that
     * effectiveNetworkStateChangeData can switch to.
     */
    private final SCRATCHBehaviorSubject<NetworkStateChangeData> networkStateChangeDataObservable;
    /**
     * Fed only by connectivityChanged, and only when the connectivity value changes; it is the
     * non-platform source of connectivity.
     */
    private final SCRATCHBehaviorSubject<Connectivity> connectivityFromPlatform;
    /**
     * Single shared change stream behind onNetworkStateChanged, networkState, connectionType and
     * the available-network lookup, so all of them follow the same source choice.
     */
    private final SCRATCHObservable<NetworkStateChangeData> effectiveNetworkStateChangeData;
    private final SCRATCHObservable<NetworkState> networkStateObservable;

    /**
     * Returned by writeReplace, so Java serialization writes this object in place of the service.
     */
    private final SerializableStandIn<NetworkStateService> standIn;
    /**
     * Last name, operator name and connected flag from connectivityChanged;
     * NetworkTypeChangedCallback reuses them when only the type changes.
     */
    private String networkName = "";
    private String networkOperatorName = "";
    private boolean connected;
    /**
     * Last state accepted by updateAndNotifyIfNeeded. It is read by getCurrentNetworkState and
     * supplies the current type in connectivityChanged.
     */
    private NetworkState networkState = UNKNOWN_NETWORK;
    private final SCRATCHObservable<SCRATCHConnectivityService.ConnectionType> connectionType;
    private final SCRATCHObservable<Connectivity> connectivity;
    private final SCRATCHObservable<Boolean> hasConnectivity;
    /**
     * Final available-network stream, after the force-pending and fake overrides are applied.
     */
    private SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableNetworks;

    public NetworkStateServiceImpl(SerializableStandIn<NetworkStateService> serializableStandIn,
                                   SCRATCHObservable<NetworkType> networkTypeChangedObservable,
                                   ConnectivityManager connectivityManager,
                                   LazyInitReference<AvailableInternalNetworkOperationFactory> availableNetworkOperationFactory,
                                   SCRATCHDispatchQueue backgroundQueue,
                                   SCRATCHObservable<Boolean> useConnectivityFromPlatformObservable,
                                   SCRATCHObservable<Connectivity> platformConnectivityObservable,
                                   SCRATCHObservable<Boolean> useNetworkStateChangeDataFromPlatformObservable,
                                   SCRATCHObservable<NetworkType> networkTypeFromPlatformObservable,
                                   SCRATCHObservable<Boolean> useFakeAvailableNetworksObservable,
                                   SCRATCHObservable<Boolean> forcePendingAvailableNetworksObservable,
                                   SCRATCHObservable<FakeAvailableInternalNetwork> fakeAvailableInternalNetworkObservable
    )
    {
        this.standIn = serializableStandIn;
        this.connectivityManager = connectivityManager;
        // Both subjects must exist before the network-type subscription and the listener
        // registration at the end of the constructor, since those callbacks write into them.
        this.networkStateChangeDataObservable = SCRATCHObservables.behaviorSubject(backgroundQueue);
        this.connectivityFromPlatform = SCRATCHObservables.behaviorSubject(backgroundQueue);
        // Platform network types become change records whose previous state is UNKNOWN_NETWORK;
        // see AsNetworkStateChangeData.
        SCRATCHObservable<NetworkStateChangeData> networkStateChangeDataFromNetworkType = networkTypeFromPlatformObservable
                .map(new AsNetworkStateChangeData());
        // The fake choice becomes a one-element list wrapped as state data. share() lets both the
        // platform branch and the final combine reuse one subscription.
        SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> fakeAvailableNetworks = fakeAvailableInternalNetworkObservable
                .map(new AsAvailableNetworks())
                .compose(SCRATCHTransformers.asStateData())
                .share();
        // The boolean chooses between platform-derived records and the subject fed by this class.
        // switchMap drops the previous source on each switch, and distinctUntilChanged skips
        // repeated equal records.
        this.effectiveNetworkStateChangeData = useNetworkStateChangeDataFromPlatformObservable
                .switchMap(Mappers.asEitherOr(networkStateChangeDataFromNetworkType, networkStateChangeDataObservable))
                .distinctUntilChanged().share();
        // Keeps only the new state of each record; distinctUntilChanged stops re-emission when
        // consecutive records carry an equal new state.
        this.networkStateObservable = this.effectiveNetworkStateChangeData
                .map(new AsNetworkState())
                .distinctUntilChanged()
                .share();
        this.connectionType = this.effectiveNetworkStateChangeData
                .map(new NetworkStateAsConnectionTypeMapper())
                .share();
        // Same switching pattern as the change records, choosing between the platform connectivity
        // observable and the subject fed by connectivityChanged.
        this.connectivity = useConnectivityFromPlatformObservable
                .switchMap(Mappers.asEitherOr(platformConnectivityObservable, connectivityFromPlatform))
                .distinctUntilChanged()
                .share();
        // True for any connectivity except NONE, so UNKNOWN counts as having connectivity here,
        // unlike in isConnectivityConnected.
        this.hasConnectivity = connectivity
                .map(SCRATCHMappers.isNotEqualTo(Connectivity.NONE))
                .distinctUntilChanged()
                .share();
        SCRATCHObservable<SCRATCHStateData<NetworkState>> currentNetworkState = effectiveNetworkStateChangeData
                .compose(new NetworkStateChangeDataToCurrentNetworkStateTransformer());
        // When fakes are not selected, each new connectivity/current-state pair starts a fresh
        // lookup through AvailableInternalNetworksMapper, and switchMap drops the previous lookup.
        // startWith emits pending so subscribers see a value before the first pair arrives.
        SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableNetworksFromPlatform = useFakeAvailableNetworksObservable.switchMap(Mappers.asEitherOr
                (
                        fakeAvailableNetworks,
                        new SCRATCHObservableCombinePair<>(this.connectivity, currentNetworkState)
                                .switchMap(new AvailableInternalNetworksMapper(availableNetworkOperationFactory))
                                .startWith(SCRATCHStateData.<List<AvailableInternalNetwork>>createPending())
                ))
                .distinctUntilChanged().share();

        // Combines the two flags with both candidate lists, and AvailableInternalNetworksCallback
        // picks the result. connect is composed with subscriptionManager, the same manager that
        // cancel() cancels.
        this.availableNetworks = SCRATCHObservableCombineLatest.builder()
                .append(useFakeAvailableNetworksObservable)
                .append(forcePendingAvailableNetworksObservable)
                .append(fakeAvailableNetworks)
                .append(availableNetworksFromPlatform)
                .buildEx()
                .map(new AvailableInternalNetworksCallback(useFakeAvailableNetworksObservable, forcePendingAvailableNetworksObservable, fakeAvailableNetworks, availableNetworksFromPlatform))
                .distinctUntilChanged()
                .share()
                .compose(Transformers.<SCRATCHStateData<List<AvailableInternalNetwork>>>connect(subscriptionManager));

        // The service itself is passed as the context, so the static callback reaches its fields
        // without capturing this.
        networkTypeChangedObservable.subscribe(subscriptionManager, this, new NetworkTypeChangedCallback());

        // With no manager, nothing here drives connectivityChanged, and forceUpdateNetworkState
        // does nothing.
        if (connectivityManager != null)
        {
            connectivityManager.registerListener(this);
        }
    }

    @Override
    public SCRATCHObservable<NetworkType> networkType()
    {
        // Builds a new mapped observable on each call from the shared state stream.
        return networkStateObservable.map(new AsNetworkType());
    }

    @Override
    public void forceUpdateNetworkState()
    {
        // The constructor allows a null manager, in which case this call is a no-op.
        if (connectivityManager != null)
        {
            connectivityManager.forceStateUpdate();
        }
    }

    private void updateAndNotifyIfNeeded(NetworkState newNetworkState)
    {
        NetworkState previousNetworkState = this.networkState;
        // Equality decides whether anything is emitted, so repeating the same state stays silent.
        // newNetworkState must not be null, since equals is called on it.
        if (!newNetworkState.equals(previousNetworkState))
        {
            this.logger.d("notify network state change from %s to %s", previousNetworkState, newNetworkState);
            // networkState is updated before notifying, so a subscriber that calls
            // getCurrentNetworkState during the event sees the new state.
            this.networkState = newNetworkState;
            this.networkStateChangeDataObservable.notifyEvent(new NetworkStateChangeData(previousNetworkState, newNetworkState));
        }
    }

    @Override
    public void connectivityChanged(String networkName, Connectivity connectivity, String networkOperatorName)
    {
        NetworkState newState;
        // The names are stored first because the state built below, and any later
        // NetworkTypeChangedCallback, read these fields.
        this.networkName = StringUtils.nullSafe(networkName);
        this.networkOperatorName = StringUtils.nullSafe(networkOperatorName);
        // Connected unless connectivity is UNKNOWN or NONE.
        connected = isConnectivityConnected(connectivity);
        boolean isMobile = connectivity == Connectivity.MOBILE;
        NetworkType currentNetworkType = this.networkState.getNetworkType();
        // MOBILE always wins; otherwise the new type depends on the previous one. For example, a
        // previous WIFI_IN_HOME with WIFI stays WIFI_IN_HOME, while a previous UNKNOWN with WIFI
        // or NONE becomes WIFI_OUT_OF_HOME.
        NetworkType newNetworkType = isMobile ? NetworkType.MOBILE : getNewNetworkType(currentNetworkType, connectivity);
        newState = NetworkStateImpl.builder().networkType(newNetworkType)
                .networkName(this.networkName)
                .isConnected(connected)
                .networkOperatorName(this.networkOperatorName)
                .build();
        updateAndNotifyIfNeeded(newState);
        this.logger.d("connectivityChanged %s", connectivity);
        // Connectivity is pushed after the state update, and only when it differs from the
        // subject's last value.
        this.connectivityFromPlatform.notifyEventIfChanged(connectivity);
    }

    @Override
    public void cancel()
    {
        subscriptionManager.cancel();
    }

    /**
     * Keeps WIFI_IN_HOME only when it is already the current type; any other current type with
     * non-mobile connectivity becomes WIFI_OUT_OF_HOME. Within networkState, the in-home type can
     * therefore only first arrive through networkTypeChangedObservable.
     */
    private static NetworkType getNewNetworkType(NetworkType currentNetworkType, Connectivity connectivity)
    {
        switch (currentNetworkType)
        {
            case WIFI_IN_HOME:
                return connectivity == Connectivity.MOBILE ? NetworkType.MOBILE : NetworkType.WIFI_IN_HOME;
            default:
                return connectivity == Connectivity.MOBILE ? NetworkType.MOBILE : NetworkType.WIFI_OUT_OF_HOME;
        }
    }

    private static boolean isConnectivityConnected(Connectivity connectivity)
    {
        return connectivity != Connectivity.UNKNOWN && connectivity != Connectivity.NONE;
    }

    /**
     * Rebuilds the state with the new type plus the last name, operator name and connected flag
     * from connectivityChanged. No event is emitted if the result equals the current state.
     */
    private static class NetworkTypeChangedCallback implements SCRATCHConsumer2<NetworkType, NetworkStateServiceImpl>
    {
        @Override
        public void accept(NetworkType networkType, NetworkStateServiceImpl networkStateService)
        {
            networkStateService.updateAndNotifyIfNeeded(NetworkStateImpl.builder().networkType(networkType)
                    .networkName(networkStateService.networkName)
                    .networkOperatorName(networkStateService.networkOperatorName)
                    .isConnected(networkStateService.connected)
                    .build());
        }
    }

    /**
     * Turns the fake setting into a one-element list: the internal VLAN entry for the matching
     * constant, and NONE for any other value.
     */
    private static class AsAvailableNetworks implements SCRATCHFunction<FakeAvailableInternalNetwork, List<AvailableInternalNetwork>>
    {
        @Override
        public List<AvailableInternalNetwork> apply(FakeAvailableInternalNetwork networkValue)
        {
            if(networkValue == FakeAvailableInternalNetwork.BELL_INTERNAL_VLAN)
            {
                return TiCollectionsUtils.listOf(AvailableInternalNetwork.BELL_INTERNAL_VLAN);
            }
            else
            {
                return TiCollectionsUtils.listOf(AvailableInternalNetwork.NONE);
            }
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableInternalNetworks()
    {
        return availableNetworks;
    }

    @Override
    public SCRATCHObservable<SCRATCHConnectivityService.ConnectionType> connectionType()
    {
        return this.connectionType;
    }

    @Override
    public SCRATCHObservable<Connectivity> connectivity()
    {
        return connectivity;
    }

    @Override
    public NetworkState getCurrentNetworkState()
    {
        return networkState;
    }

    @Override
    public SCRATCHObservable<Boolean> hasConnectivity()
    {
        return this.hasConnectivity;
    }

    @Override
    public SCRATCHObservable<NetworkState> networkState()
    {
        return this.networkStateObservable;
    }

    @Override
    public SCRATCHObservable<NetworkStateChangeData> onNetworkStateChanged()
    {
        return effectiveNetworkStateChangeData;
    }

    /**
     * Java serialization calls writeReplace and stores the object returned here instead of this
     * service.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Maps the finished internal-network check into successful state data. Even a failed operation
     * yields success with a NONE list rather than an error.
     */
    private static class AsAvailableInternalNetworks
            implements SCRATCHFunction<SCRATCHOperationResult<Boolean>, SCRATCHStateData<List<AvailableInternalNetwork>>>
    {
        @Override
        public SCRATCHStateData<List<AvailableInternalNetwork>> apply(SCRATCHOperationResult<Boolean> operationResult)
        {
            return SCRATCHStateData.createSuccess(asAvailableInternalNetworks(operationResult));
        }

        private static List<AvailableInternalNetwork> asAvailableInternalNetworks(
                SCRATCHOperationResult<Boolean> operationResult)
        {
            List<AvailableInternalNetwork> availableInternalNetworks;
            // getSuccessValue is read only after isSuccess passes. Success with true gives the
            // internal VLAN entry; success with false, or any failure, gives NONE.
            if (operationResult.isSuccess() && operationResult.getSuccessValue())
            {
                availableInternalNetworks = TiCollectionsUtils.listOf(AvailableInternalNetwork.BELL_INTERNAL_VLAN);
            }
            else
            {
                availableInternalNetworks = TiCollectionsUtils.listOf(AvailableInternalNetwork.NONE);
            }
            return availableInternalNetworks;
        }
    }

    private static class AvailableInternalNetworksMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Connectivity, SCRATCHStateData<NetworkState>>, SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>>>
    {
        /**
         * Holds the check started by the last in-home call so the next pair can cancel it. It is
         * only replaced in the in-home branch.
         */
        private SCRATCHSubscriptionManager subscriptionManager;
        /**
         * Shared result for every case with no internal network: a success carrying a NONE list.
         */
        private final static SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> NO_AVAILABLE_NETWORKS = SCRATCHObservables.just(SCRATCHStateData.createSuccess(TiCollectionsUtils.listOf(AvailableInternalNetwork.NONE)));
        private final LazyInitReference<AvailableInternalNetworkOperationFactory> availableNetworkOperationFactory;

        AvailableInternalNetworksMapper(LazyInitReference<AvailableInternalNetworkOperationFactory> availableNetworkOperationFactory)
        {
            this.availableNetworkOperationFactory = availableNetworkOperationFactory;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> apply(SCRATCHObservableCombinePair.PairValue<Connectivity, SCRATCHStateData<NetworkState>> values)
        {
            // Any check started for the previous pair is cancelled before the new pair is
            // examined.
            SCRATCHCancelableUtil.safeCancel(subscriptionManager);

            Connectivity connectivity = values.first();
            // Any connectivity other than WIFI, including UNKNOWN and NONE, gives NONE without
            // looking at the network state.
            if (connectivity != Connectivity.WIFI)
            {
                return NO_AVAILABLE_NETWORKS;
            }
            SCRATCHStateData<NetworkState> networkStateData = values.second();
            // Pending and error states pass through, as pending or as errors with null data.
            if (networkStateData.isPending())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<List<AvailableInternalNetwork>>createPending());
            }
            if (networkStateData.hasErrors())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<List<AvailableInternalNetwork>>createWithErrors(networkStateData.getErrors(),null));
            }
            NetworkState networkState = networkStateData.getData();
            // Only an in-home Wi-Fi state starts a check, and the factory is fetched from its lazy
            // reference only here. For example, WIFI with WIFI_OUT_OF_HOME falls through to
            // NO_AVAILABLE_NETWORKS.
            if (networkState != null && networkState.getNetworkType() == NetworkType.WIFI_IN_HOME)
            {
                subscriptionManager = new SCRATCHSubscriptionManager();
                SCRATCHOperation<Boolean> isInternalNetworkAvailableOperation = availableNetworkOperationFactory.get().createIsInternalNetworkAvailableOperation();
                // The operation is added to the manager before it starts, so the next call can
                // cancel it.
                subscriptionManager.add(isInternalNetworkAvailableOperation);
                isInternalNetworkAvailableOperation.start();
                // Emits pending first, then the mapped result when the operation finishes.
                return isInternalNetworkAvailableOperation.didFinishEvent()
                        .map(new AsAvailableInternalNetworks())
                        .startWith(SCRATCHStateData.<List<AvailableInternalNetwork>>createPending());
            }
            return NO_AVAILABLE_NETWORKS;
        }
    }

    /**
     * Platform network types carry no names, so both are empty. Connected is true for every type
     * except OFFLINE, and the previous state is always UNKNOWN_NETWORK.
     */
    private static class AsNetworkStateChangeData implements SCRATCHFunction<NetworkType, NetworkStateChangeData>
    {
        @Override
        public NetworkStateChangeData apply(NetworkType value)
        {
            NetworkState newState = NetworkStateImpl.builder()
                    .networkType(value)
                    .networkName("")
                    .networkOperatorName("")
                    .isConnected(value != NetworkType.OFFLINE)
                    .build();
            return new NetworkStateChangeData(
                    UNKNOWN_NETWORK,
                    newState
            );
        }
    }

    private static class AsNetworkType implements SCRATCHSerializableFunction<NetworkState, NetworkType>
    {
        @Override
        public NetworkType apply(NetworkState value)
        {
            return value.getNetworkType();
        }
    }

    private static class AsNetworkState implements SCRATCHFunction<NetworkStateChangeData, NetworkState>
    {
        @Override
        public NetworkState apply(NetworkStateChangeData value)
        {
            return value.getNewNetworkState();
        }
    }

    /**
     * Reads the latest values of the four combined streams by identity, which is why it holds the
     * same observable references that were appended to the builder.
     */
    private static class AvailableInternalNetworksCallback implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<AvailableInternalNetwork>>>
    {
        private final SCRATCHObservable<Boolean> useFakeAvailableNetworksObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> fakeAvailableNetworksObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableNetworksFromPlatformObservable;
        private final SCRATCHObservable<Boolean> forcePendingAvailableNetworksObservable;

        public AvailableInternalNetworksCallback(SCRATCHObservable<Boolean> useFakeAvailableNetworksObservable, SCRATCHObservable<Boolean> forcePendingAvailableNetworksObservable, SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> fakeAvailableNetworksObservable, SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableNetworksFromPlatformObservable)
        {
            this.useFakeAvailableNetworksObservable = useFakeAvailableNetworksObservable;
            this.forcePendingAvailableNetworksObservable = forcePendingAvailableNetworksObservable;
            this.fakeAvailableNetworksObservable = fakeAvailableNetworksObservable;
            this.availableNetworksFromPlatformObservable = availableNetworksFromPlatformObservable;
        }

        @Override
        public SCRATCHStateData<List<AvailableInternalNetwork>> apply(SCRATCHObservableCombineLatest.LatestValues values)
        {
            final boolean useFakeAvailableNetworks = values.from(this.useFakeAvailableNetworksObservable);
            final boolean forcePendingAvailableNetworks = values.from(forcePendingAvailableNetworksObservable);
            final SCRATCHStateData<List<AvailableInternalNetwork>> fakeAvailableNetworks = values.from(this.fakeAvailableNetworksObservable);
            final SCRATCHStateData<List<AvailableInternalNetwork>> availableNetworksFromPlatform = values.from(this.availableNetworksFromPlatformObservable);

            final SCRATCHStateData<List<AvailableInternalNetwork>> result;
            // Priority order: force-pending wins, then the fake list, then the platform list. For
            // example, forcePending false with useFake true gives the fake list, whatever the
            // platform list holds.
            if(forcePendingAvailableNetworks)
            {
                result = SCRATCHStateData.createPending();
            }
            else if (useFakeAvailableNetworks)
            {
                result = fakeAvailableNetworks;
            }
            else
            {
                result = availableNetworksFromPlatform;
            }
            return result;
        }
    }
}
