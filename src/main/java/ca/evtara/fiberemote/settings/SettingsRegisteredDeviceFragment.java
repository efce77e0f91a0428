/*
 * Shows the registered devices in a grid and lets the user select one and delete it, behind
 * parental control. The controller's device info and header text are observed on the UI thread.
 * Each device update switches between the grid with its action bar, an empty view and an error
 * view. A tap toggles a single selection, which enables the delete button and sets its accessible
 * description. Deletion goes through removeSpecificDevice. When modifications are locked, it saves
 * the position and opens an unlock dialog. That dialog's success callback unlocks and calls it
 * again, which shows the confirmation.
 */
package ca.evtara.fiberemote.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.device.registered.RegisteredDevice;
import ca.evtara.fiberemote.core.device.registered.RegisteredDevicesInfo;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.settings.RegisteredDevicesController;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseAnalyticsAwareLockableFragment;
import ca.evtara.fiberemote.parentalcontrol.ParentalControlMode;
import ca.evtara.fiberemote.parentalcontrol.ParentalControlPINStartupAction;
import ca.evtara.fiberemote.parentalcontrol.ParentalControlUnlockManager;
import ca.evtara.fiberemote.parentalcontrol.ParentalControlUnlockManagerImpl;
import ca.evtara.fiberemote.settings.adapters.RegisteredDeviceGridViewAdapter;
import ca.evtara.fiberemote.view.SwipeableEmptyView;
import ca.evtara.fiberemote.view.TintedStateButton;
import ca.virginmobile.tv.android.R;

import com.dralanor.gofragmentmanager.BackableFragment;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.List;

public class SettingsRegisteredDeviceFragment extends BaseAnalyticsAwareLockableFragment implements BackableFragment {

    /**
     * Filled by setupComponent through the fragment component. The controller supplies the device
     * list, header text and analytics page name, and removes devices by udid.
     */
    @Inject
    RegisteredDevicesController registeredDeviceController;

    @Inject
    ParentalControlService parentalControlService;

    @Inject
    MetaUserInterfaceService metaUserInterfaceService;

    /**
     * Not bound by annotation: onViewCreated looks it up inside registeredDeviceHeader, and
     * onHeaderTextChanged writes each header string into it.
     */
    private TextView registeredDeviceHeaderText;

    @BindView(R.id.registered_devices_container)
    View registeredDevicesContainer;

    @BindView(R.id.registered_devices_gridview)
    GridView registeredDeviceGridView;

    @BindView(R.id.registered_device_loading_progressBar)
    View loadingProgress;

    @BindView(R.id.registered_device_action_bar)
    LinearLayout actionBar;

    @BindView(R.id.no_data_view)
    SwipeableEmptyView emptyView;

    @BindView(R.id.error_view)
    SwipeableEmptyView errorView;

    @BindView(R.id.delete_button)
    TintedStateButton deleteButton;

    @BindView(R.id.delete_button_text)
    TextView deleteButtonText;

    @BindView(R.id.registered_devices_header)
    FrameLayout registeredDeviceHeader;

    /**
     * Created once in onCreate and set on the grid in onViewCreated. Its data is what
     * enableDeleteButton and the delete confirmation index by position.
     */
    private RegisteredDeviceGridViewAdapter registeredDeviceGridViewAdapter;

    /**
     * -1 means nothing is selected. Otherwise this is the adapter position of the selected cell,
     * and enableDeleteButton also uses it to index the adapter data.
     */
    private int currentSelectedDeviceIndex = -1;
    /**
     * The position saved when a removal must wait for an unlock, which onUnlockSuccess hands back
     * to removeSpecificDevice. It stays -1 until the first such request and keeps its value after
     * the retry.
     */
    private int pendingRemovalPosition = -1;
    /**
     * Both are created in onCreate. The same listener is passed to every PIN or credentials dialog
     * that the unlock manager opens.
     */
    private ParentalControlUnlockManager parentalControlUnlockManager;
    private UnlockManagerEventListener unlockManagerEventListener;

    @Override
    protected void setupComponent(@NonNull FragmentComponent component) {
        component.inject(this);
    }

    /**
     * attachToRoot is false, so the layout is returned unattached and the container adds it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_registered_devices, container, false);
    }

    /**
     * Uses the class's simple name as the interaction name.
     */
    @Override
    public String getNewRelicInteractionName() {
        return SettingsRegisteredDeviceFragment.class.getSimpleName();
    }

