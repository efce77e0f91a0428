/*
 * Builds a debug dialog that sends a test push notification through DebugPushNotificationService,
 * using four text fields, a send button and a cancel button. On attach it sets up a custom state
 * and pre-fills the registration token from the service. It keeps send enabled only while the
 * token and server key fields are both non-blank, using a combine-latest of their text. Tapping
 * send disables the button, reads all four fields and subscribes to the service's send result.
 * That result drives the activity indicator, a success view that hides the fields, or a problem
 * view on error. Nested callbacks forward each event to the dialog's private handlers.
 */
package ca.evtara.fiberemote.core.debug.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProblemView;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaTextFieldImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.notification.push.DebugPushNotificationService;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

class PushNotificationsDebugMetaConfirmationDialog extends MetaConfirmationDialogWithCustomState {

    private final MetaTextFieldImpl firebaseServerKeyTextField = new MetaTextFieldImpl();
    private final MetaTextFieldImpl registrationTokenTextField = new MetaTextFieldImpl();
    private final MetaTextFieldImpl notificationMessageTextField = new MetaTextFieldImpl();
    private final MetaTextFieldImpl notificationRouteTextField = new MetaTextFieldImpl();
    private final MetaButtonImpl sendButton = new MetaButtonImpl();
    private final DebugPushNotificationService debugPushNotificationService;

    /**
     * Null until doAttach creates it; onSendPushNotificationStateDataChanged relies on it, so send
     * results can only be handled after attach.
     */
    private CustomState customState;

    PushNotificationsDebugMetaConfirmationDialog(DebugPushNotificationService debugPushNotificationService) {
        this.debugPushNotificationService = debugPushNotificationService;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);

        // A fresh state is built on every attach, so title, message, fields and buttons are
        // registered again each time rather than carried over.
        this.customState = newCustomState();
        customState.setImage(MetaConfirmationDialogEx.Image.NONE);
        customState.setTitle(CoreLocalizedStrings.DEBUG_SECTION_PUSH_NOTIFICATIONS_CONFIRMATION_DIALOG_TITLE.get());
        customState.setMessage(CoreLocalizedStrings.DEBUG_SECTION_PUSH_NOTIFICATIONS_CONFIRMATION_DIALOG_MESSAGE.get());
        customState.addTextField(firebaseServerKeyTextField);
        customState.addTextField(registrationTokenTextField);
        customState.addTextField(notificationMessageTextField);
        customState.addTextField(notificationRouteTextField);
        customState.addButton(sendButton);
        customState.addButton(newCancelButton());
        setState(customState);

        firebaseServerKeyTextField.setPrompt(CoreLocalizedStrings.DEBUG_SECTION_PUSH_NOTIFICATIONS_CONFIRMATION_DIALOG_SERVER_KEY_INPUT_PLACEHOLDER.get());
        registrationTokenTextField.setPrompt(CoreLocalizedStrings.DEBUG_SECTION_PUSH_NOTIFICATIONS_CONFIRMATION_DIALOG_REGISTRATION_TOKEN_INPUT_PLACEHOLDER.get());
        notificationMessageTextField.setPrompt(CoreLocalizedStrings.DEBUG_SECTION_PUSH_NOTIFICATIONS_CONFIRMATION_DIALOG_NOTIFICATION_CUSTOM_MESSAGE_INPUT_PLACEHOLDER.get());
        notificationRouteTextField.setPrompt(CoreLocalizedStrings.DEBUG_SECTION_PUSH_NOTIFICATIONS_CONFIRMATION_DIALOG_NOTIFICATION_CUSTOM_ROUTE_INPUT_PLACEHOLDER.get());
        // The callback keeps this attach's subscription manager, so the send result subscription
        // made on tap belongs to the same manager as the others set up here.
        sendButton.setText(CoreLocalizedStrings.DEBUG_SECTION_PUSH_NOTIFICATIONS_CONFIRMATION_DIALOG_SEND_BUTTON_TITLE.get())
                .setButtonStyle(MetaButtonStyle.DEFAULT)
                .setExecuteCallback(new SendButtonExecuteCallback(subscriptionManager, this));

