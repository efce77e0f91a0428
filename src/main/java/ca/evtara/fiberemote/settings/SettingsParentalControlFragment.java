/*
 * Shows the parental-control settings and gates their editing behind a lock. Each lock or unlock
 * enables or disables the rows, the headers and the casting switch, and flips the shared
 * isFragmentLocked flag. Unlocking happens only through a PIN dialog or, when no PIN exists, a
 * credentials dialog. The three listener fields are how those dialogs report back;
 * currentPINStartupAction and hasForgottenPIN tell a listener which flow it is finishing. On
 * resume, the controller's checkbox state is observed on the UI thread and turned into a loading
 * spinner, an error view or a rebuilt set of rows.
 */
package ca.evtara.fiberemote.settings;

import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PARENTAL_CONTROL_BUTTON_CHANGE_PIN;
import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PARENTAL_CONTROL_BUTTON_DONE;
import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PARENTAL_CONTROL_BUTTON_MODIFY;
import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PARENTAL_CONTROL_BUTTON_RESET_DEFAULTS;
import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PARENTAL_CONTROL_BUTTON_SET_PIN;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.PARENTAL_CONTROL_BUTTON_CHANGE_PIN;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.PARENTAL_CONTROL_BUTTON_SET_PIN;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dynamic.CheckboxGroup;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsController;
import ca.evtara.fiberemote.core.parentalcontrol.bo.ParentalControlCheckboxes;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseAnalyticsAwareLockableFragment;
import ca.evtara.fiberemote.parentalcontrol.ParentalControlPINStartupAction;
import ca.evtara.fiberemote.parentalcontrol.fragment.ParentalControlAuthenticationDialogFragment;
import ca.evtara.fiberemote.parentalcontrol.fragment.ParentalControlPINDialogFragment;
import ca.evtara.fiberemote.parentalcontrol.view.ParentalControlHeaderView;
import ca.evtara.fiberemote.parentalcontrol.view.ParentalControlRowView;
import ca.evtara.fiberemote.view.SwipeableEmptyView;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderSwitchKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.List;

