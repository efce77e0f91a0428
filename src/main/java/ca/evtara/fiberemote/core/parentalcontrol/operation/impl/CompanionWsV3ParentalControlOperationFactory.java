/*
 * Provides the parental control operations used against the web services. Settings fetch and
 * update are passed unchanged to the injected connector. Credential validation asks the authnz
 * connector to create a permission for the account from the given username and password, and keeps
 * only success or failure. headerProvider and validateMandatoryParameters come from
 * HttpOperationFactory, so whatever that base class needs must be set before credentials are
 * validated.
 */
package ca.evtara.fiberemote.core.parentalcontrol.operation.impl;

import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4Connector;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreatePermissionForAccountParametersImpl;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.operation.ParentalControlOperationFactory;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class CompanionWsV3ParentalControlOperationFactory extends HttpOperationFactory implements
        ParentalControlOperationFactory {

    private final AuthnzV3V4Connector authnzV3V4Connector;
    /**
     * Handles the HTTP requests for reading and writing settings; this class adds no logic around
     * them.
     */
    private final CompanionWsV3BaseParentalControlConnector companionWsV3BaseParentalControlConnector;

    public CompanionWsV3ParentalControlOperationFactory(
            AuthnzV3V4Connector authnzV3V4Connector,
            CompanionWsV3BaseParentalControlConnector companionWsV3BaseParentalControlConnector) {
        this.authnzV3V4Connector = authnzV3V4Connector;
        this.companionWsV3BaseParentalControlConnector = companionWsV3BaseParentalControlConnector;
    }

    @Override
    public SCRATCHPromise<ParentalControlSettings> createFetchSettings(SCRATCHSubscriptionManager subscriptionManager, String tvAccountId) {
        return companionWsV3BaseParentalControlConnector.fetchSettings(subscriptionManager, tvAccountId);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createUpdateSettings(SCRATCHSubscriptionManager subscriptionManager, String tvAccountId, ParentalControlSettingsUpdate parentalControlSettingsUpdate) {
        return companionWsV3BaseParentalControlConnector.createUpdateSettings(subscriptionManager, tvAccountId, parentalControlSettingsUpdate);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> createValidateCredentials(AuthnzCredentials credentials) {
        // Runs the base class check before headerProvider is read to build the authenticated URL
        // below.
        validateMandatoryParameters();

        // Only the username and password are copied from the credentials into the permission
        // request.
        AuthnzCreatePermissionForAccountParametersImpl params = new AuthnzCreatePermissionForAccountParametersImpl.Builder()
                .username(credentials.getUsername())
                .password(credentials.getPassword())
                .build();

        // The authenticated URL part is derived from headerProvider, and the started operation's
        // result is mapped to no content. The caller learns only whether the permission was
        // granted; a failure reaches it as a rejection.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(authnzV3V4Connector.createPermissionForAccount(UriBuilderHelper.getAuthenticatedUrlPart(headerProvider), params)).map(SCRATCHMappers.toNoContent());
    }
}