        // The token the service emits is written into the field, replacing whatever is there;
        // because the field text feeds the validity check below, this can enable the send button.
        debugPushNotificationService.getRegistrationToken().subscribe(new RegistrationTokenCallback(subscriptionManager, this));

        // Only the token and server key are combined; message and route are not validated and may
        // be sent empty.
        SCRATCHObservableCombineLatest.Builder combineLatestBuilder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<String> registrationTokenTypedValue = combineLatestBuilder.addObservable(registrationTokenTextField.text());
        SCRATCHObservableCombineLatest.TypedValue<String> firebaseServerKeyTypedValue = combineLatestBuilder.addObservable(firebaseServerKeyTextField.text());

        // Each new pair of values is mapped to a validity flag that enables or disables send. For
        // example, token "abc" with key "" gives false and a disabled button; once both fields
        // hold text, true enables it.
        combineLatestBuilder
                .build()
                .map(new IsFormValid(registrationTokenTypedValue, firebaseServerKeyTypedValue))
                .subscribe(new IsFormValidChanged(subscriptionManager, this));
    }

    private void onRegistrationTokenReceived(String registrationToken) {
        registrationTokenTextField.setText(registrationToken);
    }

    private void onIsFormValidChanged(boolean isFormValid) {
        sendButton.setIsEnabled(isFormValid);
    }

    private void onSendButtonTapped(SCRATCHSubscriptionManager subscriptionManager) {
        // Disabled before sending; nothing in this class turns it back on after a result, only a
        // new validity emission does.
        sendButton.setIsEnabled(false);

        // Reads the current text of each field at tap time, rather than subscribing for later
        // changes.
        String registrationToken = SCRATCHObservableUtil.capture(registrationTokenTextField.text()).get();
        String firebaseServerKey = SCRATCHObservableUtil.capture(firebaseServerKeyTextField.text()).get();
        String notificationMessage = SCRATCHObservableUtil.capture(notificationMessageTextField.text()).get();
        String notificationRoute = SCRATCHObservableUtil.capture(notificationRouteTextField.text()).get();
        debugPushNotificationService
                .sendDebugNotification(registrationToken, firebaseServerKey, notificationMessage, notificationRoute)
                .subscribe(new SendPushNotificationCallback(subscriptionManager, this));
    }

    private void onSendPushNotificationStateDataChanged(SCRATCHStateData<SCRATCHNoContent> sendPushNotificationStateData) {
        Validate.notNull(customState);

        // The indicator is shown only while the send is pending and is cleared on success or
        // error.
        customState.setShouldShowActivityIndicator(sendPushNotificationStateData.isPending());
        // On success the fields and any earlier problem view are hidden and the message is
        // swapped, but the send and cancel buttons stay in the state.
        if (sendPushNotificationStateData.isSuccess()) {
            customState.setImage(MetaConfirmationDialogEx.Image.SUCCESS);
            customState.setMessage(CoreLocalizedStrings.DEBUG_SECTION_PUSH_NOTIFICATIONS_CONFIRMATION_DIALOG_SUCCESS_MESSAGE.get());
            firebaseServerKeyTextField.setIsVisible(false);
            registrationTokenTextField.setIsVisible(false);
            notificationMessageTextField.setIsVisible(false);
            notificationRouteTextField.setIsVisible(false);
            customState.getProblemView().setIsVisible(false);
        } else if (sendPushNotificationStateData.hasErrors()) {
            customState.getProblemView()
                    .setProblem(CoreLocalizedStrings.DEBUG_SECTION_PUSH_NOTIFICATIONS_CONFIRMATION_DIALOG_ERROR_MESSAGE.get())
                    .setSolution(CoreLocalizedStrings.DEBUG_SECTION_PUSH_NOTIFICATIONS_CONFIRMATION_DIALOG_ERROR_SOLUTION.get())
                    .setImage(MetaProblemView.Image.ICON_WARNING)
                    .setIsVisible(true);
        }
    }

    /**
     * Forwards each send state update (pending, success or error) to the dialog.
     */
    private static class SendPushNotificationCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<SCRATCHNoContent>, PushNotificationsDebugMetaConfirmationDialog> {
        SendPushNotificationCallback(SCRATCHSubscriptionManager subscriptionManager, PushNotificationsDebugMetaConfirmationDialog parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHStateData<SCRATCHNoContent> sendPushNotificationStateData,
                               PushNotificationsDebugMetaConfirmationDialog metaConfirmationDialog) {
            metaConfirmationDialog.onSendPushNotificationStateDataChanged(sendPushNotificationStateData);
        }
    }

    /**
     * The execute callback base takes only the parent, so the subscription manager is kept here to
     * hand on to onSendButtonTapped.
     */
    private static class SendButtonExecuteCallback extends Executable.CallbackWithWeakParent<MetaButton, PushNotificationsDebugMetaConfirmationDialog> {
        private final SCRATCHSubscriptionManager subscriptionManager;

        SendButtonExecuteCallback(SCRATCHSubscriptionManager subscriptionManager, PushNotificationsDebugMetaConfirmationDialog parent) {
            super(parent);
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public void onExecute(MetaButton metaButton, PushNotificationsDebugMetaConfirmationDialog metaConfirmationDialog) {
            metaConfirmationDialog.onSendButtonTapped(subscriptionManager);
        }
    }

    /**
     * The child subscription manager passed to onEvent is not used; only the token is forwarded.
     */
    private static class RegistrationTokenCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<String, PushNotificationsDebugMetaConfirmationDialog> {
        RegistrationTokenCallback(SCRATCHSubscriptionManager subscriptionManager, PushNotificationsDebugMetaConfirmationDialog parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager subscriptionManager,
                               String registrationToken,
                               PushNotificationsDebugMetaConfirmationDialog metaConfirmationDialog) {
            metaConfirmationDialog.onRegistrationTokenReceived(registrationToken);
        }
    }

    private static class IsFormValidChanged extends SCRATCHObservableCallbackWithWeakParent<Boolean, PushNotificationsDebugMetaConfirmationDialog> {
        IsFormValidChanged(SCRATCHSubscriptionManager subscriptionManager, PushNotificationsDebugMetaConfirmationDialog parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(Boolean isFormValid, PushNotificationsDebugMetaConfirmationDialog metaConfirmationDialog) {
            metaConfirmationDialog.onIsFormValidChanged(isFormValid);
        }
    }

    /**
     * Maps the combine-latest value array to true only when both the registration token and the
     * server key are non-blank.
     */
    private static class IsFormValid implements SCRATCHFunction<Object[], Boolean> {

        private final SCRATCHObservableCombineLatest.TypedValue<String> registrationTokenInputTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<String> firebaseApiKeyInputTypedValue;

        IsFormValid(SCRATCHObservableCombineLatest.TypedValue<String> registrationTokenInputTypedValue, SCRATCHObservableCombineLatest.TypedValue<String> firebaseApiKeyInputTypedValue) {
            this.registrationTokenInputTypedValue = registrationTokenInputTypedValue;
            this.firebaseApiKeyInputTypedValue = firebaseApiKeyInputTypedValue;
        }

        @Override
        public Boolean apply(Object[] input) {
            // Each typed value pulls its own entry from the array by the slot addObservable gave
            // it, so the order in which observables were added to the builder does not matter
            // here.
            String registrationToken = registrationTokenInputTypedValue.getFromArray(input);
            String firebaseApiKey = firebaseApiKeyInputTypedValue.getFromArray(input);
            return StringUtils.isNotBlank(registrationToken) && StringUtils.isNotBlank(firebaseApiKey);
        }
    }
}
