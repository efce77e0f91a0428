/*
 * Keeps the ItchScope and base URL given at construction. Neither field is read, and the
 * implemented interface declares no methods.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector.v5;

import com.dralanor.itch.core.ItchScope;

public final class AuthnzV5ConnectorWeb_ItchImplementation implements AuthnzV5ConnectorWeb {
    private final ItchScope itchScope;
    private String baseUrl;

    public AuthnzV5ConnectorWeb_ItchImplementation(ItchScope _itchScope, String baseUrl) {
        this.itchScope = _itchScope;
        this.baseUrl = baseUrl;
    }
}
