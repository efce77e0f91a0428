/*
 * Which TV account, if any, holds a mobile TV package subscription.
 */
package ca.evtara.fiberemote.core.settings.impl;

public enum MobileTvPackageSubscriptionState
{
    ACTIVE_TV_ACCOUNT_HAS_MOBILE_TV_PACKAGE_SUBSCRIPTION,
    OTHER_TV_ACCOUNT_HAS_MOBILE_TV_PACKAGE_SUBSCRIPTION,
    NO_MOBILE_TV_PACKAGE_SUBSCRIPTION;

}
