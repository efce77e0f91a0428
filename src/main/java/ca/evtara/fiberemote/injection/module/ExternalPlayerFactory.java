/*
 * Creates an ExoPlayerFactory lazily on first request from the stored context and preferences plus
 * the surround flag read from the current environment, then hands back that same instance on every
 * later call.
 */
package ca.evtara.fiberemote.injection.module;

import android.content.Context;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

public class ExternalPlayerFactory {
    private final Context context;
    private final ApplicationPreferences applicationPreferences;
    /**
     * Stays null until the first getExoPlayerFactory() call builds it.
     */
    private ExoPlayerFactory exoPlayerFactory;

    public ExternalPlayerFactory(final Context context, final ApplicationPreferences applicationPreferences) {
        this.context = context;
        this.applicationPreferences = applicationPreferences;
    }

    public ExoPlayerFactory getExoPlayerFactory() {
        if (exoPlayerFactory == null) {
            // The surround setting is read only here, so a change to it after the first call is
            // not seen by the cached factory.
            exoPlayerFactory = new ExoPlayerFactory(context, applicationPreferences, EnvironmentFactory.currentEnvironment.provideAudioSurroundService().isSurroundEnabled());
        }
        return exoPlayerFactory;
    }
}
