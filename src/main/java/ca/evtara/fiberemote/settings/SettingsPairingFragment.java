/*
 * Shows the receivers paired to the account in a header grid and lets the user select one box to
 * rename or delete, or start a new pairing. The selection lives in selectedBoxChange, a behavior
 * subject holding a box index or -1; its value drives the action bar's enabled state, the buttons'
 * spoken descriptions, the saved instance state and back handling. The pairing controller delivers
 * list changes through onPairingListChanged between onResume and onPause, and each change switches
 * the screen between loading, no-receiver and paired modes. The current pairing button is
 * published through pairingButtonObservable, whose subscribers attach its click handler and enable
 * it only on a connected network whose type is not MOBILE.
 */
package ca.evtara.fiberemote.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.app.pairing.PairingListChangeReason;
import ca.evtara.fiberemote.app.pairing.TvAccountViewData;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseAnalyticsAwareFragment;
import ca.evtara.fiberemote.mypairings.MyPairingsActionsStep;
import ca.evtara.fiberemote.mypairings.MyPairingsController;
import ca.evtara.fiberemote.settings.adapters.PairingGridViewAdapter;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.view.TintedStateButton;
import ca.virginmobile.tv.android.R;

import com.android.photos.views.HeaderGridView;
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.gofragmentmanager.BackableFragment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.List;

public class SettingsPairingFragment extends BaseAnalyticsAwareFragment implements MyPairingsController.OnPairingListChangedEventListener, BackableFragment {
    private static final Integer NO_RECEIVER_SELECTED_INDEX = -1;