    /**
     * Builds the objects that belong to the fragment rather than to its view: the unlock manager,
     * the adapter tied to the activity, and the unlock listener holding the parental control
     * service.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        parentalControlUnlockManager = new ParentalControlUnlockManagerImpl();
        registeredDeviceGridViewAdapter = new RegisteredDeviceGridViewAdapter(getActivity());
        unlockManagerEventListener = new UnlockManagerEventListener(parentalControlService);
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        return registeredDeviceController.analyticsEventPageName();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onViewCreated(@NonNull View view,
                                 @Nullable Bundle savedInstanceState,
                                 @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        // The delete button starts disabled. With the index at -1, this takes the branch of
        // enableDeleteButton that does not read the adapter.
        enableDeleteButton(false);
        // Returning true marks each touch that reaches the root as handled, so the event is not
        // passed on to the parent.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume every touch on the root view
                return true;
            }
        });
        registeredDeviceHeaderText = (TextView) registeredDeviceHeader.findViewById(R.id.registered_devices_grid_header_text);

        registeredDeviceGridView.setAdapter(registeredDeviceGridViewAdapter);
        // Each tap goes through setDeviceSelectedState, which toggles the single selection.
        registeredDeviceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> p, View v, int position, long id) {
                setDeviceSelectedState(v, position);
            }
        });

        // The listener gets this fragment, so its accessibility actions can call
        // removeSpecificDevice for a cell.
        registeredDeviceGridView.setOnHierarchyChangeListener(new HierarchyChangeListener(this));

        // Both streams are observed on the UI thread because their callbacks write to views. Their
        // tokens go to the subscription manager along with the attach token.
        subscriptionManager.add(registeredDeviceController.registeredDevicesInfo()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(registeredDevicesInfoChanged()));

        subscriptionManager.add(registeredDeviceController.headerText()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(onHeaderTextChanged()));

        // attach is called only after both subscriptions are registered.
        subscriptionManager.add(registeredDeviceController.attach());
    }

    @NonNull
    private SCRATCHObservableCallback<String> onHeaderTextChanged() {
        return new SCRATCHObservableCallback<String>() {
            @Override
            public void onEvent(SCRATCHObservableToken token, String data) {
                registeredDeviceHeaderText.setText(data);
            }
        };
    }

    /**
     * A null device list and an empty one both show the empty view.
     */
    @NonNull
    private SCRATCHObservableCallback<SCRATCHStateData<RegisteredDevicesInfo>> registeredDevicesInfoChanged() {
        return new SCRATCHObservableCallback<SCRATCHStateData<RegisteredDevicesInfo>>() {
            @Override
            public void onEvent(SCRATCHObservableToken token, SCRATCHStateData<RegisteredDevicesInfo> data) {
                // Errors take priority over data. A state that is neither an error nor a success
                // with data changes nothing, so the loading progress stays as it was.
                if (data.hasErrors()) {
                    showErrorView();
                } else if (data.isSuccess() && data.getData() != null) {
                    List<RegisteredDevice> registeredDevices = data.getData().devices();
                    if (registeredDevices != null && registeredDevices.size() > 0) {
                        displayRegisteredDevices(registeredDevices);
                    } else {
                        showEmptyView();
                    }
                }
            }
        };
    }

    /**
     * Clears the old highlight, then either selects the new cell or clears the selection. The
     * selection is cleared when the position is the same as the current one, when it is negative,
     * or when v is null. Example: with index 10 selected and first visible position 8, child 2 is
     * unselected. Tapping 10 again then leaves nothing selected and disables delete.
     */
    private void setDeviceSelectedState(View v, int position) {
        if (currentSelectedDeviceIndex >= 0) {
            // getChildAt takes an index among the visible children, hence the subtraction. It
            // returns null when the old cell has scrolled off screen, and then nothing is
            // unselected.
            View view = registeredDeviceGridView.getChildAt(currentSelectedDeviceIndex - registeredDeviceGridView.getFirstVisiblePosition());
            if (view != null) {
                view.setSelected(false);
            }
        }

        if (position >= 0 && position != currentSelectedDeviceIndex && v != null) {
            v.setSelected(true);
            // The index is set before enableDeleteButton(true) because that method reads the
            // device name at this index.
            currentSelectedDeviceIndex = position;
            enableDeleteButton(true);
        } else {
            currentSelectedDeviceIndex = -1;
            enableDeleteButton(false);
        }
    }

