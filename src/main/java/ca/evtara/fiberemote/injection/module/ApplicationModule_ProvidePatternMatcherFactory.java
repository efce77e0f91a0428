/*
 * Supplies the injector with a PatternMatcher by calling the static module method and rejecting a
 * null result. The factory holds no state, so one shared instance serves every caller.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.validator.PatternMatcher;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidePatternMatcherFactory implements Provider<PatternMatcher> {
  @Override
  public PatternMatcher get() {
    return providePatternMatcher();
  }

  public static ApplicationModule_ProvidePatternMatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Static path for callers that need the value without a factory object; it reaches the module's
   * static method directly.
   */
  public static PatternMatcher providePatternMatcher() {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.providePatternMatcher());
  }

  /**
   * The JVM builds INSTANCE once, on the first call to create(), and class initialization makes
   * that thread-safe.
   */
  private static final class InstanceHolder {
    private static final ApplicationModule_ProvidePatternMatcherFactory INSTANCE =
        new ApplicationModule_ProvidePatternMatcherFactory();
  }
}
