/*
 * Chooses which TV account from a caller-supplied list should be used to play a rights owner, and
 * reports whether the pick was the first account in the list, a later one, or none. Every finder
 * walks the list in order and asks a SimplifiedRightsService whether the rights owner is playable
 * for that account. Most variants also ask the PlaybackSubscriptionService whether the account's
 * TV service is subscribed. The first account passing all checks wins, and the chosen account, or
 * the shared NoTvAccount when none passes, goes through createBestTvAccountForRightsFromTvAccount,
 * which derives the source from the account's position in the list.
 */
package ca.evtara.fiberemote.core.playback.availability.impl;

import ca.evtara.fiberemote.core.authentication.impl.NoTvAccount;
import ca.evtara.fiberemote.core.card.buttons.interstitial.BaseVodInfoWithExternalSubscriptionFinderImpl;
import ca.evtara.fiberemote.core.playback.subscription.PlaybackSubscriptionService;
import ca.evtara.fiberemote.core.rights.RightsService;
import ca.evtara.fiberemote.core.vod.entity.BaseVodInfo;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.io.Serializable;
import java.util.List;

class BestTvAccountForRightsOwnerFinder implements Serializable
{
    /**
     * Every playability check in this class goes through this interface, never through a
     * RightsService directly.
     */
    private final SimplifiedRightsService simplifiedRightsService;
    private final PlaybackSubscriptionService playbackSubscriptionService;

    /**
     * Wraps the RightsService in SimplifiedRightsServiceAdapterFromRightsService, which passes it
     * through Validate.notNull.
     */
    BestTvAccountForRightsOwnerFinder(RightsService rightsService, PlaybackSubscriptionService playbackSubscriptionService)
    {
        this(new SimplifiedRightsServiceAdapterFromRightsService(rightsService), playbackSubscriptionService);
    }

    /**
     * Takes the rights checks as given, so the adapter and its null validation of a RightsService
     * are bypassed.
     */
    BestTvAccountForRightsOwnerFinder(SimplifiedRightsService simplifiedRightsService, PlaybackSubscriptionService playbackSubscriptionService)
    {
        this.simplifiedRightsService = simplifiedRightsService;
        this.playbackSubscriptionService = playbackSubscriptionService;
    }

    /**
     * Returns the first account, in list order, for which the rights owner is playable on the
     * given network type and whose TV service the rights owner is subscribed to; with a null
     * rights owner no account is examined and the source is NONE.
     */
    BestTvAccountForRights findBestTvAccountSubscribedAndPlayableOnDeviceForSpecificNetworkType(RightsOwner rightsOwner,
                                                                                                List<TvAccount> tvAccounts,
                                                                                                NetworkType networkType)
    {
        // The shared NoTvAccount instance is the "nothing found" marker;
        // createBestTvAccountForRightsFromTvAccount recognises it by identity, so a different
        // empty account object would not map to NONE.
        TvAccount selectedTvAccount = NoTvAccount.sharedInstance();
        // Only the specific-network-type finders test for a null rights owner; the
        // any-network-type and TV finders pass it straight to the checks.
        if (rightsOwner != null)
        {
            for (TvAccount tvAccount : tvAccounts)
            {
                // Both checks run for every visited account before either result is tested, so
                // each account up to the match costs one rights query and one subscription query.
                boolean isPlayableOnDevice = simplifiedRightsService.isPlayableOnDeviceForSpecificNetworkType(rightsOwner, tvAccount, networkType);
                boolean isSubscribed = playbackSubscriptionService.isSubscribedForTvService(rightsOwner, tvAccount.getTvService());

                if (isPlayableOnDevice && isSubscribed)
                {
                    selectedTvAccount = tvAccount;
                    // Stopping here keeps the earliest qualifying account: for [A, B] where both
                    // qualify, A is returned with source MASTER_ACCOUNT.
                    break;
                }
            }
        }

        // With an empty list the loop does nothing and the result is NONE paired with the shared
        // NoTvAccount.
        return createBestTvAccountForRightsFromTvAccount(selectedTvAccount, tvAccounts);
    }

    /**
     * Same selection as the three-argument overload, except that a true addUnsubscribedChannels
     * makes the subscription test always pass.
     */
    BestTvAccountForRights findBestTvAccountSubscribedAndPlayableOnDeviceForSpecificNetworkType(RightsOwner rightsOwner,
                                                                                                List<TvAccount> tvAccounts,
                                                                                                NetworkType networkType,
                                                                                                boolean addUnsubscribedChannels)
    {
        TvAccount selectedTvAccount = NoTvAccount.sharedInstance();
        if (rightsOwner != null)
        {
            for (TvAccount tvAccount : tvAccounts)
            {
                boolean isPlayableOnDevice = simplifiedRightsService.isPlayableOnDeviceForSpecificNetworkType(rightsOwner, tvAccount, networkType);
                // The subscription service is still queried when addUnsubscribedChannels is true,
                // because the left operand of || is evaluated first; the flag only overrides its
                // result.
                boolean isSubscribed = playbackSubscriptionService.isSubscribedForTvService(rightsOwner, tvAccount.getTvService()) || addUnsubscribedChannels;

                if (isPlayableOnDevice && isSubscribed)
                {
                    selectedTvAccount = tvAccount;
                    break;
                }
            }
        }

        return createBestTvAccountForRightsFromTvAccount(selectedTvAccount, tvAccounts);
    }

