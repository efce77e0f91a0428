/*
 * Mirrors the authentication service's account data while the controller is attached. The account
 * list is copied, sorted and republished, and the active account is cached for synchronous reads.
 * Both subscriptions are made in doAttach on the given subscription manager, deliver on the UI
 * dispatch queue, and ignore events once the controller is detached. getActiveAddress reads the
 * cached account and returns an empty string before any account has arrived, a localized label for
 * guests, and the master account's address otherwise.
 */
package ca.evtara.fiberemote.authentication;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class AuthenticationControllerImpl extends BaseControllerImpl implements AuthenticationController
{
    private final AuthenticationService authenticationService;
    private final ApplicationPreferences coreApplicationPreferences;
    /**
     * Compares addresses when sorting, so its order sets the order of non-guest accounts.
     */
    private final Comparator<String> stringComparator;

    private final SCRATCHBehaviorSubject<List<MergedTvAccount>> mergedTvAccounts = SCRATCHObservables.behaviorSubject();
    /**
     * Written by the UI-queue subscription and read by getActiveAddress; the atomic reference
     * gives readers the latest write.
     */
    private final AtomicReference<MergedTvAccount> activeTvAccount = new AtomicReference<MergedTvAccount>();

    public AuthenticationControllerImpl(AuthenticationService authenticationService, ApplicationPreferences coreApplicationPreferences,
                                        Comparator<String> stringComparator)
    {
        this.authenticationService = authenticationService;
        this.coreApplicationPreferences = coreApplicationPreferences;
        this.stringComparator = stringComparator;
    }

    @Override
    protected void doAttach(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        final Comparator<MergedTvAccount> comparator = getTvAccountComparator();

        authenticationService.currentTvAccountList()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, mergedTvAccountList -> {
                    // Discards events that arrive after the controller has detached.
                    if (isAttached())
                    {
                        // Sorting a copy leaves the service's list unchanged.
                        List<MergedTvAccount> sortedMergedTvAccounts = new ArrayList<>(mergedTvAccountList);
                        Collections.sort(sortedMergedTvAccounts, comparator);
                        mergedTvAccounts.notifyEvent(sortedMergedTvAccounts);
                    }
                });

        authenticationService.currentActiveTvAccountInfo()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, activeTvAccountInfo -> {
                    if (isAttached())
                    {
                        // If the info has no active account, null is stored and getActiveAddress
                        // returns an empty string.
                        activeTvAccount.set(activeTvAccountInfo.getActiveTvAccount());
                    }
                });
    }

    @Override
    public String getUsername()
    {
        // A detached controller returns an empty username and does not query the service.
        return isAttached() ? authenticationService.getUsername() : "";
    }

    @Override
    public String getStringPreferenceValue(StringApplicationPreferenceKey preferenceKey)
    {
        return coreApplicationPreferences.getString(preferenceKey);
    }

    @Override
    public String getActiveAddress()
    {
        MergedTvAccount activeMergedTvAccount = activeTvAccount.get();
        if (activeMergedTvAccount == null)
        {
            return "";
        }

        TvAccount activTvAccount = activeMergedTvAccount.getMasterTvAccount();

        if (activTvAccount.isGuest())
        {
            return CoreLocalizedStrings.TV_ACCOUNT_GUEST.get();
        }
        else
        {
            return activeMergedTvAccount.getMasterTvAccount().getAddress();
        }
    }

    /**
     * Null accounts and null master accounts compare equal to anything. A guest sorts after any
     * non-guest, two guests tie, and other pairs compare by address. Example: guest, "B St", "A
     * St" sorts to "A St", "B St", guest with an alphabetical stringComparator; Collections.sort
     * is stable, so tied accounts keep their incoming order.
     */
    @NonNull
    private Comparator<MergedTvAccount> getTvAccountComparator()
    {
        return (leftAccount, rightAccount) -> {
            if (leftAccount == null || rightAccount == null)
            {
                return 0;
            }

            TvAccount leftMasterTvAccount = leftAccount.getMasterTvAccount();
            TvAccount rightMasterTvAccount = rightAccount.getMasterTvAccount();

            if (leftMasterTvAccount == null || rightMasterTvAccount == null)
            {
                return 0;
            }
            else if (leftMasterTvAccount.isGuest() || rightMasterTvAccount.isGuest())
            {
                if (leftMasterTvAccount.isGuest())
                {
                    return rightMasterTvAccount.isGuest() ? 0 : 1;
                }
                else
                {
                    // Only the right account is a guest here, so the left one sorts first.
                    return -1;
                }
            }
            else
            {
                return stringComparator.compare(leftMasterTvAccount.getAddress(), rightMasterTvAccount.getAddress());
            }
        };
    }


}
