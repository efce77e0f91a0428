/*
 * Runs a parental-control PIN dialog in one of four startup modes: checking an existing PIN, or
 * setting, changing or activating one by typing four digits twice. The mode arrives through the
 * fragment arguments written by newInstance, and displayLayout uses it to pick which panel shows
 * first. Every text change in the PIN field goes through the text watcher, which hands a complete
 * four-digit entry to handleFourDigitsTextChanged. That method either validates the entry against
 * ParentalControlService, stores it as the first entry, or compares it with the stored first
 * entry. Results reach the caller only through the optional PINEventListener, mostly when
 * closeDialog runs.
 */
package ca.evtara.fiberemote.parentalcontrol.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.CrashlyticsLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.LegacyDialogFragment;
import ca.evtara.fiberemote.parentalcontrol.ParentalControlPINStartupAction;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.util.BaseTextWatcher;
import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

public class ParentalControlPINDialogFragment extends LegacyDialogFragment {

    /**
     * Receives the dialog's outcome: closeDialog chooses between the first two callbacks, and
     * onForgotPINClick calls the third.
     */
    public interface PINEventListener {
        void onPINConfirmed(String pin);

        void onDialogCancelled();

        void onForgotPINClicked();
    }

    /**
     * Key under which newInstance stores the startup action's enum name and onViewCreated reads it
     * back.
     */
    private static final String BUNDLE_ARG_START_PIN_ACTION = "argStartupActionPIN";

    /**
     * Optional, because every call site checks it for null; a dialog with no listener still works
     * but reports nothing.
     */
    private PINEventListener listener;

    /**
     * True while the error panel is shown, and it makes the next hideErrorLayout also empty the
     * field. The watcher resets it before doing anything else, so the first digit typed after an
     * error is kept.
     */
    private boolean layoutInError = false;

    /**
     * In ENTER_PIN mode this is the PIN that passed validation; in the other modes it is the first
     * entry waiting for confirmation. It is never cleared, so after a mismatch the next entry is
     * still compared against the same first entry.
     */
    private String enteredPIN;

