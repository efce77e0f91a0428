package ca.evtara.fiberemote.core.authentication.connector;

import ca.evtara.fiberemote.core.authentication.AuthenticationSession;

import java.util.Map;

/**
 * This interface is used to abstract the context update operation.
 */
public interface ContextProvider {

    /**
     * Notify changes in the authentication parameters
     *
     * @param newParameters the new authentication parameters
     */
    void updateContext(AuthenticationParameters newParameters);

    /**
     * @param tvAccountId the tv account id to get the context from
     * @param session the current session
     * @param needCopy if a copy of the context needs to be done
     * @return the new context
     */
    Map<String, Object> updateAndGetContextForTvAccountId(String tvAccountId, AuthenticationSession session, boolean needCopy);
}
