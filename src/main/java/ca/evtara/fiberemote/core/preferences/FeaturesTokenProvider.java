/*
 * Turns tokens that start with "feature" into the text "true" when the named feature is enabled in
 * the current session configuration, and into null otherwise. The configuration starts as the
 * shared no-session instance and is replaced whenever newSessionConfigurationAvailable is called.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

public class FeaturesTokenProvider implements TokenResolver.TokenProvider, SessionConfigurationAware {

    private SessionConfiguration sessionConfiguration = NoSessionConfiguration.sharedInstance();

    @Override
    public String getTokenValue(String token) {
        String featureKey = getFeatureKeyFromToken(token);

        if (featureKey == null) {
            return null;
        }

        Feature feature = Feature.getFeatureByKey(featureKey);

        if (feature == null) {
            return null;
        }

        // A disabled feature yields null, not "false", so the token is left unresolved.
        return sessionConfiguration.isFeatureEnabled(feature) ? "true" : null;
    }

    private String getFeatureKeyFromToken(String token) {
        if (!token.startsWith("feature")) {
            return null;
        }
        // Skips "feature" and one separator character, so "feature.guide" gives "guide"; a token
        // that is exactly "feature" makes substring(8) throw StringIndexOutOfBoundsException.
        return token.substring(8);
    }

    @Override
    public void newSessionConfigurationAvailable(SessionConfiguration sessionConfiguration) {
        this.sessionConfiguration = sessionConfiguration;
    }

    @Override
    public void prepareForSessionConfigurationChange() {

    }
}
