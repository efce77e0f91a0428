/*
 * Supplies a SCRATCHObservable of MediaPlayerPresenter by calling provideMediaPlayerPresenter on
 * the stored ApplicationModule, which takes no further dependencies.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideMediaPlayerPresenterFactory implements Provider {
    private final ApplicationModule module;

    public ApplicationModule_ProvideMediaPlayerPresenterFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public SCRATCHObservable<MediaPlayerPresenter> get() {
        // Callers receive the observable stream, not a presenter value.
        return provideMediaPlayerPresenter(module);
    }

    public static ApplicationModule_ProvideMediaPlayerPresenterFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideMediaPlayerPresenterFactory(module);
    }

    public static SCRATCHObservable<MediaPlayerPresenter> provideMediaPlayerPresenter(ApplicationModule instance) {
        // A null observable from the module becomes a NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideMediaPlayerPresenter());
    }
}
