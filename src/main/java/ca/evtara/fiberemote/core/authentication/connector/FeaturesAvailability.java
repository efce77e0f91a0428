/*
 * Serializable marker type that declares no members of its own.
 */
package ca.evtara.fiberemote.core.authentication.connector;

import java.io.Serializable;

public interface FeaturesAvailability extends Serializable {
}
