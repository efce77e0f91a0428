/*
 * Builds and keeps one shared key/value context describing the client, the device, the network,
 * the session, the location and the TV account, which the caller gets back to send along with
 * requests. Client and device entries are filled in at construction. The device id and network
 * type come from subscriptions, and session, location and account entries from explicit update
 * calls. All writes go into one concurrent map, and the same live map is returned to callers.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.ContextProvider;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzDevice;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccount;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class FonseContextProvider implements ContextProvider {
    
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * ConcurrentHashMap rejects null values, which is why every write goes through
     * insertObjectInMap.
     */
    private final Map<String, Object> contextMap = new ConcurrentHashMap<String, Object>(30, 0.9f, 2);
    /**
     * Time of the last network state event, or null until the first one arrives; it is read to
     * compute timeSinceNetworkChangeInSeconds.
     */
    private final AtomicReference<KompatInstant> lastNetworkChangeDate = new AtomicReference<KompatInstant>();
    private final LazyInitReference<NetworkStateService> networkStateService;
    
    public FonseContextProvider(AuthnzDevice device, SCRATCHObservable<DeviceEnrollment> enrollment, String clientName, String clientVersion, String appFlavor, String language, LazyInitReference<NetworkStateService> networkStateService) {
        this.networkStateService = networkStateService;
        updateContextClient(clientName, clientVersion, appFlavor);
        updateContextDevice(device, language);
        // The consumers are static classes that get this provider as their second argument. Both
        // subscriptions are held by subscriptionManager.
        enrollment.subscribe(subscriptionManager, this, new DeviceUDIDConsumer());
        // Calling get() here makes the lazy network state service initialise during construction.
        networkStateService.get().networkState().subscribe(subscriptionManager, this, new NetworkStateConsumer());
    }
    
    private void updateContextDeviceUDID(String deviceUDID) {
        insertObjectInMap(contextMap, "deviceId", deviceUDID);
    }
    
    private void updateNetworkState(NetworkType state) {
        // The time is taken from the system clock on every network event, even when the network
        // type is unchanged.
        lastNetworkChangeDate.set(KompatClock.System.INSTANCE.now());
        insertObjectInMap(contextMap, "networkType", state.getKey());
    }
    
    private void insertObjectInMap(Map<String, Object> theMap, String key, Object value) {
        // A null value is stored as the shared SCRATCHNoContent instance, because the concurrent
        // map cannot hold null.
        theMap.put(key, value == null ? SCRATCHNoContent.sharedInstance() : value);
    }
    
    @Override
    public void updateContext(AuthenticationParameters authenticationParameters) {
        AuthenticationSession session = authenticationParameters.getSession();
        if (session != null) {
            insertObjectInMap(contextMap, "sessionId", session.getAuthnzSession().getSessionId());
            updateContextLocation(authenticationParameters.getLocation());
        }
    }
    
    @Override
    public Map<String, Object> updateAndGetContextForTvAccountId(String tvAccountId, AuthenticationSession session, boolean isConnected) {
        AuthnzSession authnzSession = session != null ? session.getAuthnzSession() : null;
        if (authnzSession != null) {
            for (AuthnzSessionTvAccount account : authnzSession.getTvAccounts()) {
                if (account.getTvAccountId().equals(tvAccountId)) {
                    Map<String, Object> tvAccountMap = new HashMap<String, Object>();
                    insertObjectInMap(tvAccountMap, "tvService", account.getTvService().getKey());
                    insertObjectInMap(tvAccountMap, "sessionNetworkType", getSessionNetworkType(account, isConnected).getKey());
                    insertObjectInMap(tvAccountMap, "networkProvider", getNetworkProvider(authnzSession, account));
                    insertObjectInMap(tvAccountMap, "tva", account.getTvAccountId());
                    insertObjectInMap(tvAccountMap, "timeSinceNetworkChangeInSeconds", getTimeSinceNetworkChange());
                    // The entries are built in a separate map first and then merged with putAll.
                    contextMap.putAll(tvAccountMap);
                }
            }
        }
        return contextMap;
    }

    private Long getTimeSinceNetworkChange() {
        KompatInstant kompatInstant = lastNetworkChangeDate.get();
        if (kompatInstant == null) {
            // A null here, before any network event, is stored by insertObjectInMap as
            // SCRATCHNoContent.
            return null;
        }
        return SCRATCHDateUtils.secondsBetweenDates(kompatInstant, KompatClock.System.INSTANCE.now());
    }
    
    private AuthnzSessionTvAccount.Network getSessionNetworkType(AuthnzSessionTvAccount account, boolean isConnected) {
        // When not connected, the account's network is reported as OFFLINE whatever the session
        // says.
        return isConnected ? account.getNetwork() : AuthnzSessionTvAccount.Network.OFFLINE;
    }
    
    private String getNetworkProvider(AuthnzSession session, AuthnzSessionTvAccount account) {
        // Only MOBILE_OTHER takes the live operator name. This uses the account's network even
        // when isConnected is false.
        if (account.getNetwork() == AuthnzSessionTvAccount.Network.MOBILE_OTHER) {
            return networkStateService.get().getCurrentNetworkState().getNetworkOperatorName();
        }
        if (session.isBellProvider()) {
            return "BELL";
        } else {
            return "NON_BELL";
        }
    }
    
    private void updateContextLocation(AuthnzLocation location) {
        if (location != null) {
            Map<String, Object> locationMap = new HashMap<String, Object>();
            insertObjectInMap(locationMap, "country", location.getCountry());
            insertObjectInMap(locationMap, "province", location.getProvince());
            insertObjectInMap(locationMap, "locality", location.getLocality());
            insertObjectInMap(locationMap, "postalCode", location.getPostalCode());
            // Latitude and longitude are stored as strings, for example 45.5 becomes "45.5".
            insertObjectInMap(locationMap, "latitude", Double.valueOf(location.getLatitude()).toString());
            insertObjectInMap(locationMap, "longitude", Double.valueOf(location.getLongitude()).toString());
            
            // Replaces the whole location entry, so fields missing from the new location do not
            // linger.
            contextMap.put("location", locationMap);
        }
    }
    
    private void updateContextClient(String clientName, String clientVersion, String appFlavor) {
        Map<String, Object> clientMap = new HashMap<String, Object>();
        insertObjectInMap(clientMap, "name", clientName);
        insertObjectInMap(clientMap, "version", clientVersion);
        insertObjectInMap(clientMap, "appFlavor", appFlavor);
        contextMap.put("client", clientMap);
    }
    
    private void updateContextDevice(AuthnzDevice device, String language) {
        Map<String, Object> deviceMap = new HashMap<String, Object>();
        insertObjectInMap(deviceMap, "platform", device.getPlatform());
        insertObjectInMap(deviceMap, "model", device.getModel());
        insertObjectInMap(deviceMap, "name", device.getName());
        insertObjectInMap(deviceMap, "version", device.getVersion());
        insertObjectInMap(deviceMap, "language", language);
        
        contextMap.put("device", deviceMap);
    }
    
    private static class NetworkStateConsumer implements SCRATCHConsumer2<NetworkState, FonseContextProvider> {
        @Override
        public void accept(NetworkState networkState, FonseContextProvider contextProvider) {
            contextProvider.updateNetworkState(getNetworkType(networkState));
        }
        
        private NetworkType getNetworkType(NetworkState networkState) {
            // A null state is reported as UNKNOWN, and a disconnected one as OFFLINE.
            if (networkState == null) {
                return NetworkType.UNKNOWN;
            }
            return networkState.isConnected() ? networkState.getNetworkType() : NetworkType.OFFLINE;
        }
    }
    
    private static class DeviceUDIDConsumer implements SCRATCHConsumer2<DeviceEnrollment, FonseContextProvider> {
        @Override
        public void accept(DeviceEnrollment deviceEnrollment, FonseContextProvider contextProvider) {
            // A null udid ends up stored as SCRATCHNoContent under deviceId.
            contextProvider.updateContextDeviceUDID(deviceEnrollment.udid());
        }
    }
    
}