public class SettingsParentalControlFragment extends BaseAnalyticsAwareLockableFragment {
    /**
     * Bundle keys for the two flow fields, and fragment-manager tags under which each dialog is
     * shown and later found again by getParentalControlResetDialogFragmentManager and its
     * siblings.
     */
    private static final String SAVE_STATE_PIN_STARTUP_ACTION = "saveStatePINStartupAction";
    private static final String SAVE_STATE_HAS_FORGOTTEN_PIN = "saveStateHasForgottenPIN";
    private static final String PARENTAL_CONTROL_AUTHENTICATION_DIALOG_TAG = "parentalControlAuthenticationDialogTag";
    private static final String PARENTAL_CONTROL_PIN_DIALOG_TAG = "parentalControlPINDialogTag";
    private static final String PARENTAL_CONTROL_RESET_DIALOG_TAG = "ParentalControlResetDialogFragment";
    private static final SCRATCHObservable<String> unlockButtonAccessibleDescription = SCRATCHObservables.just(ACCESSIBILITY_PARENTAL_CONTROL_BUTTON_MODIFY.get());
    /**
     * Unlike the other three descriptions, this is a behavior subject, so the PIN listeners can
     * switch it between the set and change wordings. Being static, its latest value is shared by
     * every instance of this fragment.
     */
    private static final SCRATCHBehaviorSubject<String> changePINButtonAccessibleDescription = SCRATCHObservables.behaviorSubject(ACCESSIBILITY_PARENTAL_CONTROL_BUTTON_SET_PIN.get());
    private static final SCRATCHObservable<String> resetButtonAccessibleDescription = SCRATCHObservables.just(ACCESSIBILITY_PARENTAL_CONTROL_BUTTON_RESET_DEFAULTS.get());
    private static final SCRATCHObservable<String> doneButtonAccessibleDescription = SCRATCHObservables.just(ACCESSIBILITY_PARENTAL_CONTROL_BUTTON_DONE.get());
    @BindView(R.id.disregard_parental_controls_while_casting_switch)
    SwitchCompat disregardParentalControlsWhileCastingSwitch;
    @BindView(R.id.parental_control_advisories_header_view)
    ParentalControlHeaderView parentalAdvisoriesHeader;
    @BindView(R.id.parental_control_classification_header_view)
    ParentalControlHeaderView canadianClassificationsHeader;
    @BindView(R.id.parental_control_error_container)
    SwipeableEmptyView errorContainer;
    @BindView(R.id.parental_control_change_pin_button_text)
    TextView changePINButtonText;
    @BindView(R.id.parental_control_loading_progressBar)
    View loadingProgress;
    @BindView(R.id.parental_control_ratings_container)
    ViewGroup ratingsContainer;
    @BindView(R.id.parental_control_advisories_container)
    ViewGroup advisoriesContainer;
    @BindView(R.id.parental_control_scroll_view)
    ViewGroup fullLayoutContainer;
    @BindView(R.id.parental_control_locked_action_bar)
    View lockedActionBar;
    @BindView(R.id.parental_control_unlocked_action_bar)
    View unlockedActionBar;
    @BindView(R.id.parental_control_unlock_button)
    View parentalControlUnlockButton;
    @BindView(R.id.parental_control_change_pin_button)
    View parentalControlChangePinButton;
    @BindView(R.id.parental_control_done_button)
    View parentalControlDoneButton;
    @BindView(R.id.parental_control_reset_button)
    View parentalControlResetButton;
    /**
     * Filled by SettingsParentalControlFragment_MembersInjector through setupComponent, and used
     * from onCreate on, so it must be injected before then.
     */
    ParentalControlSettingsController parentalControlSettingsController;
    /**
     * Rows currently in ratingsContainer and advisoriesContainer; lock and unlock walk it to
     * enable or disable them. It is cleared whenever those containers are emptied, so it never
     * points at detached rows.
     */
    private final List<ParentalControlRowView> rowViewList = new ArrayList<>();
    /**
     * Set by displayPINDialog just before the dialog is shown and read back by onPINConfirmed,
     * which dereferences it, so it must have been set there or restored in onCreate. It stays null
     * until the first PIN dialog.
     */
    private ParentalControlPINStartupAction currentPINStartupAction;
    /**
     * True when the credentials dialog came from "forgot PIN". A successful login then removes the
     * PIN instead of asking for a new one.
     */
    private boolean hasForgottenPIN;
    private final ParentalControlPINDialogFragment.PINEventListener pinDialogEventListener =
            new ParentalControlPINDialogFragment.PINEventListener() {

                @Override
                public void onPINConfirmed(String pinCode) {
                    Validate.notEmpty(pinCode);

                    // Only UPDATE_PIN and ENTER_PIN get a step of their own here. Every confirmed
                    // action then shares the steps below.
                    if (currentPINStartupAction.equals(ParentalControlPINStartupAction.UPDATE_PIN)) {
                        parentalControlSettingsController.setPIN(pinCode);
                    } else if (currentPINStartupAction.equals(ParentalControlPINStartupAction.ENTER_PIN)) {
                        unlockParentalControlLayout();
                    }
                    // Shows again the action bar that displayPINDialog hid.
                    displayActionBars(true);
                    // After any confirmed PIN a PIN exists, so both the label and its spoken
                    // description switch to the change wording.
                    changePINButtonText.setText(PARENTAL_CONTROL_BUTTON_CHANGE_PIN.get());
                    changePINButtonAccessibleDescription.notifyEventIfChanged(ACCESSIBILITY_PARENTAL_CONTROL_BUTTON_CHANGE_PIN.get());
                }

                @Override
                public void onForgotPINClicked() {
                    // Replaces the PIN flow with a credentials check that, once validated, removes
                    // the forgotten PIN.
                    displayCredentialsDialog(true);
                }

                @Override
                public void onDialogCancelled() {
                    displayActionBars(true);
                }
            };

    private final ParentalControlAuthenticationDialogFragment.AuthenticationEventListener authDialogEventListener =
            new ParentalControlAuthenticationDialogFragment.AuthenticationEventListener() {

                @Override
                public void onAuthenticationValidated() {

                    // Unlock runs first on both paths. Its switchActionBars call makes the
                    // unlocked bar visible, so the forgot path needs no displayActionBars call.
                    unlockParentalControlLayout();
                    // Ordinary path: no PIN exists yet, so the user is asked to create one with
                    // ACTIVATE_PIN. Forgot path: the PIN is removed and the button goes back to
                    // the set wording.
                    if (!hasForgottenPIN) {
                        displayPINDialog(ParentalControlPINStartupAction.ACTIVATE_PIN);
                    } else {
                        parentalControlSettingsController.removePIN();
                        changePINButtonText.setText(PARENTAL_CONTROL_BUTTON_SET_PIN.get());
                        changePINButtonAccessibleDescription.notifyEventIfChanged(ACCESSIBILITY_PARENTAL_CONTROL_BUTTON_SET_PIN.get());
                    }
                }

                @Override
                public void onDialogCancelled() {
                    displayActionBars(true);
                }
            };


