/*
 * Builds the account switcher dialog's content from three inputs (the account list, the active
 * account and the session feature configuration) and rebuilds it whenever any of them emits. The
 * subscription runs through a private subscription manager that is attached to the caller's
 * manager when one is given, recreated after deserialization, and cancelled before switching
 * accounts or navigating to login. Each rebuild creates a fresh state with one option per listed
 * account, with the active one marked as selected. Option and action callbacks call back into the
 * dialog to switch account or open the login route.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.dynamic.ui.MetaActionButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.utils.TvAccountUtils;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class SwitchAccountMetaConfirmationDialog extends MetaConfirmationDialogBase
{
    /**
     * Transient, so after deserialization it stays unset until readObject subscribes again.
     */
    private transient SCRATCHSubscriptionManager accountInformationChangesSubscriptionManager;
    private final AuthenticationService authenticationService;
    private final NavigationService navigationService;
    private final SCRATCHObservable<FeaturesConfiguration> sessionConfiguration;

    public SwitchAccountMetaConfirmationDialog(AuthenticationService authenticationService,
                                               NavigationService navigationService,
                                               SCRATCHSubscriptionManager subscriptionManager,
                                               SCRATCHObservable<FeaturesConfiguration> sessionConfiguration)
    {
        this.authenticationService = authenticationService;
        this.navigationService = navigationService;
        this.sessionConfiguration = sessionConfiguration;
        setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        subscribeToAccountInformationChanges(subscriptionManager);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // The transient manager is not restored, so subscribing again is what lets a deserialized
        // dialog receive updates; passing null leaves the new manager unattached to any outer
        // manager.
        subscribeToAccountInformationChanges(null);
    }

    private void subscribeToAccountInformationChanges(SCRATCHSubscriptionManager subscriptionManager)
    {
        SCRATCHSubscriptionManager accountInformationChangesSubscriptionManager = new SCRATCHSubscriptionManager();
        if (subscriptionManager != null)
        {
            // The caller's manager owns the new one, so cancelling the caller's manager also ends
            // this subscription.
            subscriptionManager.add(accountInformationChangesSubscriptionManager);
        }
        // The previous manager is cancelled before the field is replaced, so a repeated call never
        // leaves two subscriptions feeding setState.
        stopListeningToAccountInformationChanges();
        this.accountInformationChangesSubscriptionManager = accountInformationChangesSubscriptionManager;
        SCRATCHObservable<List<MergedTvAccount>> tvAccountList = authenticationService.currentTvAccountList();
        SCRATCHObservable<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfo = authenticationService.currentActiveTvAccountInfo();
        // These exact observable instances both build the combined stream and serve as keys in the
        // callback; latestValues.from needs the same instances to look up each value.
        SCRATCHObservable<FeaturesConfiguration> sessionConfiguration = this.sessionConfiguration;

        // The dialog is passed to subscribe as its own argument, and the static callback class
        // receives it in accept instead of capturing it.
        SCRATCHObservableCombineLatest.builder()
                .append(tvAccountList)
                .append(activeTvAccountInfo)
                .append(sessionConfiguration)
                .buildEx()
                .subscribe(accountInformationChangesSubscriptionManager, this, new TvAccountListInfoActiveTvAccountInfoCallback(tvAccountList, activeTvAccountInfo, sessionConfiguration));
    }

    @Override
    public SwitchAccountMetaConfirmationDialog setLayoutHint(MetaConfirmationDialogEx.LayoutHint layoutHint)
    {
        return (SwitchAccountMetaConfirmationDialog) super.setLayoutHint(layoutHint);
    }

    private void setState(List<MergedTvAccount> tvAccountList, AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo, FeaturesConfiguration sessionConfiguration)
    {
        CustomState result = newCustomState()
                .setTitle(CoreLocalizedStrings.TV_ACCOUNT_SWITCH_TITLE.get())
                .setImage(MetaConfirmationDialogEx.Image.SETTINGS_SWITCH_ACCOUNT);

        // The copy holds every account, guests included. The loop adds non-guest accounts as
        // options immediately and sets guests aside.
        List<MergedTvAccount> realTvAccountList = new ArrayList<>(tvAccountList);
        List<MergedTvAccount> guestTvAccountList = new ArrayList<>(1);
        for (MergedTvAccount mergedTvAccount : realTvAccountList)
        {
            if (!TvAccountUtils.isAnyTypeOfGuest(mergedTvAccount.getMasterTvAccount()))
            {
                addOption(activeTvAccountInfo, sessionConfiguration, result, mergedTvAccount);
            }
            else
            {
                guestTvAccountList.add(mergedTvAccount);
            }
        }

        // Only guest accounts: list them and offer to log in
        if (realTvAccountList.size() <= guestTvAccountList.size())
        {
            for (MergedTvAccount mergedTvAccount : guestTvAccountList)
            {
                addOption(activeTvAccountInfo, sessionConfiguration, result, mergedTvAccount);
            }
            result.addAction(newAction(true)
                    .setImage(MetaActionButton.Image.SWITCH_ACCOUNT_CONNECTION)
                    .setTitle(CoreLocalizedStrings.NO_TV_ACCOUNT_LOGIN_TITLE.get())
                    .setMessage(CoreLocalizedStrings.NO_TV_ACCOUNT_LOGIN_SUBTITLE.get())
                    .setExecuteCallback(new NavigateToLoginCallback(this))
            );
        }

        setState(result);
    }

    private void addOption(AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo, FeaturesConfiguration sessionConfiguration, CustomState result, MergedTvAccount mergedTvAccount)
    {
        // Feature flags read from the latest session configuration shape the displayed name, so a
        // configuration change rebuilds the options with new names.
        String accountInfo = TvAccountUtils.getDisplayName(
                mergedTvAccount,
                sessionConfiguration.isFeatureEnabled(Feature.DISPLAY_POSTAL_CODE_INSTEAD_OF_ADDRESS_IN_SETTINGS),
                sessionConfiguration.isFeatureEnabled(Feature.DEBUG_MODE));

        // Selection compares master account ids, not account objects, against the active account's
        // master account.
        boolean isSelected = mergedTvAccount.getMasterTvAccount().getTvAccountId()
                .equals(activeTvAccountInfo.getActiveTvAccount().getMasterTvAccount().getTvAccountId());

        result.addOption(newOption(false)
                .setTitle(accountInfo)
                .setSelected(isSelected)
                .setExecuteCallback(new SwitchToTvAccountCallback(this, mergedTvAccount))
        );
    }

    private void stopListeningToAccountInformationChanges()
    {
        // Cancelling this manager ends the combined subscription, so setState is no longer called.
        SCRATCHCancelableUtil.safeCancel(accountInformationChangesSubscriptionManager);
    }

    private void switchToTvAccount(MergedTvAccount mergedTvAccount)
    {
        // Listening stops before the switch is requested, so emissions caused by the switch no
        // longer rebuild this dialog.
        stopListeningToAccountInformationChanges();
        authenticationService.setMergedTvAccount(mergedTvAccount);
    }

    private void navigateToLogin()
    {
        // Follows the same order as switchToTvAccount: updates stop first, then the default login
        // route opens with an animated transition.
        stopListeningToAccountInformationChanges();
        navigationService.navigateToRoute(RouteUtil.createDefaultLoginRoute(), NavigationService.Transition.ANIMATED);
    }

    @Override
    public String toString()
    {
        return "SwitchAccountMetaConfirmationDialog{" +
                '}';
    }

    /**
     * Maps the combined latest values back to the three typed inputs, using the observables it was
     * built with as lookup keys, and forwards them to the dialog's setState.
     */
    private static class TvAccountListInfoActiveTvAccountInfoCallback implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, SwitchAccountMetaConfirmationDialog>
    {
        private final SCRATCHObservable<List<MergedTvAccount>> tvAccountList;
        private final SCRATCHObservable<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfo;
        private final SCRATCHObservable<FeaturesConfiguration> sessionConfiguration;

        private TvAccountListInfoActiveTvAccountInfoCallback(SCRATCHObservable<List<MergedTvAccount>> tvAccountList, SCRATCHObservable<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfo, SCRATCHObservable<FeaturesConfiguration> sessionConfiguration)
        {
            this.tvAccountList = tvAccountList;
            this.activeTvAccountInfo = activeTvAccountInfo;
            this.sessionConfiguration = sessionConfiguration;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, SwitchAccountMetaConfirmationDialog switchMetaConfirmationDialog)
        {
            switchMetaConfirmationDialog.setState(latestValues.from(tvAccountList), latestValues.from(activeTvAccountInfo), latestValues.from(sessionConfiguration));
        }

    }

    /**
     * Keeps the account chosen for its option; when the option executes, the parent dialog
     * performs the switch.
     */
    private static class SwitchToTvAccountCallback extends Executable.CallbackWithWeakParent<MetaOption, SwitchAccountMetaConfirmationDialog>
    {
        private final MergedTvAccount tvAccount;

        SwitchToTvAccountCallback(SwitchAccountMetaConfirmationDialog callbackParent, MergedTvAccount mergedTvAccount)
        {
            super(callbackParent);
            this.tvAccount = mergedTvAccount;
        }

        @Override
        public void onExecute(MetaOption option, SwitchAccountMetaConfirmationDialog parent)
        {
            parent.switchToTvAccount(tvAccount);
        }
    }

    /**
     * Has the parent dialog navigate to login when the login action executes.
     */
    private static class NavigateToLoginCallback extends Executable.CallbackWithWeakParent<MetaActionButton, SwitchAccountMetaConfirmationDialog>
    {

        NavigateToLoginCallback(SwitchAccountMetaConfirmationDialog callbackParent)
        {
            super(callbackParent);
        }

        @Override
        public void onExecute(MetaActionButton metaActionButton, SwitchAccountMetaConfirmationDialog parent)
        {
            parent.navigateToLogin();
        }
    }
}