    /**
     * Same selection as the three-argument overload, except that the VOD provider collection is
     * passed to the subscription check.
     */
    BestTvAccountForRights findBestTvAccountSubscribedAndPlayableOnDeviceForSpecificNetworkType(RightsOwner rightsOwner,
                                                                                                List<TvAccount> tvAccounts,
                                                                                                NetworkType networkType,
                                                                                                VodProviderCollection vodProviderCollection)
    {
        TvAccount selectedTvAccount = NoTvAccount.sharedInstance();
        if (rightsOwner != null)
        {
            for (TvAccount tvAccount : tvAccounts)
            {
                boolean isPlayableOnDevice = simplifiedRightsService.isPlayableOnDeviceForSpecificNetworkType(rightsOwner, tvAccount, networkType);
                boolean isSubscribed = playbackSubscriptionService.isSubscribedForTvService(rightsOwner, tvAccount.getTvService(), vodProviderCollection);

                if (isPlayableOnDevice && isSubscribed)
                {
                    selectedTvAccount = tvAccount;
                    break;
                }
            }
        }

        return createBestTvAccountForRightsFromTvAccount(selectedTvAccount, tvAccounts);
    }

    /**
     * Asks, account by account, for the external subscription id tied to the VOD item and that
     * account's TV service.
     */
    SCRATCHOptional<ExternalAppId> findBestExternalAppIdForTvAccount(BaseVodInfo baseVodInfo,
                                                                     List<TvAccount> tvAccounts)
    {
        for (TvAccount tvAccount : tvAccounts)
        {
            SCRATCHOptional<String> externalSubscriptionChannelId = playbackSubscriptionService.getExternalAppIdForTvService(baseVodInfo,
                                                                                                                             tvAccount.getTvService());
            if (externalSubscriptionChannelId.isPresent())
            {
                // The first account that yields an id decides the outcome: the id is matched
                // against the VOD item's external app ids and whatever that match returns is
                // returned, so later accounts are never consulted.
                return BaseVodInfoWithExternalSubscriptionFinderImpl.find(baseVodInfo.getExternalAppIds(),
                                                                          externalSubscriptionChannelId.get());
            }
        }
        // Reached when no account produced an external subscription id, including when the list is
        // empty.
        return SCRATCHOptional.empty();
    }

    /**
     * Like the specific-network-type finder, but playability only requires a qualifying minimal
     * network type, as computed by the adapter.
     */
    BestTvAccountForRights findBestTvAccountSubscribedAndPlayableOnDeviceForAnyNetworkType(RightsOwner rightsOwner,
                                                                                            List<TvAccount> tvAccounts)
    {
        TvAccount selectedTvAccount = NoTvAccount.sharedInstance();
        for (TvAccount tvAccount : tvAccounts)
        {
            boolean isPlayableOnDevice = simplifiedRightsService.isPlayableOnDeviceForAtLeastOneNetworkType(rightsOwner, tvAccount);
            boolean isSubscribed = playbackSubscriptionService.isSubscribedForTvService(rightsOwner, tvAccount.getTvService());

            if (isPlayableOnDevice && isSubscribed)
            {
                selectedTvAccount = tvAccount;
                break;
            }
        }

        return createBestTvAccountForRightsFromTvAccount(selectedTvAccount, tvAccounts);
    }

    /**
     * Picks the first account for which the item is playable on some qualifying network type,
     * without making any subscription query.
     */
    BestTvAccountForRights findBestTvAccountPlayableOnDeviceForAnyNetworkTypeIgnoreSubscription(RightsOwner rightsOwner,
                                                                                                List<TvAccount> tvAccounts)
    {
        TvAccount selectedTvAccount = NoTvAccount.sharedInstance();
        for (TvAccount tvAccount : tvAccounts)
        {
            boolean isPlayableOnDevice = simplifiedRightsService.isPlayableOnDeviceForAtLeastOneNetworkType(rightsOwner, tvAccount);

            if (isPlayableOnDevice)
            {
                selectedTvAccount = tvAccount;
                break;
            }
        }

        return createBestTvAccountForRightsFromTvAccount(selectedTvAccount, tvAccounts);
    }

    /**
     * Any-network-type variant whose subscription check also receives the VOD provider collection.
     */
    BestTvAccountForRights findBestTvAccountSubscribedAndPlayableOnDeviceForAnyNetworkType(RightsOwner rightsOwner,
                                                                                            List<TvAccount> tvAccounts,
                                                                                            VodProviderCollection vodProviderCollection)
    {
        TvAccount selectedTvAccount = NoTvAccount.sharedInstance();
        for (TvAccount tvAccount : tvAccounts)
        {
            boolean isPlayableOnDevice = simplifiedRightsService.isPlayableOnDeviceForAtLeastOneNetworkType(rightsOwner, tvAccount);
            boolean isSubscribed = playbackSubscriptionService.isSubscribedForTvService(rightsOwner, tvAccount.getTvService(), vodProviderCollection);

            if (isPlayableOnDevice && isSubscribed)
            {
                selectedTvAccount = tvAccount;
                break;
            }
        }

        return createBestTvAccountForRightsFromTvAccount(selectedTvAccount, tvAccounts);
    }

