package ca.evtara.fiberemote.core.integrationtest;

import java.util.Map;

/**
 * Objects that integration tests keep in the core scope between their steps, by name.
 */
public interface ObjectHolder extends Map<String, Object>
{
}
