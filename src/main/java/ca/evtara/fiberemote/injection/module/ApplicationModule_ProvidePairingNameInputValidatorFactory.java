/*
 * Supplies a PairingNameInputValidator from ApplicationModule's static
 * providePairingNameInputValidator, given the PatternMatcher from its provider. No module object
 * is involved, and the matcher is resolved again on every get.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.pairing.validator.PairingNameInputValidator;
import ca.evtara.fiberemote.core.validator.PatternMatcher;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidePairingNameInputValidatorFactory implements Provider {
    private final javax.inject.Provider<PatternMatcher> patternMatcherProvider;

    public ApplicationModule_ProvidePairingNameInputValidatorFactory(javax.inject.Provider<PatternMatcher> patternMatcherProvider) {
        this.patternMatcherProvider = patternMatcherProvider;
    }

    @Override
    public PairingNameInputValidator get() {
        // Each call delegates afresh, so this class shares no validator between callers.
        return providePairingNameInputValidator(patternMatcherProvider.get());
    }

    public static ApplicationModule_ProvidePairingNameInputValidatorFactory create(javax.inject.Provider<PatternMatcher> patternMatcherProvider) {
        return new ApplicationModule_ProvidePairingNameInputValidatorFactory(patternMatcherProvider);
    }

    public static PairingNameInputValidator providePairingNameInputValidator(PatternMatcher patternMatcher) {
        // A null validator from the module raises NullPointerException.
        return Preconditions.checkNotNullFromProvides(ApplicationModule.providePairingNameInputValidator(patternMatcher));
    }
}
