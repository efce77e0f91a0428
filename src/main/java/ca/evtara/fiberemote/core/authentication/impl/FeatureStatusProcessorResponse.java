/*
 * Read-only view of one feature's evaluation: the feature, whether it is enabled, and which source
 * decided it.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.ticore.Feature;

import java.io.Serializable;

public interface FeatureStatusProcessorResponse extends Serializable
{
    Feature feature();
    boolean featureIsEnabled();
    String statusReason();
}
