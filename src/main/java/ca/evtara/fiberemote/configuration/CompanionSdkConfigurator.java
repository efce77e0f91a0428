package ca.evtara.fiberemote.configuration;

import java.util.Map;

/**
 * The settings handed to the companion SDK when it is created, as string keys and values.
 */
public interface CompanionSdkConfigurator
{
    Map<String, String> getConfiguration();
}
