/*
 * Classifies mobile TV package subscription state. The active account is checked first, so it wins
 * even when other accounts also subscribe. Otherwise, any subscribing account in the list gives
 * the other-account state. An empty list, or one with no subscriber, gives no subscription.
 */
package ca.evtara.fiberemote.core.settings.impl;

import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.MergedTvAccountUtils;

import java.util.List;

class MobileTvPackageSubscriptionStateFactory
{
    public static MobileTvPackageSubscriptionState createFrom(MergedTvAccount activeTvAccount, List<MergedTvAccount> tvAccounts)
    {
        if (MergedTvAccountUtils.hasMobileTvAccount(activeTvAccount))
        {
            return MobileTvPackageSubscriptionState.ACTIVE_TV_ACCOUNT_HAS_MOBILE_TV_PACKAGE_SUBSCRIPTION;
        }
        for (MergedTvAccount mergedTvAccount : tvAccounts)
        {
            if (MergedTvAccountUtils.hasMobileTvAccount(mergedTvAccount))
            {
                return MobileTvPackageSubscriptionState.OTHER_TV_ACCOUNT_HAS_MOBILE_TV_PACKAGE_SUBSCRIPTION;
            }
        }
        return MobileTvPackageSubscriptionState.NO_MOBILE_TV_PACKAGE_SUBSCRIPTION;
    }
}
