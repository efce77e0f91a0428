package ca.evtara.fiberemote.core.authentication;

/**
 * A service told about session configuration changes: first prepared, then given the new one.
 */
public interface SessionConfigurationAware
{
    void prepareForSessionConfigurationChange();

    void newSessionConfigurationAvailable(SessionConfiguration sessionConfiguration);
}
