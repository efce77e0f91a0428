/*
 * Builds the confirmation dialogs the app shows for picture-in-picture setup, logout, parental and
 * adult unlocking, pay-per-view, VOD and on-screen purchases, download and receiver errors,
 * deletions, personalized recommendations and clearing watch history. Each factory method creates
 * one of two dialog types and adds a primary button whose callback does the work, plus usually a
 * cancel button. The first type is a MetaConfirmationDialogWithCustomState filled with a single
 * CustomState. The second is a MetaConfirmationDialogWithCredentialsValidation that asks for a BUP
 * or PIN. The services injected once at construction are shared by all dialogs and passed on to
 * small static callback classes that run when a button is pressed. Purchase and opt-out dialogs
 * report the user's answer through a caller-supplied behavior subject, and several dialogs are
 * given an observable that fires when the application goes to the background as their
 * forced-cancel signal.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.buttons.base.impl.BaseShowCardPpvButton.ConfirmationOfPurchaseAction;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.credentialsvalidation.MetaConfirmationDialogWithCredentialsValidation;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService.NoReceiverSelectedReason;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.settings.WatchedVodAssetOperationFactory;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetHelper;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.*;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.*;
import static ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx.Image.SETTINGS_CLEAR_HISTORY;

public class MetaConfirmationDialogFactoryImpl implements MetaConfirmationDialogFactory
{
    /**
     * Application states that count as leaving the foreground. forceCancelDialog keeps only state
     * changes into one of these two values and turns each into a cancel signal; a change to any
     * other state is dropped.
     */
    private static final Set<MobileApplicationState> CANCEL_DIALOG_APPLICATION_STATES = TiCollectionsUtils.setOf(
            MobileApplicationState.BACKGROUND, MobileApplicationState.BACKGROUND_INTERACTIVE);

    /**
     * Services shared by every dialog this factory builds. They are set once in the constructor
     * and mostly handed on to dialogs or button callbacks rather than used here. The exception is
     * downloadAndGoAvailability, which is read directly while the logout message is chosen.
     */
    private final AccessibilityService accessibilityService;
    private final AuthenticationService authenticationService;
    private final NavigationService navigationService;
    private final DownloadAndGoAvailability downloadAndGoAvailability;
    private final ParentalControlService parentalControlService;
    private final ApplicationPreferences applicationPreferences;
    private final MetaUserInterfaceService metaUserInterfaceService;

    /**
     * Stream of application state changes. It is read only through forceCancelDialog, which
     * filters it for the background states.
     */
    private final SCRATCHObservable<MobileApplicationState> onApplicationStateChanged;
    /**
     * Session configuration stream passed to the clear-history callback, which reads only its
     * first value to find the master TV account.
     */
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    /**
     * This field, recentlyWatchedService, continueEnjoyingRepository and toaster are used only by
     * the clear-watching-history dialog, through its confirm callback.
     */
    private final WatchedVodAssetOperationFactory watchedVodAssetOperationFactory;
    private final RecentlyWatchedService recentlyWatchedService;
    private final ContinueEnjoyingRepository continueEnjoyingRepository;
    private final Toaster toaster;

    /**
     * Package-private, so code outside the package gets instances through newInstance. It only
     * stores the dependencies and starts nothing.
     */
    MetaConfirmationDialogFactoryImpl(AccessibilityService accessibilityService,
                                      AuthenticationService authenticationService,
                                      NavigationService navigationService,
                                      DownloadAndGoAvailability downloadAndGoAvailability,
                                      ParentalControlService parentalControlService,
                                      ApplicationPreferences applicationPreferences,
                                      MetaUserInterfaceService metaUserInterfaceService,
                                      SCRATCHObservable<MobileApplicationState> onApplicationStateChanged,
                                      SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                      WatchedVodAssetOperationFactory watchedVodAssetOperationFactory,
                                      RecentlyWatchedService recentlyWatchedService,
                                      ContinueEnjoyingRepository continueEnjoyingRepository,
                                      Toaster toaster)
    {
        this.accessibilityService = accessibilityService;
        this.authenticationService = authenticationService;
        this.navigationService = navigationService;
        this.downloadAndGoAvailability = downloadAndGoAvailability;
        this.parentalControlService = parentalControlService;
        this.applicationPreferences = applicationPreferences;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.onApplicationStateChanged = onApplicationStateChanged;
        this.sessionConfiguration = sessionConfiguration;
        this.watchedVodAssetOperationFactory = watchedVodAssetOperationFactory;
        this.recentlyWatchedService = recentlyWatchedService;
        this.continueEnjoyingRepository = continueEnjoyingRepository;
        this.toaster = toaster;
    }

    /**
     * Resolves every dependency from the application service factory once, when the instance is
     * created. The state-change stream is taken from the mobile application state service. The
     * watched-asset operation factory is looked up by class in the core scope, while every other
     * dependency comes from a dedicated provider.
     */
    public static MetaConfirmationDialogFactory newInstance(ApplicationServiceFactory applicationServiceFactory)
    {
        return new MetaConfirmationDialogFactoryImpl(
                applicationServiceFactory.provideAccessibilityService(),
                applicationServiceFactory.provideAuthenticationService(),
                applicationServiceFactory.provideNavigationService(),
                applicationServiceFactory.provideDownloadAndGoAvailability(),
                applicationServiceFactory.provideParentalControlService(),
                applicationServiceFactory.provideApplicationPreferences(),
                applicationServiceFactory.provideMetaUserInterfaceService(),
                applicationServiceFactory.provideMobileApplicationStateService().onApplicationStateChanged(),
                applicationServiceFactory.provideSessionConfiguration(),
                applicationServiceFactory.provideFonseCoreScope().get(WatchedVodAssetOperationFactory.class),
                applicationServiceFactory.provideRecentlyWatchedService(),
                applicationServiceFactory.provideContinueEnjoyingRepository(),
                applicationServiceFactory.provideToaster());
    }

    /**
     * Offers the two possible behaviours of the back key during playback, with no cancel button.
     * Each button writes the user's choice to the preferences first and then runs the matching
     * caller-supplied action.
     */
    @Override
    public MetaConfirmationDialogEx newPipConfigurationDialog(
            MetaAction<Boolean> startPictureInPictureAction, MetaAction<Boolean> stopPlaybackAction)
    {
        // Each dialog gets its own MetaConfirmationDialogWithCustomState. That same instance
        // creates the state and the buttons placed into it.
        MetaConfirmationDialogWithCustomState customState = new MetaConfirmationDialogWithCustomState(accessibilityService);
        // BUTTONS_ONLY is the layout hint given to every non-purchase custom-state dialog in this
        // class; the custom-state purchase dialogs use NONE.
        customState.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        return customState.setState(
                customState.newCustomState()
                        .setTitle(CoreLocalizedStrings.PICTURE_IN_PICTURE_ONBOARDING_DIALOG_TITLE.get())
                        .setMessage(CoreLocalizedStrings.PICTURE_IN_PICTURE_ONBOARDING_DIALOG_MESSAGE.get())
                        .addButton(customState.newButton()
                                .setText(CoreLocalizedStrings.PICTURE_IN_PICTURE_ONBOARDING_START_PIP_WHEN_BACK_PRESSED_BUTTON.get())
                                .setExecuteCallback(new StartPictureInPictureCallback(applicationPreferences, startPictureInPictureAction)))
                        .addButton(customState.newButton()
                                .setText(CoreLocalizedStrings.PICTURE_IN_PICTURE_ONBOARDING_STOP_PLAYBACK_WHEN_BACK_PRESSED_BUTTON.get())
                                .setExecuteCallback(new StopPlaybackCallback(applicationPreferences, stopPlaybackAction))));
    }

    /**
     * Runs when the user picks picture-in-picture on back. It sets the on-back preference to true,
     * marks the setting as configured by the user, then runs the start action.
     */
    private static class StartPictureInPictureCallback implements Executable.Callback<MetaButton>
    {
        private final ApplicationPreferences applicationPreferences;
        private final MetaAction<Boolean> startPictureInPictureAction;

        public StartPictureInPictureCallback(ApplicationPreferences applicationPreferences,
                                             MetaAction<Boolean> startPictureInPictureAction)
        {
            this.applicationPreferences = applicationPreferences;
            this.startPictureInPictureAction = startPictureInPictureAction;
        }

        @Override
        public void onExecute(MetaButton item)
        {
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_BACK_KEY, true);
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_WAS_CONFIGURED_BY_USER, true);
            // The action runs only after both putBoolean calls have returned.
            startPictureInPictureAction.execute();
        }
    }

    /**
     * Mirror of StartPictureInPictureCallback. It writes false for the on-back key but still true
     * for the configured flag, so either answer is stored as a user choice, then it runs the stop
     * action.
     */
    private static class StopPlaybackCallback implements Executable.Callback<MetaButton>
    {
        private final ApplicationPreferences applicationPreferences;
        private final MetaAction<Boolean> stopPlaybackAction;

        public StopPlaybackCallback(ApplicationPreferences applicationPreferences,
                                    MetaAction<Boolean> stopPlaybackAction)
        {
            this.applicationPreferences = applicationPreferences;
            this.stopPlaybackAction = stopPlaybackAction;
        }

        @Override
        public void onExecute(MetaButton item)
        {
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_ON_BACK_KEY, false);
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_WAS_CONFIGURED_BY_USER, true);
            stopPlaybackAction.execute();
        }
    }


    /**
     * The message is chosen once, when the dialog is built. If download-and-go together with
     * network PVR go is available at that moment, the download-and-go logout message is used;
     * otherwise the plain logout message is used.
     */
    @Override
    public MetaConfirmationDialogEx newLogoutConfirmationDialog()
    {
        MetaConfirmationDialogWithCustomState customState = new MetaConfirmationDialogWithCustomState(accessibilityService);
        customState.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        CustomState state = customState.newCustomState();
        state.setTitle(CoreLocalizedStrings.LOGOUT_TITLE.get());
        state.setImage(MetaConfirmationDialogEx.Image.SETTINGS_LOG_OUT);
        state.setMessage(downloadAndGoAvailability.isDownloadAndNpvrGoAvailable() ? CoreLocalizedStrings.LOGOUT_DOWNLOAD_AND_GO_MESSAGE.get() : CoreLocalizedStrings.LOGOUT_MESSAGE.get());
        // Only the logout button carries work. The cancel button added next gets no callback here.
        state.addButton(customState.newButton()
                .setText(CoreLocalizedStrings.BUTTON_LOGOUT.get())
                .setButtonStyle(MetaButtonStyle.DEFAULT)
                .setExecuteCallback(new LogOut(authenticationService, navigationService)));
        state.addButton(customState.newCancelButton());
        customState.setState(state);
        return customState;
    }

    /**
     * Logs out and then navigates to the default login route, in that order, so the route change
     * is requested after logout has been called.
     */
    private static class LogOut implements Executable.Callback<MetaButton>
    {
        private final AuthenticationService authenticationService;
        private final NavigationService navigationService;

        public LogOut(AuthenticationService authenticationService, NavigationService navigationService)
        {
            this.authenticationService = authenticationService;
            this.navigationService = navigationService;
        }

        @Override
        public void onExecute(MetaButton item)
        {
            authenticationService.logout();
            navigationService.navigateToRoute(RouteUtil.createDefaultLoginRoute());
        }
    }

    /**
     * Convenience form for callers that need no follow-up. It delegates with the shared no-op
     * callback, so pressing unlock only unlocks the session.
     */
    @Override
    public MetaConfirmationDialogEx newParentalControlUnlockConfirmationDialog(SCRATCHOptional<String> defaultPIN)
    {
        return newParentalControlUnlockConfirmationDialog(defaultPIN, Executable.Callback.NoOp.<MetaButton>sharedInstance());
    }


    /**
     * Builds the PIN or BUP dialog for unlocking a parental-control session. It passes
     * SCRATCHObservables.never() as the forced-cancel signal, so unlike the adult variant this
     * dialog gets no background cancel. Its unlock callback runs the caller's callback right after
     * unlockSession, without waiting on any result.
     */
    @Override
    public MetaConfirmationDialogEx newParentalControlUnlockConfirmationDialog(SCRATCHOptional<String> defaultPIN,
                                                                               Executable.Callback<MetaButton> buttonCallback)
    {
        return newSessionUnlockConfirmationDialog(
                defaultPIN,
                PARENTAL_CONTROL_UNLOCK_TITLE,
                PARENTAL_CONTROL_UNLOCK_PROGRAM_MESSAGE,
                PARENTAL_CONTROL_UNLOCK_PROGRAM_MESSAGE_PIN,
                ACCESSIBILITY_PARENTAL_CONTROL_UNLOCK,
                new UnlockSessionAndExecute(parentalControlService, buttonCallback),
                SCRATCHObservables.<SCRATCHNoContent>never());
    }

    /**
     * Same dialog shape as the parental-control unlock, but with three differences. It uses the
     * adult texts and the background forced-cancel signal from forceCancelDialog. Its callback
     * runs the caller's callback only after unlockAdultContent succeeds. It is reached either
     * directly or from the adult warning dialog's positive button.
     */
    @Override
    public MetaConfirmationDialogEx newAdultContentUnlockConfirmationDialog(SCRATCHOptional<String> defaultPIN,
                                                                            Executable.Callback<MetaButton> buttonCallback)
    {
        return newSessionUnlockConfirmationDialog(
                defaultPIN,
                PARENTAL_CONTROL_UNLOCK_ADULT_TITLE,
                PARENTAL_CONTROL_UNLOCK_ADULT_PROGRAM_MESSAGE,
                PARENTAL_CONTROL_UNLOCK_ADULT_PROGRAM_MESSAGE_PIN,
                ACCESSIBILITY_PARENTAL_CONTROL_UNLOCK_ADULT,
                new UnlockAdultContentAndExecute(parentalControlService, buttonCallback),
                forceCancelDialog());
    }

    /**
     * Chains a session unlock with the caller's callback. Any result of unlockSession is not
     * inspected, so the caller's callback always runs, on the same thread, immediately afterwards.
     */
    private static class UnlockSessionAndExecute implements Executable.Callback<MetaButton>
    {
        private final ParentalControlService parentalControlService;
        private final Executable.Callback<MetaButton> buttonCallback;

        public UnlockSessionAndExecute(ParentalControlService parentalControlService,
                                       Executable.Callback<MetaButton> buttonCallback)
        {
            this.parentalControlService = parentalControlService;
            this.buttonCallback = buttonCallback;
        }

        @Override
        public void onExecute(MetaButton item)
        {
            parentalControlService.unlockSession();
            buttonCallback.onExecute(item);
        }
    }

    /**
     * Makes the caller's callback depend on the outcome of unlockAdultContent instead of running
     * it immediately.
     */
    private static class UnlockAdultContentAndExecute implements Executable.Callback<MetaButton>
    {
        private final ParentalControlService parentalControlService;
        private final Executable.Callback<MetaButton> buttonCallback;

        public UnlockAdultContentAndExecute(ParentalControlService parentalControlService,
                                            Executable.Callback<MetaButton> buttonCallback)
        {
            this.parentalControlService = parentalControlService;
            this.buttonCallback = buttonCallback;
        }

        /**
         * A consumer is registered only for success. Nothing in this class reacts to a failed
         * unlock, so in that case the caller's callback is never run from here.
         */
        @Override
        public void onExecute(MetaButton item)
        {
            // The button callback only runs once the adult content has been unlocked successfully
            parentalControlService.unlockAdultContent().onSuccess(new ExecuteButtonCallback(buttonCallback, item));
        }

        /**
         * Captures the pressed button so the deferred call can pass that same sender to the
         * caller's callback once the asynchronous unlock succeeds. The no-content value it
         * receives is ignored.
         */
        private static class ExecuteButtonCallback implements SCRATCHConsumer<SCRATCHNoContent>
        {
            private final Executable.Callback<MetaButton> buttonCallback;
            private final MetaButton sender;

            public ExecuteButtonCallback(Executable.Callback<MetaButton> buttonCallback, MetaButton sender)
            {
                this.buttonCallback = buttonCallback;
                this.sender = sender;
            }

            @Override
            public void accept(SCRATCHNoContent content)
            {
                buttonCallback.onExecute(sender);
            }
        }
    }

    /**
     * Builds a new derived observable on each call. Every application state change is kept only if
     * it is BACKGROUND or BACKGROUND_INTERACTIVE, and is then mapped to no-content. For example, a
     * change to BACKGROUND emits one SCRATCHNoContent, while a change to a state outside the set
     * emits nothing.
     */
    private SCRATCHObservable<SCRATCHNoContent> forceCancelDialog()
    {
        return onApplicationStateChanged
                .filter(SCRATCHFilters.isEqualToAnyOf(CANCEL_DIALOG_APPLICATION_STATES))
                .map(SCRATCHMappers.<MobileApplicationState>toNoContent());
    }

    /**
     * Shared builder for the parental and adult unlock dialogs. Only the presence of defaultPIN
     * matters here: a present value adds the HAS_DEFAULT_PIN option and an absent one leaves the
     * option set empty. The PIN string itself is not passed to the dialog. Localized strings are
     * resolved with get() at build time, and the unlock button is added before the cancel button.
     */
    private MetaConfirmationDialogEx newSessionUnlockConfirmationDialog(SCRATCHOptional<String> defaultPIN,
                                                                        LocalizedString title,
                                                                        LocalizedString messageBup,
                                                                        LocalizedString messagePin,
                                                                        LocalizedString accessibilityDescription,
                                                                        Executable.Callback<MetaButton> executeCallback,
                                                                        SCRATCHObservable<SCRATCHNoContent> forceCancel)
    {
        Set<MetaConfirmationDialogWithCredentialsValidation.Option> options = defaultPIN.isPresent() ?
                TiCollectionsUtils.setOf(MetaConfirmationDialogWithCredentialsValidation.Option.HAS_DEFAULT_PIN) :
                Collections.<MetaConfirmationDialogWithCredentialsValidation.Option>emptySet();

        // This constructor form takes the forced-cancel observable; the purchase credentials
        // dialogs use a form without one and pass FORCE_BUP instead.
        MetaConfirmationDialogWithCredentialsValidation dialog = new MetaConfirmationDialogWithCredentialsValidation(
                accessibilityService,
                forceCancel,
                authenticationService,
                parentalControlService,
                options);
        // The accessible description comes from the caller, so the parental and adult variants
        // differ for accessibility while sharing the same visible unlock label.
        MetaButtonImpl unlockButton = dialog.newButton()
                .setText(CoreLocalizedStrings.PARENTAL_CONTROL_BUTTON_UNLOCK.get())
                .setAccessibleDescription(accessibilityDescription.get())
                .setButtonStyle(MetaButtonStyle.DEFAULT)
                .setExecuteCallback(executeCallback);
        // Both the BUP and the PIN message are set; which one is shown is left to the credentials
        // dialog.
        return dialog
                .setTitle(title.get())
                .setMessageBup(messageBup.get())
                .setMessagePin(messagePin.get())
                .addButton(unlockButton)
                .addButton(dialog.newCancelButton());
    }


    /**
     * Builds the rental confirmation for a pay-per-view item behind a forced BUP check. Pressing
     * rent hands the PPV data and the item-state subject to the purchase action. This factory does
     * not change ppvItemState itself. Unlike the bupless variant, this dialog is built without a
     * forced-cancel signal.
     */
    @Override
    public MetaConfirmationDialogEx newPpvPurchaseConfirmationDialog(final SCRATCHBehaviorSubject<PpvItemState> ppvItemState,
                                                                     String ppvItemName,
                                                                     String ppvContractDisplayValue,
                                                                     String ppvPeriodDisplayValue,
                                                                     String ppvDialogTitle,
                                                                     PpvData ppvData,
                                                                     ConfirmationOfPurchaseAction confirmationOfPurchaseAction)
    {
        MetaConfirmationDialogWithCredentialsValidation purchaseDialog = new MetaConfirmationDialogWithCredentialsValidation(
                accessibilityService,
                authenticationService,
                parentalControlService,
                MetaConfirmationDialogWithCredentialsValidation.Option.FORCE_BUP);

        // The three PPV display values fill both masks in the same order: item name, then
        // contract, then period.
        String messageBup = SHOW_CARD_PPV_RENT_CONFIRMATION_DIALOG_MESSAGE_MASK.getFormatted(ppvItemName,
                ppvContractDisplayValue, ppvPeriodDisplayValue);
        String messagePin = SHOW_CARD_PPV_RENT_CONFIRMATION_DIALOG_MESSAGE_PIN_MASK.getFormatted(ppvItemName,
                ppvContractDisplayValue, ppvPeriodDisplayValue);

        return purchaseDialog
                .setTitle(ppvDialogTitle)
                .setMessageBup(messageBup)
                .setMessagePin(messagePin)
                .addButton(purchaseDialog.newButton()
                        .setText(SHOW_CARD_PPV_RENT_CONFIRMATION_DIALOG_MESSAGE_BTN_RENT.get())
                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                        .setExecuteCallback(new ConfirmPurchasePpvEventCallback(confirmationOfPurchaseAction, ppvData, ppvItemState)))
                .addButton(purchaseDialog.newCancelButton());
    }

    /**
     * Variant used without BUP. It is a plain custom-state dialog with a single message from the
     * BUP-disabled mask, no credential prompt, and the background forced-cancel signal. The rent
     * button runs the same purchase callback as the BUP variant.
     */
    @Override
    public MetaConfirmationDialogEx newPpvPurchaseConfirmationDialogBupless(final SCRATCHBehaviorSubject<PpvItemState> ppvItemState,
                                                                            String ppvItemName,
                                                                            String ppvContractDisplayValue,
                                                                            String ppvPeriodDisplayValue,
                                                                            String ppvDialogTitle,
                                                                            PpvData ppvData,
                                                                            ConfirmationOfPurchaseAction confirmationOfPurchaseAction)
    {
        // This constructor form takes the forced-cancel observable, here the background signal
        // from forceCancelDialog.
        MetaConfirmationDialogWithCustomState customState = new MetaConfirmationDialogWithCustomState(accessibilityService,
                forceCancelDialog());
        // LayoutHint.NONE is used by every purchase dialog built on a custom state in this class.
        customState.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.NONE);

        String message = SHOW_CARD_PPV_RENT_CONFIRMATION_DIALOG_MESSAGE_BUP_DISABLED_MASK.getFormatted(ppvItemName,
                ppvContractDisplayValue, ppvPeriodDisplayValue);

        customState.setState(customState.newCustomState()
                .setTitle(ppvDialogTitle)
                .setMessage(message)
                .addButton(customState.newButton()
                        .setText(SHOW_CARD_PPV_RENT_CONFIRMATION_DIALOG_MESSAGE_BTN_RENT.get())
                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                        .setExecuteCallback(new ConfirmPurchasePpvEventCallback(confirmationOfPurchaseAction, ppvData, ppvItemState)))
                .addButton(customState.newCancelButton()));

        return customState;
    }

    /**
     * Picks the title from the offer's resolution, then routes on withBup. True gives the
     * credentials dialog with separate BUP and PIN rent messages; false gives the plain dialog.
     * Both use the same rent button label, and both resolve successSubject through the confirm and
     * cancel callbacks.
     */
    @Override
    public MetaConfirmationDialogEx newVodRentalConfirmationDialog(VodAsset vodAsset,
                                                                   int priceInCents,
                                                                   Resolution offerDisplayResolution,
                                                                   boolean withBup,
                                                                   final SCRATCHBehaviorSubject<Boolean> successSubject)
    {
        String title = getVodRentalConfirmationDialogTitle(offerDisplayResolution);

        if (withBup)
        {
            return newVodTransactionConfirmationDialog(vodAsset, priceInCents, successSubject, title,
                    SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_RENT_MESSAGE_MASK,
                    SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_RENT_MESSAGE_PIN_MASK,
                    SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_RENT_MESSAGE_BUTTON);
        }
        else
        {
            return newVodTransactionConfirmationDialogBupless(vodAsset, priceInCents, successSubject, title,
                    SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_RENT_MESSAGE_BUTTON);
        }
    }

    /**
     * Uses the resolution display value, requested with false as the second argument, as the title
     * mask's argument. The check is isNullOrEmpty, so null or an empty string falls back to the
     * plain rent title, while any other string, including whitespace only, goes through the mask.
     * The purchase title uses isBlank and so treats whitespace as empty.
     */
    private String getVodRentalConfirmationDialogTitle(Resolution offerDisplayResolution)
    {
        String resolutionDisplayValue = VodAssetHelper.getResolutionDisplayValue(offerDisplayResolution, false);
        if (SCRATCHStringUtils.isNullOrEmpty(resolutionDisplayValue))
        {
            return SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_RENT_TITLE.get();
        }
        else
        {
            return SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_RENT_TITLE_MASK.getFormatted(resolutionDisplayValue);
        }
    }

    /**
     * Same routing as the rental dialog, but with the buy title, the buy message masks and the buy
     * button label.
     */
    @Override
    public MetaConfirmationDialogEx newVodPurchaseConfirmationDialog(VodAsset vodAsset,
                                                                     int priceInCents,
                                                                     Resolution offerDisplayResolution,
                                                                     boolean withBup,
                                                                     final SCRATCHBehaviorSubject<Boolean> successSubject)
    {
        String title = getVodPurchaseConfirmationDialogTitle(offerDisplayResolution);

        if (withBup)
        {
            return newVodTransactionConfirmationDialog(vodAsset, priceInCents, successSubject, title,
                    SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_BUY_MESSAGE_MASK,
                    SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_BUY_MESSAGE_PIN_MASK,
                    SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_BUY_MESSAGE_BUTTON);
        }
        else
        {
            return newVodTransactionConfirmationDialogBupless(vodAsset, priceInCents, successSubject, title,
                    SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_BUY_MESSAGE_BUTTON);
        }
    }

    /**
     * Builds the confirmation for an on-screen purchase offer. The offer's price string is parsed
     * as a long and formatted with cents, so a price that is not a plain integer makes
     * Long.parseLong throw NumberFormatException before any dialog exists. A separate accessible
     * text is built next to the visible price and passed as the second message argument. withBup
     * then selects a forced-BUP credentials dialog or a plain dialog with the background
     * forced-cancel signal, and in both, confirm and cancel resolve successSubject.
     */
    @Override
    public MetaConfirmationDialogEx newOnScreenPurchaseTransactionConfirmationDialog(OnScreenPurchaseOfferInformation offerInformation,
                                                                                     boolean withBup,
                                                                                     final SCRATCHBehaviorSubject<Boolean> successSubject)
    {
        String title = ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_TITLE.get();
        // The same formatted price feeds both the instalment and the per-month wording below.
        String price = CadCurrencyFormatter.formatPriceWithCents(Long.parseLong(offerInformation.price()));
        Integer payments = offerInformation.payments();

        String priceDisplay;
        String accessiblePriceDisplay;
        // Instalments are shown only when the offer is seasonal and has more than one payment. A
        // null payment count, a count of 0 or 1, or a non-seasonal offer all fall through to the
        // per-month wording. For example, seasonal with 3 payments gives the payments mask filled
        // with 3, one space, then the price, while seasonal with 1 payment gives the per-month
        // mask. payments is null-checked before it is unboxed, so the comparison cannot throw.
        if (offerInformation.seasonal() && payments != null && payments > 1)
        {
            // Payments
            String paymentDisplay = ON_SCREEN_PURCHASE_PAYMENTS_MASK.getFormatted(payments);
            priceDisplay = StringUtils.joinStrings(Arrays.asList(paymentDisplay, price), " ");
            // The instalment text is reused unchanged for accessibility, while the per-month
            // branch has its own accessible mask.
            accessiblePriceDisplay = priceDisplay;
        }
        else
        {
            // Price per month
            accessiblePriceDisplay = ACCESSIBILITY_PRICE_PER_MONTH_MASK.getFormatted(price);
            priceDisplay = PRICE_PER_MONTH_MASK.getFormatted(price);
        }

        if (withBup)
        {
            MetaConfirmationDialogWithCredentialsValidation dialog = new MetaConfirmationDialogWithCredentialsValidation(
                    accessibilityService,
                    authenticationService,
                    parentalControlService,
                    MetaConfirmationDialogWithCredentialsValidation.Option.FORCE_BUP);

            // Only the BUP message is set here, with the visible text first and the accessible
            // text second. No PIN message is set, unlike the VOD and PPV credentials dialogs.
            return dialog
                    .setTitle(title)
                    .setMessageBup(ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_MESSAGE_MASK.getFormatted(offerInformation.name(), priceDisplay),
                            ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_MESSAGE_MASK.getFormatted(offerInformation.name(), accessiblePriceDisplay))
                    .addButton(dialog.newButton()
                            .setText(ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_MESSAGE_BUTTON.get())
                            .setButtonStyle(MetaButtonStyle.DEFAULT)
                            .setExecuteCallback(new ConfirmDialogEventCallback(successSubject)))
                    .addButton(dialog.newCancelButton().setExecuteCallback(new CancelDialogEventCallback(successSubject)));
        }
        else
        {
            // Without BUP, the offer uses the BUP-disabled message mask and a custom-state dialog
            // given the background forced-cancel signal.
            MetaConfirmationDialogWithCustomState customState = new MetaConfirmationDialogWithCustomState(accessibilityService,
                    forceCancelDialog());
            customState.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.NONE);

            CustomState dialogState = customState
                    .newCustomState()
                    .setTitle(title)
                    .setMessage(ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_MESSAGE_BUP_DISABLED_MASK.getFormatted(offerInformation.name(), priceDisplay),
                            ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_MESSAGE_BUP_DISABLED_MASK.getFormatted(offerInformation.name(), accessiblePriceDisplay))
                    .addButton(customState
                            .newButton()
                            .setText(ON_SCREEN_PURCHASE_TRANSACTION_CONFIRMATION_DIALOG_MESSAGE_BUTTON.get())
                            .setButtonStyle(MetaButtonStyle.DEFAULT)
                            .setExecuteCallback(new ConfirmDialogEventCallback(successSubject)))
                    .addButton(customState
                            .newCancelButton()
                            .setExecuteCallback(new CancelDialogEventCallback(successSubject)));
            // The state is attached only after it is fully built, and then the dialog is returned.
            customState.setState(dialogState);
            return customState;
        }
    }

    /**
     * Like the rental title, but checked with isBlank. Null, empty and whitespace-only display
     * values all give the plain buy title; any other value is put into the buy title mask.
     */
    private String getVodPurchaseConfirmationDialogTitle(Resolution offerDisplayResolution)
    {
        String resolutionDisplayValue = VodAssetHelper.getResolutionDisplayValue(offerDisplayResolution, false);
        if (SCRATCHStringUtils.isBlank(resolutionDisplayValue))
        {
            return SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_BUY_TITLE.get();
        }
        else
        {
            return SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_BUY_TITLE_MASK.getFormatted(resolutionDisplayValue);
        }
    }

    /**
     * Shared credentials dialog for VOD rent and buy. priceInCents is formatted once and used with
     * the episode title in both the BUP and the PIN message. For example, 499 is passed as 499
     * cents to formatPriceWithCents, and the resulting text fills the second slot of each mask.
     * Confirm emits true and cancel emits false on transactionResult, and whichever runs first
     * also completes it.
     */
    private MetaConfirmationDialogEx newVodTransactionConfirmationDialog(VodAsset vodAsset,
                                                                         int priceInCents,
                                                                         SCRATCHBehaviorSubject<Boolean> transactionResult,
                                                                         String title,
                                                                         LocalizedString messageBup,
                                                                         LocalizedString messagePin,
                                                                         LocalizedString btnLabel)
    {
        MetaConfirmationDialogWithCredentialsValidation purchaseDialog = new MetaConfirmationDialogWithCredentialsValidation(
                accessibilityService,
                authenticationService,
                parentalControlService,
                MetaConfirmationDialogWithCredentialsValidation.Option.FORCE_BUP);

        String episodePrice = CadCurrencyFormatter.formatPriceWithCents(priceInCents);
        return purchaseDialog
                .setTitle(title)
                .setMessageBup(messageBup.getFormatted(vodAsset.getEpisodeTitle(), episodePrice))
                .setMessagePin(messagePin.getFormatted(vodAsset.getEpisodeTitle(), episodePrice))
                .addButton(purchaseDialog.newButton()
                        .setText(btnLabel.get())
                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                        .setExecuteCallback(new ConfirmDialogEventCallback(transactionResult)))
                .addButton(purchaseDialog.newCancelButton().setExecuteCallback(new CancelDialogEventCallback(transactionResult)));
    }

    /**
     * Plain counterpart of newVodTransactionConfirmationDialog. It has one message from the
     * BUP-disabled mask instead of BUP and PIN messages, uses LayoutHint.NONE, and gets the
     * background forced-cancel signal. The caller's label goes on the confirm button, and the
     * cancel button keeps its default text.
     */
    private MetaConfirmationDialogEx newVodTransactionConfirmationDialogBupless(VodAsset vodAsset,
                                                                                int priceInCents,
                                                                                SCRATCHBehaviorSubject<Boolean> transactionResult,
                                                                                String title,
                                                                                LocalizedString btnLabel)
    {
        MetaConfirmationDialogWithCustomState customState = new MetaConfirmationDialogWithCustomState(accessibilityService,
                forceCancelDialog());
        customState.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.NONE);
        String episodePrice = CadCurrencyFormatter.formatPriceWithCents(priceInCents);

        customState.setState(customState.newCustomState()
                .setTitle(title)
                .setMessage(SHOW_CARD_TRANSACTION_PURCHASE_CONFIRMATION_DIALOG_MESSAGE_BUP_DISABLED_MASK.getFormatted(vodAsset.getEpisodeTitle(), episodePrice))
                .addButton(customState.newButton()
                        .setText(btnLabel.get())
                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                        .setExecuteCallback(new ConfirmDialogEventCallback(transactionResult)))
                .addButton(customState.newCancelButton().setExecuteCallback(new CancelDialogEventCallback(transactionResult))));

        return customState;
    }

    /**
     * Runs the purchase through the ConfirmationOfPurchaseAction. The action is given to the
     * superclass as the parent and comes back as the second onExecute argument. The PPV data and
     * the item-state subject are held directly and forwarded unchanged.
     */
    private static class ConfirmPurchasePpvEventCallback extends Executable.CallbackWithWeakParent<MetaButton, ConfirmationOfPurchaseAction>
    {

        private final PpvData ppvData;
        private final SCRATCHBehaviorSubject<PpvItemState> ppvItemState;

        ConfirmPurchasePpvEventCallback(ConfirmationOfPurchaseAction weakParent,
                                        PpvData ppvData,
                                        SCRATCHBehaviorSubject<PpvItemState> ppvItemState)
        {
            super(weakParent);
            this.ppvData = ppvData;
            this.ppvItemState = ppvItemState;
        }

        @Override
        public void onExecute(MetaButton item, ConfirmationOfPurchaseAction confirmationOfPurchaseAction)
        {
            confirmationOfPurchaseAction.purchasePpvItem(ppvData, ppvItemState);
        }
    }

    /**
     * Informational dialog whose only button is a cancel button relabelled Close.
     * hasExternalStorage chooses the message: true gives the download-not-found text and false the
     * files-deleted text. The title is the same either way.
     */
    @Override
    public MetaConfirmationDialogEx newDownloadNotFoundConfirmationDialog(boolean hasExternalStorage)
    {
        MetaConfirmationDialogWithCustomState customStateDialog = new MetaConfirmationDialogWithCustomState(accessibilityService);
        customStateDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        String message = hasExternalStorage ? SHOWCARD_DOWNLOAD_NOT_FOUND_DIALOG_MESSAGE.get() : SHOWCARD_DOWNLOAD_FILES_DELETED_DIALOG_MESSAGE.get();
        CustomState customState = customStateDialog.newCustomState()
                .setTitle(SHOWCARD_DOWNLOAD_NOT_FOUND_DIALOG_TITLE.get())
                .setMessage(message)
                .addButton(customStateDialog.newCancelButton().setText(SHOWCARD_DOWNLOAD_NOT_FOUND_DIALOG_CLOSE_BUTTON.get()));
        customStateDialog.setState(customState);
        return customStateDialog;
    }

    /**
     * The title and message come straight from the reason value, so each NoReceiverSelectedReason
     * carries its own wording. The only button is a relabelled cancel button with no callback set
     * here.
     */
    @Override
    public MetaConfirmationDialogEx newNoReceiversSelectConfirmationDialog(NoReceiverSelectedReason reason)
    {
        MetaConfirmationDialogWithCustomState customStateDialog = new MetaConfirmationDialogWithCustomState(accessibilityService);
        customStateDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        CustomState customState = customStateDialog.newCustomState()
                .setTitle(reason.getTitle())
                .setMessage(reason.getMessage())
                .addButton(customStateDialog.newCancelButton().setText(RECEIVERS_SERVICE_NO_SELECTED_RECEIVER_BUTTON_LABEL.get()));
        customStateDialog.setState(customState);
        return customStateDialog;
    }

    /**
     * Asks before deleting a series' recordings; isDownload picks the downloaded-recording message
     * over the regular one. The delete button uses the destructive style and runs the caller's
     * callback as given. The cancel button is relabelled but gets no callback here.
     */
    @Override
    public MetaConfirmationDialogEx newDeleteSeriesRecordingConfirmationDialog(boolean isDownload, Executable.Callback<MetaButton> callBack)
    {
        MetaConfirmationDialogWithCustomState customDialog = new MetaConfirmationDialogWithCustomState(accessibilityService);
        customDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        CustomState customState = customDialog.newCustomState();
        customState.setTitle(SHOWCARD_RECORDING_DELETE_SERIES_RECORDINGS_CONFIRMATION_DIALOG_TITLE.get());
        if (isDownload)
        {
            customState.setMessage(SHOWCARD_RECORDING_DELETE_SERIES_RECORDING_DOWNLOAD_CONFIRMATION_DIALOG_MESSAGE.get());
        }
        else
        {
            customState.setMessage(SHOWCARD_RECORDING_DELETE_SERIES_RECORDING_CONFIRMATION_DIALOG_MESSAGE.get());
        }
        customState.addButton(customDialog.newButton()
                .setText(SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_BTN_DELETE.get())
                .setButtonStyle(MetaButtonStyle.DESTRUCTIVE)
                .setExecuteCallback(callBack));
        customState.addButton(customDialog
                .newCancelButton()
                .setText(SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_BTN_DONT_CANCEL.get()));
        customDialog.setState(customState);
        return customDialog;
    }

    /**
     * Both callbacks come from the caller, including one for cancel, so the caller is told about
     * either choice.
     */
    @Override
    public MetaConfirmationDialogEx newDeleteContinueEnjoyingConfirmationDialog(Executable.Callback<MetaButton> deleteCallBack, Executable.Callback<MetaButton> cancelCallBack, String itemName)
    {
        MetaConfirmationDialogWithCustomState customStateDialog = new MetaConfirmationDialogWithCustomState(accessibilityService);
        customStateDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        String message;
        {
            // A non-blank item name goes into the single-item mask. A null, empty or
            // whitespace-only name gives the generic message; for example, a name of two spaces is
            // blank and selects the generic text.
            if (SCRATCHStringUtils.isNotBlank(itemName))
                message = CONTINUE_ENJOYING_DELETE_DIALOG_MESSAGE_SINGLE_MASK.getFormatted(itemName);
            else
                message = CONTINUE_ENJOYING_DELETE_DIALOG_MESSAGE.get();
        }
        CustomState customState = customStateDialog.newCustomState()
                .setTitle(CONTINUE_ENJOYING_DELETE_DIALOG_TITLE.get())
                .setMessage(message)
                .addButton(customStateDialog.newButton()
                        .setText(CoreLocalizedStrings.BUTTON_DELETE.get())
                        .setButtonStyle(MetaButtonStyle.DESTRUCTIVE)
                        .setExecuteCallback(deleteCallBack))
                .addButton(customStateDialog
                        .newCancelButton()
                        .setExecuteCallback(cancelCallBack));
        customStateDialog.setState(customState);
        return customStateDialog;
    }

    /**
     * First step into an adult section. This warning dialog has the background forced-cancel
     * signal, and its positive button opens the adult unlock dialog through the UI service. The
     * caller's callback is not run here; it is handed down and runs only after that second
     * dialog's unlock succeeds.
     */
    @Override
    public MetaConfirmationDialogEx newAdultContentWarningConfirmationDialog(SCRATCHOptional<String> defaultPin,
                                                                             Executable.Callback<MetaButton> unlockAdultContentCallBack)
    {
        MetaConfirmationDialogWithCustomState customStateDialog = new MetaConfirmationDialogWithCustomState(accessibilityService,
                forceCancelDialog());
        customStateDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        // This factory itself is passed to the button callback, so the next dialog is built
        // through the factory interface when the button is pressed.
        CustomState customState = customStateDialog.newCustomState()
                .setTitle(PARENT_CONTROL_ITEM_ADULT_ENTER_SECTION_DIALOG_MESSAGE_TITLE.get())
                .setMessage(PARENT_CONTROL_ITEM_ADULT_ENTER_SECTION_DIALOG_MESSAGE.get())
                .addButton(customStateDialog.newButton()
                        .setText(PARENT_CONTROL_ITEM_ADULT_ENTER_SECTION_DIALOG_MESSAGE_POSITIVE_BUTTON.get())
                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                        .setExecuteCallback(new OpenAdultValidateCredentialsDialog(defaultPin,
                                metaUserInterfaceService,
                                unlockAdultContentCallBack,
                                this)))
                .addButton(customStateDialog.newCancelButton());

        customStateDialog.setState(customState);
        return customStateDialog;
    }

    /**
     * Holds the factory as its parent through the superclass and gets it back in onExecute. On
     * press it asks the UI service to show a new adult unlock dialog built with the same default
     * PIN and the same caller callback.
     */
    private static class OpenAdultValidateCredentialsDialog extends Executable.CallbackWithWeakParent<MetaButton, MetaConfirmationDialogFactory>
    {
        private final SCRATCHOptional<String> defaultPIN;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final Executable.Callback<MetaButton> confirmationDialogExecuteCallback;

        public OpenAdultValidateCredentialsDialog(SCRATCHOptional<String> defaultPIN,
                                                  MetaUserInterfaceService metaUserInterfaceService,
                                                  Executable.Callback<MetaButton> confirmationDialogExecuteCallback,
                                                  MetaConfirmationDialogFactory factory)
        {
            super(factory);
            this.defaultPIN = defaultPIN;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.confirmationDialogExecuteCallback = confirmationDialogExecuteCallback;
        }

        @Override
        public void onExecute(MetaButton item, MetaConfirmationDialogFactory factory)
        {
            // A new unlock dialog is built on every press.
            metaUserInterfaceService.askConfirmation(factory.newAdultContentUnlockConfirmationDialog(defaultPIN, confirmationDialogExecuteCallback));
        }
    }


    /**
     * Asks the user to confirm casting with a long pause buffer. Confirm and cancel report true or
     * false on transactionResult and complete it. Unlike the bupless purchase dialogs, it gets no
     * forced-cancel signal.
     */
    @Override
    public MetaConfirmationDialogEx newLongPauseBufferCastConfirmationDialog(final SCRATCHBehaviorSubject<Boolean> transactionResult)
    {
        MetaConfirmationDialogWithCustomState customStateDialog = new MetaConfirmationDialogWithCustomState(accessibilityService);
        customStateDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

        CustomState dialogState = customStateDialog
                .newCustomState()
                .setTitle(LONG_PAUSE_BUFFER_CAST_DIALOG_TITLE.get())
                .setMessage(LONG_PAUSE_BUFFER_CAST_DIALOG_TEXT.get())
                .addButton(customStateDialog
                        .newButton()
                        .setText(LONG_PAUSE_BUFFER_CAST_DIALOG_CONFIRM.get())
                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                        .setExecuteCallback(new ConfirmDialogEventCallback(transactionResult)))
                .addButton(customStateDialog
                        .newCancelButton()
                        .setExecuteCallback(new CancelDialogEventCallback(transactionResult)));
        customStateDialog.setState(dialogState);
        return customStateDialog;
    }

    /**
     * Reports a positive answer once. The subject is locked so a confirm and a cancel on different
     * threads cannot both pass the null check. The first one in emits and completes, and the other
     * finds a non-null last result and does nothing. For example, pressing confirm and then cancel
     * gives one true event followed by completion. If the subject already holds a value, pressing
     * does nothing.
     */
    private static class ConfirmDialogEventCallback implements Executable.Callback<MetaButton>
    {

        private final SCRATCHBehaviorSubject<Boolean> transactionResult;

        ConfirmDialogEventCallback(SCRATCHBehaviorSubject<Boolean> transactionResult)
        {
            this.transactionResult = transactionResult;
        }

        @Override
        public void onExecute(MetaButton item)
        {
            // This lock is on the subject itself, so it also orders this callback against
            // CancelDialogEventCallback instances sharing the same subject.
            synchronized (transactionResult)
            {
                if (transactionResult.getLastResult() == null)
                {
                    transactionResult.notifyEvent(true);
                    transactionResult.dispatchOnCompleted();
                }
            }
        }
    }

    /**
     * Negative counterpart of ConfirmDialogEventCallback. It emits false under the same lock and
     * null check, so between the two, only the first press on a given subject is reported.
     */
    private static class CancelDialogEventCallback implements Executable.Callback<MetaButton>
    {

        private final SCRATCHBehaviorSubject<Boolean> transactionResult;

        CancelDialogEventCallback(SCRATCHBehaviorSubject<Boolean> transactionResult)
        {
            this.transactionResult = transactionResult;
        }

        @Override
        public void onExecute(MetaButton item)
        {
            synchronized (transactionResult)
            {
                if (transactionResult.getLastResult() == null)
                {
                    transactionResult.notifyEvent(false);
                    transactionResult.dispatchOnCompleted();
                }
            }
        }
    }


    /**
     * Built without an accessibility service and marked not cancelable, with two buttons and no
     * cancel button. The first button, stored in optOutButton and labelled with the opt-in button
     * text, emits false; the settings button emits true. Neither callback checks or completes
     * confirmSubject, so each press emits a value.
     */
    @Override
    public MetaConfirmationDialogEx newPersonalizedRecommendationsOptInConfirmationDialog(SCRATCHBehaviorSubject<Boolean> confirmSubject)
    {
        MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
        dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        dialog.setIsCancelable(false);

        MetaButtonImpl optOutButton =  dialog.newButton()
                .setText(PERSONALIZED_RECOMMENDATIONS_INITIAL_DIALOG_OPT_IN_BUTTON.get())
                .setButtonStyle(MetaButtonStyle.DEFAULT)
                .setExecuteCallback(item -> confirmSubject.notifyEvent(false));

        MetaButtonImpl goToSettingsButton = dialog.newButton()
                .setText(PERSONALIZED_RECOMMENDATIONS_INITIAL_DIALOG_GO_TO_SETTINGS_BUTTON.get())
                .setButtonStyle(MetaButtonStyle.NORMAL)
                .setExecuteCallback(item -> confirmSubject.notifyEvent(true));

        CustomState dialogState = dialog.newCustomState()
                .setTitle(PERSONALIZED_RECOMMENDATIONS_INITIAL_DIALOG_TITLE.get())
                .setMessage(PERSONALIZED_RECOMMENDATIONS_INITIAL_DIALOG_MESSAGE.get())
                .addButton(optOutButton)
                .addButton(goToSettingsButton);

        dialog.setState(dialogState);

        return dialog;
    }

    /**
     * Confirms turning personalized recommendations off. Both buttons are relabelled, and the
     * once-only confirm and cancel callbacks report true or false on transactionResult and
     * complete it.
     */
    @Override
    public MetaConfirmationDialogEx newPersonalizedRecommendationsOptOutConfirmationDialog(final SCRATCHBehaviorSubject<Boolean> transactionResult)
    {
        MetaConfirmationDialogWithCustomState customStateDialog = new MetaConfirmationDialogWithCustomState();
        customStateDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

        CustomState dialogState = customStateDialog
                .newCustomState()
                .setTitle(PERSONALIZED_RECOMMENDATIONS_OPT_OUT_DIALOG_TITLE.get())
                .setMessage(PERSONALIZED_RECOMMENDATIONS_OPT_OUT_DIALOG_MESSAGE.get())
                .addButton(customStateDialog.newButton()
                        .setText(PERSONALIZED_RECOMMENDATIONS_OPT_OUT_DIALOG_CONFIRM.get())
                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                        .setExecuteCallback(new ConfirmDialogEventCallback(transactionResult)))
                .addButton(customStateDialog.newCancelButton()
                        .setText(PERSONALIZED_RECOMMENDATIONS_OPT_OUT_DIALOG_CANCEL.get())
                        .setExecuteCallback(new CancelDialogEventCallback(transactionResult)));
        customStateDialog.setState(dialogState);
        return customStateDialog;
    }

    /**
     * Destructive confirmation for clearing the watch history; the cancel button has no callback.
     * All the work happens in ConfirmClearWatchHistoryEventExecuteCallback, which receives the
     * session, watched-asset, recently-watched, continue-enjoying and toast dependencies held by
     * this factory.
     */
    @Override
    public MetaConfirmationDialogEx newClearWatchingHistoryConfirmationDialog()
    {
        MetaConfirmationDialogWithCustomState customStateDialog = new MetaConfirmationDialogWithCustomState();
        customStateDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

        CustomState dialogState = customStateDialog
                .newCustomState()
                .setTitle(SETTINGS_WATCH_HISTORY_DIALOG_TITLE.get())
                .setImage(SETTINGS_CLEAR_HISTORY)
                .setMessage(SETTINGS_WATCH_HISTORY_DIALOG_MESSAGE.get())
                .addButton(customStateDialog.newButton()
                        .setText(SETTINGS_WATCH_HISTORY_DIALOG_POSITIVE_BUTTON.get())
                        .setButtonStyle(MetaButtonStyle.DESTRUCTIVE)
                        .setExecuteCallback(new ConfirmClearWatchHistoryEventExecuteCallback(
                                sessionConfiguration,
                                watchedVodAssetOperationFactory,
                                recentlyWatchedService,
                                continueEnjoyingRepository,
                                toaster
                        )))
                .addButton(customStateDialog
                        .newCancelButton());
        customStateDialog.setState(dialogState);
        return customStateDialog;
    }

    /**
     * Clears the watched VOD assets of the master TV account, then refreshes the local lists and
     * shows a toast. On each press it takes the first session configuration and creates the delete
     * operation for that account. It then subscribes to the operation's finish event and starts
     * it. When the operation finishes, it clears recent channels, refreshes continue enjoying and
     * shows a success or failure toast.
     */
    private static class ConfirmClearWatchHistoryEventExecuteCallback implements Executable.Callback<MetaButton>
    {
        /**
         * Holds the running delete operation from its creation until its finish event, then is
         * reset to null. Pressing again while one is running replaces the reference with the newer
         * operation.
         */
        private final AtomicReference<SCRATCHOperation<SCRATCHNoContent>> operationAtomicReference = new AtomicReference<>();
        private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
        private final WatchedVodAssetOperationFactory watchedVodAssetOperationFactory;
        private final RecentlyWatchedService recentlyWatchedService;
        private final ContinueEnjoyingRepository continueEnjoyingRepository;
        private final Toaster toaster;

        ConfirmClearWatchHistoryEventExecuteCallback(SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                                     WatchedVodAssetOperationFactory watchedVodAssetOperationFactory,
                                                     RecentlyWatchedService recentlyWatchedService,
                                                     ContinueEnjoyingRepository continueEnjoyingRepository,
                                                     Toaster toaster)
        {
            this.sessionConfiguration = sessionConfiguration;
            this.watchedVodAssetOperationFactory = watchedVodAssetOperationFactory;
            this.recentlyWatchedService = recentlyWatchedService;
            this.continueEnjoyingRepository = continueEnjoyingRepository;
            this.toaster = toaster;
        }

        @Override
        public void onExecute(MetaButton item)
        {
            // The dependencies are copied into final locals for use inside the anonymous callbacks
            // below.
            final WatchedVodAssetOperationFactory watchedVodAssetOperationFactory = this.watchedVodAssetOperationFactory;
            final RecentlyWatchedService recentlyWatchedService = this.recentlyWatchedService;
            final ContinueEnjoyingRepository continueEnjoyingRepository = this.continueEnjoyingRepository;
            final Toaster toaster = this.toaster;
            // first() limits this to a single session configuration, so each press starts at most
            // one clear even if the session stream keeps emitting.
            this.sessionConfiguration.first().subscribe(new SCRATCHObservableCallback<SessionConfiguration>()
            {
                @Override
                public void onEvent(SCRATCHObservableToken token, SessionConfiguration sessionConfiguration)
                {
                    // Only the master TV account's id is passed to the delete operation.
                    final SCRATCHOperation<SCRATCHNoContent> clearAllWatchedVodAssetsOperation =
                            watchedVodAssetOperationFactory.deleteAllWatchedVodAssetsOperation(
                                    sessionConfiguration.getMasterTvAccount().getTvAccountId());
                    operationAtomicReference.set(clearAllWatchedVodAssetsOperation);
                    // The finish listener is subscribed before start(), so a finish that fires
                    // during start is still received.
                    clearAllWatchedVodAssetsOperation
                            .didFinishEvent()
                            .subscribe(new SCRATCHObservableCallback<SCRATCHOperationResult<SCRATCHNoContent>>()
                            {
                                @Override
                                public void onEvent(SCRATCHObservableToken token, SCRATCHOperationResult<SCRATCHNoContent> scratchNoContentSCRATCHOperationResult)
                                {
                                    // Recent channels and continue enjoying are updated whether
                                    // the delete succeeded or failed. Only the toast depends on
                                    // the result: INFO style on success, WARNING style on failure.
                                    recentlyWatchedService.clearRecentChannels();
                                    continueEnjoyingRepository.refreshIfNeeded();
                                    if(scratchNoContentSCRATCHOperationResult.isSuccess())
                                    {
                                        toaster.make(new CoreLocalizedStringToastImpl(SETTINGS_WATCH_HISTORY_CLEAR_ALL_SUCCESS, Toast.Style.INFO));
                                    }
                                    else
                                    {
                                        toaster.make(new CoreLocalizedStringToastImpl(SETTINGS_WATCH_HISTORY_CLEAR_ALL_FAILED, Toast.Style.WARNING));
                                    }
                                    // The reference is cleared last, once the result has been
                                    // handled.
                                    operationAtomicReference.set(null);
                                }
                            });
                    clearAllWatchedVodAssetsOperation.start();
                }
            });
        }
    }
}
