package ca.evtara.fiberemote.core.mobiletv.model;

/**
 * Body of the request that subscribes to the mobile TV package.
 */
public interface MobileTvPackageSubscriptionBody {
    MobileTvPackageDeviceType getDeviceType();
}