    /**
     * Both reset choices hide the dialog's effect in the same order. Rows are first marked as
     * inheriting their device setting, the dialog is dismissed, and only then is the controller
     * asked to reset.
     */
    private final ParentalControlResetDialogFragment.ParentalControlResetDialogListener parentalControlResetDialogListener =
            new ParentalControlResetDialogFragment.ParentalControlResetDialogListener() {
                @Override
                public void onResetAllDevicesClicked() {
                    displayActionBars(true);
                    for (ParentalControlRowView rowView : rowViewList) {
                        // Updates the rows at once, before the controller's new checkbox state
                        // arrives and rebuilds them.
                        rowView.setDeviceSettingInherited(true);
                    }
                    // The dialog is looked up by tag rather than kept in a field, so a dialog the
                    // fragment manager recreated is found too. A null result means it is already
                    // gone.
                    DialogFragment fragment = getParentalControlResetDialogFragmentManager();
                    if (fragment != null) {
                        fragment.dismiss();
                    }
                    parentalControlSettingsController.resetDefaults();
                }

                @Override
                public void onResetThisDeviceClicked() {
                    displayActionBars(true);
                    for (ParentalControlRowView rowView : rowViewList) {
                        rowView.setDeviceSettingInherited(true);
                    }
                    DialogFragment fragment = getParentalControlResetDialogFragmentManager();
                    if (fragment != null) {
                        fragment.dismiss();
                    }
                    parentalControlSettingsController.resetThisDeviceDefaults();
                }

                @Override
                public void onCancelClicked() {
                    displayActionBars(true);
                    DialogFragment fragment = getParentalControlResetDialogFragmentManager();
                    if (fragment != null) {
                        fragment.dismiss();
                    }
                }
            };

    @Override
    public String getNewRelicInteractionName() {
        // The interaction name is just the simple class name, so it stays the same on every
        // instance.
        return SettingsParentalControlFragment.class.getSimpleName();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        // Reaches SettingsParentalControlFragment_MembersInjector, which sets
        // parentalControlSettingsController.
        fragmentComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);

        registerController(parentalControlSettingsController);