    /**
     * Modifications are locked again every time the screen pauses, so a later deletion asks for an
     * unlock again. Then dismissDialog is called.
     */
    @Override
    public void onPause() {
        super.onPause();
        parentalControlService.lockModifications();
        dismissDialog();
    }

    /**
     * Hides both the empty and error views, shows the action bar and replaces the adapter data.
     * The current selection index is not reset here.
     */
    private void displayRegisteredDevices(List<RegisteredDevice> registeredDevices) {
        hideEmptyView();
        hideErrorView();
        displayActionButton(true);
        registeredDeviceGridViewAdapter.setData(registeredDevices);
    }

    /**
     * When isEnabled is true, currentSelectedDeviceIndex must be a valid position in the adapter
     * data, because the accessible description is built from that device's name. When it is false,
     * the plain delete label is used.
     */
    private void enableDeleteButton(boolean isEnabled) {
        deleteButton.setEnabled(isEnabled);
        deleteButtonText.setEnabled(isEnabled);

        //Accessibility
        String deleteDescription;
        if (isEnabled) {
            String deviceName = registeredDeviceGridViewAdapter.getData().get(currentSelectedDeviceIndex).name();
            deleteDescription = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PAIRING_DELETE_BUTTON_ACCESSIBLE_DESCRIPTION_MASK.getFormatted(deviceName);
        } else {
            deleteDescription = CoreLocalizedStrings.PAIRING_DELETE_BUTTON.get();
        }
        deleteButton.setContentDescription(deleteDescription);
    }