    /**
     * Read once when the class initializes, then bound to whichever pairing button is current.
     */
    public static final SCRATCHObservable<String> PAIRING_BUTTON_ACCESSIBLE_DESCRIPTION =
            SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PAIRING_NEW_BUTTON.get());

    @BindView(R.id.activityIndicator)
    View activityIndicator;

    @BindView(R.id.no_receiver_paired_group)
    LinearLayout noReceiverPairedContainer;

    @BindView(R.id.receiver_detected_group)
    LinearLayout receiverDetectedContainer;

    @BindView(R.id.paired_receivers_container)
    LinearLayout receiversContainer;

    @BindView(R.id.pairing_action_bar)
    LinearLayout receiversActionBar;

    @BindView(R.id.paired_receiver_box_group)
    HeaderGridView pairedReceiverGridView;

    @BindView(R.id.paired_receivers_address_text)
    TextView addressText;

    @BindView(R.id.rename_button)
    TintedStateButton renameButton;

    @BindView(R.id.delete_button)
    TintedStateButton deleteButton;

    @Inject
    MyPairingsController controller;

    @Inject
    NetworkStateService networkStateService;
    /**
     * Holds the pairing button of the container now shown, or empty when that container has none;
     * it starts empty until onViewCreated publishes one.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<TintedStateButton>> pairingButtonObservable = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<TintedStateButton>empty());

    private PairingGridViewAdapter pairingGridViewAdapter;

    /**
     * Box index in adapter terms, which exclude header cells; it starts at -1, meaning no box is
     * selected.
     */
    private final SCRATCHBehaviorSubject<Integer> selectedBoxChange = SCRATCHObservables.behaviorSubject(NO_RECEIVER_SELECTED_INDEX);

    /**
     * Marks the restored selection once the grid's children exist; the box index is shifted past
     * the header cells and the scroll offset.
     */
    private final Runnable selectionRunnableTask = new Runnable() {
        @Override
        public void run() {
            View selectedView = getBoxChildView(selectedBoxChange.getLastResult());
            if (selectedView != null) {
                selectedView.setSelected(true);
            }
        }
    };

    /**
     * Bound to the looper of the thread that constructs the fragment; refreshSelectedState posts
     * the selection task to it, and onPause removes that task.
     */
    private final Handler selectionHandler = new Handler();

    @Override
    public String getNewRelicInteractionName() {
        return SettingsPairingFragment.class.getSimpleName();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        registerController(controller);
        // The adapter gets the delete and rename callbacks, which take an adapter position and
        // return whether they acted.
        pairingGridViewAdapter = new PairingGridViewAdapter(getActivity(), this::deleteBoxActionCallback, this::renameBoxActionCallback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_pairing, container, false);
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        return controller.analyticsEventPageName();
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        pairedReceiverGridView.setAdapter(pairingGridViewAdapter);
        // Grid positions count header cells, and each header fills a whole row; with one header
        // and 3 columns, a click at position 4 becomes box index 1.
        pairedReceiverGridView.setOnItemClickListener((parent, clickedView, position, id) -> setPairingBoxSelectedState(clickedView, position - (pairedReceiverGridView.getHeaderViewCount() * pairedReceiverGridView.getNumColumns())));

        // The subject keeps its last value, so restoring it here still reaches the subscriptions
        // made below; refreshSelectedState then highlights the box after layout.
        if (savedInstanceState != null) {
            selectedBoxChange.notifyEvent(savedInstanceState.getInt("ReceiverBoxIndex"));
            refreshSelectedState();
        }

        // Publishes the detected container's button first; pairedReceiversMode later swaps in the
        // button from the receivers container.
        setPairingButtonOnClick(receiverDetectedContainer);

        // Turns the index into the box name, or an empty string when nothing valid is selected;
        // the delete and rename descriptions are formatted from it.
        SCRATCHObservable<String> name = selectedBoxChange.map(new SelectedBoxIndexToNameMapper(pairingGridViewAdapter));

        SCRATCHObservable<String> deleteButtonContentDescription = name.map(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PAIRING_DELETE_BUTTON_ACCESSIBLE_DESCRIPTION_MASK::getFormatted);
        SCRATCHObservable<String> renameButtonContentDescription = name.map(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PAIRING_RENAME_BUTTON_ACCESSIBLE_DESCRIPTION_MASK::getFormatted);

        AccessibleBinder.bindContentDescription(deleteButtonContentDescription, deleteButton, subscriptionManager);
        AccessibleBinder.bindContentDescription(renameButtonContentDescription, renameButton, subscriptionManager);

        // Enables delete and rename on the UI thread whenever the index differs from -1.
        selectedBoxChange
                .observeOn(UiThreadDispatchQueue.newInstance())
                .map(SCRATCHMappers.isNotEqualTo(NO_RECEIVER_SELECTED_INDEX))
                .subscribe(subscriptionManager, this::enableActionBar);

        pairingButtonObservable
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (optionalPairingButton, childSubscriptionManager) -> {
                    // An empty value, published when the container has no pairing button, leaves
                    // the click handler and description untouched.
                    if (optionalPairingButton.isPresent()) {
                        TintedStateButton pairingButton = optionalPairingButton.get();
                        AccessibleBinder.bindContentDescription(PAIRING_BUTTON_ACCESSIBLE_DESCRIPTION, pairingButton, childSubscriptionManager);
                        pairingButton.setOnClickListener((View v) ->  {
                            ViewHelper.blockDoubleClicks(pairingButton);
                            getSectionLoader().loadPairing();
                        });
                    }
                });
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onResume(subscriptionManager);
        // The indicator stays visible until the controller's first list change hides it.
        loadingMode();
        controller.registerForPairingsListChanged(this);

        final SCRATCHObservable<NetworkState> networkStateObservable = networkStateService.networkState();
        // Recomputes whenever the button or the network state changes. For example, a connected
        // non-mobile network enables the button, while a mobile or disconnected state disables it.
        SCRATCHObservableCombineLatest.builder()
                .append(pairingButtonObservable)
                .append(networkStateObservable)
                .buildEx()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager,
                        latestValue -> {
                            SCRATCHOptional<TintedStateButton> optionalPairingButton = latestValue.from(pairingButtonObservable);
                            if (optionalPairingButton.isPresent()) {
                                NetworkState networkState = latestValue.from(networkStateObservable);
                                optionalPairingButton.get().setEnabled(networkState.isConnected() && networkState.getNetworkType() != NetworkType.MOBILE);
                        }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.unregisterFromPairingsListChanged();
        // Cancels a pending delayed selection so it cannot touch the grid after pause.
        selectionHandler.removeCallbacks(selectionRunnableTask);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the index, which may be -1; onViewCreated reads it back under the same key.
        outState.putInt("ReceiverBoxIndex", selectedBoxChange.getLastResult());
    }

    /**
     * Toggles selection. Tapping an unselected box marks it and publishes its index. Tapping the
     * selected box, or passing a negative position or a null view, unmarks the current box and
     * publishes -1. With box 2 selected, tapping box 2 publishes -1, and tapping box 0 publishes
     * 0.
     */
    private void setPairingBoxSelectedState(View view, int position) {
        Integer currentIndex = selectedBoxChange.getLastResult();

        if (position >= 0 && position != currentIndex && view != null) {
            view.setSelected(true);
        } else {
            if (currentIndex >= 0) {
                View currentView = getBoxChildView(currentIndex);
                if (currentView != null) {
                    currentView.setSelected(false);
                }
            }

            position = NO_RECEIVER_SELECTED_INDEX;
        }

        selectedBoxChange.notifyEvent(position);
    }

    private void enableActionBar(boolean isEnabled) {
        deleteButton.setEnabled(isEnabled);
        renameButton.setEnabled(isEnabled);
    }

    /**
     * Children exist only for rows that are laid out. With one header over 3 columns and first
     * visible position 3, box 1 maps to child 1; an index outside the visible children gives null.
     */
    private View getBoxChildView(int boxIndex) {
        return pairedReceiverGridView.getChildAt(boxIndex + pairedReceiverGridView.getHeaderViewCount() * pairedReceiverGridView.getNumColumns() - pairedReceiverGridView.getFirstVisiblePosition());
    }

    private void unselectBox() {
        setPairingBoxSelectedState(null, NO_RECEIVER_SELECTED_INDEX);
    }

    @OnClick(R.id.delete_button)
    void onBoxActionDeleteClick() {
        deleteBoxActionCallback(selectedBoxChange.getLastResult());
    }

    /**
     * Shared by the action bar and the adapter's cell actions; a negative position does nothing
     * and returns false.
     */
    private boolean deleteBoxActionCallback(int position) {
        if (position >= 0) {
            this.getSectionLoader().loadMyPairingsActions(MyPairingsActionsStep.DELETE, pairingGridViewAdapter.getItem(position));
            return true;
        }
        return false;
    }

    @OnClick(R.id.rename_button)
    void onBoxActionRenameClick() {
        renameBoxActionCallback(selectedBoxChange.getLastResult());
    }

    private boolean renameBoxActionCallback(int position) {
        if (position >= 0) {
            this.getSectionLoader().loadMyPairingsActions(MyPairingsActionsStep.RENAME, pairingGridViewAdapter.getItem(position));
            return true;
        }
        return false;
    }

    /**
     * Publishes the container's pairing button, or empty if it has none; the cast fails at runtime
     * if that id holds a view of another type.
     */
    private void setPairingButtonOnClick(View container) {
        pairingButtonObservable.notifyEvent(SCRATCHOptional.ofNullable((TintedStateButton) container.findViewById(R.id.pairing_button)));
    }

    /**
     * The callback may arrive off the UI thread, so the work is moved onto it; once the fragment
     * has no activity, the update is dropped.
     */
    @Override
    public void onPairingListChanged(final List<TvAccountViewData> tvAccountViewDatas, final PairingListChangeReason pairingListChangeReason) {
        ThreadUtil.runOnUiThread(() -> {
            if (getActivity() == null) {
                return;
            }

            activityIndicator.setVisibility(View.GONE);
            // Adding or removing a receiver can shift box positions, so the saved index is
            // cleared; other change reasons keep the selection.
            if (pairingListChangeReason == PairingListChangeReason.STB_DELETED || pairingListChangeReason == PairingListChangeReason.STB_ADDED) {
                unselectBox();
            }

            // An empty list switches to the no-receiver mode; otherwise only the first account is
            // shown.
            if (tvAccountViewDatas.size() == 0) {
                noReceiverPairedMode();
            } else {
                pairedReceiversMode(tvAccountViewDatas);
            }
        });
    }

    /**
     * Waits for the next layout pass so grid children exist, then posts the selection task 50 ms
     * later. The listener removes itself after one pass, and any task still pending is replaced.
     * Nothing happens when no box is selected or the grid is not bound yet.
     */
    private void refreshSelectedState() {
        if (selectedBoxChange.getLastResult() >= 0 && pairedReceiverGridView != null) {
            pairedReceiverGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            SettingsPairingFragment.this.pairedReceiverGridView
                                    .getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);

                            selectionHandler.removeCallbacks(selectionRunnableTask);
                            selectionHandler.postDelayed(selectionRunnableTask, 50);
                        }
                    }
            );
        }
    }

    private void pairedReceiversMode(final List<TvAccountViewData> tvAccountViewDataList) {
        noReceiverPairedContainer.setVisibility(View.GONE);
        receiversContainer.setVisibility(View.VISIBLE);

        // The pairing button is taken from the receivers container in this mode
        setPairingButtonOnClick(receiversContainer);

        // Only the first account's address and paired boxes are shown; a null first element falls
        // back to the no-receiver mode.
        final TvAccountViewData tvAccountViewData = tvAccountViewDataList.get(0);
        if (tvAccountViewData != null) {
            if (!StringUtils.isBlank(tvAccountViewData.getAddress())) {
                addressText.setText(tvAccountViewData.getAddress());
                addressText.setVisibility(View.VISIBLE);
            } else {
                addressText.setVisibility(View.GONE);
            }
            pairingGridViewAdapter.setData(tvAccountViewData.getAssociatedPairedStbList());
            // Re-applies the highlight once the grid lays out the new data.
            refreshSelectedState();
        } else {
            noReceiverPairedMode();
        }
    }

    /**
     * Clears the boxes, shows the detected and no-receiver groups, publishes the detected
     * container's button and drops any selection.
     */
    private void noReceiverPairedMode() {
        pairingGridViewAdapter.clear();
        receiversContainer.setVisibility(View.GONE);
        receiverDetectedContainer.setVisibility(View.VISIBLE);
        noReceiverPairedContainer.setVisibility(View.VISIBLE);
        setPairingButtonOnClick(receiverDetectedContainer);
        unselectBox();
    }

    /**
     * Hides all three content groups and leaves only the activity indicator visible.
     */
    private void loadingMode() {
        receiverDetectedContainer.setVisibility(View.GONE);
        noReceiverPairedContainer.setVisibility(View.GONE);
        receiversContainer.setVisibility(View.GONE);
        activityIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Back clears the selection and reports the press as handled only if a box was selected.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = selectedBoxChange.getLastResult() >= 0;
        unselectBox();
        return handled;
    }

    /**
     * Being static, the mapper holds only the adapter and keeps no reference to the fragment.
     */
    private static class SelectedBoxIndexToNameMapper implements SCRATCHFunction<Integer, String> {

        private final PairingGridViewAdapter adapter;

        public SelectedBoxIndexToNameMapper(PairingGridViewAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public String apply(Integer selectedBoxIndex) {
            // The index can outlast a data change, so it is checked against the adapter's current
            // count; out of range gives an empty name.
            return selectedBoxIndex >= 0 && selectedBoxIndex < adapter.getCount() ? adapter.getItem(selectedBoxIndex).getName() : "";
        }
    }
}
