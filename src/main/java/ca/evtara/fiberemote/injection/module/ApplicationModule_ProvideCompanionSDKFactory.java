/*
 * Supplies the CompanionSDK, which needs the ApplicationModule instance plus three dependencies: a
 * CompanionSdkConfigurator, a CoreInitializedEnvironment and a PairingV4Connector. get() resolves
 * the three providers in that order. It passes the results, with the module, to the static helper,
 * which calls the module's instance method and rejects null. In this package a
 * CompanionSdkConfigurator is built from ApplicationPreferences, and a ConnectivityMonitor is read
 * from a CompanionSDK. This provider therefore sits between those two.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.configuration.CompanionSdkConfigurator;
import ca.evtara.fiberemote.core.fonse.CoreInitializedEnvironment;
import ca.evtara.fiberemote.core.pairing.connector.PairingV4Connector;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideCompanionSDKFactory implements Provider<CompanionSDK> {

    private final ApplicationModule module;

    private final javax.inject.Provider<CompanionSdkConfigurator> companionSdkConfiguratorProvider;

    private final javax.inject.Provider<CoreInitializedEnvironment> initializedEnvironmentProvider;

    private final javax.inject.Provider<PairingV4Connector> pairingV4ConnectorProvider;

    /**
     * The argument order must match create and the helper: module, configurator, environment,
     * connector.
     */
    public ApplicationModule_ProvideCompanionSDKFactory(ApplicationModule module, javax.inject.Provider<CompanionSdkConfigurator> companionSdkConfiguratorProvider, javax.inject.Provider<CoreInitializedEnvironment> initializedEnvironmentProvider, javax.inject.Provider<PairingV4Connector> pairingV4ConnectorProvider) {
        this.module = module;
        this.companionSdkConfiguratorProvider = companionSdkConfiguratorProvider;
        this.initializedEnvironmentProvider = initializedEnvironmentProvider;
        this.pairingV4ConnectorProvider = pairingV4ConnectorProvider;
    }

    @Override
    public CompanionSDK get() {
        // Evaluated left to right, so the configurator is obtained before the environment and the
        // connector; reordering these arguments changes that order.
        return provideCompanionSDK(  this.module, this.companionSdkConfiguratorProvider.get(), this.initializedEnvironmentProvider.get(), this.pairingV4ConnectorProvider.get() );
    }

    public static ApplicationModule_ProvideCompanionSDKFactory create(ApplicationModule module, javax.inject.Provider<CompanionSdkConfigurator> companionSdkConfiguratorProvider, javax.inject.Provider<CoreInitializedEnvironment> initializedEnvironmentProvider, javax.inject.Provider<PairingV4Connector> pairingV4ConnectorProvider) {
        return new ApplicationModule_ProvideCompanionSDKFactory(module, companionSdkConfiguratorProvider, initializedEnvironmentProvider, pairingV4ConnectorProvider);
    }

    public static CompanionSDK provideCompanionSDK(ApplicationModule instance, CompanionSdkConfigurator companionSdkConfigurator, CoreInitializedEnvironment initializedEnvironment, PairingV4Connector pairingV4Connector) {
        return Preconditions.checkNotNullFromProvides(instance.provideCompanionSDK( companionSdkConfigurator, initializedEnvironment, pairingV4Connector));
    }
}
