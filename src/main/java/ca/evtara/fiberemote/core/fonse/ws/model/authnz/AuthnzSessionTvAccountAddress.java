package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import java.io.Serializable;

/**
 * Service address of a TV account.
 */
public interface AuthnzSessionTvAccountAddress extends Serializable
{
    String getAddress1();

    String getAddress2();

    String getPostalCode();
}
