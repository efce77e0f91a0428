/*
 * Decides whether a right holds for a TV service on a network type by sending each type to its own
 * check, and each check asks the rights object with that network type filled in. On Wi-Fi in home,
 * services other than MOBILETV also need the DTH in-home feature. The minimal-network query runs
 * the checks in a fixed order and reports the first that passes. The observable form combines the
 * latest account state and network state and re-runs the check with the account's service and
 * rights profiles.
 */
package ca.evtara.fiberemote.core.rights;

import ca.evtara.fiberemote.core.authentication.connector.impl.DTHFeatureInHomeAvailabilityHelper;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsProfiles;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class RightsServiceImpl implements RightsService {

    /**
     * The two source observables feed hasRightObservable, and the mapper reads their values back
     * using these same instances as keys.
     */
    private final SCRATCHObservable<NetworkState> networkStateObservable;
    private final SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable;
    /**
     * Consulted only on the Wi-Fi in-home path, and only for services other than MOBILETV.
     */
    private final DTHFeatureInHomeAvailabilityHelper dthFeatureInHomeAvailabilityHelper;

    public RightsServiceImpl(DTHFeatureInHomeAvailabilityHelper dthFeatureInHomeAvailabilityHelper, final SCRATCHObservable<NetworkState> networkStateObservable, final SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable) {
        this.dthFeatureInHomeAvailabilityHelper = dthFeatureInHomeAvailabilityHelper;
        this.networkStateObservable = networkStateObservable;
        this.tvAccountObservable = tvAccountObservable;
    }

    @Override
    public boolean isAllowedOnNetworkType(TvService tvService,
                                          RightsRegulated regulatedRights,
                                          NetworkType networkType,
                                          RightsProfiles mainProfile,
                                          Right right) {
        boolean isAllowed;
        // Missing rights deny access on every network type instead of throwing.
        if (regulatedRights == null) {
            isAllowed = false;
        } else {
            // UNKNOWN always denies, and any enum value without a case here reaches default and
            // throws UnexpectedEnumValueException.
            switch (networkType) {
                case WIFI_IN_HOME:
                    isAllowed = isAllowedOnWifiInHome(tvService, regulatedRights, mainProfile, right);
                    break;
                case WIFI_OUT_OF_HOME:
                    isAllowed = isAllowedOnWifiOutOfHome(tvService, regulatedRights, mainProfile, right);
                    break;
                case MOBILE:
                    isAllowed = isAllowedOnMobileNetwork(tvService, regulatedRights, mainProfile, right);
                    break;
                case STB:
                    isAllowed = isAllowedOnStb(tvService, regulatedRights, mainProfile, right);
                    break;
                case UNKNOWN:
                    isAllowed = false;
                    break;
                default:
                    throw new UnexpectedEnumValueException(networkType);
            }
        }
        return isAllowed;
    }

    private boolean isAllowedOnWifiInHome(TvService serviceType, RightsRegulated regulatedRights, RightsProfiles mainProfile, Right right) {
        boolean isAllowed;
        // MOBILETV is judged on its rights alone, while every other service also needs the DTH
        // in-home feature; because && short-circuits, the helper is asked only when the rights
        // check passes.
        if (serviceType == TvService.MOBILETV) {
            isAllowed = regulatedRights.hasRight(right, serviceType, NetworkType.WIFI_IN_HOME, mainProfile);
        } else {
            isAllowed = regulatedRights.hasRight(right, serviceType, NetworkType.WIFI_IN_HOME, mainProfile) && dthFeatureInHomeAvailabilityHelper.hasFeatureInHomeAvailability();
        }
        return isAllowed;
    }

    private boolean isAllowedOnWifiOutOfHome(TvService serviceType, RightsRegulated regulatedRights, RightsProfiles mainProfile, Right right) {
        return regulatedRights.hasRight(right, serviceType, NetworkType.WIFI_OUT_OF_HOME, mainProfile);
    }

    private boolean isAllowedOnMobileNetwork(TvService serviceType, RightsRegulated regulatedRights, RightsProfiles mainProfile, Right right) {
        return regulatedRights.hasRight(right, serviceType, NetworkType.MOBILE, mainProfile);
    }

    private boolean isAllowedOnStb(TvService serviceType, RightsRegulated regulatedRights, RightsProfiles mainProfile, Right right) {
        return regulatedRights.hasRight(right, serviceType, NetworkType.STB, mainProfile);
    }

    @Override
    public NetworkType getMinimalNetworkTypeAllowed(TvService tvService, RightsRegulated regulatedRights, RightsProfiles mainProfile, Right right) {
        NetworkType minimalNetworkType;
        if (regulatedRights == null) {
            minimalNetworkType = NetworkType.UNKNOWN;
        } else {
            // The first passing check wins, in the order MOBILE, WIFI_OUT_OF_HOME, WIFI_IN_HOME,
            // STB; for example, rights that pass only on WIFI_OUT_OF_HOME and STB give
            // WIFI_OUT_OF_HOME. The in-home step includes the DTH gate, so a non-MOBILETV service
            // with in-home rights but no in-home feature falls through to the STB check.
            if (isAllowedOnMobileNetwork(tvService, regulatedRights, mainProfile, right)) {
                minimalNetworkType = NetworkType.MOBILE;
            } else if (isAllowedOnWifiOutOfHome(tvService, regulatedRights, mainProfile, right)) {
                minimalNetworkType = NetworkType.WIFI_OUT_OF_HOME;
            } else if (isAllowedOnWifiInHome(tvService, regulatedRights, mainProfile, right)) {
                minimalNetworkType = NetworkType.WIFI_IN_HOME;
            } else if (isAllowedOnStb(tvService, regulatedRights, mainProfile, right)) {
                minimalNetworkType = NetworkType.STB;
            } else {
                // UNKNOWN means no network type passes, the same result as null rights.
                minimalNetworkType = NetworkType.UNKNOWN;
            }
        }
        return minimalNetworkType;
    }

    @Override
    public SCRATCHObservable<Boolean> hasRightObservable(Right rightToCheck,
                                                         RightsRegulated rights) {
        // The mapper gets the same two observable instances appended here so it can pull each
        // one's latest value out of the combined values.
        return SCRATCHObservableCombineLatest.builder().append(tvAccountObservable)
                .append(networkStateObservable)
                .buildEx()
                .map(new HasRightsMapper(rightToCheck, rights, tvAccountObservable, networkStateObservable));
    }

    /**
     * Turns the combined account and network values into the result of the right check; the stored
     * observables serve only as keys for finding their values.
     */
    private static class HasRightsMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> {
        private final Right rightToCheck;
        private final RightsRegulated rights;
        private final SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable;
        private final SCRATCHObservable<NetworkState> networkStateObservable;

        public HasRightsMapper(Right rightToCheck,
                               RightsRegulated rights,
                               SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable,
                               SCRATCHObservable<NetworkState> networkStateObservable) {
            this.rightToCheck = rightToCheck;
            this.rights = rights;
            this.tvAccountObservable = tvAccountObservable;
            this.networkStateObservable = networkStateObservable;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<TvAccount> tvAccountResult = latestValues.from(tvAccountObservable);
            // Any account state other than success maps to false, so the stream emits false while
            // no account is available instead of failing.
            if (!tvAccountResult.isSuccess()) {
                return Boolean.FALSE;
            }
            // Non-null data is read only after the success check above.
            TvAccount tvAccount = tvAccountResult.getNonNullData();
            NetworkState networkState = latestValues.from(this.networkStateObservable);
            TvService tvService = tvAccount.getTvService();
            NetworkType networkType = networkState.getNetworkType();
            // Unlike isAllowedOnNetworkType, this asks the rights directly, so the DTH in-home
            // gate does not apply and the network type, including UNKNOWN, is passed through as
            // is.
            return rights.hasRight(rightToCheck, tvService, networkType, tvAccount.getRightsProfiles());
        }
    }
}
