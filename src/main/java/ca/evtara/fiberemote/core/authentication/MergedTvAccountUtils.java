/*
 * Checks a merged account group for a non-guest account on the MOBILETV service. A null group, or
 * one holding only guest or other-service accounts, gives false.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;

public class MergedTvAccountUtils {

    public static boolean hasMobileTvAccount(MergedTvAccount mergedTvAccount) {
        if (mergedTvAccount != null) {
            for (TvAccount tvAccount : mergedTvAccount.getMergedTvAccounts()) {
                if (tvAccount.getTvService() == TvService.MOBILETV && !tvAccount.isGuest()) {
                    return true;
                }
            }
        }
        return false;
    }
}
