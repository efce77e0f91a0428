/*
 * Supplies a FonseNSIConnector by calling the instance method provideFonseNSIConnector on a held
 * ApplicationModule, with no other dependencies.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ws.connector.FonseNSIConnector;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideFonseNSIConnectorFactory implements Provider {
    private final ApplicationModule module;

    public ApplicationModule_ProvideFonseNSIConnectorFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public FonseNSIConnector get() {
        return provideFonseNSIConnector(module);
    }

    public static ApplicationModule_ProvideFonseNSIConnectorFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideFonseNSIConnectorFactory(module);
    }

    public static FonseNSIConnector provideFonseNSIConnector(ApplicationModule instance) {
        // A null from the module becomes a NullPointerException instead of being handed to the
        // graph.
        return Preconditions.checkNotNullFromProvides(instance.provideFonseNSIConnector());
    }
}