    /**
     * Picks the first account whose rights allow playback on the STB network type; no subscription
     * query is made.
     */
    BestTvAccountForRights findBestTvAccountPlayableOnTv(RightsOwner rightsOwner,
                                                         List<TvAccount> tvAccounts)
    {
        TvAccount selectedTvAccount = NoTvAccount.sharedInstance();
        for (TvAccount tvAccount : tvAccounts)
        {
            boolean isPlayableOnTv = simplifiedRightsService.isPlayableOnTv(rightsOwner, tvAccount);
            if (isPlayableOnTv)
            {
                selectedTvAccount = tvAccount;
                break;
            }
        }

        return createBestTvAccountForRightsFromTvAccount(selectedTvAccount, tvAccounts);
    }

    /**
     * Maps the selected account to a source: NONE for the shared NoTvAccount, MASTER_ACCOUNT when
     * it is the list's first element, SECONDARY_ACCOUNT otherwise.
     */
    private static BestTvAccountForRights createBestTvAccountForRightsFromTvAccount(TvAccount tvAccount, List<TvAccount> tvAccounts)
    {
        BestTvAccountForRightsSource source;
        // Testing for NoTvAccount first also keeps isMasterAccount from calling get(0) on an empty
        // list, since an empty list can only yield NoTvAccount.
        if (tvAccount == NoTvAccount.sharedInstance())
        {
            source = BestTvAccountForRightsSource.NONE;
        }
        else if (isMasterAccount(tvAccount, tvAccounts))
        {
            source = BestTvAccountForRightsSource.MASTER_ACCOUNT;
        }
        else
        {
            source = BestTvAccountForRightsSource.SECONDARY_ACCOUNT;
        }

        return new BestTvAccountForRights(source, tvAccount);
    }

    private static boolean isMasterAccount(TvAccount tvAccount, List<TvAccount> tvAccounts)
    {
        // Compares by reference, so an account equal to the first element but not the same object
        // counts as secondary; for [A, B], selecting B gives SECONDARY_ACCOUNT.
        return tvAccounts.get(0) == tvAccount;
    }

    /**
     * Simplified view of the rights checks needed to select a TV account.
     */
    interface SimplifiedRightsService
    {
        boolean isPlayableOnDeviceForSpecificNetworkType(RightsOwner rightsOwner, TvAccount tvAccount, NetworkType networkType);

        boolean isPlayableOnDeviceForAtLeastOneNetworkType(RightsOwner rightsOwner, TvAccount tvAccount);

        boolean isPlayableOnTv(RightsOwner rightsOwner, TvAccount tvAccount);
    }

    /**
     * Answers each check with one RightsService query for Right.PLAYABLE, built from the account's
     * TV service and rights profiles and the owner's rights.
     */
    private static class SimplifiedRightsServiceAdapterFromRightsService implements SimplifiedRightsService, Serializable
    {
        private final RightsService delegate;

        SimplifiedRightsServiceAdapterFromRightsService(RightsService delegate)
        {
            this.delegate = Validate.notNull(delegate);
        }

        @Override
        public boolean isPlayableOnDeviceForSpecificNetworkType(RightsOwner rightOwner, TvAccount tvAccount, NetworkType networkType)
        {
            return delegate.isAllowedOnNetworkType(tvAccount.getTvService(), rightOwner.getRights(), networkType, tvAccount.getRightsProfiles(), Right.PLAYABLE);
        }

        @Override
        public boolean isPlayableOnDeviceForAtLeastOneNetworkType(RightsOwner rightOwner, TvAccount tvAccount)
        {
            // Asks for the minimal network type on which PLAYABLE is allowed instead of testing
            // each type in turn.
            NetworkType networkType = delegate.getMinimalNetworkTypeAllowed(tvAccount.getTvService(), rightOwner.getRights(), tvAccount.getRightsProfiles(), Right.PLAYABLE);
            // UNKNOWN counts as not playable, and STB is excluded too, so an owner whose minimal
            // allowed type is STB is reported as not playable on the device; that case is what
            // isPlayableOnTv answers.
            return networkType != NetworkType.UNKNOWN && networkType != NetworkType.STB;
        }

        @Override
        public boolean isPlayableOnTv(RightsOwner rightsOwner, TvAccount tvAccount)
        {
            // TV playback means the PLAYABLE right on the STB network type.
            return delegate.isAllowedOnNetworkType(tvAccount.getTvService(), rightsOwner.getRights(), NetworkType.STB, tvAccount.getRightsProfiles(), Right.PLAYABLE);
        }
    }
}
