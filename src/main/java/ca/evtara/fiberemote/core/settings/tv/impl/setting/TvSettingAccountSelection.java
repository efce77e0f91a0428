/*
 * Provides the TV account setting, whose subtitle shows the active TV account's display name.
 * Selecting it opens a buttons-only dialog that lists every non-guest account and puts a check
 * mark on the active one. A press first checks the navigation tracker and then disables it for a
 * default delay, so repeated presses within that delay are ignored. The dialog is built from one
 * snapshot of the non-guest account list and the active account info, taken from a combine-latest
 * limited to its first value. Pressing a dialog button passes that account to
 * AuthenticationService.setMergedTvAccount.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingNavigationCallback;
import ca.evtara.fiberemote.core.utils.TvAccountUtils;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;

public class TvSettingAccountSelection extends TvSettingFromObservables
{
    public TvSettingAccountSelection(AuthenticationService authenticationService,
                                     MetaUserInterfaceService metaUserInterfaceService,
                                     SessionConfiguration sessionConfiguration,
                                     TvSettingNavigationCallback.Tracker navigationTracker)
    {
        // The title text is fixed, the second observable tracks the active account's display name,
        // the image is fixed, the fourth argument is null, and presses go to
        // SelectAccountCallback.
        super(SCRATCHObservables.just(CoreLocalizedStrings.SETTINGS_MY_ACCOUNT_TV_ACCOUNT_SWITCH_TITLE.get()),
              getActiveAccount(authenticationService, sessionConfiguration),
              TvSettingFromObservables.staticObservableForImage(TvSetting.Image.SELECT_TV_ACCOUNT),
              null,
              new SelectAccountCallback(metaUserInterfaceService, authenticationService, sessionConfiguration, navigationTracker));
    }

    private static SCRATCHObservable<String> getActiveAccount(AuthenticationService authenticationService, final SessionConfiguration sessionConfiguration)
    {
        // Each emission of the active account info is turned into a display string by
        // ActiveAccountMapper.
        return authenticationService.currentActiveTvAccountInfo().map(new ActiveAccountMapper(sessionConfiguration));
    }

    /**
     * Reads both feature flags on every apply rather than caching them, so each new account
     * emission uses the flags as they are at that time.
     */
    private static class ActiveAccountMapper implements SCRATCHFunction<AuthenticationService.ActiveTvAccountInfo,String>
    {
        private final SessionConfiguration sessionConfiguration;

        public ActiveAccountMapper(SessionConfiguration sessionConfiguration)
        {
            this.sessionConfiguration = sessionConfiguration;
        }

        @Override
        public String apply(AuthenticationService.ActiveTvAccountInfo item)
        {
            // The same getDisplayName call with the same two flags builds the dialog button texts,
            // so the subtitle and the buttons name accounts the same way.
            return TvAccountUtils.getDisplayName(item.getActiveTvAccount(),
                                                 sessionConfiguration.isFeatureEnabled(Feature.DISPLAY_POSTAL_CODE_INSTEAD_OF_ADDRESS_IN_SETTINGS),
                                                 sessionConfiguration.isFeatureEnabled(Feature.DEBUG_MODE));
        }
    }

    /**
     * Handles presses of the setting. The filtered account observable is built once in the
     * constructor and shared by every press.
     */
    private static class SelectAccountCallback implements Executable.Callback<TvSetting>
    {

        private final MetaUserInterfaceService metaUserInterfaceService;
        private final AuthenticationService authenticationService;
        private final SessionConfiguration sessionConfiguration;
        private final SCRATCHObservable<List<MergedTvAccount>> nonGuestTvAccounts;
        private final TvSettingNavigationCallback.Tracker navigationTracker;

        SelectAccountCallback(MetaUserInterfaceService metaUserInterfaceService,
                              AuthenticationService authenticationService,
                              SessionConfiguration sessionConfiguration,
                              TvSettingNavigationCallback.Tracker navigationTracker)
        {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.authenticationService = authenticationService;
            this.sessionConfiguration = sessionConfiguration;
            // Mapped once and reused for every press; this instance is also the key used to read
            // the list back out of the combined event.
            nonGuestTvAccounts = authenticationService.currentTvAccountList().map(new KeepNonGuestAccounts());
            this.navigationTracker = navigationTracker;
        }

        @Override
        public void onExecute(TvSetting param)
        {
            // Presses are dropped while the tracker blocks navigation, for example a second press
            // inside the delay started by the previous one.
            if (!navigationTracker.canNavigate())
            {
                return;
            }
            // Blocks further presses for DEFAULT_DELAY before any dialog work starts, so a quick
            // double press opens one dialog.
            navigationTracker.disableNavigationFor(TvSettingNavigationCallback.Tracker.DEFAULT_DELAY);
            // These locals are the exact instances appended to the builder and handed to
            // ShowDialogCallback, because LatestValues.from looks values up by the observable
            // passed in.
            SCRATCHObservable<List<MergedTvAccount>> accounts = nonGuestTvAccounts;
            SCRATCHObservable<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfo = authenticationService.currentActiveTvAccountInfo();

            // first() gives one event per press, so the dialog shows the accounts as they are at
            // that moment and is not rebuilt when they change later.
            SCRATCHObservableCombineLatest.builder()
                                          .append(accounts)
                                          .append(activeTvAccountInfo)
                                          .buildEx().first()
                                          .subscribe(new ShowDialogCallback(
                                                  accounts,
                                                  activeTvAccountInfo,
                                                  metaUserInterfaceService,
                                                  sessionConfiguration,
                                                  authenticationService));
        }

        /**
         * Turns one combined event into a dialog and hands it to the meta UI service.
         */
        private static class ShowDialogCallback implements SCRATCHObservableCallback<SCRATCHObservableCombineLatest.LatestValues>
        {
            private final SCRATCHObservable<List<MergedTvAccount>> nonGuestTvAccountsObservable;
            private final SCRATCHObservable<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfoObservable;
            private final MetaUserInterfaceService metaUserInterfaceService;
            private final SessionConfiguration sessionConfiguration;
            private final AuthenticationService authenticationService;

            public ShowDialogCallback(SCRATCHObservable<List<MergedTvAccount>> nonGuestTvAccountsObservable,
                                      SCRATCHObservable<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfoObservable,
                                      MetaUserInterfaceService metaUserInterfaceService,
                                      SessionConfiguration sessionConfiguration,
                                      AuthenticationService authenticationService)
            {
                this.nonGuestTvAccountsObservable = nonGuestTvAccountsObservable;
                this.activeTvAccountInfoObservable = activeTvAccountInfoObservable;
                this.metaUserInterfaceService = metaUserInterfaceService;
                this.sessionConfiguration = sessionConfiguration;
                this.authenticationService = authenticationService;
            }

            @Override
            public void onEvent(SCRATCHObservableToken token, SCRATCHObservableCombineLatest.LatestValues event)
            {
                List<MergedTvAccount> noGuestList = event.from(nonGuestTvAccountsObservable);
                AuthenticationService.ActiveTvAccountInfo activeAccountInfo = event.from(activeTvAccountInfoObservable);

                MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
                // BUTTONS_ONLY layout; the title and image go on the custom state, which is
                // attached with setState only after every account button has been added.
                dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
                CustomState customState = dialog.newCustomState();
                customState.setTitle(CoreLocalizedStrings.SETTINGS_MY_ACCOUNT_TV_ACCOUNT_SWITCH_TITLE.get());
                customState.setImage(MetaConfirmationDialogEx.Image.TV_SETTINGS_SELECT_TV_ACCOUNT);

                // Each listed account is compared with activeAccount through equals to decide the
                // check mark. With an empty noGuestList the dialog has its title and image but no
                // buttons.
                MergedTvAccount activeAccount = activeAccountInfo.getActiveTvAccount();
                for (MergedTvAccount tvAccount : noGuestList)
                {
                    addButton(dialog, customState, activeAccount, tvAccount);
                }
                dialog.setState(customState);
                metaUserInterfaceService.askConfirmation(dialog);
            }

            private void addButton(MetaConfirmationDialogWithCustomState dialog,
                                   CustomState customState,
                                   MergedTvAccount activeAccount,
                                   MergedTvAccount tvAccount)
            {
                String buttonText = TvAccountUtils.getDisplayName(tvAccount,
                                                                  this.sessionConfiguration.isFeatureEnabled(
                                                                          Feature.DISPLAY_POSTAL_CODE_INSTEAD_OF_ADDRESS_IN_SETTINGS),
                                                                  this.sessionConfiguration.isFeatureEnabled(Feature.DEBUG_MODE));
                // The button text and the accessible description are the same string; CHECKMARK
                // marks the active account and every other button gets NONE.
                customState.addButton(dialog.newButton()
                                            .setButtonStyle(MetaButtonStyle.NORMAL)
                                            .setText(buttonText)
                                            .setAccessibleDescription(buttonText)
                                            .setImage(activeAccount.equals(tvAccount) ? MetaButton.Image.CHECKMARK : MetaButton.Image.NONE)
                                            .setExecuteCallback(new SetSelectedAccount(
                                                    tvAccount)));
            }

            /**
             * A non-static inner class so it can reach the enclosing callback's
             * authenticationService.
             */
            private class SetSelectedAccount implements Executable.Callback<MetaButton>
            {
                private final MergedTvAccount mergedTvAccount;

                public SetSelectedAccount(MergedTvAccount mergedTvAccount)
                {
                    this.mergedTvAccount = mergedTvAccount;
                }

                @Override
                public void onExecute(MetaButton param)
                {
                    // Sets the account captured when this button was built, regardless of which
                    // account is active now.
                    ShowDialogCallback.this.authenticationService.setMergedTvAccount(mergedTvAccount);
                }
            }
        }

        /**
         * Drops accounts whose master TV account is any type of guest and keeps the rest in their
         * original order; an empty input gives an empty list.
         */
        private static class KeepNonGuestAccounts implements SCRATCHFunction<List<MergedTvAccount>, List<MergedTvAccount>>
        {

            @Override
            public List<MergedTvAccount> apply(List<MergedTvAccount> item)
            {
                // Builds a new list sized to the input, so the incoming list is left unchanged.
                List<MergedTvAccount> noGuestList = new ArrayList<>(item.size());
                for (MergedTvAccount account : item)
                {
                    if (!TvAccountUtils.isAnyTypeOfGuest(account.getMasterTvAccount()))
                    {
                        noGuestList.add(account);
                    }
                }
                return noGuestList;
            }
        }
    }

}
