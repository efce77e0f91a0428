/*
 * Lets the user name the set-top box during pairing, either by choosing a preset room name in a
 * spinner or by typing a custom name that an InputFilter checks keystroke by keystroke. Next
 * writes the chosen name into pairingViewData and posts a next event for STB_NAME on the bus;
 * cancel posts a cancel event. While resumed, an inner OttoBusProxy receives focus events that
 * prefill the field and failure events that show an error layout. The stateInError flag links that
 * error layout, the watcher that clears it and the touch listener.
 */
package ca.evtara.fiberemote.pairing.step;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.app.pairing.PairingFailViewData;
import ca.evtara.fiberemote.app.pairing.PairingViewData;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.pairing.validator.PairingNameInputValidator;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.pairing.event.PairingFailedEvent;
import ca.evtara.fiberemote.pairing.event.PairingStepFragmentFocusedEvent;
import ca.evtara.fiberemote.pairing.event.PairingStepsCancelClickEvent;
import ca.evtara.fiberemote.pairing.event.PairingStepsNextClickEvent;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.util.BaseTextWatcher;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.squareup.otto.Subscribe;

public class StbNamePairingStepFragment extends BasePairingStepFragment {

    @Inject
    PairingNameInputValidator nameInputValidator;

    @BindView(R.id.pairing_next_btn)
    Button pairingNextButton;

    @BindView(R.id.pairing_step_stb_name_edit)
    EditText stbNameEditText;

    @BindView(R.id.view_dialog_error_container)
    LinearLayout errorGroupLayout;

    @BindView(R.id.pairing_step_stb_name_edit_instruction_text)
    TextView instructionText;

    @BindView(R.id.view_dialog_error_text_message)
    TextView errorMessage;

    @BindView(R.id.view_dialog_error_text_title)
    TextView errorTitle;

    @BindView(R.id.pairing_step_three_custom_nickname_spinner)
    Spinner customSpinner;

    @BindView(R.id.pairing_step_stb_name_title)
    TextView title;

    /**
     * Registered on the bus in onResume and unregistered in onPause, so events only reach this
     * fragment while it is resumed; a new instance is made on each resume.
     */
    private OttoBusProxy ottoBusProxy;

    /**
     * Set false in onCreate, which runs before onViewCreated installs the touch listener that
     * reads it.
     */
    private Boolean stateInError;

    public static Fragment newInstance(Context context, PairingViewData pairingViewData) {
        return Fragment.instantiate(context, StbNamePairingStepFragment.class.getName(),
                BasePairingStepFragment.getBundle(pairingViewData));
    }

    @Override
    public String getNewRelicInteractionName() {
        return StbNamePairingStepFragment.class.getSimpleName();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        stateInError = false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);

        setInputFilter();

        ViewCompat.setAccessibilityHeading(title, true);
        // Adapter positions are 0 custom, 1 living room, 2 kitchen, 3 bedroom; onPairingNextClick
        // treats item id 0 as the custom entry, which holds because ArrayAdapter uses the position
        // as the item id.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(view.getContext(), R.layout.view_spinner_text);
        spinnerArrayAdapter.add(CoreLocalizedStrings.PAIRING_RECEIVER_DROPDOWN_CUSTOM.get());
        spinnerArrayAdapter.add(CoreLocalizedStrings.PAIRING_RECEIVER_DROPDOWN_LIVING_ROOM.get());
        spinnerArrayAdapter.add(CoreLocalizedStrings.PAIRING_RECEIVER_DROPDOWN_KITCHEN.get());
        spinnerArrayAdapter.add(CoreLocalizedStrings.PAIRING_RECEIVER_DROPDOWN_BEDROOM.get());

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        customSpinner.setAdapter(spinnerArrayAdapter);
        // Starts on the custom entry, so the edit text is the default source of the name.
        customSpinner.setSelection(0);
        customSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first entry is the custom name, typed in the edit text
                changeLayoutState(i == 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        stbNameEditText.addTextChangedListener(stbNameTextEditorWatcher);
        // When an error is shown, touching the field clears it; setText fires the text watcher,
        // which hides the error and, the field now being empty, disables Next. Returning false
        // lets the EditText still handle the touch for focus and cursor placement.
        stbNameEditText.setOnTouchListener((view1, motionEvent) -> {
            if (stateInError) {
                stbNameEditText.setText("");
            }
            return false;
        });
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onResume(subscriptionManager);
        stbNameEditText.setOnFocusChangeListener(onFocusChangedListener);
        // isKeyboardActive and onFocusChangedListener come from the base class; the focus listener
        // is set only while resumed and removed in onPause.
        if (isKeyboardActive) {
            stbNameEditText.requestFocus();
        }

        ottoBusProxy = new OttoBusProxy();
        getBus().register(ottoBusProxy);
    }

    @Override
    public void onPause() {
        super.onPause();
        stbNameEditText.setOnFocusChangeListener(null);

        getBus().unregister(ottoBusProxy);
    }