        // After recreation, restore which flow was running and point any still-open dialog at this
        // instance's listeners. Those dialogs got their listeners through setters on the previous
        // instance.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVE_STATE_PIN_STARTUP_ACTION)) {
                // valueOf needs the exact constant name, which onSaveInstanceState wrote with
                // name(). An unknown name would throw IllegalArgumentException.
                currentPINStartupAction = ParentalControlPINStartupAction.valueOf(savedInstanceState.getString(SAVE_STATE_PIN_STARTUP_ACTION));
            }
            if (savedInstanceState.containsKey(SAVE_STATE_HAS_FORGOTTEN_PIN)) {
                hasForgottenPIN = savedInstanceState.getBoolean(SAVE_STATE_HAS_FORGOTTEN_PIN);
            }

            ParentalControlPINDialogFragment parentalControlPINDialogFragment = getPINDialogFromFragmentManager();
            if (parentalControlPINDialogFragment != null) {
                parentalControlPINDialogFragment.setEventListener(pinDialogEventListener);
            }

            ParentalControlAuthenticationDialogFragment parentalControlAuthenticationDialogFragment = getAuthenticationDialogFromFragmentManager();
            if (parentalControlAuthenticationDialogFragment != null) {
                parentalControlAuthenticationDialogFragment.setEventListener(authDialogEventListener);
            }

            ParentalControlResetDialogFragment parentalControlResetDialogFragment = getParentalControlResetDialogFragmentManager();
            if (parentalControlResetDialogFragment != null) {
                parentalControlResetDialogFragment.setListener(parentalControlResetDialogListener);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null until a PIN dialog has been opened. In that case the key is left out and onCreate
        // leaves the field null.
        if (currentPINStartupAction != null) {
            outState.putString(SAVE_STATE_PIN_STARTUP_ACTION, currentPINStartupAction.name());
        }
        outState.putBoolean(SAVE_STATE_HAS_FORGOTTEN_PIN, hasForgottenPIN);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings_parental_control, container, false);
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        return FonseAnalyticsEventStaticPageName.SETTINGS_PARENTAL_CONTROL;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager viewLifecycleSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, viewLifecycleSubscriptionManager);
        // Consume all touches so they don't reach the views underneath
        view.setOnTouchListener((v, event) -> true);
        // Ties the casting switch to the controller's switch model, with the binding ending along
        // with the view lifecycle subscriptions.
        MetaViewBinderSwitchKt.bindMetaSwitchCompat(
                MetaViewBinder.INSTANCE,
                disregardParentalControlsWhileCastingSwitch,
                parentalControlSettingsController.disregardParentalControlsWhileCastingSwitch(),
                viewLifecycleSubscriptionManager
        );

        AccessibleBinder.bindContentDescription(unlockButtonAccessibleDescription, parentalControlUnlockButton, viewLifecycleSubscriptionManager);
        AccessibleBinder.bindContentDescription(changePINButtonAccessibleDescription, parentalControlChangePinButton, viewLifecycleSubscriptionManager);
        AccessibleBinder.bindContentDescription(resetButtonAccessibleDescription, parentalControlResetButton, viewLifecycleSubscriptionManager);
        AccessibleBinder.bindContentDescription(doneButtonAccessibleDescription, parentalControlDoneButton, viewLifecycleSubscriptionManager);
        // Makes accessibility services reach the unlock button before anything inside the scroll
        // view.
        ViewCompat.setAccessibilityDelegate(parentalControlUnlockButton, AccessibilityDelegates.builder().orderBefore(fullLayoutContainer).build());

        // Applies the current lock state to the newly bound views, choosing both the enabled state
        // and the visible action bar.
        if (isFragmentLocked) {
            lockParentalControlLayout();
        } else {
            unlockParentalControlLayout();
        }
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager cycleSubscriptionManager) {
        super.onResume(cycleSubscriptionManager);

        // Added to the resume-cycle manager so the subscription ends with this cycle. observeOn
        // moves events to the UI thread because the callback changes views.
        cycleSubscriptionManager.add(parentalControlSettingsController.settingsCheckboxes()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(settingsCheckboxesCallback(cycleSubscriptionManager))
        );
    }

    @NonNull
    private SCRATCHObservableCallback<SCRATCHStateData<ParentalControlCheckboxes>> settingsCheckboxesCallback(SCRATCHSubscriptionManager cycleSubscriptionManager) {
        // Each event gets a subscription manager from this callback, and rebuildCheckboxes hands
        // it to every row it creates.
        return new SCRATCHObservableCallbackWithChildSubscriptionManager<SCRATCHStateData<ParentalControlCheckboxes>>(cycleSubscriptionManager) {
            @Override
            protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, SCRATCHStateData<ParentalControlCheckboxes> data) {
                // Pending shows the spinner. Otherwise a non-null error shows its message, and
                // anything else rebuilds the rows. getData() is therefore expected to be non-null
                // once the state is no longer pending.
                if (data.isPending()) {
                    displayLoading();
                } else {
                    ParentalControlCheckboxes parentalControlCheckboxes = data.getData();
                    if (parentalControlCheckboxes.error() != null) {
                        displayErrorLayout(parentalControlCheckboxes.error().getMessage());
                    } else {
                        rebuildCheckboxes(parentalControlCheckboxes, subscriptionManager);
                    }
                }
            }

        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relocks on every pause, so coming back needs another PIN or login. The rows are dropped
        // here and rebuilt from the next checkbox event after onResume subscribes again.
        lockParentalControlLayout();
        this.rowViewList.clear();
        this.ratingsContainer.removeAllViews();
        this.advisoriesContainer.removeAllViews();
    }

    private void rebuildCheckboxes(ParentalControlCheckboxes parentalControlCheckboxes, SCRATCHSubscriptionManager subscriptionManager) {
        // hideAll also hides both action bars; the lock or unlock call at the end shows the right
        // one again.
        hideAll();
        fullLayoutContainer.setVisibility(View.VISIBLE);
        rowViewList.clear();

        // The "this device" column appears on both headers only when this device has its own
        // parental control.
        if (parentalControlCheckboxes.hasCurrentDeviceParentalControl()) {
            canadianClassificationsHeader.setThisDeviceVisibility(true);
            parentalAdvisoriesHeader.setThisDeviceVisibility(true);
        } else {
            canadianClassificationsHeader.setThisDeviceVisibility(false);
            parentalAdvisoriesHeader.setThisDeviceVisibility(false);
        }

        ratingsContainer.removeAllViews();
        // Blocked-content rows come first, highlighted as custom-level rows, followed by rating
        // rows in the same container; advisories go to their own container. The same index i picks
        // the entry from both the account default group and the current-device group.
        for (int i = 0; i < parentalControlCheckboxes.tvAccountDefaultBlockedContent().itemCount(); i++) {
            buildAParentalControlSettingRow(i, parentalControlCheckboxes.tvAccountDefaultBlockedContent(), parentalControlCheckboxes.currentDeviceBlockedContent(), ratingsContainer, getActivity(), true, subscriptionManager);
        }
        for (int i = 0; i < parentalControlCheckboxes.tvAccountDefaultRatings().itemCount(); i++) {
            buildAParentalControlSettingRow(i, parentalControlCheckboxes.tvAccountDefaultRatings(), parentalControlCheckboxes.currentDeviceRatings(), ratingsContainer, getActivity(), false, subscriptionManager);
        }
        advisoriesContainer.removeAllViews();
        for (int i = 0; i < parentalControlCheckboxes.tvAccountDefaultAdvisories().itemCount(); i++) {
            buildAParentalControlSettingRow(i, parentalControlCheckboxes.tvAccountDefaultAdvisories(), parentalControlCheckboxes.currentDeviceAdvisories(), advisoriesContainer, getActivity(), false, subscriptionManager);
        }
        // Newly built rows take on the current enabled state, and the action bar that hideAll
        // removed reappears.
        if (isFragmentLocked) {
            lockParentalControlLayout();
        } else {
            unlockParentalControlLayout();
        }
    }

    @OnClick
    public void onDoneClick() {
        // Disables editing and swaps back to the locked action bar.
        lockParentalControlLayout();
    }

    @OnClick
    public void onUnlockClick() {
        // With a PIN, asking for it is enough. Without one, credentials are checked first, and the
        // authentication listener then asks for a new PIN.
        if (parentalControlSettingsController.hasPIN()) {
            displayPINDialog(ParentalControlPINStartupAction.ENTER_PIN);
        } else {
            displayCredentialsDialog(false);
        }
    }

    /**
     * Stores the flag that authDialogEventListener reads and hides the action bar until the dialog
     * reports back. The tag lets onCreate find the dialog after recreation.
     */
    private void displayCredentialsDialog(boolean hasForgottenPIN) {
        this.hasForgottenPIN = hasForgottenPIN;
        displayActionBars(false);
        ParentalControlAuthenticationDialogFragment parentalControlAuthenticationDialogFragment = ParentalControlAuthenticationDialogFragment.newInstance();
        parentalControlAuthenticationDialogFragment.setEventListener(authDialogEventListener);
        parentalControlAuthenticationDialogFragment.show(getActivity().getSupportFragmentManager(), PARENTAL_CONTROL_AUTHENTICATION_DIALOG_TAG);
    }

    @OnClick
    public void onChangePINClick() {
        // Both actions open the same dialog. onPINConfirmed later decides from this value whether
        // setPIN is called.
        if (parentalControlSettingsController.hasPIN()) {
            displayPINDialog(ParentalControlPINStartupAction.UPDATE_PIN);
        } else {
            displayPINDialog(ParentalControlPINStartupAction.SET_PIN);
        }
    }

    @Nullable
    private ParentalControlResetDialogFragment getParentalControlResetDialogFragmentManager() {
        // Returns null when no dialog is registered under the tag. getActivity() must be attached,
        // as it is in every caller here.
        return (ParentalControlResetDialogFragment)
                getActivity().getSupportFragmentManager().findFragmentByTag(PARENTAL_CONTROL_RESET_DIALOG_TAG);
    }

    private ParentalControlAuthenticationDialogFragment getAuthenticationDialogFromFragmentManager() {
        return (ParentalControlAuthenticationDialogFragment)
                getActivity().getSupportFragmentManager()
                        .findFragmentByTag(PARENTAL_CONTROL_AUTHENTICATION_DIALOG_TAG);
    }

    private ParentalControlPINDialogFragment getPINDialogFromFragmentManager() {
        return (ParentalControlPINDialogFragment)
                getActivity().getSupportFragmentManager()
                        .findFragmentByTag(PARENTAL_CONTROL_PIN_DIALOG_TAG);
    }

    private void displayPINDialog(ParentalControlPINStartupAction parentalControlPINStartupAction) {
        // Recorded before show so that onPINConfirmed and saved state know which flow the dialog
        // belongs to.
        this.currentPINStartupAction = parentalControlPINStartupAction;
        displayActionBars(false);
        ParentalControlPINDialogFragment parentalControlPINDialogFragment = ParentalControlPINDialogFragment.newInstance(parentalControlPINStartupAction);
        parentalControlPINDialogFragment.setEventListener(pinDialogEventListener);
        parentalControlPINDialogFragment.show(getActivity().getSupportFragmentManager(), PARENTAL_CONTROL_PIN_DIALOG_TAG);
    }

    @OnClick
    public void onResetClick() {
        displayActionBars(false);
        // The dialog is told whether this device has its own parental control, which decides the
        // reset choices it can offer.
        ParentalControlResetDialogFragment fragment = ParentalControlResetDialogFragment.newInstance(parentalControlSettingsController.hasCurrentDeviceParentalControl());
        fragment.setListener(parentalControlResetDialogListener);
        fragment.show(getActivity().getSupportFragmentManager(), PARENTAL_CONTROL_RESET_DIALOG_TAG);
    }

    /**
     * Touches only the bar that matches the current lock state. For example, while locked it shows
     * or hides lockedActionBar and leaves unlockedActionBar as it is.
     */
    private void displayActionBars(boolean displayAction) {
        (isFragmentLocked ? lockedActionBar : unlockedActionBar).setVisibility(displayAction ? View.VISIBLE : View.GONE);
    }

    private void displayLoading() {
        hideAll();
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * The message is shown as the error view's subtitle.
     */
    private void displayErrorLayout(String serviceCallFailed) {
        hideAll();
        errorContainer.show();
        errorContainer.setMessageSubTitle(serviceCallFailed);
    }

    /**
     * Brings the screen to a blank state. Each display method calls this first, so only one of
     * loading, error or content is visible at a time.
     */
    private void hideAll() {
        loadingProgress.setVisibility(View.GONE);
        errorContainer.hide();
        fullLayoutContainer.setVisibility(View.GONE);
        lockedActionBar.setVisibility(View.GONE);
        unlockedActionBar.setVisibility(View.GONE);
    }

    private void buildAParentalControlSettingRow(int index,
                                                 CheckboxGroup checkboxGroup,
                                                 CheckboxGroup currentDeviceCheckboxGroup,
                                                 ViewGroup containerView,
                                                 Context context,
                                                 boolean customLevelRow,
                                                 SCRATCHSubscriptionManager itemSubscriptionManager) {
        // A null context, as when getActivity() is detached, adds no row, and rowViewList and the
        // container stay unchanged.
        if (context != null) {
            ParentalControlRowView parentalControlRowView = new ParentalControlRowView(context);
            // Custom-level rows always get their own color. Other rows are shaded only at even
            // indexes: with five rows, indexes 0, 2 and 4 are shaded while 1 and 3 keep the
            // default. The index restarts at 0 for each group.
            if (customLevelRow) {
                parentalControlRowView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.parental_control_custom_level_bg_row_color));
            } else {
                if (index % 2 == 0) {
                    parentalControlRowView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.parental_control_alternate_bg_row_color));
                }
            }

            // The row reads item index from both groups, and its subscriptions live in
            // itemSubscriptionManager.
            parentalControlRowView.setCheckboxItem(checkboxGroup, currentDeviceCheckboxGroup, index, itemSubscriptionManager);
            rowViewList.add(parentalControlRowView);
            containerView.addView(parentalControlRowView);
        }
    }

    private void lockParentalControlLayout() {
        // Sets isFragmentLocked to true and shows the locked bar before every editable control is
        // disabled.
        switchActionBars(true);
        for (ParentalControlRowView parentalControlRowView : rowViewList) {
            parentalControlRowView.setEnabled(false);
        }
        canadianClassificationsHeader.setEnabled(false);
        parentalAdvisoriesHeader.setEnabled(false);
        disregardParentalControlsWhileCastingSwitch.setEnabled(false);
    }

    private void unlockParentalControlLayout() {
        switchActionBars(false);
        for (ParentalControlRowView parentalControlRowView : rowViewList) {
            parentalControlRowView.setEnabled(true);
        }
        canadianClassificationsHeader.setEnabled(true);
        parentalAdvisoriesHeader.setEnabled(true);
        disregardParentalControlsWhileCastingSwitch.setEnabled(true);
    }

    private void switchActionBars(boolean lockFragment) {
        // The shared flag is updated together with the bars, so exactly one of them is visible
        // afterwards.
        isFragmentLocked = lockFragment;
        lockedActionBar.setVisibility(lockFragment ? View.VISIBLE : View.GONE);
        unlockedActionBar.setVisibility(lockFragment ? View.GONE : View.VISIBLE);
    }
}
