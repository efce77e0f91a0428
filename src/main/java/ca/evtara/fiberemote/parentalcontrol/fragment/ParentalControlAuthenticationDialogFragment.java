/*
 * Dialog that asks for a username and password and validates them with the parental control
 * service to unlock or modify parental controls. The mode chosen at creation travels as its name
 * in the arguments bundle and sets the title and intro text when the view is created. A login
 * click sends the credentials off and then, on the UI thread, either dismisses and reports success
 * or shows an account-locked or wrong-username error. The cancel button and a dialog cancel both
 * report onDialogCancelled, close the keyboard and dismiss.
 */
package ca.evtara.fiberemote.parentalcontrol.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import javax.inject.Inject;

import butterknife.BindView;

import ca.evtara.fiberemote.authentication.BaseAuthenticationDialogFragment;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentialsImpl;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ValidateCredentialsCallback;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.parentalcontrol.ParentalControlMode;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.Validate;

public class ParentalControlAuthenticationDialogFragment extends BaseAuthenticationDialogFragment {

    /**
     * Arguments key holding the mode's enum name.
     */
    private static final String UNLOCK_MODE_ARGS = "UNLOCK_MODE_ARGS";

    @BindView(R.id.authentication_negative_btn)
    Button negativeBtn;

    @BindView(R.id.authentication_intro_address_text)
    TextView addressTextView;

    @BindView(R.id.authentication_top_label)
    TextView authenticationTopLabel;

    @BindView(R.id.authentication_intro_text)
    TextView authenticationIntroText;

    /**
     * Package-private rather than private so the generated members injector can assign it.
     */
    @Inject
    ParentalControlService parentalControlService;
    private AuthenticationEventListener listener;

    /**
     * Defaults to UNLOCK when the caller gives no mode.
     */
    public static ParentalControlAuthenticationDialogFragment newInstance() {
        return newInstance(ParentalControlMode.UNLOCK);
    }

    public static ParentalControlAuthenticationDialogFragment newInstance(final ParentalControlMode unlockMode) {
        ParentalControlAuthenticationDialogFragment parentalControlAuthenticationDialogFragment = new ParentalControlAuthenticationDialogFragment();
        Bundle args = new Bundle();
        // Stores name() so onViewCreated can rebuild the constant with valueOf, e.g. MODIFY goes
        // in as "MODIFY" and comes back as MODIFY.
        args.putString(UNLOCK_MODE_ARGS, unlockMode.name());
        parentalControlAuthenticationDialogFragment.setArguments(args);
        return parentalControlAuthenticationDialogFragment;
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    /**
     * Uses the class's simple name, so the interaction name follows any rename of the class.
     */
    @Override
    public String getNewRelicInteractionName() {
        return ParentalControlAuthenticationDialogFragment.class.getSimpleName();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        negativeBtn.setText(CoreLocalizedStrings.BUTTON_CANCEL.get());
        loginButton.setText(CoreLocalizedStrings.PARENTAL_CONTROL_BUTTON_MODIFY.get());
        addressTextView.setText(authenticationController.getActiveAddress());
        // valueOf throws rather than returning null when the stored name matches no constant.
        ParentalControlMode unlockMode = ParentalControlMode.valueOf(Validate.notNull(getArguments()).getString(UNLOCK_MODE_ARGS));
        Validate.notNull(unlockMode);
        authenticationTopLabel.setText(unlockMode.getTitle());
        authenticationIntroText.setText(unlockMode.getDescription());
        // Marks the title as a heading and pane title so accessibility services announce the
        // mode's title when the dialog appears.
        ViewCompat.setAccessibilityHeading(authenticationTopLabel, true);
        ViewCompat.setAccessibilityPaneTitle(authenticationTopLabel, unlockMode.getTitle());
    }

    @Override
    protected void doLoginClick() {
        // The keyboard is closed and the layout state changed before the asynchronous check
        // starts; the success path later calls updateLayoutState(true, false) before dismissing.
        ViewHelper.closeSoftInput(usernameEdit);
        updateLayoutState(false, true);
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        AuthnzCredentialsImpl credentials = new AuthnzCredentialsImpl.Builder()
                .username(username)
                .password(password).build();

        // The result arrives through a callback, so this method returns before validation
        // finishes.
        parentalControlService.validateCredentials(credentials, new ValidateCredentialsCallback() {
            @Override
            public void onValidateCredentialsSuccess() {
                // With no listener set, success leaves the dialog open in the state set before the
                // request.
                if (listener != null) {
                    // Posts to the UI thread so the view changes and dismiss() run there whatever
                    // thread delivers the callback.
                    ThreadUtil.runOnUiThread(() -> {
                        updateLayoutState(true, false);
                        // Dismisses before notifying, so the listener runs after the dialog has
                        // been asked to close.
                        dismiss();
                        listener.onAuthenticationValidated();
                    });
                }
            }

            @Override
            public void onValidateCredentialsError(ca.evtara.fiberemote.core.Error error) {
                ThreadUtil.runOnUiThread(() -> {
                    // Compares the error message with the name of the account-locked warning;
                    // nullSafeObjectEquals lets a null message fall through to the wrong-username
                    // error like any other message.
                    if (SCRATCHObjectUtils.nullSafeObjectEquals(error.getMessage(), AuthnzSession.Warning.AUTHNZ_BUP_ACCOUNT_LOCKED.name())) {
                        setErrorState(true,
                                CoreLocalizedStrings.AUTHENTICATION_ERROR_ACCOUNT_LOCKED_TITLE.get(),
                                CoreLocalizedStrings.AUTHENTICATION_ERROR_ACCOUNT_LOCKED_MESSAGE.get());
                    } else {
                        setErrorState(true,
                                CoreLocalizedStrings.AUTHENTICATION_ERROR_WRONG_USERNAME_TITLE.get(),
                                CoreLocalizedStrings.AUTHENTICATION_ERROR_WRONG_USERNAME_MESSAGE.get());
                    }
                });
            }
        });
    }

    @Override
    protected void setErrorState(Boolean stateInError, String title, String errorMessage) {
        super.setErrorState(stateInError, title, errorMessage);
        // Reads the stateInError field as set by the base call, hiding the address line while an
        // error is displayed and restoring it otherwise.
        if (this.stateInError) {
            addressTextView.setVisibility(View.GONE);
        } else {
            addressTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void doNegativeClick() {
        cancelDialog();
    }

    /**
     * A cancel of the dialog itself takes the same path as the negative button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        cancelDialog();
    }

    /**
     * The listener is told of the cancel before the keyboard is closed and the dialog dismissed.
     */
    private void cancelDialog() {
        if (listener != null) {
            listener.onDialogCancelled();
        }
        ViewHelper.closeSoftInput(usernameEdit);
        dismiss();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_parental_control_authentication;
    }

    /**
     * The listener lives only in this field, not in the arguments bundle.
     */
    public void setEventListener(AuthenticationEventListener listener) {
        this.listener = listener;
    }

    public interface AuthenticationEventListener {

        void onAuthenticationValidated();

        void onDialogCancelled();
    }
}