    public void setInputFilter() {
        // Rejects any input that would make the resulting name invalid
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
            // Checks the existing text with the replaced range swapped for the new input. Returning
            // an empty string drops the input, and returning source keeps it. For example, with
            // "Den" in the field and "s" typed, "Dens" is validated.
            final String newText = String.valueOf(dest.subSequence(0, dstart))
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            return nameInputValidator.isValid(newText) ? source : "";
        };
        // setFilters replaces the view's whole filter array, so this validator-based filter is the
        // only InputFilter on the field, and setText calls pass through it too.
        stbNameEditText.setFilters(new InputFilter[]{inputFilter});
    }

    @OnClick(R.id.pairing_next_btn)
    void onPairingNextClick() {
        // Without pairingViewData the click does nothing: no name is stored and no event is
        // posted.
        if (pairingViewData != null) {
            // A preset wins over typed text: choosing kitchen gives item id 2, so value is the
            // localized kitchen string even if the edit text holds a custom name; with id 0 the
            // typed text is used.
            String value = 0 != customSpinner.getSelectedItemId() ? customSpinner.getSelectedItem().toString() : stbNameEditText.getText().toString();
            hideKeyboard(stbNameEditText);
            pairingViewData.setStbName(value);
            dispatchNextClick();
        }
    }

    @OnClick(R.id.pairing_cancel_btn)
    void onPairingCloseButtonClicked() {
        hideKeyboard(stbNameEditText);
        dispatchCancelClick();
    }

    /**
     * Next stays disabled until the text changes, when the watcher hides the error and enables
     * Next again if the field is not empty.
     */
    private void showErrorLayout(PairingFailViewData pairingFailViewData) {
        stateInError = true;
        pairingNextButton.setEnabled(false);
        errorGroupLayout.setVisibility(View.VISIBLE);
        instructionText.setVisibility(View.GONE);
        stbNameEditText.setBackgroundResource(R.drawable.bg_textfield_error);
        errorTitle.setText(pairingFailViewData.title);
        errorMessage.setText(pairingFailViewData.message);
    }

    private void hideErrorLayout() {
        stateInError = false;
        pairingNextButton.setEnabled(true);
        errorGroupLayout.setVisibility(View.GONE);
        instructionText.setVisibility(View.VISIBLE);
        stbNameEditText.setBackgroundResource(R.drawable.bg_textfield_normal);
        errorTitle.setText("");
        errorMessage.setText("");
    }

    private void changeLayoutState(boolean showNamesList) {
        // A true argument means the custom entry is selected: the field shows and Next needs text.
        // A preset hides the field with INVISIBLE, keeping its space, and always enables Next.
        stbNameEditText.setVisibility(showNamesList ? View.VISIBLE : View.INVISIBLE);
        if (!showNamesList) {
            pairingNextButton.setEnabled(true);
            hideKeyboard(stbNameEditText);
        } else {
            pairingNextButton.setEnabled(stbNameEditText.getText().length() > 0);
        }
    }

    protected void dispatchNextClick() {
        getBus().post(new PairingStepsNextClickEvent(PairingStep.STB_NAME, pairingViewData));
    }

    protected void dispatchCancelClick() {
        getBus().post(new PairingStepsCancelClickEvent(PairingStep.STB_NAME));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_pairing_step_stb_name;
    }

    /**
     * onTextChanged runs before afterTextChanged, so the enabled state hideErrorLayout sets is
     * then replaced by one based on length: deleting the last character leaves Next disabled.
     */
    private final TextWatcher stbNameTextEditorWatcher = new BaseTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hideErrorLayout();
        }

        @Override
        public void afterTextChanged(Editable s) {
            pairingNextButton.setEnabled(stbNameEditText.getText().length() > 0);
        }
    };

    private class OttoBusProxy {
        @Subscribe
        public void onPairingStepFragmentFocusedEvent(final PairingStepFragmentFocusedEvent event) {
            // Focus events for other steps are ignored; for this step the event's PairingViewData
            // replaces the fragment's copy before its stored name is read.
            if (event.getPairingStep() == PairingStep.STB_NAME) {
                pairingViewData = event.getPairingViewData();
                // The stored name goes through SCRATCHStringUtils.truncate with 15 and an empty
                // string before filling the field, and setText then runs it through the validator
                // filter, so a rejected name leaves the field empty and the check below disables
                // Next.
                final String stbNameText = SCRATCHStringUtils.truncate(pairingViewData.getStbName(), 15, "");
                stbNameEditText.setText(stbNameText);
                if (0 == stbNameEditText.getText().length()) {
                    pairingNextButton.setEnabled(false);
                }
            }
        }

        @Subscribe
        public void onPairingFailEvent(final PairingFailedEvent event) {
            // No step check here: any PairingFailedEvent received while resumed shows its title
            // and message in this fragment's error layout.
            showErrorLayout(event.pairingFailViewData);
        }
    }
}
