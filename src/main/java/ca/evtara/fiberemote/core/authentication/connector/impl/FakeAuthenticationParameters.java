/*
 * Implements AuthenticationParameters with no state. Every setter and clear or purge call discards
 * its input, and each getter returns null, false or 0. Callers therefore see no username,
 * password, organization, location, session, credentials token or NSI subscriber ID. The NSI ID
 * never reads as expired, and the server time offset is always zero.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

public class FakeAuthenticationParameters implements AuthenticationParameters {

    @Override
    public String getUsername() {
        return null;
    }

    @Override
    public void setUsername(String username) {

    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void setPassword(String password) {

    }

    @Override
    public boolean shouldRememberPassword() {
        return false;
    }

    @Override
    public void setRememberPassword(boolean rememberPassword) {

    }

    @Override
    public AuthnzOrganization getOrganization() {
        return null;
    }

    @Override
    public void setOrganization(AuthnzOrganization authnzOrganization) {

    }

    @Override
    public AuthnzLocation getLocation() {
        return null;
    }

    @Override
    public void setLocation(AuthnzLocation location) {

    }

    /**
     * The return type is narrowed to FonseV3AuthenticationSession, yet it always returns null.
     * Anything passed to setSession is dropped.
     */
    @Override
    public FonseV3AuthenticationSession getSession() {
        return null;
    }

    @Override
    public void setSession(AuthenticationSession session) {

    }

    @Override
    public String getCredentialsToken() {
        return null;
    }

    @Override
    public void setCredentialsToken(String credentialsToken) {

    }

    @Override
    public void setServerTimeString(String serverTimeString) {

    }

    /**
     * A value of 0 means server times are treated as equal to local time, with no offset applied.
     */
    @Override
    public long getMilliDifferenceWithServerTime() {
        return 0;
    }

    @Override
    public void setNSISubscriberId(String subscriberId) {

    }

    @Override
    public String getNSISubscriberId() {
        return null;
    }

    /**
     * Returns false even though getNSISubscriberId returns null, so callers get an ID that is both
     * absent and not expired.
     */
    @Override
    public boolean isNsiSubscriberIdExpired() {
        return false;
    }

    @Override
    public void clearNSISubscriberId() {

    }

    @Override
    public void resetConnectorVersionToDefault() {

    }

    @Override
    public void purgeAllData() {

    }
}
