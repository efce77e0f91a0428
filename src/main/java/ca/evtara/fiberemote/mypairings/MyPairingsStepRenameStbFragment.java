/*
 * Reuses the box-naming pairing step from the parent class to rename an already paired box. The
 * current name arrives through the newInstance arguments and is shown in a text view made visible
 * in onViewCreated. The next button gets the rename label. The two dispatch overrides post
 * MyPairingsActionsClickEvent for the RENAME step on the bus.
 */
package ca.evtara.fiberemote.mypairings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import ca.evtara.fiberemote.app.pairing.PairingViewData;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.mypairings.event.MyPairingsActionsClickEvent;
import ca.evtara.fiberemote.pairing.step.StbNamePairingStepFragment;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class MyPairingsStepRenameStbFragment extends StbNamePairingStepFragment {

    @BindView(R.id.pairing_next_btn)
    Button pairingNextBtn;

    @BindView(R.id.my_pairings_step_delete_stb_name)
    TextView deleteStbNameTextView;

    public static Fragment newInstance(Context context, String stbName) {
        Bundle bundle = new Bundle();
        bundle.putString("StbName", stbName);
        return Fragment.instantiate(context, MyPairingsStepRenameStbFragment.class.getName(), bundle);
    }

    @Override
    public String getNewRelicInteractionName() {
        return MyPairingsStepRenameStbFragment.class.getSimpleName();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager scratchSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, scratchSubscriptionManager);
        // Replaces whatever pairingViewData held after super.onViewCreated returns;
        // dispatchNextClick reads the new name through this field.
        pairingViewData = new PairingViewData();
        pairingNextBtn.setText(CoreLocalizedStrings.ONBOARDING_BUTTON_RENAME.get());
        deleteStbNameTextView.setVisibility(View.VISIBLE);
        // Shows the current name, read back under the StbName key that newInstance wrote.
        deleteStbNameTextView.setText(getArguments().getString("StbName"));
    }

    @Override
    protected void dispatchNextClick() {
        // Sends the name held in pairingViewData with cancelled false, while dispatchCancelClick
        // sends an empty name with true.
        getBus().post(new MyPairingsActionsClickEvent(MyPairingsActionsStep.RENAME, pairingViewData.getStbName(), false));
    }

    @Override
    protected void dispatchCancelClick() {
        getBus().post(new MyPairingsActionsClickEvent(MyPairingsActionsStep.RENAME, "", true));
    }
}
