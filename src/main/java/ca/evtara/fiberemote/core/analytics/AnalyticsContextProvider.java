/*
 * Serializable source of the analytics context map and the application language.
 */
package ca.evtara.fiberemote.core.analytics;

import java.io.Serializable;
import java.util.Map;

public interface AnalyticsContextProvider extends Serializable
{
    Map<String, Object> getContext();
    String getApplicationLanguage();
}
