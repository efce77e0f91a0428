/*
 * Serializable, read-only view of the username and password sent to authenticate.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

import java.io.Serializable;

public interface MultiFactorAuthenticationParameters extends Serializable {

    String getPassword();

    String getUsername();
}
