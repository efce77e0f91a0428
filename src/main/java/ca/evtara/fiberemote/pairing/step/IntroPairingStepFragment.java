/*
 * Shows the first pairing screen: a title marked as an accessibility heading, plus next and cancel
 * actions. Each action only posts a bus event tagged with the INTRO step and carries no view data.
 * The PairingViewData given to newInstance is stored in the arguments bundle for the base class.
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

public class IntroPairingStepFragment extends BasePairingStepFragment {

    @BindView(R.id.pairing_step_one_title)
    TextView title;

    @Override
    public String getNewRelicInteractionName() {
        return IntroPairingStepFragment.class.getSimpleName();
    }

    /**
     * Builds the fragment by class name through Fragment.instantiate, with the bundle from
     * getBundle as its arguments.
     */
    public static Fragment newInstance(Context context, PairingViewData pairingViewData) {
        return Fragment.instantiate(
                context,
                IntroPairingStepFragment.class.getName(),
                BasePairingStepFragment.getBundle(pairingViewData)
        );
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @OnClick
    void onPairingNextClick() {
        // The one-argument event carries no PairingViewData, because nothing on this screen
        // changes it.
        getBus().post(new PairingStepsNextClickEvent(PairingStep.INTRO));
    }

    @OnClick
    void onPairingCloseButtonClicked() {
        // Posts only the step, so the handler can tell that the flow was cancelled at the intro.
        getBus().post(new PairingStepsCancelClickEvent(PairingStep.INTRO));
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle bundle, @NonNull SCRATCHSubscriptionManager scratchSubscriptionManager) {
        super.onViewCreated(view, bundle, scratchSubscriptionManager);
        // Lets screen readers treat the title as a heading they can jump to.
        ViewCompat.setAccessibilityHeading(title, true);
    }

    @Override
    protected int getLayoutResource() {
        // This layout must contain the title, next and cancel ids that the binding looks up.
        return R.layout.fragment_pairing_step_one_intro;
    }

}
