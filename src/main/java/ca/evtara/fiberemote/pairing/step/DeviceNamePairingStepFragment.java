/*
 * Shows a pairing step where the user types a device name, and an injected validator limits the
 * text as it is typed. An input filter rejects any edit that would leave the text invalid. When a
 * focus event for the STB_NAME step arrives on the Otto bus, the fragment takes that event's
 * PairingViewData and shows its device name. Pressing next writes the typed name back into that
 * object and posts a next-click event for DEVICE_NAME, while cancel posts only a cancel event. The
 * focus listener is attached in onResume and removed in onPause.
 */
package ca.evtara.fiberemote.pairing.step;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.app.pairing.PairingViewData;
import ca.evtara.fiberemote.core.pairing.validator.PairingNameInputValidator;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.pairing.event.PairingStepFragmentFocusedEvent;
import ca.evtara.fiberemote.pairing.event.PairingStepsCancelClickEvent;
import ca.evtara.fiberemote.pairing.event.PairingStepsNextClickEvent;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.squareup.otto.Subscribe;

public class DeviceNamePairingStepFragment extends BasePairingStepFragment {

    @Override
    public String getNewRelicInteractionName() {
        return DeviceNamePairingStepFragment.class.getSimpleName();
    }

    @BindView(R.id.pairing_step_four_device_name_title)
    TextView title;
    @BindView(R.id.pairing_step_four_edit)
    EditText deviceNameEditText;
    /**
     * Set by setupComponent's inject call. The filter lambda reads it on every keystroke, so
     * injection has to happen before the user starts typing.
     */
    @Inject
    PairingNameInputValidator nameInputValidator;

    /**
     * Fragment.instantiate creates the fragment through its no-argument constructor and attaches
     * the bundle from getBundle as arguments, so the view data travels in those arguments.
     */
    public static Fragment newInstance(Context context, PairingViewData pairingViewData) {
        return Fragment.instantiate(
                context,
                DeviceNamePairingStepFragment.class.getName(),
                BasePairingStepFragment.getBundle(pairingViewData)
        );
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle bundle, @NonNull SCRATCHSubscriptionManager scratchSubscriptionManager) {
        super.onViewCreated(view, bundle, scratchSubscriptionManager);
        // Lets screen readers treat the title as a heading they can jump to.
        ViewCompat.setAccessibilityHeading(title, true);
        setInputFilter();
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onResume(subscriptionManager);
        // The listener comes from the base class. It is attached here and detached in onPause, so
        // it only sees focus changes while the fragment is resumed.
        deviceNameEditText.setOnFocusChangeListener(onFocusChangedListener);
        // Gives focus back to the field when the base class flag shows the keyboard was active.
        if (isKeyboardActive) {
            deviceNameEditText.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        deviceNameEditText.setOnFocusChangeListener(null);
    }

    public void setInputFilter() {
        // Validates the text as it would read after the edit. For example, dest "Den" and
        // source "s" checks "Dens". Returning source keeps the edit unchanged; returning "" drops
        // the typed characters.
        InputFilter nameInputFilter = (source, start, end, dest, dstart, dend) -> {
            // A deletion has an empty source, so both branches return an empty replacement and the
            // deletion always goes through. For example, deleting "s" from "Dens" leaves "Den"
            // whether or not the validator accepts it.
            String result = String.valueOf(dest.subSequence(0, dstart)) + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            if (nameInputValidator.isValid(result)) {
                return source;
            } else {
                return "";
            }
        };

        // setFilters replaces the whole filter array, so any filter declared for this field in the
        // layout, such as a length limit, no longer applies.
        deviceNameEditText.setFilters(new InputFilter[]{nameInputFilter});
    }

    @Subscribe
    public void onPairingStepFragmentFocusedEvent(final PairingStepFragmentFocusedEvent event) {
        // Focus events for other steps are ignored, so only a focus on STB_NAME replaces
        // pairingViewData.
        if (event.getPairingStep() == PairingStep.STB_NAME) {
            pairingViewData = event.getPairingViewData();
            // setText runs through the filter installed in setInputFilter. A stored name that the
            // validator rejects is therefore replaced with an empty string, and the field shows
            // nothing.
            deviceNameEditText.setText(pairingViewData.getDeviceName());
        }
    }

    @OnClick
    void onPairingNextClick() {
        hideKeyboard(deviceNameEditText);
        // updating cached device name as entered by the user
        pairingViewData.setDeviceName(deviceNameEditText.getText().toString());
        // The event carries the same pairingViewData instance that was just updated, so its
        // handler sees the typed name.
        getBus().post(new PairingStepsNextClickEvent(PairingStep.DEVICE_NAME, pairingViewData));
    }

    @OnClick
    void onPairingCloseButtonClicked() {
        hideKeyboard(deviceNameEditText);
        // Cancel sends no view data, so a name that was edited but never confirmed with next is
        // not written into pairingViewData.
        getBus().post(new PairingStepsCancelClickEvent(PairingStep.DEVICE_NAME));
    }

    @Override
    protected int getLayoutResource() {
        // This layout must contain every id the binding class looks up, or binding throws.
        return R.layout.fragment_pairing_step_four_device_name;
    }

}
