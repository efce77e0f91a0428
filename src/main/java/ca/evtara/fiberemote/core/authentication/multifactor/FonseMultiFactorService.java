/*
 * Resolves the multi-factor settings of an organization from application preferences and passes
 * each request to a connector. authenticate sends the credentials to the organization's base URL,
 * while refreshTokens builds a refresh-token grant and sends it to the organization's issuer. Both
 * go through getConfigurationForOrganization, which builds a new configuration from three
 * preference strings on every call, so nothing is cached between requests. When serialized, the
 * service is written as the object held in standIn.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

import ca.evtara.fiberemote.core.authentication.multifactor.connector.MultiFactorAuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.multifactor.connector.MultiFactorTokenConnector;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FonseMultiFactorService implements MultiFactorService {

    private final SerializableStandIn<MultiFactorService> standIn;

    private final MultiFactorAuthenticationConnector multiFactorAuthenticationConnector;

    private final MultiFactorTokenConnector multiFactorTokenConnector;

    private final ApplicationPreferences applicationPreferences;

    public FonseMultiFactorService(SerializableStandIn<MultiFactorService> standIn,
                                   MultiFactorAuthenticationConnector multiFactorAuthenticationConnector,
                                   MultiFactorTokenConnector multiFactorTokenConnector,
                                   ApplicationPreferences applicationPreferences) {
        this.standIn = standIn;
        this.multiFactorAuthenticationConnector = multiFactorAuthenticationConnector;
        this.multiFactorTokenConnector = multiFactorTokenConnector;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public SCRATCHPromise<MultiFactorState> authenticate(SCRATCHSubscriptionManager subscriptionManager,
                                                         MultiFactorAuthenticationParameters params,
                                                         AuthnzOrganization organization) {
        // An unsupported or null organization throws here, before the connector is ever called.
        MultiFactorConfiguration configuration = getConfigurationForOrganization(organization);
        // Only the base URL is used on this path; the client id and issuer are ignored.
        return multiFactorAuthenticationConnector.authenticate(subscriptionManager, params, configuration.getBaseUrl());
    }

    @Override
    public SCRATCHPromise<MultiFactorTokens> refreshTokens(String refreshToken, AuthnzOrganization organization) {
        MultiFactorConfiguration configuration = getConfigurationForOrganization(organization);
        // This is an OAuth 2.0 refresh-token grant: a fixed grant type and the offline_access
        // scope plus the organization's client id, with the caller's token passed through
        // unchecked.
        MultiFactorTokenParametersImpl params = MultiFactorTokenParametersImpl.builder()
                .clientId(configuration.getClientId())
                .grantType("refresh_token")
                .refreshToken(refreshToken)
                .scope("offline_access")
                .build();
        // Refresh goes to the issuer, not to the base URL used by authenticate.
        return multiFactorTokenConnector.refreshTokens(params, configuration.getIssuer());
    }

    public MultiFactorConfiguration getConfigurationForOrganization(AuthnzOrganization organization) {
        String baseUrl, clientId, issuer;
        // A null organization throws NullPointerException at the switch itself; the default branch
        // rejects enum values that have no preference keys.
        switch (organization) {
            // Each case reads the same three settings from keys of its own, so a new organization
            // needs a case and three keys or it falls into the default branch.
            case ALIANT:
                baseUrl = applicationPreferences.getString(FonseApplicationPreferenceKeys.MULTI_FACTOR_ALIANT_BASE_URL);
                clientId = applicationPreferences.getString(FonseApplicationPreferenceKeys.MULTI_FACTOR_ALIANT_CLIENT_ID);
                issuer = applicationPreferences.getString(FonseApplicationPreferenceKeys.MULTI_FACTOR_ALIANT_ISSUER);
                break;
            case BELL:
                baseUrl = applicationPreferences.getString(FonseApplicationPreferenceKeys.MULTI_FACTOR_BELL_BASE_URL);
                clientId = applicationPreferences.getString(FonseApplicationPreferenceKeys.MULTI_FACTOR_BELL_CLIENT_ID);
                issuer = applicationPreferences.getString(FonseApplicationPreferenceKeys.MULTI_FACTOR_BELL_ISSUER);
                break;
            case MTS:
                baseUrl = applicationPreferences.getString(FonseApplicationPreferenceKeys.MULTI_FACTOR_MTS_BASE_URL);
                clientId = applicationPreferences.getString(FonseApplicationPreferenceKeys.MULTI_FACTOR_MTS_CLIENT_ID);
                issuer = applicationPreferences.getString(FonseApplicationPreferenceKeys.MULTI_FACTOR_MTS_ISSUER);
                break;
            case VIRGIN:
                baseUrl = applicationPreferences.getString(FonseApplicationPreferenceKeys.MULTI_FACTOR_VIRGIN_BASE_URL);
                clientId = applicationPreferences.getString(FonseApplicationPreferenceKeys.MULTI_FACTOR_VIRGIN_CLIENT_ID);
                issuer = applicationPreferences.getString(FonseApplicationPreferenceKeys.MULTI_FACTOR_VIRGIN_ISSUER);
                break;
            default:
                throw new UnexpectedEnumValueException(organization);
        }
        // Values go in exactly as the preferences return them, with no null or empty check.
        return MultiFactorConfigurationImpl.builder()
                .baseUrl(baseUrl)
                .clientId(clientId)
                .issuer(issuer)
                .build();
    }

    /**
     * Java serialization writes the standIn object instead of this instance, so the connectors and
     * preferences are not written.
     */
    protected Object writeReplace() {
        return standIn;
    }
}
