/*
 * A dialog with three choices for resetting parental control: this device, all devices, or cancel.
 * The caller passes a flag to newInstance that decides whether the this-device button is shown,
 * and registers an optional listener. Button clicks, and cancelling the dialog, are forwarded to
 * that listener. Views are bound by hand in onViewCreated.
 */
package ca.evtara.fiberemote.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.LegacyDialogFragment;
import ca.virginmobile.tv.android.R;

public class ParentalControlResetDialogFragment extends LegacyDialogFragment {
    /**
     * The only button kept as a field, because its visibility depends on the argument flag.
     */
    @BindView(R.id.parental_control_settings_reset_this_device_btn)
    Button resetButton;

    /**
     * May be null; clicks are then ignored. It is not stored in the arguments, so a recreated
     * dialog has no listener until setListener is called again.
     */
    private ParentalControlResetDialogListener listener;

    public interface ParentalControlResetDialogListener {
        void onCancelClicked();

        void onResetThisDeviceClicked();

        void onResetAllDevicesClicked();
    }

    /**
     * The flag goes into the arguments bundle so it survives recreation.
     */
    public static ParentalControlResetDialogFragment newInstance(boolean hasCurrentDeviceForItem) {
        ParentalControlResetDialogFragment parentalControlResetDialogFragment = new ParentalControlResetDialogFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onViewCreated.
        bundle.putBoolean("hasCurrentDevice", hasCurrentDeviceForItem);
        parentalControlResetDialogFragment.setArguments(bundle);
        return parentalControlResetDialogFragment;
    }

    @Override
    public String getNewRelicInteractionName() {
        return ParentalControlResetDialogFragment.class.getSimpleName();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_parental_control_settings_reset, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding is done here, after super, because the inflated view only exists at this point.
        ButterKnife.bind(this, view);

        boolean hasCurrentDevice = getArguments().getBoolean("hasCurrentDevice");
        // For example, false hides the this-device button with GONE, so it takes no space in the
        // layout.
        resetButton.setVisibility(hasCurrentDevice ? View.VISIBLE : View.GONE);
    }

    /**
     * The target ids are given in the ViewBinding class rather than in this annotation.
     */
    @OnClick
    public void onResetAllDevicesButtonClicked() {
        if (listener != null) {
            listener.onResetAllDevicesClicked();
        }
    }

    @OnClick
    public void onResetThisDeviceButtonClicked() {
        if (listener != null) {
            listener.onResetThisDeviceClicked();
        }
    }

    @OnClick
    public void onCancelButtonClicked() {
        if (listener != null) {
            listener.onCancelClicked();
        }
    }

    /**
     * Cancelling, for example with back or an outside tap, reports the same event as the cancel
     * button, then dismisses the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelClicked();
        }
        dismiss();
    }

    public void setListener(ParentalControlResetDialogListener listener) {
        this.listener = listener;
    }
}
