package ca.evtara.fiberemote.core.fonse.ws.connector.v5;

/**
 * Web interface to interact with Authnz using the V5 API
 */
public interface AuthnzV5ConnectorWeb {

}
