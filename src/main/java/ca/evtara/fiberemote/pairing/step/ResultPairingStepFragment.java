/*
 * Shows the last pairing step, switching a ViewAnimator between a success child and an error
 * child. changeState records whether pairing failed and picks the child, and changeCoupling
 * records the coupling flag that hides the warning message on success. onResume replays both
 * stored values so the screen matches them when it returns. Its buttons post next or cancel events
 * for the FINAL step on the bus, or ask PairingController to close pairing on the TV.
 */
package ca.evtara.fiberemote.pairing.step;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.app.pairing.PairingViewData;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.pairing.PairingController;
import ca.evtara.fiberemote.pairing.event.PairingStepsCancelClickEvent;
import ca.evtara.fiberemote.pairing.event.PairingStepsNextClickEvent;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ResultPairingStepFragment extends BasePairingStepFragment implements BasePairingStepFragment.UpdatableStatePairingStep {

    @BindView(R.id.pairing_step_final_view_animator)
    ViewAnimator viewAnimator;

    @BindView(R.id.pairing_step_error_title)
    @Nullable
    TextView errorTitle;

    @BindView(R.id.pairing_step_success_message_2)
    @Nullable
    TextView successWithWarningMessage;

    @Inject
    PairingController pairingController;

    /**
     * Both flags start false, so a first onResume with no earlier changeState call shows the
     * success child with successWithWarningMessage visible.
     */
    private Boolean isStateInError = false;
    private boolean isTightlyCoupled = false;

    public static Fragment newInstance(Context context, PairingViewData pairingViewData) {
        return Fragment.instantiate(context, ResultPairingStepFragment.class.getName(),
                                    BasePairingStepFragment.getBundle(pairingViewData));
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public String getNewRelicInteractionName() {
        return ResultPairingStepFragment.class.getSimpleName();
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onResume(subscriptionManager);
        // changeState runs before changeCoupling here, so the warning visibility set by
        // showSuccessLayout uses the coupling value held at that moment; a new value passed to
        // changeCoupling shows only on the next changeState(false).
        changeState(isStateInError);
        changeCoupling(isTightlyCoupled);
    }

    @OnClick(R.id.pairing_start_btn)
    void onPairingStartClick() {
        getBus().post(new PairingStepsNextClickEvent(PairingStep.FINAL));
    }

    @OnClick(R.id.pairing_close_pairing_btn)
    void onCloseMyPairingOnMyTvClick() {
        pairingController.closePairingScreenOnTv();
    }

    /**
     * Retrying posts the same next event as the start button; both report the FINAL step to bus
     * listeners.
     */
    @OnClick(R.id.pairing_try_again_btn)
    void onPairingTryAgainClick() {
        getBus().post(new PairingStepsNextClickEvent(PairingStep.FINAL));
    }

    @OnClick(R.id.pairing_cancel_btn)
    void onPairingCancelButtonClicked() {
        getBus().post(new PairingStepsCancelClickEvent(PairingStep.FINAL));
    }

    private void showSuccessLayout() {
        successWithWarningMessage.setVisibility(isTightlyCoupled ? View.GONE : View.VISIBLE);
        // Child 0 holds the success layout; showErrorLayout uses child 1.
        viewAnimator.setDisplayedChild(0);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_pairing_step_final;
    }

    private void showErrorLayout() {
        viewAnimator.setDisplayedChild(1);

        if (null != errorTitle) {
            ViewCompat.setAccessibilityHeading(errorTitle, true);
        }
    }

    @Override
    public void changeState(Boolean pairingStepState) {
        isStateInError = pairingStepState;
        if (pairingStepState) {
            showErrorLayout();
        } else {
            showSuccessLayout();
        }
    }

    @Override
    public void changeCoupling(boolean isTightlyCoupled) {
        // While the error state is set, coupling updates are dropped, so the value kept is the
        // last one received before the failure.
        if (!isStateInError) {
            this.isTightlyCoupled = isTightlyCoupled;
        }
    }
}
