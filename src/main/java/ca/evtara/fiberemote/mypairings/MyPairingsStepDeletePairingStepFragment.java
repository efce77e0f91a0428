/*
 * Shows the confirmation step for deleting a pairing. The box name passed to newInstance is kept
 * in the arguments bundle and shown in a text view once the view exists. The title is marked as an
 * accessibility heading. Both buttons post a MyPairingsActionsClickEvent for the DELETE step on
 * the bus and differ only in the cancelled flag, so whatever listens on the bus decides what
 * happens next.
 */
package ca.evtara.fiberemote.mypairings;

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

import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.mypairings.event.MyPairingsActionsClickEvent;
import ca.evtara.fiberemote.pairing.step.BasePairingStepFragment;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class MyPairingsStepDeletePairingStepFragment extends BasePairingStepFragment {

    @BindView(R.id.my_pairings_step_delete_stb_name)
    TextView stbName;

    @BindView(R.id.my_pairings_step_delete_title)
    TextView title;

    /**
     * Uses Fragment.instantiate with arguments rather than a constructor so the name survives the
     * fragment being recreated. onViewCreated reads it back under the same StbName key.
     */
    public static Fragment newInstance(Context context, String stbName) {
        Bundle bundle = new Bundle();
        bundle.putString("StbName", stbName);
        return Fragment.instantiate(context, MyPairingsStepDeletePairingStepFragment.class.getName(), bundle);
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public String getNewRelicInteractionName() {
        return MyPairingsStepDeletePairingStepFragment.class.getSimpleName();
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager scratchSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, scratchSubscriptionManager);
        ViewCompat.setAccessibilityHeading(title, true);
        stbName.setText(getArguments().getString("StbName"));
    }

    @OnClick(R.id.pairing_next_btn)
    void onPairingNextClick() {
        // Confirm posts an empty name with cancelled false, so the box name itself is not sent.
        getBus().post(new MyPairingsActionsClickEvent(MyPairingsActionsStep.DELETE, "", false));
    }

    @OnClick(R.id.pairing_cancel_btn)
    void onPairingCloseButtonClicked() {
        // Cancel posts the same DELETE step and empty name, and only the true flag tells a
        // listener the two apart.
        getBus().post(new MyPairingsActionsClickEvent(MyPairingsActionsStep.DELETE, "", true));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my_pairings_step_delete;
    }
}
