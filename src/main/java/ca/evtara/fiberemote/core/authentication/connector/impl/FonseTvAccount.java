/*
 * Builds a TV account view from an authentication web-service account record, converting its
 * service-side enums, address and rights data into the client's own types once, in the
 * constructor, and storing them in final fields. The superclass receives the channel map, VOD
 * subscription data, call signs and external subscriptions. The private helpers then derive
 * warnings, login methods, display address, postal code and rights profiles, and the PVR type is
 * chosen last from a feature flag or the TV service. After construction each getter returns a
 * stored field, and equals and hashCode compare a chosen subset of those fields on top of the
 * superclass's.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.connector.FeaturesAvailability;
import ca.evtara.fiberemote.core.authentication.impl.BaseTvAccount;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzRightsProfiles;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccount;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccountAddress;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationMethod;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.messaging.DisplayNotification;
import ca.evtara.fiberemote.ticore.rights.RightsProfiles;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class FonseTvAccount extends BaseTvAccount {

    /**
     * Copied unchanged from the record; it is also the fallback for externalId and, when the
     * record has no address, for the display address.
     */
    private final @Nonnull String tvAccountId;
    private final @Nonnull String externalId;
    /**
     * Taken from the record as it is, without the null-safe wrapping applied to privileges.
     */
    private final @Nonnull List<String> mergeableWithIds;
    private final @Nonnull List<AuthenticationWarningCode> warningCodes;
    private final @Nonnull List<AuthenticationMethod> authenticationMethods;
    /**
     * Display string built by getAddressFromAuthnzAccount, not a structured address; see that
     * method for its three cases.
     */
    private final @Nonnull String address;
    private final @Nonnull AuthnzSessionTvAccount.Network network;
    /**
     * Normalized by getPostalCodeFromAuthnzAccount; empty when the record has no address or no
     * postal code.
     */
    private final @Nonnull String postalCode;
    private final @Nonnull TvService tvService;
    /**
     * Assigned last in the constructor because its fallback path reads tvService.
     */
    private final @Nonnull PvrType pvrType;
    private final @Nonnull RightsProfiles rightsProfiles;
    /**
     * Passed through SCRATCHCollectionUtils.nullSafe, unlike the other lists taken from the
     * record.
     */
    private final @Nonnull List<String> privileges;
    /**
     * Holds whole ReceiverInfo entries; exposed through getReceiversInfo and compared in equals,
     * but left out of hashCode.
     */
    private final @Nonnull List<ReceiverInfo> receiverIds;
    private final @Nonnull Map<String, String> configurations;
    private final @Nonnull DisplayNotification displayNotification;
    private final @Nonnull FeaturesAvailability featuresAvailability;
    private final boolean isGuest;

    /**
     * The raw record, kept so toString can print it; equals and hashCode ignore it.
     */
    private final @Nonnull AuthnzSessionTvAccount authnzAccount;
    /**
     * Either the record's own organization or the one passed to the constructor; see the
     * constructor for which wins.
     */
    private final @Nonnull AuthnzOrganization organization;


    public FonseTvAccount(@Nonnull AuthnzSessionTvAccount authnzAccount,
                          @Nonnull FeaturesAvailability featuresAvailability,
                          @Nonnull AuthnzOrganization organization) {

        // When the record carries no channel map, the fixed name "MAP_TORONTO" is passed instead,
        // so a null channel map is not handed on; the other five arguments go through as the
        // record holds them.
        super(authnzAccount.getEpgSubscriptions().getChannelMap() != null ? authnzAccount.getEpgSubscriptions().getChannelMap() : "MAP_TORONTO",
                authnzAccount.getVodSubscriptions().getVodProviderMap(),
                authnzAccount.getVodSubscriptions().getSubscriptionToken(),
                authnzAccount.getVodSubscriptions().getProviders(),
                authnzAccount.getEpgSubscriptions().getCallSigns(),
                authnzAccount.getExternalSubscriptions());

        this.featuresAvailability = featuresAvailability;
        this.authnzAccount = authnzAccount;
        // An organization on the account record wins; the constructor argument is used only when
        // the record has none.
        this.organization = authnzAccount.getOrganization() != null ? authnzAccount.getOrganization() : organization;

        tvAccountId = authnzAccount.getTvAccountId();
        // Falls back to the TV account ID, so getExternalId has a value even when the record omits
        // one; e.g. an account ID "A1" with no external ID gives externalId "A1".
        externalId = authnzAccount.getExternalId() != null ? authnzAccount.getExternalId() : tvAccountId;
        mergeableWithIds = authnzAccount.getMergeableWithIds();
        network = authnzAccount.getNetwork();
        isGuest = authnzAccount.isGuest();
        tvService = authnzAccount.getTvService();
        // These helpers read only their argument, not fields, so they can run in any order during
        // construction.
        warningCodes = getWarningsFromAccount(authnzAccount);
        authenticationMethods = getAuthenticationMethodsFromAccount(authnzAccount);
        address = getAddressFromAuthnzAccount(authnzAccount);
        postalCode = getPostalCodeFromAuthnzAccount(authnzAccount);
        rightsProfiles = getRightsProfilesFromAccount(authnzAccount);
        privileges = SCRATCHCollectionUtils.nullSafe(authnzAccount.getPrivileges());
        receiverIds = authnzAccount.getReceivers();
        configurations = authnzAccount.getConfigurations();
        displayNotification = authnzAccount.getDisplayNotification();
        // The flag is held as a boxed Boolean, so a null result can be tested before unboxing and
        // is treated like false.
        final Boolean MROAEnabled = authnzAccount.getFeatures().get(Feature.MROA);
        // An enabled MROA flag overrides the TV service: e.g. a FIBE account with the flag on
        // reports MROA, not MEDIAROOM.
        if (MROAEnabled != null && MROAEnabled) {
            pvrType = PvrType.MROA;
        } else {
            // Throws UnexpectedEnumValueException for a TV service the utility does not list,
            // which aborts construction.
            pvrType = FonseTvServiceUtil.toPvrType(tvService);
        }
    }

    /**
     * Translates the record's warnings in list order; a warning matching none of the four cases is
     * dropped because the switch has no default, and a repeated warning yields a repeated code.
     */
    private List<AuthenticationWarningCode> getWarningsFromAccount(AuthnzSessionTvAccount authnzAccount) {
        List<AuthenticationWarningCode> warningCodes = new ArrayList<>();

        for (AuthnzSessionTvAccount.Warning warning : authnzAccount.getWarnings()) {
            switch (warning) {
                case MDS_AUTH_APP_SERVICES_BACKEND_INTERACTION_ERROR:
                    warningCodes.add(AuthenticationWarningCode.MDS_AUTH_APP_SERVICES_BACKEND_INTERACTION_ERROR);
                    break;
                case MDS_AUTH_SSO_BACKEND_INTERACTION_ERROR:
                    warningCodes.add(AuthenticationWarningCode.MDS_AUTH_SSO_BACKEND_INTERACTION_ERROR);
                    break;
                case PROFILE_BACKEND_INTERACTION_ERROR:
                    warningCodes.add(AuthenticationWarningCode.BUP_WRONG_USERNAME_PASSWORD);
                    break;
                case UNSUPPORTED_TV_ACCOUNT_FOR_CLIENT:
                    warningCodes.add(AuthenticationWarningCode.UNSUPPORTED_TV_ACCOUNT_FOR_CLIENT);
                    break;
            }
        }
        return warningCodes;
    }


    /**
     * A guest account gets GUEST_ACCESS first, then each record method is appended in order,
     * duplicates included.
     */
    private List<AuthenticationMethod> getAuthenticationMethodsFromAccount(AuthnzSessionTvAccount authnzAccount) {
        final List<AuthenticationMethod> authenticationMethods = new ArrayList<>();
        if (authnzAccount.isGuest()) {
            authenticationMethods.add(AuthenticationMethod.GUEST_ACCESS);
        }
        for (AuthnzSessionTvAccount.AuthenticationMethod authenticationMethod : authnzAccount.getAuthenticationMethods()) {
            switch (authenticationMethod) {
                case BUP:
                    authenticationMethods.add(AuthenticationMethod.BELL_USER_PROFILE);
                    break;
                case MOBILE:
                    authenticationMethods.add(AuthenticationMethod.MOBILE);
                    break;
                case SSO:
                    authenticationMethods.add(AuthenticationMethod.SSO);
                    break;
                case WIFI:
                    authenticationMethods.add(AuthenticationMethod.WIFI);
                    break;
                case PAIR:
                    authenticationMethods.add(AuthenticationMethod.PAIR);
                    break;
                // INSTANT has no client counterpart and is skipped without adding anything.
                case INSTANT:
                    break;
                case OAUTH:
                    authenticationMethods.add(AuthenticationMethod.OAUTH);
                    break;
                // Any other value aborts construction of the whole account with
                // UnexpectedEnumValueException, unlike the warning mapping, which drops values it
                // does not list.
                default:
                    throw new UnexpectedEnumValueException(authenticationMethod);
            }
        }
        return authenticationMethods;
    }

    /**
     * Chooses the display address in order: a mobile-TV account shows the localized
     * MOBILE_TV_USER_ADDRESS_FIELD text even if it has a street address; an account with no
     * address shows its TV account ID; otherwise the two address lines are joined with one space.
     */
    private
    @Nonnull
    String getAddressFromAuthnzAccount(@Nonnull AuthnzSessionTvAccount authnzAccount) {
        if (authnzAccount.getTvService() == TvService.MOBILETV) {
            return CoreLocalizedStrings.MOBILE_TV_USER_ADDRESS_FIELD.get();
        }
        AuthnzSessionTvAccountAddress address = authnzAccount.getAddress();
        if (address == null) {
            return authnzAccount.getTvAccountId();
        }
        return SCRATCHStringUtils.join(Arrays.asList(address.getAddress1(), address.getAddress2()), " ");
    }

    /**
     * Removes all whitespace and upper-cases the code; only a result of exactly six characters
     * gets a space after the third, e.g. " h2x1y4 " becomes "H2X 1Y4" while "12345" stays "12345".
     */
    @Nonnull
    String getPostalCodeFromAuthnzAccount(@Nonnull AuthnzSessionTvAccount authnzAccount) {
        AuthnzSessionTvAccountAddress address = authnzAccount.getAddress();
        if (address == null || address.getPostalCode() == null) {
            return "";

        }
        String finalPostalCode = address.getPostalCode().replaceAll("\\s+", "").toUpperCase();
        final int requiredCanadianPostalCodeLength = 6;
        if (finalPostalCode.length() == requiredCanadianPostalCodeLength) {
            finalPostalCode = finalPostalCode.substring(0, 3) + " " + finalPostalCode.substring(3);
        }
        return finalPostalCode;
    }

    /**
     * Copies the four consumption profiles from the record; the constructor takes them as
     * companion, in-home Wi-Fi, out-of-home Wi-Fi, mobile, which differs from the order they are
     * read.
     */
    private @Nonnull
    RightsProfiles getRightsProfilesFromAccount(@Nonnull AuthnzSessionTvAccount authnzAccount) {
        AuthnzRightsProfiles rightsProfiles = authnzAccount.getRightsProfiles();
        String homeWIFI = rightsProfiles.getConsumptionWifiInHome();
        String outWIFI = rightsProfiles.getConsumptionWifiOutOfHome();
        String mobile = rightsProfiles.getConsumptionMobile();
        String companion = rightsProfiles.getCompanion();
        return new RightsProfiles(companion, homeWIFI, outWIFI, mobile);
    }

    @Override
    public boolean isGuest() {
        return isGuest;
    }

    @Nonnull
    @Override
    public PvrType getPvrType() {
        return pvrType;
    }

    /**
     * The three mobile carrier values collapse into one MOBILE value, and any value not listed
     * maps to UNKNOWN instead of throwing.
     */
    @Override
    public @Nonnull
    NetworkType getNetwork() {
        switch (this.network) {
            case WIFI_IN_HOME:
                return NetworkType.WIFI_IN_HOME;
            case WIFI_OUT_OF_HOME:
                return NetworkType.WIFI_OUT_OF_HOME;
            case MOBILE_BELL:
            case MOBILE_VIRGIN:
            case MOBILE_OTHER:
                return NetworkType.MOBILE;
            default:
                return NetworkType.UNKNOWN;
        }

    }

    /**
     * Prints the raw record and most derived fields, but omits postal code, rights profiles,
     * privileges, receivers and mergeable IDs.
     */
    @Nonnull
    @Override
    public String toString() {
        return "FonseV3TvAccount{" +
                "warningCodes=" + warningCodes +
                ", authenticationMethods=" + authenticationMethods +
                ", address='" + address + '\'' +
                ", tvAccountId='" + tvAccountId + '\'' +
                ", externalId='" + externalId + '\'' +
                ", network=" + network +
                ", isGuest=" + isGuest +
                ", tvService=" + tvService +
                ", pvrType=" + pvrType +
                ", authnzAccount=" + authnzAccount +
                ", featuresAvailability=" + featuresAvailability +
                ", configurations=" + configurations +
                ", displayNotification=" + displayNotification +
                '}';
    }

    /**
     * Postal code, rights profiles, privileges, mergeable IDs, features availability, the raw
     * record and organization are not compared, so two accounts that differ only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FonseTvAccount)) return false;
        if (!super.equals(o)) return false;

        FonseTvAccount that = (FonseTvAccount) o;

        if (warningCodes != null ? !warningCodes.equals(that.warningCodes) : that.warningCodes != null)
            return false;
        if (authenticationMethods != null ? !authenticationMethods.equals(that.authenticationMethods) : that.authenticationMethods != null)
            return false;
        if (address != null ? !address.equals(that.address) : that.address != null)
            return false;
        if (tvAccountId != null ? !tvAccountId.equals(that.tvAccountId) : that.tvAccountId != null)
            return false;
        if (externalId != null ? !externalId.equals(that.externalId) : that.externalId != null)
            return false;
        if (network != that.network) return false;
        if (receiverIds != null ? !receiverIds.equals(that.receiverIds) : that.receiverIds != null)
            return false;
        if (displayNotification != null ? !displayNotification.equals(that.displayNotification) : that.displayNotification != null)
            return false;
        if (configurations != null ? !configurations.equals(that.configurations) : that.configurations != null)
            return false;
        if (pvrType != null ? !pvrType.equals(that.pvrType) : that.pvrType != null)
            return false;
        return tvService == that.tvService;
    }

    /**
     * Hashes a subset of the fields equals compares, which keeps equal accounts on equal hashes; a
     * field added here must also be compared in equals.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (warningCodes != null ? warningCodes.hashCode() : 0);
        result = 31 * result + (authenticationMethods != null ? authenticationMethods.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (tvAccountId != null ? tvAccountId.hashCode() : 0);
        result = 31 * result + (externalId != null ? externalId.hashCode() : 0);
        result = 31 * result + (network != null ? network.hashCode() : 0);
        result = 31 * result + (tvService != null ? tvService.hashCode() : 0);
        result = 31 * result + (pvrType != null ? pvrType.hashCode() : 0);
        return result;
    }

    @Nonnull
    public String getAddress() {
        return address;
    }

    @Nonnull
    public String getTvAccountId() {
        return tvAccountId;
    }

    @Override
    public @Nonnull
    String getExternalId() {
        return externalId;
    }

    @Override
    public @Nonnull
    List<String> getMergeableWithIds() {
        return mergeableWithIds;
    }

    @Nonnull
    public List<AuthenticationWarningCode> getWarnings() {
        return warningCodes;
    }

    @Nonnull
    public TvService getTvService() {
        return tvService;
    }

    @Override
    public @Nonnull
    RightsProfiles getRightsProfiles() {
        return rightsProfiles;
    }

    @Override
    public @Nonnull
    List<String> getPrivileges() {
        return privileges;
    }

    @Nonnull
    public List<AuthenticationMethod> getAuthenticationMethods() {
        return authenticationMethods;
    }

    @Nonnull
    public String getPostalCode() {
        return postalCode;
    }

    @Nonnull
    public List<ReceiverInfo> getReceiversInfo() {
        return receiverIds;
    }

    @Nonnull
    public Map<String, String> getConfigurations() {
        return configurations;
    }

    @Nonnull
    public DisplayNotification getDisplayNotification() {
        return displayNotification;
    }

    /**
     * Returns the organization resolved in the constructor; it is not re-read from the record.
     */
    @Override
    public AuthnzOrganization getOrganization() {
        return organization;
    }

}
