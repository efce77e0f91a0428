/*
 * Checks the device's network as a pairing step and, on any non-mobile connection, listens for Stb
 * discovery. Each onStart subscribes to connectivity changes from the injected controller,
 * delivered on the UI dispatch queue, and resets the screen to its loading view. Every
 * NetworkState then chooses one of three ViewAnimator children: success with the network name when
 * connected on a non-mobile type, and error when connected on mobile or offline. On the success
 * path the fragment also subscribes to discovery and shows a found message on the first non-empty
 * result. Next is enabled only in the success view.
 */
package ca.evtara.fiberemote.pairing.step;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.app.pairing.PairingViewData;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.pairing.NetworkPairingStepController;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.pairing.event.PairingStepsCancelClickEvent;
import ca.evtara.fiberemote.pairing.event.PairingStepsNextClickEvent;
import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class NetworkPairingStepFragment extends BasePairingStepFragment {

    @Override
    public String getNewRelicInteractionName() {
        return NetworkPairingStepFragment.class.getSimpleName();
    }

    /**
     * Child 0 is the inspecting view, 1 the success view and 2 the error view, as the three show
     * methods set them. The layout's children must follow this order.
     */
    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;
    @BindView(R.id.pairing_step_network_ssid)
    TextView ssid;
    @BindView(R.id.pairing_step_network_text)
    TextView text;
    @BindView(R.id.pairing_step_network_content_container)
    View contentContainer;
    @BindView(R.id.pairing_next_btn)
    Button nextButton;

    /**
     * Supplies the connectivity and discovery streams. It is injected by setupComponent and
     * registered with the base class in onCreate.
     */
    @Inject
    NetworkPairingStepController networkPairingStepController;

    public static Fragment newInstance(Context context, PairingViewData pairingViewData) {
        return Fragment.instantiate(
                context,
                NetworkPairingStepFragment.class.getName(),
                BasePairingStepFragment.getBundle(pairingViewData)
        );
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstance, @NonNull SCRATCHSubscriptionManager scratchSubscriptionManager) {
        super.onCreate(savedInstance, scratchSubscriptionManager);
        // Registered during creation, before onStart first subscribes to the controller's streams.
        registerController(networkPairingStepController);
    }

    @Override
    protected void onStart(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onStart(subscriptionManager);
        // The subscription is added to the manager passed in for this start. observeOn delivers
        // each NetworkState on the UI queue because the callback changes views.
        subscriptionManager.add(networkPairingStepController.onConnectivityChanged()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(connectivityChangedCallback(subscriptionManager)));
        // Each start puts the screen back to inspecting, with next disabled, until a NetworkState
        // arrives.
        showLoadingLayout();
    }

    @NonNull
    private SCRATCHObservableCallback<NetworkState> connectivityChangedCallback(SCRATCHSubscriptionManager subscriptionManager) {
        // The callback gives each event a child of the manager passed here, and the discovery
        // subscription goes into that child rather than into the start manager.
        return new SCRATCHObservableCallbackWithChildSubscriptionManager<NetworkState>(subscriptionManager) {
            @Override
            protected void onEvent(SCRATCHSubscriptionManager innerChildSubscription, NetworkState networkState) {
                evaluateConnectivityResult(networkState, innerChildSubscription);
            }
        };
    }

    private void evaluateConnectivityResult(NetworkState networkState, SCRATCHSubscriptionManager subscriptionManager) {
        boolean onConnected = networkState.isConnected();
        // Any type other than MOBILE counts as Wi-Fi here, so MOBILE is the only type that leads
        // to the mobile-network error.
        boolean onWifi = networkState.getNetworkType() != NetworkType.MOBILE;

        if (onConnected) {
            if (onWifi) {
                // Discovery starts before the labels are set, and its found message can later
                // replace the on-Wi-Fi text.
                subscribeToStbDiscoveryEvent(subscriptionManager);
                String isConnectedToWifiLabel = CoreLocalizedStrings.PAIRING_NETWORK_STEP_ON_WIFI_NETWORKS.get();
                showSuccessLayout(isConnectedToWifiLabel);
                // Removes double quotes from the name, so a name reported as "Home" with its
                // quotes is shown as Home.
                String networkName = networkState.getNetworkName().replace("\"", "");
                showNetworkInfo(networkName);
                // Gives accessibility services one combined description for the whole container,
                // made of the label and the network name joined by commas.
                contentContainer.setContentDescription(StringUtils.joinStringsWithCommaSeparator(new String[]{isConnectedToWifiLabel, networkName}));
            } else {
                String onNetwork = CoreLocalizedStrings.PAIRING_NETWORK_STEP_MOBILE_NETWORK.get();
                showErrorLayout(onNetwork);
                // Clears and hides the network name so that a previous network's name does not
                // remain after the device moves to mobile or goes offline.
                hideNetworkInfo();
                contentContainer.setContentDescription(onNetwork);
            }
        } else {
            String isNotConnectedLabel = CoreLocalizedStrings.PAIRING_NETWORK_STEP_OFFLINE.get();
            showErrorLayout(isNotConnectedLabel);
            hideNetworkInfo();
            contentContainer.setContentDescription(isNotConnectedLabel);
        }
    }

    private void showNetworkInfo(String networkName) {
        ssid.setText(networkName);
        ssid.setVisibility(View.VISIBLE);
    }

    private void hideNetworkInfo() {
        // The text is emptied as well as hidden, so a later showNetworkInfo starts from the new
        // name.
        ssid.setText("");
        ssid.setVisibility(View.GONE);
    }

    private void subscribeToStbDiscoveryEvent(SCRATCHSubscriptionManager subscriptionManager) {
        subscriptionManager.add(networkPairingStepController.onStbDiscovered()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe((token, result) -> {
                    // Empty results are skipped and the subscription stays open. On the first
                    // non-empty result the token cancels it, so later discoveries cannot reset the
                    // text again.
                    if (!result.isEmpty()) {
                        token.cancel();
                        showSuccessLayout(CoreLocalizedStrings.PAIRING_NETWORK_STEP_STB_FOUND_SUCCESS.get());
                    }
                }));
    }

    @OnClick(R.id.pairing_next_btn)
    void onPairingNextClick(Button button) {
        // Posts only the step; no view data travels with this event.
        getBus().post(new PairingStepsNextClickEvent(PairingStep.NETWORK));
    }

    @OnClick
    void onPairingCloseButtonClicked() {
        // Posts only the step; no view data travels with this event.
        getBus().post(new PairingStepsCancelClickEvent(PairingStep.NETWORK));
    }

    void showLoadingLayout() {
        // Shows child 0 and disables next, which the user can use only from the success view.
        viewAnimator.setDisplayedChild(0);
        text.setText(CoreLocalizedStrings.PAIRING_NETWORK_STEP_INSPECTING_NETWORK.get());
        nextButton.setEnabled(false);
    }

    /**
     * The parameter hides the text field, which is why the body uses this.text.
     */
    void showSuccessLayout(String text) {
        viewAnimator.setDisplayedChild(1);
        this.text.setText(text);
        nextButton.setEnabled(true);
        // Sets the button label only here; the loading and error views leave whatever label was
        // already there.
        nextButton.setText(CoreLocalizedStrings.ONBOARDING_BUTTON_NEXT.get());
    }

    /**
     * Next is disabled in both error cases, so the screen leaves this state only through cancel or
     * a later NetworkState that reaches the success view.
     */
    void showErrorLayout(String text) {
        viewAnimator.setDisplayedChild(2);
        this.text.setText(text);
        nextButton.setEnabled(false);
    }

    @Override
    protected int getLayoutResource() {
        // This layout must contain the animator, network name, text, container and next-button ids
        // that this fragment binds.
        return R.layout.fragment_pairing_step_network;
    }

}
