/*
 * Supplies ChannelAssetSizes straight from the ApplicationModule instance, with no other
 * dependencies.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.tv.channels.ChannelAssetSizes;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideChannelAssetSizesFactory implements Provider<ChannelAssetSizes> {

    /**
     * Fixed at construction, whether the provider comes from the constructor or from create.
     */
    private final ApplicationModule module;

    public ApplicationModule_ProvideChannelAssetSizesFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public ChannelAssetSizes get() {
        // Each call asks the module again; no value is kept here.
        return provideChannelAssetSizes(module);
    }

    public static ApplicationModule_ProvideChannelAssetSizesFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideChannelAssetSizesFactory(module);
    }

    public static ChannelAssetSizes provideChannelAssetSizes(ApplicationModule instance) {
        // The module's result must be non-null, otherwise NullPointerException is thrown before
        // anything is returned.
        return Preconditions.checkNotNullFromProvides(instance.provideChannelAssetSizes());
    }
}