    /**
     * Animates only on a real change: showing when the bar is GONE slides it up, and hiding when
     * it is VISIBLE slides it down. Repeat calls with the same value do nothing.
     */
    private void displayActionButton(boolean display) {
        if (display) {
            if (actionBar.getVisibility() == View.GONE) {
                Animation bottomUp = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                        R.anim.bottom_up);
                actionBar.startAnimation(bottomUp);
                actionBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (actionBar.getVisibility() == View.VISIBLE) {
                Animation bottomDown = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                        R.anim.bottom_down);
                actionBar.startAnimation(bottomDown);
                actionBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null view with position -1 always takes the clearing branch.
     */
    private void deselectCurrentSelectedDevice() {
        setDeviceSelectedState(null, -1);
    }

    /**
     * Does nothing while detached from an activity, which the unlock dialogs need, or while no
     * device is selected.
     */
    @OnClick(R.id.delete_button)
    void onActionDeleteClick() {
        if (getActivity() != null) {
            if (currentSelectedDeviceIndex != -1) {
                removeSpecificDevice(currentSelectedDeviceIndex);
            }
        }
    }

    /**
     * Each show method hides the grid and the other placeholder. The hide methods touch only their
     * own view, which is why displayRegisteredDevices calls both.
     */
    private void showEmptyView() {
        displayActionButton(false);
        loadingProgress.setVisibility(View.GONE);
        registeredDevicesContainer.setVisibility(View.GONE);
        errorView.hide();
        emptyView.show();
    }

    private void hideEmptyView() {
        loadingProgress.setVisibility(View.GONE);
        registeredDevicesContainer.setVisibility(View.VISIBLE);
        emptyView.hide();
    }

    private void showErrorView() {
        displayActionButton(false);
        loadingProgress.setVisibility(View.GONE);
        registeredDevicesContainer.setVisibility(View.GONE);
        emptyView.hide();
        errorView.show();
    }

    private void hideErrorView() {
        loadingProgress.setVisibility(View.GONE);
        registeredDevicesContainer.setVisibility(View.VISIBLE);
        errorView.hide();
    }

    /**
     * Back is consumed when the action bar is visible and a device is selected, and it clears the
     * selection. Otherwise false lets the caller handle it.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if (actionBar.getVisibility() == View.VISIBLE && currentSelectedDeviceIndex != -1) {
            deselectCurrentSelectedDevice();
            handled = true;
        }
        return handled;
    }

    /**
     * When unlocked, asks for confirmation and removes the device by udid only once the user
     * confirms. Otherwise it opens the PIN dialog if a PIN exists, or the credentials dialog if
     * not. After unlock, the listener retries with this position.
     */
    public void removeSpecificDevice(final int position) {
        if (parentalControlService.isUnlockedForModifications()) {
            // The dialog has a delete button and a cancel button, and only the delete button's
            // callback removes anything.
            final MetaConfirmationDialogWithCustomState state = new MetaConfirmationDialogWithCustomState();
            final MetaButtonImpl deleteButton = state.newButton()
                    .setText(CoreLocalizedStrings.BUTTON_DELETE_DEVICE.get())
                    .setButtonStyle(MetaButtonStyle.DEFAULT)
                    .setExecuteCallback(new Executable.Callback<MetaButton>() {
                        @Override
                        public void onExecute(MetaButton param) {
                            if (position != -1) {
                                // The item is read when the user confirms, so the position is
                                // resolved against the adapter data at that moment.
                                RegisteredDevice registeredDevice = registeredDeviceGridViewAdapter.getItem(position);
                                if (registeredDevice != null) {
                                    registeredDeviceController.removeRegisteredDevice(registeredDevice.udid());
                                }
                            }
                        }
                    });
            state.setState(state.newCustomState()
                    .setTitle(CoreLocalizedStrings.ALERT_REMOVE_DEVICE_TITLE.get())
                    .setMessage(CoreLocalizedStrings.ALERT_REMOVE_DEVICE_MESSAGE.get())
                    .addButton(deleteButton)
                    .addButton(state.newCancelButton()));
            metaUserInterfaceService.askConfirmation(state);
        } else {
            // Saves the position so onUnlockSuccess can retry it. Which dialog opens depends on
            // whether a PIN has been set.
            pendingRemovalPosition = position;
            if (parentalControlService.hasPIN()) {
                parentalControlUnlockManager.showPINDialog(getActivity(), ParentalControlPINStartupAction.ENTER_PIN, unlockManagerEventListener);
            } else {
                parentalControlUnlockManager.showCredentialsDialog(getActivity(), ParentalControlMode.MODIFY, unlockManagerEventListener);
            }
        }
    }

    /**
     * Adds an accessibility action to each cell as the grid adds it. The action's label is
     * formatted from the name the cell shows at that moment.
     */
    private class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {

        private SettingsRegisteredDeviceFragment settingsFragment;

        public HierarchyChangeListener(SettingsRegisteredDeviceFragment settingsFragment) {
            this.settingsFragment = settingsFragment;
        }

        @Override
        public void onChildViewAdded(final View parent, final View child) {
            TextView textView = (TextView) child.findViewById(R.id.element_name);
            String deviceName = textView.getText().toString();
            String accessibilityDescription = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PAIRING_DELETE_BUTTON_ACCESSIBLE_DESCRIPTION_MASK.getFormatted(deviceName);
            ViewCompat.addAccessibilityAction(child, accessibilityDescription, new AccessibilityViewCommand() {
                @Override
                public boolean perform(View view, @Nullable CommandArguments arguments) {
                    // The position is looked up when the action runs, so a reused cell maps to its
                    // current item. A result of -1 means the view is no longer a visible child, so
                    // nothing is removed, yet the action still reports success.
                    int position = ((GridView) parent).getPositionForView(child);
                    if (position != -1) {
                        settingsFragment.removeSpecificDevice(position);
                    }
                    return true;
                }
            });
        }

        @Override
        public void onChildViewRemoved(View view, View view1) {
            //Do Nothing
        }
    }

    /**
     * Receives the outcome of the unlock dialog opened for a pending removal.
     */
    private class UnlockManagerEventListener implements ParentalControlUnlockManager.ParentalControlUnlockManagerEventListener {

        private final ParentalControlService parentalControlService;

        private UnlockManagerEventListener(ParentalControlService parentalControlService) {
            this.parentalControlService = parentalControlService;
        }

        @Override
        public void onUnlockSuccess() {
            // Unlocking first makes the retry take the confirmation branch of removeSpecificDevice
            // instead of opening another unlock dialog.
            parentalControlService.unlockForModifications();
            removeSpecificDevice(pendingRemovalPosition);
        }

        /**
         * On cancel the removal is abandoned. pendingRemovalPosition keeps its value until the
         * next locked request replaces it.
         */
        @Override
        public void onUnlockCancel() {
            // nothing to do here
        }
    }
}
