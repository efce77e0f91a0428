/*
 * Supplies an AndroidNotificationPresenter from the ApplicationModule's instance method, with no
 * other inputs.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.notification.movetoscratch.AndroidNotificationPresenter;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideAndroidNotificationPresenterFactory implements Provider<AndroidNotificationPresenter> {

    private final ApplicationModule module;

    /**
     * create is a plain alternative to this constructor; both bind the provider to one module
     * instance for its whole life.
     */
    public ApplicationModule_ProvideAndroidNotificationPresenterFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public AndroidNotificationPresenter get() {
        return provideAndroidNotificationPresenter(  this.module );
    }

    public static ApplicationModule_ProvideAndroidNotificationPresenterFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideAndroidNotificationPresenterFactory(module);
    }

    public static AndroidNotificationPresenter provideAndroidNotificationPresenter(ApplicationModule instance) {
        // The static form lets callers build a presenter from any module instance without a
        // provider; null from the module throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideAndroidNotificationPresenter());
    }
}
