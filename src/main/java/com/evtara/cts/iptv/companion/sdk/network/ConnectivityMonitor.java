/*
 * Keeps the current connection state and tells listeners when it changes: an IPv4 address, a
 * mobile or Wi-Fi type, and a network identity taken from the Wi-Fi SSID or the network's extra
 * info. The constructor reads the active network once; while attached, every state emitted by
 * AndroidConnectivityPublisher goes through updateNetworkState, which also serves the public
 * no-argument refresh. A connect is reported only when the address or type differs from the stored
 * values, and a disconnect only while an address is held, so repeated states stay silent.
 * getNetmask derives the subnet mask from Wi-Fi DHCP data, or from the prefix length of the
 * interface holding the current address. Lookup and listener exceptions are caught, logged and
 * passed to the environment's crash reporting adapter.
 */
package com.evtara.cts.iptv.companion.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.apache.commons.net.util.SubnetUtils;

/**
 * Class watching the current state of device network and notifying when changed.
 */
public class ConnectivityMonitor extends SCRATCHAttachableMultipleTimes {

    private final Context androidContext;
    /**
     * A plain list iterated directly by the notify methods, so listeners should be added outside
     * connectivity callbacks.
     */
    private final List<ConnectivityStateListener> stateListeners;
    private final ConnectivityManager connectivityManager;
    private final AndroidConnectivityPublisher connectivityPublisher;

    /**
     * Non-null means a connection was last reported; updateNetworkState uses it to send a single
     * disconnect per connection.
     */
    private String currentIpAddress;
    private NetworkType currentNetworkType;
    private String networkIdentity;

    /**
     * The first state read here happens before any listener can be added, so it only seeds the
     * fields and notifies no one; a listener added later hears only of later changes.
     */
    public ConnectivityMonitor(final Context androidContext) {
        this.androidContext = androidContext;
        stateListeners = new ArrayList<>(2);

        connectivityManager = Validate.notNull((ConnectivityManager) androidContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        updateNetworkState(connectivityManager.getActiveNetworkInfo());

        connectivityPublisher = new AndroidConnectivityPublisher(androidContext);
    }

    /**
     * The publisher's attach handle and the state subscription both go into the given
     * subscriptionManager; each emitted state takes the same path as a manual refresh.
     */
    @Override
    protected void doAttach(@NonNull final SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);

        Log.d("ConnectivityMonitor", "register connectivityPublisher");
        subscriptionManager.add(connectivityPublisher.attach());

        connectivityPublisher.getState().subscribe(subscriptionManager, connectivityState -> {
            Log.d(
                "ConnectivityMonitor",
                "Connectivity " + connectivityState.getConnectivityState().name() + ", info: " + connectivityState.getNetworkInfo()
            );

            updateNetworkState(connectivityState.getNetworkInfo());
        });
    }

    @Override
    protected void doDetach() {
        super.doDetach();
        Log.d("ConnectivityMonitor", "unregister connectivityPublisher");
    }

