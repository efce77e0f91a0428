/*
 * Supplies a TV account built from fixed or caller-given values. Every constructor funnels into
 * the fifteen-argument one. That constructor swaps null lists for empty ones and hands the channel
 * map, providers map, subscription token and lists to BaseTvAccount. It stores the rest in fields
 * that the overridden getters return unchanged. The tv service drives shared state: setTvService
 * replaces the enabled-feature set with that service's features, and the constructor calls it
 * last, so the all-features starting set never survives construction. Equality and hashing rest on
 * five fields only.
 */
package ca.evtara.fiberemote.core.authentication.fake.impl;

import ca.evtara.fiberemote.core.authentication.impl.BaseTvAccount;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccountExternalSubscription;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationMethod;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.messaging.DisplayNotification;
import ca.evtara.fiberemote.ticore.messaging.DisplayNotificationImpl;
import ca.evtara.fiberemote.ticore.rights.RightsProfiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FakeTvAccount extends BaseTvAccount {

    /**
     * Each account gets its own rights profiles, and getRightsProfiles returns this same object on
     * every call.
     */
    protected final RightsProfiles rightsProfiles = new RightsProfiles();
    /**
     * Built once per account with a fixed display group id and returned by every
     * getDisplayNotification call.
     */
    protected final DisplayNotification displayNotification = DisplayNotificationImpl.builder().displayGroupId("fakeGroupId").build();

    /**
     * Starts as every Feature value but is overwritten by setTvService at the end of the main
     * constructor, so after construction it holds only the tv service's available features. It is
     * public and mutable, so callers may edit it directly.
     */
    public Set<Feature> enabledFeaturesForCurrentTvAccount = TiCollectionsUtils.setOf(Feature.values());

    protected final String externalId;
    /**
     * Public and reassignable, unlike externalId. Because equals and hashCode read it, reassign it
     * only while the account is not a key in a hash-based collection.
     */
    public String tvAccountId;
    protected final String address;
    protected final String postalCode;
    /**
     * The account's own copy of the mergeable ids, filled in the constructor; getMergeableWithIds
     * returns this list, not the one given to the base class.
     */
    public final List<String> mergeableWithIds = new ArrayList<>();
    protected final List<AuthenticationWarningCode> warnings;
    protected final List<AuthenticationMethod> authenticationMethods;
    protected final NetworkType network;
    protected TvService tvService;
    protected final PvrType pvrType;
    private final AuthnzOrganization organization;

    public FakeTvAccount(
            String tvAccountId,
            String externalId,
            String address,
            List<AuthenticationWarningCode> warnings,
            List<AuthenticationMethod> authenticationMethods,
            List<String> privileges,
            List<AuthnzSessionTvAccountExternalSubscription> externalSubscriptions,
            List<String> mergeableWithIds,
            NetworkType network,
            TvService tvService,
            PvrType pvrType,
            AuthnzOrganization organization,
            String channelMap,
            String providersMap,
            final String subscriptionToken) {

        // Null lists become new empty lists before reaching the base class, so it never receives
        // null for privileges, mergeable ids or external subscriptions.
        super(channelMap,
                providersMap,
                subscriptionToken,
                privileges != null ? privileges : new ArrayList<String>(),
                mergeableWithIds != null ? mergeableWithIds : new ArrayList<String>(),
                externalSubscriptions != null ? externalSubscriptions : new ArrayList<>());
        this.tvAccountId = tvAccountId;
        // Copies the caller's list rather than keeping it, so later edits to the argument do not
        // show through getMergeableWithIds; a null argument leaves the copy empty.
        if (mergeableWithIds != null) {
            this.mergeableWithIds.addAll(mergeableWithIds);
        }
        this.externalId = externalId;
        this.address = address;
        // The postal code is fixed and no constructor can set it.
        this.postalCode = "fakePostalCode";
        this.warnings = warnings != null ? warnings : new ArrayList<AuthenticationWarningCode>();
        this.authenticationMethods = authenticationMethods != null ? authenticationMethods : new ArrayList<AuthenticationMethod>();
        this.network = network;
        this.pvrType = pvrType;
        this.organization = organization;
        // Runs last so the feature set reflects the given service; a null tvService fails here
        // because its features are read.
        setTvService(tvService);
    }

    public FakeTvAccount() {
        // Resolves to the eleven-argument constructor. The id doubles as the external id, and all
        // five lists are null and so end up empty. With no authentication methods, the account is
        // not a guest.
        this("fakeTvAccountId",
                "fakeAddress",
                null,
                null,
                null,
                null,
                null,
                NetworkType.WIFI_IN_HOME,
                TvService.FIBE,
                PvrType.MEDIAROOM,
                AuthnzOrganization.BELL);
    }

    public FakeTvAccount(
            String tvAccountId,
            String address,
            List<AuthenticationWarningCode> warnings,
            List<AuthenticationMethod> authenticationMethods,
            List<String> privileges,
            List<String> mergeableWithIds,
            NetworkType network,
            TvService tvService,
            PvrType pvrType,
            AuthnzOrganization organization) {

        // Uses the account id as the external id as well. It passes null external subscriptions,
        // so the base class gets an empty list, plus fixed placeholder channel map, providers map
        // and subscription token.
        this(tvAccountId,
                tvAccountId,
                address,
                warnings,
                authenticationMethods,
                privileges,
                null,
                mergeableWithIds,
                network,
                tvService,
                pvrType, organization,
                "fakeChannelMap",
                "fakeProvidersMap",
                "fakeSubscriptionToken");
    }

    public FakeTvAccount(
            String tvAccountId,
            String address,
            List<AuthenticationWarningCode> warnings,
            List<AuthenticationMethod> authenticationMethods,
            List<String> privileges,
            List<AuthnzSessionTvAccountExternalSubscription> externalSubscriptions,
            List<String> mergeableWithIds,
            NetworkType network,
            TvService tvService,
            PvrType pvrType,
            AuthnzOrganization organization) {
        // Same as the ten-argument form, except it forwards the caller's external subscriptions.
        this(tvAccountId,
                tvAccountId,
                address,
                warnings,
                authenticationMethods,
                privileges,
                externalSubscriptions,
                mergeableWithIds,
                network,
                tvService,
                pvrType, organization,
                "fakeChannelMap",
                "fakeProvidersMap",
                "fakeSubscriptionToken");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FakeTvAccount)) {
            return false;
        }
        FakeTvAccount otherTvAccount = (FakeTvAccount) obj;
        // Compares account id, address, network, PVR type and tv service only; external id,
        // organization, warnings, methods and the lists do not affect equality. tvAccountId and
        // address must be non-null here because they are dereferenced.
        if (!tvAccountId.equals(otherTvAccount.tvAccountId)) {
            return false;
        }
        if (!address.equals(otherTvAccount.address)) {
            return false;
        }
        // These are enums, so reference comparison is exact and also treats two nulls as equal.
        if (network != otherTvAccount.network) {
            return false;
        }
        if (pvrType != otherTvAccount.pvrType) {
            return false;
        }
        if (tvService != otherTvAccount.tvService) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields as equals with the usual 31 multiplier, so equal accounts
        // hash alike; each of the five must be non-null or this throws.
        int result = tvAccountId.hashCode();
        result = 31 * result + address.hashCode();
        result = 31 * result + network.hashCode();
        result = 31 * result + tvService.hashCode();
        result = 31 * result + pvrType.hashCode();
        return result;
    }

    @Override
    public boolean isGuest() {
        // True only when the authentication methods list holds GUEST_ACCESS; an account built with
        // null methods has an empty list and is never a guest.
        return getAuthenticationMethods().contains(AuthenticationMethod.GUEST_ACCESS);
    }

    @Override
    public List<String> getPrivileges() {
        // Always empty, whatever privileges were given to the constructor.
        return Collections.emptyList();
    }

    @Override
    public List<ReceiverInfo> getReceiversInfo() {
        // Always empty; this account carries no receivers.
        return Collections.emptyList();
    }

    @Override
    public Map<String, String> getConfigurations() {
        // Always an empty map, so no configuration value is ever found.
        return Collections.emptyMap();
    }

    public void setTvService(TvService tvService) {
        this.tvService = tvService;
        // Copies into a new HashSet, so later edits to enabledFeaturesForCurrentTvAccount leave
        // the service's own collection untouched; the previous set is replaced, not modified.
        enabledFeaturesForCurrentTvAccount = new HashSet<Feature>(tvService.getAvailableFeatures());
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public List<AuthenticationMethod> getAuthenticationMethods() {
        // Returns the stored list itself, which may be the caller's list, so changes made to it
        // also change what isGuest reports.
        return authenticationMethods;
    }

    @Override
    public DisplayNotification getDisplayNotification() {
        return displayNotification;
    }

    @Override
    public String getExternalId() {
        return externalId;
    }

    @Override
    public List<String> getMergeableWithIds() {
        return mergeableWithIds;
    }

    @Override
    public NetworkType getNetwork() {
        return network;
    }

    @Override
    public AuthnzOrganization getOrganization() {
        return organization;
    }

    @Override
    public String getPostalCode() {
        return postalCode;
    }

    @Override
    public PvrType getPvrType() {
        return pvrType;
    }

    @Override
    public RightsProfiles getRightsProfiles() {
        return rightsProfiles;
    }

    @Override
    public String getTvAccountId() {
        return tvAccountId;
    }

    @Override
    public TvService getTvService() {
        return tvService;
    }

    @Override
    public List<AuthenticationWarningCode> getWarnings() {
        return warnings;
    }
}
