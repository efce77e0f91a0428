/*
 * Supplies a PairingCodeInputValidator from ApplicationModule's static
 * providePairingCodeInputValidator, given the PatternMatcher from its provider. No module object
 * is needed, and each get resolves the matcher again before delegating.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.pairing.validator.PairingCodeInputValidator;
import ca.evtara.fiberemote.core.validator.PatternMatcher;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidePairingCodeInputValidatorFactory implements Provider {
    private final javax.inject.Provider<PatternMatcher> patternMatcherProvider;

    public ApplicationModule_ProvidePairingCodeInputValidatorFactory(javax.inject.Provider<PatternMatcher> patternMatcherProvider) {
        this.patternMatcherProvider = patternMatcherProvider;
    }

    @Override
    public PairingCodeInputValidator get() {
        // This class keeps no validator, so every call goes back to the module.
        return providePairingCodeInputValidator(patternMatcherProvider.get());
    }

    public static ApplicationModule_ProvidePairingCodeInputValidatorFactory create(javax.inject.Provider<PatternMatcher> patternMatcherProvider) {
        return new ApplicationModule_ProvidePairingCodeInputValidatorFactory(patternMatcherProvider);
    }

    public static PairingCodeInputValidator providePairingCodeInputValidator(PatternMatcher patternMatcher) {
        // A null validator from the module raises NullPointerException.
        return Preconditions.checkNotNullFromProvides(ApplicationModule.providePairingCodeInputValidator(patternMatcher));
    }
}
