/*
 * Builds the v3/v4 create-or-update session request and wraps it in an operation that is never
 * retried. Whenever the wrapper asks for a new operation, it assembles request parameters from the
 * credentials or token, network info, location and device and client data, records the subscriber
 * ID in preferences, and then calls createSession or updateSession on the given connector
 * depending on the existing session. The organization is resolved last: the credentials' value
 * first, then the flavor's forced organization unless that is bypassed.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzSessionParametersHelper;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4Connector;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateUpdateSessionParametersImpl;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzDevice;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class AuthnzCreateUpdateSessionOperationFactory
{
    private final ApplicationPreferences applicationPreferences;
    private final AuthnzSessionParametersHelper authnzSessionParametersHelper;
    private final String applicationVersion;
    private final String clientName;
    private final String ssoToken;
    private final AuthnzDevice deviceInfo;
    private final CoreFlavor currentFlavor;
    /**
     * When true, the flavor's forced organization is never applied, even if the request has no
     * organization.
     */
    private final boolean bypassForcedOrganizationForFlavor;

    public AuthnzCreateUpdateSessionOperationFactory(ApplicationPreferences applicationPreferences,
                                                     AuthnzSessionParametersHelper authnzSessionParametersHelper,
                                                     String applicationVersion,
                                                     String clientName,
                                                     String ssoToken,
                                                     AuthnzDevice deviceInfo,
                                                     CoreFlavor currentFlavor,
                                                     boolean bypassForcedOrganizationForFlavor)
    {
        this.applicationPreferences = applicationPreferences;
        this.authnzSessionParametersHelper = authnzSessionParametersHelper;
        this.applicationVersion = applicationVersion;
        this.clientName = clientName;
        this.ssoToken = ssoToken;
        this.deviceInfo = deviceInfo;
        this.currentFlavor = currentFlavor;
        this.bypassForcedOrganizationForFlavor = bypassForcedOrganizationForFlavor;
    }

    /**
     * Returns an error-handling wrapper holding a factory and NoRetryErrorHandlingStrategy; the
     * parameters and the create-or-update choice are made inside createNewOperation, not at this
     * call.
     */
    public SCRATCHOperation<AuthnzSession> createAuthnzCreateUpdateSessionOperation(final String subscriberId,
                                                                                    final String subscriberIdHashed,
                                                                                    final String csToken,
                                                                                    final AuthnzLocation location,
                                                                                    final AuthnzNetworkInfoProvider.NetworkInfo networkInfo,
                                                                                    final FonseV3AuthenticationSession fonseAuthenticationSession,
                                                                                    final AuthnzCredentials bupCredential,
                                                                                    final String bupToken,
                                                                                    final AuthnzV3V4Connector authnzV3V4Connector,
                                                                                    final KompatInstant serverTime)
    {
        return new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<AuthnzSession>()
        {
            // A null session, or one expired at serverTime, leads to createSession; otherwise
            // updateSession is called with the session's C token. Example: a session that has
            // expired by serverTime is replaced with a new one rather than updated.
            @Override
            public SCRATCHOperation<AuthnzSession> createNewOperation()
            {
                // Rebuilt each time createNewOperation runs, which also rewrites the subscriber ID
                // preference.
                AuthnzCreateUpdateSessionParametersImpl authnzCreateUpdateSessionInputParameters = createAuthnzCreateUpdateSessionOperationParameters(
                        location,
                        networkInfo,
                        subscriberId,
                        subscriberIdHashed,
                        bupCredential,
                        bupToken,
                        csToken);

                // either createSession or updateSession depending on existing authnzSession
                return fonseAuthenticationSession == null || fonseAuthenticationSession.isExpired(serverTime)
                        ? authnzV3V4Connector.createSession(authnzCreateUpdateSessionInputParameters)
                        : authnzV3V4Connector.updateSession(authnzCreateUpdateSessionInputParameters, fonseAuthenticationSession.getCToken());
            }
        }, new NoRetryErrorHandlingStrategy());
    }

    private AuthnzCreateUpdateSessionParametersImpl createAuthnzCreateUpdateSessionOperationParameters(final AuthnzLocation location,
                                                                                                       final AuthnzNetworkInfoProvider.NetworkInfo networkInfo,
                                                                                                       String subscriberId,
                                                                                                       String subscriberIdHashed,
                                                                                                       AuthnzCredentials bupCredentials,
                                                                                                       String bupAuthnzToken,
                                                                                                       final String csToken)
    {
        // Side effect on every build: stores the subscriber ID and mobile operator joined by an at
        // sign, so subscriber 123 on operator opA gives 123@opA, and a null operator is formatted
        // as the text null.
        applicationPreferences.putString(FonseApplicationPreferenceKeys.MOBILE_TV_SUBSCRIBER_ID, String.format("%s@%s", subscriberId, networkInfo.getMobileOperator()));

        // prepare session input parameters (see API)
        AuthnzCreateUpdateSessionParametersImpl params = new AuthnzCreateUpdateSessionParametersImpl();
        // Credentials are applied first so that any organization they carry is already set when
        // setForcedOrganizationIfNeeded runs at the end.
        setBupParameters(params, bupCredentials, bupAuthnzToken);
        setGlobalParameters(params);

        // Access network, mobile operator and csToken are set whatever their values.
        params.setAccessNetwork(networkInfo.getAccessNetwork());
        params.setMobileOperator(networkInfo.getMobileOperator());
        params.setCsToken(csToken);

        // The subscriber ID and its hash are sent only when the operator is in the authorized
        // list; otherwise both stay unset, though the ID was still written to preferences above.
        if (isNetworkOnAuthorizedMobileOperator(networkInfo))
        {
            // we only set this request param if we're on an authorized mobile operator
            params.setBmSubId(subscriberId);
            params.setBmSubIdHashed(subscriberIdHashed);
        }

        params.setLocation(location);

        // Only an empty check is made here, whereas the BUP token below must be non-blank.
        if (SCRATCHStringUtils.isNotEmpty(ssoToken))
        {
            params.setSsoToken(ssoToken);
        }

        // Must stay after setBupParameters, which is where the organization from the credentials
        // is set.
        setForcedOrganizationIfNeeded(params);

        return params;
    }

    /**
     * Sets the flavor's forced organization when no organization is set, unless it is bypassed for the flavor
     */
    private void setForcedOrganizationIfNeeded(AuthnzCreateUpdateSessionParametersImpl params)
    {
        // Example: credentials with an organization keep it; a login without one on a flavor that
        // is not bypassed gets the flavor's forced organization.
        if (params.getOrganization() == null && !bypassForcedOrganizationForFlavor)
        {
            params.setOrganization(currentFlavor.getForcedOrganization());
        }
    }

    private void setGlobalParameters(final AuthnzCreateUpdateSessionParametersImpl params)
    {
        // set client and device information
        params.setDevice(authnzSessionParametersHelper.authnzDevice());
        params.setClient(authnzSessionParametersHelper.authnzClientInfo());
    }

    private void setBupParameters(final AuthnzCreateUpdateSessionParametersImpl params,
                                  final AuthnzCredentials bupCredentials,
                                  final String bupToken)
    {
        // A token wins over a password: a non-blank token sends token, username and organization
        // but no password or reCAPTCHA token. With no token and a blank username or password, no
        // credential fields are set at all. bupCredentials is read on every path past this check,
        // so it must not be null.
        if (SCRATCHStringUtils.isNotBlank(bupToken))
        {
            // prepare an auth operation using a BUP token
            params.setCredentialsToken(bupToken);

            params.setUsername(bupCredentials.getUsername());
            params.setOrganization(bupCredentials.getOrganization());
        }
        else if (SCRATCHStringUtils.isNotBlank(bupCredentials.getUsername()) && SCRATCHStringUtils.isNotBlank(bupCredentials.getPassword()))
        {
            // prepare an auth operation using the user credentials
            params.setUsername(bupCredentials.getUsername());
            params.setPassword(bupCredentials.getPassword());
            params.setOrganization(bupCredentials.getOrganization());
            params.setReCaptchaToken(bupCredentials.getReCaptchaToken());
        }

    }

    @SuppressWarnings("SuspiciousMethodCalls")
    private boolean isNetworkOnAuthorizedMobileOperator(AuthnzNetworkInfoProvider.NetworkInfo mobileNetworkInfo)
    {
        // Matched with contains against the preference list, so the operator value must equal an
        // entry exactly.
        return authorizedOperator().contains(mobileNetworkInfo.getMobileOperator());
    }

    private List<String> authorizedOperator()
    {
        // Read from preferences on every check, so a changed list applies to the next request
        // built.
        return applicationPreferences.getList(FonseApplicationPreferenceKeys.SDK_AUTHORIZED_OPERATORS);
    }
}