    // Announces the entry progress and handles the PIN once all four digits are entered
    private final TextWatcher fourDigitsTextEditorWatcher = new BaseTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Announces how many of the 4 digits are typed, using the singular string only when
            // exactly one is present, so 0, 2 and 3 use the plural.
            fourDigitsEdit.announceForAccessibility(s.length() == 1
                    ? CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PIN_FIELD_ENTRY_FEEDBACK_SINGULAR.getFormatted(s.length(), 4)
                    : CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PIN_FIELD_ENTRY_FEEDBACK_PLURAL.getFormatted(s.length(), 4));
            // Cleared first so that hideErrorLayout below does not erase what was just typed. Only
            // a length of exactly 4 is handled; an empty field or 1 to 3 digits just hide any
            // error panel.
            layoutInError = false;
            if (s.length() == 4) {
                handleFourDigitsTextChanged(s.toString());
            } else {
                hideErrorLayout();
            }
        }
    };

    @Inject
    ParentalControlService parentalControlService;

    @BindView(R.id.parental_control_welcome_pin_container)
    View welcomePINContainer;

    @BindView(R.id.parental_control_edit_pin_container)
    View editPINContainer;

    @BindView(R.id.parental_control_pin_success_container)
    View successPINContainer;

    @BindView(R.id.parental_control_pin_dialog_four_digits_edit)
    EditText fourDigitsEdit;

    @BindView(R.id.parental_control_pin_dialog_edit_mode_title)
    TextView editModeTitle;

    @BindView(R.id.parental_control_pin_dialog_error_container)
    View errorContainer;

    @BindView(R.id.parental_control_pin_dialog_forgot_pin)
    View forgotPINView;

    @BindView(R.id.view_dialog_error_text_title)
    TextView errorTitle;

    @BindView(R.id.view_dialog_error_text_message)
    TextView errorMessage;

    @BindView(R.id.parental_control_pin_dialog_success_pin_text)
    TextView successMessage;

    private ParentalControlPINStartupAction startupAction;

    /**
     * Stores the action by its enum name, so startupAction must not be null or name() throws.
     */
    public static ParentalControlPINDialogFragment newInstance(ParentalControlPINStartupAction startupAction) {
        ParentalControlPINDialogFragment dialogFragment = new ParentalControlPINDialogFragment();
        Bundle args = new Bundle();

        args.putString(BUNDLE_ARG_START_PIN_ACTION, startupAction.name());
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        // Fills parentalControlService, which handleFourDigitsTextChanged needs for validatePIN
        // and setPIN.
        fragmentComponent.inject(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or an outside tap counts as a cancellation, so the listener gets
        // onDialogCancelled.
        closeDialog(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_parental_control_pin, container, false);
    }

    @Override
    public String getNewRelicInteractionName() {
        return ParentalControlPINDialogFragment.class.getSimpleName();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the mode saved by newInstance, so the arguments must be present; valueOf throws
        // for a name that is not a ParentalControlPINStartupAction constant. This must run before
        // displayLayout, which switches on startupAction.
        startupAction = ParentalControlPINStartupAction.valueOf(Validate.notNull(getArguments()).getString(BUNDLE_ARG_START_PIN_ACTION));
        displayLayout();

        fourDigitsEdit.addTextChangedListener(fourDigitsTextEditorWatcher);
        // Touching the field hides any error panel and, while in error, empties the field;
        // returning false lets the touch still reach the EditText for focus and the cursor.
        fourDigitsEdit.setOnTouchListener((v, event) -> {
            hideErrorLayout();
            return false;
        });

        successMessage.setText(CoreLocalizedStrings.PARENTAL_CONTROL_SET_PIN_SUCCESS_TITLE.get());

        ViewCompat.setAccessibilityHeading(editModeTitle, true);
        ViewCompat.setAccessibilityHeading(errorTitle, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewHelper.showSoftInputIfFocused(fourDigitsEdit);
    }

    @OnClick(R.id.parental_control_pin_dialog_close_button)
    public void onCloseButtonClick() {
        // Not a cancellation: this reports onPINConfirmed only if a PIN has been stored, and
        // otherwise notifies nothing.
        closeDialog(false);
    }

    @OnClick(R.id.parental_control_pin_dialog_no_button)
    public void onNoButtonClick() {
        // Cancels the dialog, so the listener gets onDialogCancelled.
        closeDialog(true);
    }

    @OnClick(R.id.parental_control_pin_dialog_edit_cancel_button)
    public void onCancelButtonClick() {
        closeDialog(true);
    }

    @OnClick(R.id.parental_control_pin_dialog_yes_button)
    public void onYesButtonClick() {
        // Opens PIN entry; the title depends on whether a first entry is already stored.
        displaySetPINLayout();
    }

    @OnClick(R.id.parental_control_pin_dialog_forgot_pin)
    public void onForgotPINClick() {
        // Dismisses without onPINConfirmed or onDialogCancelled, and reports only
        // onForgotPINClicked.
        dismiss();

        if (listener != null) {
            listener.onForgotPINClicked();
        }

        ViewHelper.closeSoftInput(fourDigitsEdit);
    }

    private void setDialogPaneTitleForAccessibility(View view, String paneTitle) {
        ViewCompat.setAccessibilityPaneTitle(view, paneTitle);
    }

    /**
     * firstTry selects the mode-specific title, while false always gives the re-enter title
     * whatever the mode. The same text becomes the pane title so accessibility services announce
     * the change.
     */
    private void updateEditModeTextValue(boolean firstTry) {
        if (firstTry) {
            switch (startupAction) {
                case ENTER_PIN:
                    editModeTitle.setText(CoreLocalizedStrings.PARENTAL_CONTROL_MODIFY_TITLE.get());
                    setDialogPaneTitleForAccessibility(editModeTitle, CoreLocalizedStrings.PARENTAL_CONTROL_MODIFY_TITLE.get());
                    break;
                case UPDATE_PIN:
                    editModeTitle.setText(CoreLocalizedStrings.PARENTAL_CONTROL_CHANGE_PIN_TITLE.get());
                    setDialogPaneTitleForAccessibility(editModeTitle, CoreLocalizedStrings.PARENTAL_CONTROL_CHANGE_PIN_TITLE.get());
                    break;
                case SET_PIN:
                case ACTIVATE_PIN:
                    editModeTitle.setText(CoreLocalizedStrings.PARENTAL_CONTROL_SET_PIN_TITLE.get());
                    setDialogPaneTitleForAccessibility(editModeTitle, CoreLocalizedStrings.PARENTAL_CONTROL_SET_PIN_TITLE.get());
                    break;
                default:
                    CrashlyticsLog.log(SCRATCHLogLevel.ERROR, getClass(), "Unknown ParentalControlPINStartupAction handled in updateEditModeTextValue()");
                    break;
            }
        } else {
            editModeTitle.setText(CoreLocalizedStrings.PARENTAL_CONTROL_RE_ENTER_PIN_TITLE.get());
            setDialogPaneTitleForAccessibility(editModeTitle, CoreLocalizedStrings.PARENTAL_CONTROL_RE_ENTER_PIN_TITLE.get());
        }
    }

    /**
     * Closes the keyboard, then dismisses and reports. A cancelled close gives onDialogCancelled;
     * otherwise onPINConfirmed is sent only when enteredPIN is non-empty. For example, after a
     * validated ENTER_PIN entry of 1234 the listener gets onPINConfirmed("1234").
     */
    private void closeDialog(boolean cancelled) {
        ViewHelper.closeSoftInput(fourDigitsEdit);
        dismiss();

        if (!cancelled && enteredPINExist() && listener != null) {
            listener.onPINConfirmed(enteredPIN);
        } else if (cancelled && listener != null) {
            listener.onDialogCancelled();
        }
    }

    private boolean enteredPINExist() {
        return enteredPIN != null && !enteredPIN.isEmpty();
    }

    /**
     * Both panels are hidden first and then one is shown, so each known mode ends with one of the
     * welcome or edit panels visible. The forgot-PIN link is shown only for ENTER_PIN.
     */
    private void displayLayout() {
        updateEditModeTextValue(true);

        welcomePINContainer.setVisibility(View.GONE);
        editPINContainer.setVisibility(View.GONE);

        switch (startupAction) {
            case ENTER_PIN:
                editPINContainer.setVisibility(View.VISIBLE);
                forgotPINView.setVisibility(View.VISIBLE);
                break;
            case UPDATE_PIN:
            case SET_PIN:
                editPINContainer.setVisibility(View.VISIBLE);
                break;
            case ACTIVATE_PIN:
                welcomePINContainer.setVisibility(View.VISIBLE);
                break;
            default:
                CrashlyticsLog.log(SCRATCHLogLevel.ERROR, getClass(), "Unknown ParentalControlPINStartupAction handled in displayLayout()");
                break;
        }
    }

    /**
     * Used for the first entry and also for the confirmation step once enteredPIN is stored.
     * Clearing the text fires the watcher with an empty field, which hides any error panel.
     */
    private void displaySetPINLayout() {
        welcomePINContainer.setVisibility(View.GONE);
        editPINContainer.setVisibility(View.VISIBLE);

        updateEditModeTextValue(!enteredPINExist());

        fourDigitsEdit.setText("");
        fourDigitsEdit.requestFocus();

        ViewHelper.showSoftInputIfFocused(fourDigitsEdit);
    }

    private void displaySuccessLayout() {
        // PIN has been selected, therefore we hide the keyboard here
        ViewHelper.closeSoftInput(fourDigitsEdit);

        editPINContainer.setVisibility(View.GONE);
        successPINContainer.setVisibility(View.VISIBLE);
        // The success text was set in onViewCreated; making it the pane title lets accessibility
        // announce the new panel.
        setDialogPaneTitleForAccessibility(successMessage, successMessage.getText().toString());
    }

    /**
     * Emptying the field must come first, because setText fires the watcher right away and the
     * watcher hides the error panel. Showing the panel afterwards, and setting layoutInError last,
     * keeps the panel on screen.
     */
    private void displayErrorLayout(LocalizedString errorTitleText, LocalizedString errorMessageText) {
        fourDigitsEdit.setText("");
        errorContainer.setVisibility(View.VISIBLE);

        errorTitle.setText(errorTitleText.get());
        setDialogPaneTitleForAccessibility(errorTitle, errorTitleText.get());
        errorMessage.setText(errorMessageText.get());
        errorMessage.announceForAccessibility(errorMessage.getText());
        editModeTitle.setVisibility(View.GONE);
        fourDigitsEdit.setBackgroundResource(R.drawable.bg_textfield_error);
        layoutInError = true;
    }

    /**
     * Restores the title and the normal background. While layoutInError is set it also empties the
     * field; that re-enters the watcher, which clears layoutInError before calling back here, so
     * the nested call stops without another reset.
     */
    private void hideErrorLayout() {
        errorContainer.setVisibility(View.GONE);
        editModeTitle.setVisibility(View.VISIBLE);
        setDialogPaneTitleForAccessibility(editModeTitle, editModeTitle.getText().toString());
        fourDigitsEdit.setBackgroundResource(R.drawable.bg_textfield_normal);

        if (layoutInError) {
            // After hideErrorLayout() is triggered we reset the current entered value
            fourDigitsEdit.setText("");
            layoutInError = false;
        }
    }

    /**
     * Receives only entries of exactly four characters. In ENTER_PIN mode a valid PIN is stored
     * and confirmed at once, and an invalid one shows the invalid-PIN error. In the other modes
     * the first entry is stored and the field cleared; a matching second entry is saved through
     * setPIN and the success panel is shown, while a different one shows the mismatch error. For
     * example, 1234 then 1243 gives the error, and a following 1234 succeeds.
     */
    private void handleFourDigitsTextChanged(String textToVerify) {
        switch (startupAction) {
            case ENTER_PIN:
                if (parentalControlService.validatePIN(textToVerify)) {
                    enteredPIN = textToVerify;
                    closeDialog(false);
                } else {
                    displayErrorLayout(CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_PIN_INVALID_TITLE, CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_PIN_INVALID_MESSAGE);
                }
                break;
            case UPDATE_PIN:
            case SET_PIN:
            case ACTIVATE_PIN:
                if (enteredPINExist()) {
                    if (enteredPIN.equals(textToVerify)) {
                        parentalControlService.setPIN(enteredPIN);
                        displaySuccessLayout();
                    } else {
                        displayErrorLayout(CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_PIN_DIFFERENT_TITLE, CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_PIN_DIFFERENT_MESSAGE);
                    }
                } else {
                    enteredPIN = textToVerify;
                    displaySetPINLayout();
                }
                break;
            default:
                CrashlyticsLog.log(SCRATCHLogLevel.ERROR, getClass(), "Unknown ParentalControlPINStartupAction handled in handleFourDigitsTextChanged()");
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setEventListener(PINEventListener listener) {
        this.listener = listener;
    }
}
