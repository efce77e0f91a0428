package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.settings.AccountSettingsController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * A null from the module method makes checkNotNullFromProvides throw NullPointerException, so
 * injection never receives null.
 */
public final class ControllerFactoryModule_ProvideAccountSettingsControllerFactory implements Provider {
    public static AccountSettingsController provideAccountSettingsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideAccountSettingsController(controllerFactory));
    }
}
