/*
 * Builds comma-separated request values from a merged TV account, and passes through the
 * authenticated URL part of a header provider. Each join uses "," with no spaces, so two account
 * ids "A" and "B" become "A,B".
 */
package ca.evtara.fiberemote.core.epg.operation;

import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.Joiner;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import java.util.ArrayList;
import java.util.List;

public class UriBuilderHelper {

    public static String getAuthenticatedUrlPart(HttpHeaderProvider httpHeaderProvider) {
        return httpHeaderProvider.getAuthenticatedUrlPart();
    }

    public static String getMergedTvAccountsParameter(MergedTvAccount mergedTvAccount) {
        return Joiner.on(",").join(mergedTvAccount.getMergedTvAccountIds());
    }

    /**
     * Joins the merged services by their keys, one key per service in iteration order, not by the
     * service objects themselves.
     */
    public static String getMergedTvServicesParameter(MergedTvAccount mergedTvAccount) {
        List<String> mergedTvServicesKeys = new ArrayList<String>();
        for (TvService tvService : mergedTvAccount.getMergedTvServices()) {
            mergedTvServicesKeys.add(tvService.getKey());
        }
        return Joiner.on(",").join(mergedTvServicesKeys);
    }

    public static String getMergedChannelMapsParameter(MergedTvAccount mergedTvAccount) {
        return Joiner.on(",").join(mergedTvAccount.getMergedChannelMaps());
    }

    public static String getMergedVodProviderMapsParameter(MergedTvAccount mergedTvAccount) {
        return Joiner.on(",").join(mergedTvAccount.getMergedVodProviderMaps());
    }

    /**
     * Returns "nScreen,tv" only when pairing with a receiver is enabled in the session
     * configuration, and "nScreen" otherwise.
     */
    public static String getPlatformsParameters(SessionConfiguration sessionConfiguration) {
        return sessionConfiguration.isFeatureEnabled(Feature.CAN_PAIR_WITH_A_RECEIVER) ? "nScreen,tv" : "nScreen";
    }
}
