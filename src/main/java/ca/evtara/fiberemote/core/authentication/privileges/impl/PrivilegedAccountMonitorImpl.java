/*
 * Runs as a daemon that warns the user with a toast when privileged TV accounts are present while
 * the application is in the foreground. On start, it combines the merged TV account taken from the
 * session configuration with the application state. Each combined value reaches
 * onMergedTvAccountOrApplicationStateChanged through a callback that holds the monitor as its
 * parent. That method compares the new values with the previous state and privileged id set kept
 * in fields, updates those fields, and decides whether to toast. The toast's button calls the
 * information helper to show the privilege details.
 */
package ca.evtara.fiberemote.core.authentication.privileges.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.privileges.PrivilegedAccountInformationHelper;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PrivilegedAccountMonitorImpl extends Daemon implements Serializable
{
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final MobileApplicationStateService mobileApplicationStateService;
    private final Toaster toaster;
    private final PrivilegedAccountInformationHelper privilegedAccountInformationHelper;

    /**
     * Starts as null, so the first combined event always counts as a state change.
     */
    private MobileApplicationState previousApplicationState = null;
    /**
     * Starts empty, so an account list that already has privileged accounts on the first event
     * counts as a change.
     */
    private Set<String> previousIdsOfTvAccountsWithPrivileges = Collections.emptySet();

    public PrivilegedAccountMonitorImpl(SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                        MobileApplicationStateService mobileApplicationStateService,
                                        Toaster toaster,
                                        PrivilegedAccountInformationHelper privilegedAccountInformationHelper)
    {
        this.sessionConfiguration = sessionConfiguration;
        this.mobileApplicationStateService = mobileApplicationStateService;
        this.toaster = toaster;
        this.privilegedAccountInformationHelper = privilegedAccountInformationHelper;
    }

    private static SCRATCHObservable<MergedTvAccount> mergedTvAccountObservableForSessionConfiguration(SCRATCHObservable<SessionConfiguration> sessionConfiguration)
    {
        return sessionConfiguration.map(new SCRATCHFunction<SessionConfiguration, MergedTvAccount>()
        {
            @Override
            public MergedTvAccount apply(SessionConfiguration sessionConfiguration)
            {
                return sessionConfiguration.getMergedTvAccount();
            }
        });
    }

    /**
     * Builds a warning toast whose button asks the helper to display details. When clicked, the
     * helper reads the session configuration again rather than using the values seen here.
     */
    private static void makeToast(Toaster toaster, final PrivilegedAccountInformationHelper privilegedAccountInformationHelper)
    {
        MetaButton button = new MetaButtonImpl()
                .setExecuteCallback(new Executable.Callback<MetaButton>()
                {
                    @Override
                    public void onExecute(MetaButton data)
                    {
                        privilegedAccountInformationHelper.displayMergedTvAccountPrivileges();
                    }
                });

        toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.PRIVILEGED_ACCOUNT_TOAST,
                Toast.Style.WARNING,
                button));
    }

    private static boolean applicationStateIsForeground(MobileApplicationState mobileApplicationState)
    {
        return mobileApplicationState == MobileApplicationState.FOREGROUND;
    }

    /**
     * Collects the ids of accounts with a non-empty privilege collection. Set equality ignores
     * order, so the same accounts listed in a different order compare as unchanged.
     */
    private static Set<String> idsOfTvAccountsWithPrivileges(MergedTvAccount mergedTvAccount)
    {
        Set<String> result = new HashSet<String>();

        for (TvAccount tvAccount : mergedTvAccount.getMergedTvAccounts())
        {
            if (!tvAccount.getPrivileges().isEmpty())
            {
                result.add(tvAccount.getTvAccountId());
            }
        }

        return result;
    }

    private boolean idsOfTvAccountsWithPrivilegesChanged(Set<String> currentIdsOfTvAccountsWithPrivileges)
    {
        return !currentIdsOfTvAccountsWithPrivileges.equals(previousIdsOfTvAccountsWithPrivileges);
    }

    /**
     * Starting the daemon only sets up the combined subscription; all toast decisions happen in
     * the callback.
     */
    @Override
    protected void doStart(SCRATCHSubscriptionManager parentSubscriptionManager)
    {
        monitorMergedTvAccountAndApplicationState(parentSubscriptionManager);
    }

    private void monitorMergedTvAccountAndApplicationState(SCRATCHSubscriptionManager parentSubscriptionManager)
    {
        // The TypedValue handles returned by addObservable locate each source's value in the
        // combined Object[] delivered to the callback.
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();

        SCRATCHObservableCombineLatest.TypedValue<MergedTvAccount> mergedTvAccountTypedValue =
                builder.addObservable(mergedTvAccountObservableForSessionConfiguration(this.sessionConfiguration));
        SCRATCHObservableCombineLatest.TypedValue<MobileApplicationState> applicationStateTypeValue =
                builder.addObservable(this.mobileApplicationStateService.onApplicationStateChanged());

        builder.build().subscribe(new MonitorMergedTvAccountAndApplicationStateCallback(parentSubscriptionManager,
                this,
                mergedTvAccountTypedValue,
                applicationStateTypeValue));
    }

    private void onMergedTvAccountOrApplicationStateChanged(MergedTvAccount mergedTvAccount,
                                                            MobileApplicationState mobileApplicationState)
    {
        Set<String> currentIdsOfTvAccountsWithPrivileges = idsOfTvAccountsWithPrivileges(mergedTvAccount);

        // A toast needs the foreground plus either a state change or a different privileged id
        // set. For example, a first event of FOREGROUND with account 1 privileged toasts because
        // the previous state is null. A later event with the same account while still FOREGROUND
        // does not. BACKGROUND followed by FOREGROUND toasts again. Account 2 gaining privileges
        // in the foreground toasts, since {1} becomes {1, 2}.
        boolean makeToast = applicationStateIsForeground(mobileApplicationState) &&
                (applicationStateChanged(mobileApplicationState) || idsOfTvAccountsWithPrivilegesChanged(currentIdsOfTvAccountsWithPrivileges));

        // Both fields are updated on every event, background ones included, so a return to the
        // foreground is seen as a change against the recorded background state.
        previousApplicationState = mobileApplicationState;
        previousIdsOfTvAccountsWithPrivileges = currentIdsOfTvAccountsWithPrivileges;

        // The id set can change to empty when privileges are removed; this check keeps that change
        // from producing a toast.
        if (makeToast && PrivilegedAccountInformationHelperImpl.mergedTvAccountHasPrivileges(mergedTvAccount))
        {
            makeToast(this.toaster, this.privilegedAccountInformationHelper);
        }
    }

    private boolean applicationStateChanged(MobileApplicationState mobileApplicationState)
    {
        return previousApplicationState != mobileApplicationState;
    }

    /**
     * Receives the combined values and forwards them to the monitor passed in as its parent,
     * splitting the array with the two TypedValue handles.
     */
    private static class MonitorMergedTvAccountAndApplicationStateCallback
            extends SCRATCHObservableCallbackWithWeakParent<Object[], PrivilegedAccountMonitorImpl>
    {
        private final SCRATCHObservableCombineLatest.TypedValue<MergedTvAccount> mergedTvAccountTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<MobileApplicationState> applicationStateTypeValue;

        private MonitorMergedTvAccountAndApplicationStateCallback(SCRATCHSubscriptionManager parentSubscriptionManager,
                                                                  PrivilegedAccountMonitorImpl object,
                                                                  SCRATCHObservableCombineLatest.TypedValue<MergedTvAccount> mergedTvAccountTypedValue,
                                                                  SCRATCHObservableCombineLatest.TypedValue<MobileApplicationState> applicationStateTypeValue)
        {
            super(parentSubscriptionManager, object);
            this.mergedTvAccountTypedValue = mergedTvAccountTypedValue;
            this.applicationStateTypeValue = applicationStateTypeValue;
        }

        @Override
        protected void onEvent(Object[] data, PrivilegedAccountMonitorImpl object)
        {
            object.onMergedTvAccountOrApplicationStateChanged(this.mergedTvAccountTypedValue.getFromArray(data),
                    this.applicationStateTypeValue.getFromArray(data));
        }
    }
}
