/*
 * Creates AuthenticationConnector instances, with one method for Fonse V3 and one for Fonse V5.
 */
package ca.evtara.fiberemote.core.authentication.connector;

public interface AuthenticationConnectorFactory {

    AuthenticationConnector createFonseV3Connector();

    AuthenticationConnector createFonseV5Connector();

}
