/*
 * Holds the active environment and service factory in mutable static fields read by the
 * deserializable proxies.
 */
package ca.evtara.fiberemote.core.fonse;

public final class EnvironmentFactory
{
    public static BaseEnvironment currentEnvironment;
    public static ApplicationServiceFactory currentServiceFactory;
}
