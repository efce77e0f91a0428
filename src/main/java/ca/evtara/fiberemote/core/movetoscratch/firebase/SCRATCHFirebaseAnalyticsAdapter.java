/*
 * Sends a named analytics event with a map of parameters.
 */
package ca.evtara.fiberemote.core.movetoscratch.firebase;

import java.util.Map;

public interface SCRATCHFirebaseAnalyticsAdapter {
    void logEvent(String name, Map<String, Object> parameters);
}
