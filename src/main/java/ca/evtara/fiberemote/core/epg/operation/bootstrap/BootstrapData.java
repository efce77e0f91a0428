/*
 * Read-only view of the fetched bootstrap configuration JSON, the parental control bundle JSON and
 * a baked flag.
 */
package ca.evtara.fiberemote.core.epg.operation.bootstrap;

public interface BootstrapData
{
    String bootstrapConfigurationJson();
    String parentalControlBundleJson();
    Boolean isBaked();
}
