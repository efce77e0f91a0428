/*
 * Supplies a PairingV4Connector from ApplicationModule's static, argument-free
 * providePairingV4Connector. The factory holds no state, so create hands out one shared instance.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.pairing.connector.PairingV4Connector;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidePairingV4ConnectorFactory implements Provider {
    @Override
    public PairingV4Connector get() {
        return providePairingV4Connector();
    }

    public static ApplicationModule_ProvidePairingV4ConnectorFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static PairingV4Connector providePairingV4Connector() {
        return Preconditions.checkNotNullFromProvides(ApplicationModule.providePairingV4Connector());
    }

    /**
     * The JVM initializes INSTANCE on first access to InstanceHolder, that is, on the first create
     * call. Class initialization makes that one-time setup thread-safe.
     */
    private static final class InstanceHolder {
        private static final ApplicationModule_ProvidePairingV4ConnectorFactory INSTANCE = new ApplicationModule_ProvidePairingV4ConnectorFactory();
    }
}
