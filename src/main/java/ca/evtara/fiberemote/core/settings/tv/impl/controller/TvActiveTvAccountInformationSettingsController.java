/*
 * Builds the TV account settings screen from three live inputs: the active account info, whether
 * the merged account has privileges, and whether the send-logs button should be shown. On attach
 * these inputs are combined, and each time the combined observable emits, a static callback
 * rebuilds a single settings group and pushes it into the controller. The group always starts with
 * the master account number. A privileges entry follows when the privileges flag is true, and a
 * send-logs entry follows when the send-logs flag is true. Choosing send-logs starts a logcat dump
 * upload and shows a dialog that moves from pending to success or error based on the upload's
 * first state.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.privileges.PrivilegedAccountInformationHelper;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.logging.FirebaseLogger;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.ArrayList;
import java.util.List;

public class TvActiveTvAccountInformationSettingsController extends TvSettingsControllerImpl
{

    /**
     * Only the master TV account id of the emitted value's active account is read, for the account
     * number row.
     */
    private final SCRATCHObservable<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfo;
    private final PrivilegedAccountInformationHelper privilegedAccountInformationHelper;
    private final MetaUserInterfaceService metaUserInterfaceService;
    /**
     * Gates the send-logs row; it is read on every combined emission, so toggling it rebuilds the
     * group.
     */
    private final SCRATCHObservable<Boolean> isSendLogsButtonVisible;
    private final FirebaseLogger firebaseLogger;

    public TvActiveTvAccountInformationSettingsController(final NavigationService navigationService,
            final MetaUserInterfaceService metaUserInterfaceService,
            final SCRATCHObservable<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfo,
            final PrivilegedAccountInformationHelper privilegedAccountInformationHelper,
            final SCRATCHObservable<Boolean> isSendLogsButtonVisible, FirebaseLogger firebaseLogger)
    {
        // The hint message is set once here and is not changed by later emissions.
        super(TvSettingsSection.ACTIVE_TV_ACCOUNT_INFO, CoreLocalizedStrings.SETTINGS_TV_ACCOUNT_TITLE.get(), TvSettingsController.Artwork.TV_ACCOUNT, navigationService);
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.activeTvAccountInfo = activeTvAccountInfo;
        this.privilegedAccountInformationHelper = privilegedAccountInformationHelper;
        this.isSendLogsButtonVisible = isSendLogsButtonVisible;
        this.firebaseLogger = firebaseLogger;
        this.setHintMessage(CoreLocalizedStrings.SETTINGS_TV_ACCOUNT_HINT_MESSAGE.get());
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The base class attaches first, then the combined subscription is registered on the same
        // manager, tying its lifetime to that attachment.
        super.doAttach(subscriptionManager);
        createSettingsGroups(subscriptionManager);
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_ACCOUNT;
    }

    private void createSettingsGroups(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Each addObservable returns a typed key that the callback later uses to pull that
        // source's latest value out of LatestValues; the three keys must be passed to the callback
        // matching these sources.
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfoTypedKey = builder.addObservable(activeTvAccountInfo);
        SCRATCHObservableCombineLatest.TypedValue<Boolean> mergedTvAccountHasPrivilegesTypedKey = builder.addObservable(privilegedAccountInformationHelper.mergedTvAccountHasPrivileges());
        SCRATCHObservableCombineLatest.TypedValue<Boolean> isSendLogsButtonVisibleTypedKey = builder.addObservable(isSendLogsButtonVisible);
        (builder.buildEx()).subscribe(subscriptionManager, this,
                new ActiveTvAccountInfoCallback(activeTvAccountInfoTypedKey, mergedTvAccountHasPrivilegesTypedKey, isSendLogsButtonVisibleTypedKey, metaUserInterfaceService, privilegedAccountInformationHelper, firebaseLogger));
    }

    /**
     * Static, and it receives the controller as the second argument of accept, so it keeps no
     * reference to the controller between emissions.
     */
    private static class ActiveTvAccountInfoCallback implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, TvActiveTvAccountInformationSettingsController>
    {
        private final SCRATCHObservableCombineLatest.TypedValue<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfoTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> mergedTvAccountHasPrivilegesTypedValue;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final PrivilegedAccountInformationHelper privilegedAccountInformationHelper;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> isSendLogsButtonVisibleTypedValue;
        private final FirebaseLogger firebaseLogger;

        private ActiveTvAccountInfoCallback(SCRATCHObservableCombineLatest.TypedValue<AuthenticationService.ActiveTvAccountInfo> activeTvAccountInfoTypedValueTypedValue,
                SCRATCHObservableCombineLatest.TypedValue<Boolean> mergedTvAccountHasPrivilegesTypedValue,
                SCRATCHObservableCombineLatest.TypedValue<Boolean> isSendLogsButtonVisibleTypedValue,
                MetaUserInterfaceService metaUserInterfaceService, PrivilegedAccountInformationHelper privilegedAccountInformationHelper,
                FirebaseLogger firebaseLogger)
        {

            this.activeTvAccountInfoTypedValue = activeTvAccountInfoTypedValueTypedValue;
            this.mergedTvAccountHasPrivilegesTypedValue = mergedTvAccountHasPrivilegesTypedValue;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.privilegedAccountInformationHelper = privilegedAccountInformationHelper;
            this.isSendLogsButtonVisibleTypedValue = isSendLogsButtonVisibleTypedValue;
            this.firebaseLogger = firebaseLogger;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, TvActiveTvAccountInformationSettingsController controller)
        {
            MergedTvAccount activeTvAccount = latestValues.from(activeTvAccountInfoTypedValue).getActiveTvAccount();
            // Both flags are unboxed from Boolean here, so their sources must emit non-null
            // values.
            boolean hasPrivileges = latestValues.from(mergedTvAccountHasPrivilegesTypedValue);
            boolean isSendLogsButtonVisible = latestValues.from(isSendLogsButtonVisibleTypedValue);

            // One group with one to three rows. For example, hasPrivileges true and
            // isSendLogsButtonVisible false gives [account number, privileges].
            List<TvSettingsGroup> groups = new ArrayList<TvSettingsGroup>(1);
            List<TvSetting> settings = new ArrayList<TvSetting>(3);
            // The account id is both the displayed value and the argument formatted into the
            // accessible description read by screen readers.
            settings.add((new TvSettingImpl(CoreLocalizedStrings.SETTINGS_TV_ACCOUNT_NUMBER_TITLE.get(), activeTvAccount.getMasterTvAccount().getTvAccountId(), null, TvSetting.Image.NONE, null, null))
                    .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_TV_ACCOUNT_NUMBER_TITLE_MASK.getFormatted(activeTvAccount.getMasterTvAccount().getTvAccountId())));

            if (hasPrivileges)
            {
                // The privileges row has a toast text and an executable that opens the helper's
                // privileges display.
                settings.add(new TvSettingImpl(CoreLocalizedStrings.PRIVILEGED_ACCOUNT_DETAIL_TITLE.get(), null, null, CoreLocalizedStrings.PRIVILEGED_ACCOUNT_TOAST.get(), new DisplayMergedTvAccountPrivileges(privilegedAccountInformationHelper)));
            }

            if (isSendLogsButtonVisible)
            {
                settings.add(new TvSettingImpl(CoreLocalizedStrings.SETTINGS_SEND_LOGS_BUTTON_TITLE.get(), null, null, CoreLocalizedStrings.SETTINGS_SEND_LOGS_BUTTON_DETAIL.get(), new SendLogsExecutable(metaUserInterfaceService, firebaseLogger)));
            }

            // The whole group list is rebuilt and replaced on each emission, so rows appear or
            // disappear as the flags change.
            groups.add((new TvSettingsGroupImpl()).setSettings(settings));
            controller.setSettingsGroups(groups);
        }

        /**
         * Ignores the selected setting and only asks the helper to display the merged account's
         * privileges.
         */
        private static class DisplayMergedTvAccountPrivileges implements Executable.Callback<TvSetting>
        {
            private final PrivilegedAccountInformationHelper privilegedAccountInformationHelper;

            DisplayMergedTvAccountPrivileges(PrivilegedAccountInformationHelper privilegedAccountInformationHelper)
            {
                this.privilegedAccountInformationHelper = privilegedAccountInformationHelper;
            }

            public void onExecute(TvSetting parameter)
            {
                privilegedAccountInformationHelper.displayMergedTvAccountPrivileges();
            }
        }

        private static class SendLogsExecutable implements Executable.Callback<TvSetting>
        {
            private final MetaUserInterfaceService metaUserInterfaceService;
            private final FirebaseLogger firebaseLogger;

            SendLogsExecutable(MetaUserInterfaceService metaUserInterfaceService, FirebaseLogger firebaseLogger)
            {
                this.metaUserInterfaceService = metaUserInterfaceService;
                this.firebaseLogger = firebaseLogger;
            }

            public void onExecute(TvSetting parameter)
            {
                // Only the first state of the dump observable is handled. The LoggingCallback is
                // constructed as the argument before subscribe runs, and its constructor shows the
                // pending dialog, so the dialog is up before any state arrives.
                this.firebaseLogger.sendLogcatDump().first().subscribe(new LoggingCallback(this.metaUserInterfaceService));
            }
        }

        /**
         * Owns one dialog for one upload and changes that dialog's state in place instead of
         * opening new dialogs.
         */
        private static class LoggingCallback implements SCRATCHObservableCallback<SCRATCHStateData<SCRATCHNoContent>>
        {

            private final MetaConfirmationDialogWithCustomState confirmationDialog;

            LoggingCallback(MetaUserInterfaceService metaUserInterfaceService)
            {
                confirmationDialog = getPendingConfirmationDialog();
                // The dialog is shown as soon as it is built, in its pending state.
                metaUserInterfaceService.askConfirmation(confirmationDialog);
            }

            @Override
            public void onEvent(SCRATCHObservableToken token, SCRATCHStateData<SCRATCHNoContent> state)
            {
                // A state that is neither success nor error leaves the dialog as it is.
                if (state.isSuccess())
                {
                    setDialogInSuccess();
                }
                else if (state.hasErrors())
                {
                    setDialogInError();
                }
            }

            @SuppressWarnings("boxing")
            private MetaConfirmationDialogWithCustomState getPendingConfirmationDialog()
            {
                // Buttons-only layout with a single cancel button labelled with the confirmation
                // text, so the dialog can be dismissed at any stage.
                MetaConfirmationDialogWithCustomState confirmationDialog = new MetaConfirmationDialogWithCustomState();
                confirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
                confirmationDialog.setState(confirmationDialog.newCustomState()
                        .setTitle(CoreLocalizedStrings.SETTINGS_SEND_LOGS_PENDING.get())
                        .addButton(confirmationDialog.newCancelButton()
                                .setButtonStyle(MetaButtonStyle.DEFAULT)
                                .setText(CoreLocalizedStrings.SETTINGS_SEND_LOGS_CONFIRMATION_BUTTON.get())
                        ));
                return confirmationDialog;
            }

            private void setDialogInSuccess()
            {
                // Same button as the pending state; only the title changes, to the confirmation
                // text.
                confirmationDialog.setState(confirmationDialog.newCustomState()
                        .setTitle(CoreLocalizedStrings.SETTINGS_SEND_LOGS_CONFIRMATION.get())
                        .addButton(confirmationDialog.newCancelButton()
                                .setButtonStyle(MetaButtonStyle.DEFAULT)
                                .setText(CoreLocalizedStrings.SETTINGS_SEND_LOGS_CONFIRMATION_BUTTON.get())
                        ));
            }

            private void setDialogInError()
            {
                // Same button again; only the title changes, to the error text.
                confirmationDialog.setState(confirmationDialog.newCustomState()
                        .setTitle(CoreLocalizedStrings.SETTINGS_SEND_LOGS_ERROR.get())
                        .addButton(confirmationDialog.newCancelButton()
                                .setButtonStyle(MetaButtonStyle.DEFAULT)
                                .setText(CoreLocalizedStrings.SETTINGS_SEND_LOGS_CONFIRMATION_BUTTON.get())
                        ));
            }
        }
    }
}
