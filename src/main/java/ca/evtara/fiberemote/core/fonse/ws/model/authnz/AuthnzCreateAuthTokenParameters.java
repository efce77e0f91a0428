/*
 * Serializable read-only contract exposing one string, tvAccount.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import java.io.Serializable;

public interface AuthnzCreateAuthTokenParameters extends Serializable {
	String tvAccount();
}