    /**
     * On Wi-Fi reads the SSID from WifiManager; otherwise, or when the manager or its info is
     * missing, falls back to the NetworkInfo extra info.
     */
    private String getNetworkId(NetworkInfo info) {
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) androidContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getSSID();
                }
            }
        }
        return info.getExtraInfo();
    }

    /**
     * The mask int is printed lowest byte first, so 0x00FFFFFF gives 255.255.255.0. A zero mask, a
     * missing WifiManager, or a negative int (last octet 128 or more) takes the interface path
     * instead.
     */
    public String getNetmask() {
        int mask = 0;
        WifiManager wifiManager = (WifiManager) androidContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            mask = dhcpInfo.netmask;
        }
        if (mask > 0) {
            return String.format(
                Locale.getDefault(),
                "%d.%d.%d.%d",
                (mask & 0xff),
                (mask >> 8 & 0xff),
                (mask >> 16 & 0xff),
                (mask >> 24 & 0xff)
            );
        }

        return extractMaskFromNetworkInterface();
    }

    private String extractMaskFromNetworkInterface() {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(String.valueOf(currentIpAddress)));
            if (networkInterface != null) {
                List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                if (!interfaceAddresses.isEmpty()) {
                    for (InterfaceAddress interfaceIpAddress : interfaceAddresses) {
                        InetAddress ipAddress = interfaceIpAddress.getAddress();
                        if (currentIpAddress.equals(ipAddress.getHostAddress())) {
                            final String cidrNetMask = interfaceIpAddress.getAddress().getHostAddress() + "/" + interfaceIpAddress.getNetworkPrefixLength();
                            SubnetUtils cidr = new SubnetUtils(cidrNetMask);
                            return cidr.getInfo().getNetmask();
                        }
                    }
                }
            }
        } catch (SocketException | UnknownHostException e) {
            Log.e("BellCompanionSDK", "Error extracting mask.", e);
        }

        return "0.0.0.0";
    }

    /**
     * On Wi-Fi returns WifiManager's address as dotted IPv4 and records the SSID; otherwise
     * records the extra info and returns the first non-loopback IPv4 address on any interface. A
     * Wi-Fi network with no WifiManager also falls through to that scan. Sets networkIdentity even
     * when updateNetworkState then reports no change.
     */
    private String getLocalIpAddress(NetworkInfo info) {
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) androidContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                networkIdentity = wifiManager.getConnectionInfo().getSSID();
                return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
            }
        } else {
            networkIdentity = info.getExtraInfo();
        }

        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
            // A scan failure is sent to the crash reporter and yields null, which
            // updateNetworkState treats as no address change.
            RuntimeException runtimeException = new RuntimeException("Exception in connectivity monitor IP Address parsing", ex);
            EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter().recordException(runtimeException, true);
        }
        return null;
    }

    /**
     * Any type other than mobile, ethernet included, is reported as WIFI.
     */
    private NetworkType getNetworkType(NetworkInfo info) {
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.MOBILE;
        } else {
            return NetworkType.WIFI;
        }
    }

    /**
     * Each listener runs in its own try block, so a failing listener is recorded with its class
     * name and index and the rest are still called.
     */
    private void notifyConnected(final NetworkType networkType, final String ipAddress, final String networkIdentity) {
        Log.d("ConnectivityMonitor", "notifyConnected to " + networkType.name());

        for (final ConnectivityStateListener stateListener : stateListeners) {
            try {
                stateListener.onNetworkConnected(networkType, ipAddress, networkIdentity);
            } catch (Throwable e) {
                final String listenerName = stateListener.getClass().getName();
                final int stateListenerIndex = stateListeners.indexOf(stateListener);
                final RuntimeException runtimeException = new RuntimeException("Exception in connectivity monitor connected, " + listenerName + " at index " + stateListenerIndex, e);
                EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter().recordException(runtimeException, true);
            }
        }
    }

    /**
     * The given NetworkInfo may be null or describe a network that is not connected.
     */
    private void notifyDisconnected(@Nullable final NetworkInfo networkInfo) {
        Log.d("ConnectivityMonitor", "notifyDisconnected");

        for (final ConnectivityStateListener stateListener : stateListeners) {
            try {
                stateListener.onNetworkDisconnected(networkInfo);
            } catch (Throwable e) {
                final String listenerName = stateListener.getClass().getName();
                final int stateListenerIndex = stateListeners.indexOf(stateListener);
                final RuntimeException runtimeException = new RuntimeException("Exception in connectivity monitor disconnect, " + listenerName + " at index " + stateListenerIndex, e);
                EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter().recordException(runtimeException, true);
            }
        }
    }

    public void addConnectivityStateListener(final ConnectivityStateListener listener) {
        stateListeners.add(listener);
    }

    /**
     * Public refresh from the active network; it follows the same change rules, so no callback
     * fires when nothing changed.
     */
    public void updateNetworkState() {
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        Log.d("ConnectivityMonitor", "Force update network state. Connectivity info: " + networkInfo);
        updateNetworkState(networkInfo);
    }

    /**
     * Three cases: not connected while an address is held clears the fields and reports a
     * disconnect; not connected with no address does nothing; connected compares the new values
     * with the stored ones.
     */
    private void updateNetworkState(NetworkInfo networkInfo) {
        try {
            boolean connected = networkInfo != null && networkInfo.isConnected();
            if (!connected && currentIpAddress != null) {
                currentIpAddress = null;
                currentNetworkType = null;
                networkIdentity = null;
                notifyDisconnected(networkInfo);
            } else if (connected) {
                String newIpAddress = getLocalIpAddress(networkInfo);
                NetworkType newNetworkType = getNetworkType(networkInfo);

                if ((newIpAddress != null && !newIpAddress.equals(currentIpAddress) || (newNetworkType != null && newNetworkType != currentNetworkType))) {
                    currentIpAddress = newIpAddress;
                    currentNetworkType = newNetworkType;
                    // Identity is re-read here, after getLocalIpAddress may already have set it.
                    networkIdentity = getNetworkId(networkInfo);
                    notifyConnected(currentNetworkType, currentIpAddress, networkIdentity);
                }
            }

        } catch (Exception e) {
            // Any exception, including one from an address lookup, is logged and recorded instead
            // of reaching the publisher or caller.
            Log.e("BellCompanionSDK", "Error handling network change.", e);
            RuntimeException runtimeException = new RuntimeException("Exception in network change handling", e);
            EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter().recordException(runtimeException, true);
        }

    }

    /**
     * null before the first reported connection and after a disconnect.
     */
    public String getCurrentIpAddress() {
        return currentIpAddress;
    }

    public NetworkType getCurrentNetworkType() {
        return currentNetworkType;
    }

    public String getNetworkIdentity() {
        return networkIdentity;
    }

    public enum NetworkType {
        MOBILE,
        WIFI;
    }

    /**
     * Callbacks run synchronously on the thread that calls updateNetworkState, one listener after
     * another in the order added.
     */
    public interface ConnectivityStateListener {
        void onNetworkConnected(final NetworkType networkType,
                                final String ipAddress,
                                final String networkIdentity);

        void onNetworkDisconnected(@Nullable final NetworkInfo networkInfo);
    }
}
