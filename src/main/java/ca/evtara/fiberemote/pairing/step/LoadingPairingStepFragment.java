/*
 * A pairing step with no widgets or handlers of its own. It supplies only its layout, its simple
 * class name and its injection, and leaves everything else to BasePairingStepFragment.
 */
package ca.evtara.fiberemote.pairing.step;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.app.pairing.PairingViewData;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.virginmobile.tv.android.R;

public class LoadingPairingStepFragment extends BasePairingStepFragment {

    /**
     * Puts the view data into the arguments through getBundle, like every other step.
     */
    public static Fragment newInstance(Context context, PairingViewData pairingViewData) {
        return Fragment.instantiate(
                context,
                LoadingPairingStepFragment.class.getName(),
                BasePairingStepFragment.getBundle(pairingViewData)
        );
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        // Injection still runs even though this class declares no injected fields, so whatever the
        // base class needs is filled in.
        fragmentComponent.inject(this);
    }

    @Override
    public String getNewRelicInteractionName() {
        return LoadingPairingStepFragment.class.getSimpleName();
    }

    @Override
    protected int getLayoutResource() {
        // Nothing is bound from this layout, so it needs no particular ids.
        return R.layout.fragment_pairing_step_loading;
    }

}
