package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParametersProvider;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

public class AuthenticationParametersProviderImpl implements AuthenticationParametersProvider
{
    private final SerializableStandIn<AuthenticationParametersProvider> standIn;
    private final ApplicationServiceFactory applicationServiceFactory;

    public AuthenticationParametersProviderImpl(SerializableStandIn<AuthenticationParametersProvider> standIn,
                                                ApplicationServiceFactory applicationServiceFactory)
    {
        this.standIn = standIn;
        this.applicationServiceFactory = applicationServiceFactory;
    }

    @Override
    public AuthenticationParameters createAuthenticationParameters()
    {
        return applicationServiceFactory.provideAuthenticationParameters();
    }

    /**
     * Java serialization calls writeReplace and writes the returned standIn in place of this
     * instance, so the service factory is never written to the stream.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

}
