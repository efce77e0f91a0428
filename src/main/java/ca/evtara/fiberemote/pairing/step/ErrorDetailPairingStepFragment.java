/*
 * Shows the pairing error-detail screen with a try-again action and a cancel action. Each action
 * only posts a bus event for the FINAL_ERROR_DETAIL step, and whatever handles that event decides
 * what happens next. The fragment's only view work is marking the title as an accessibility
 * heading once the view exists.
 */
package ca.evtara.fiberemote.pairing.step;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.app.pairing.PairingViewData;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.pairing.event.PairingStepsCancelClickEvent;
import ca.evtara.fiberemote.pairing.event.PairingStepsNextClickEvent;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ErrorDetailPairingStepFragment extends BasePairingStepFragment {

    @BindView(R.id.pairing_step_error_details_title)
    TextView title;

    /**
     * The view data goes into the arguments bundle through getBundle, the same way as in the other
     * pairing steps.
     */
    public static Fragment newInstance(Context context, PairingViewData pairingViewData) {
        return Fragment.instantiate(
                context,
                ErrorDetailPairingStepFragment.class.getName(),
                BasePairingStepFragment.getBundle(pairingViewData)
        );
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public String getNewRelicInteractionName() {
        return ErrorDetailPairingStepFragment.class.getSimpleName();
    }

    @OnClick
    void onPairingTryAgainClick() {
        // Try again is reported as a next-click for this step. Unlike the device-name step, it
        // uses the one-argument constructor and carries no PairingViewData.
        getBus().post(new PairingStepsNextClickEvent(PairingStep.FINAL_ERROR_DETAIL));
    }

    @OnClick
    void onPairingCancelButtonClicked() {
        // Posts only the step, so the handler knows the cancel came from the error-detail screen.
        getBus().post(new PairingStepsCancelClickEvent(PairingStep.FINAL_ERROR_DETAIL));
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle bundle, @NonNull SCRATCHSubscriptionManager scratchSubscriptionManager) {
        super.onViewCreated(view, bundle, scratchSubscriptionManager);
        // Lets screen readers treat the title as a heading they can jump to.
        ViewCompat.setAccessibilityHeading(title, true);
    }

    @Override
    protected int getLayoutResource() {
        // This layout must provide the title, try-again and cancel ids that the binding looks up.
        return R.layout.fragment_pairing_step_error_detail;
    }

}
