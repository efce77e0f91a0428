/*
 * Supplies an observable of optional BootstrapAlertInfo, taken from a KillSwitchService via a
 * static ApplicationModule method, so no module instance is held.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * The bound type is the observable stream, not a single alert; each item it carries is an
 * SCRATCHOptional that may be empty.
 */
public final class ApplicationModule_ProvideBoostrapAlertInfoFactory implements Provider<SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>>> {

    private final javax.inject.Provider<KillSwitchService> killSwitchServiceProvider;

    public ApplicationModule_ProvideBoostrapAlertInfoFactory(javax.inject.Provider<KillSwitchService> killSwitchServiceProvider) {
        this.killSwitchServiceProvider = killSwitchServiceProvider;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>> get() {
        // The KillSwitchService is resolved on every get(), then handed to the static helper.
        return provideBoostrapAlertInfo(  this.killSwitchServiceProvider.get() );
    }

    public static ApplicationModule_ProvideBoostrapAlertInfoFactory create(javax.inject.Provider<KillSwitchService> killSwitchServiceProvider) {
        return new ApplicationModule_ProvideBoostrapAlertInfoFactory(killSwitchServiceProvider);
    }

    public static SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>> provideBoostrapAlertInfo(KillSwitchService instance) {
        // A null observable from the module throws NullPointerException; an empty optional inside
        // it is not touched by this check.
        return Preconditions.checkNotNullFromProvides(ApplicationModule.provideBoostrapAlertInfo( instance));
    }
}
