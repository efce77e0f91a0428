/*
 * Base dialog for entering a four-digit PIN. A text watcher passes the input to the subclass's
 * onPinEntered as soon as it is exactly four characters long. Any other length, or a touch on the
 * field, resets the field background to its normal drawable. The cancel button and a dialog cancel
 * both close the keyboard and dismiss. The error title and message are filled with the invalid-PIN
 * strings when the view is created.
 */
package ca.evtara.fiberemote.internal;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.util.BaseTextWatcher;
import com.dralanor.coffeeshop.crema.view.ViewHelper;

public abstract class BasePINDialogFragment extends LegacyDialogFragment
{
    @BindView(R.id.dialog_pin_input)
    EditText fourDigitsEdit;

    @BindView(R.id.view_dialog_error_text_title)
    TextView errorTitle;

    @BindView(R.id.view_dialog_error_text_message)
    TextView errorMessage;

    private final TextWatcher fourDigitsTextEditorWatcher = new BaseTextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count)
        {
            // Only the length is checked here, not whether the characters are digits. Typing the
            // fourth character fires onPinEntered. Deleting back to three resets the background,
            // and reaching four again fires once more.
            if (text.length() == 4)
            {
                handleFourDigitsTextChanged(text.toString());
            }
            else
            {
                hideErrorLayout();
            }
        }
    };

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // A dialog cancel, such as back or an outside touch, takes the same path as the cancel
        // button.
        closeDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_pin, container, false);
    }

    /**
     * Every subclass reports the base class name, because this uses BasePINDialogFragment.class
     * rather than getClass().
     */
    @NonNull
    @Override
    public String getNewRelicInteractionName() { return BasePINDialogFragment.class.getSimpleName(); }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        fourDigitsEdit.addTextChangedListener(fourDigitsTextEditorWatcher);
        // Returning false leaves the touch unconsumed, so the EditText still handles focus and the
        // cursor as usual.
        fourDigitsEdit.setOnTouchListener((v, event) -> {
            hideErrorLayout();
            return false;
        });
        errorTitle.setText(CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_PIN_INVALID_TITLE.get());
        errorMessage.setText(CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_PIN_INVALID_MESSAGE.get());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ViewHelper.showSoftInputIfFocused(fourDigitsEdit);
    }

    @OnClick(R.id.dialog_pin_cancel_button)
    public void onCancelButtonClick()
    {
        closeDialog();
    }

    private void closeDialog()
    {
        ViewHelper.closeSoftInput(fourDigitsEdit);
        dismiss();
    }

    private void hideErrorLayout()
    {
        // Only the field background is reset here; the error texts are not touched.
        fourDigitsEdit.setBackgroundResource(R.drawable.bg_textfield_normal);
    }

    private void handleFourDigitsTextChanged(String pinAsString)
    {
        this.onPinEntered(pinAsString);
    }

    protected abstract void onPinEntered(String pin);
}
