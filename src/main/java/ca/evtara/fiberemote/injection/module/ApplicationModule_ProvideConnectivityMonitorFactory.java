/*
 * Supplies a ConnectivityMonitor obtained from a CompanionSDK through a static ApplicationModule
 * method, so getting a monitor first requires a CompanionSDK.
 */
package ca.evtara.fiberemote.injection.module;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;
import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideConnectivityMonitorFactory implements Provider<ConnectivityMonitor> {

    /**
     * Resolved on each get(), so requesting a monitor also triggers whatever the SDK provider does
     * to produce an SDK.
     */
    private final javax.inject.Provider<CompanionSDK> companionSDKProvider;

    public ApplicationModule_ProvideConnectivityMonitorFactory(javax.inject.Provider<CompanionSDK> companionSDKProvider) {
        this.companionSDKProvider = companionSDKProvider;
    }

    @Override
    public ConnectivityMonitor get() {
        return provideConnectivityMonitor(  this.companionSDKProvider.get() );
    }

    public static ApplicationModule_ProvideConnectivityMonitorFactory create(javax.inject.Provider<CompanionSDK> companionSDKProvider) {
        return new ApplicationModule_ProvideConnectivityMonitorFactory(companionSDKProvider);
    }

    public static ConnectivityMonitor provideConnectivityMonitor(CompanionSDK instance) {
        // A null monitor from the module becomes a NullPointerException here.
        return Preconditions.checkNotNullFromProvides(ApplicationModule.provideConnectivityMonitor( instance));
    }
}
