/*
 * Dialog showing the delete and rename actions for one paired set-top box as two pages of a
 * ViewPager. newInstance stores the starting step and the box's fields in the arguments bundle,
 * and getStbViewData rebuilds an StbViewDataImpl from them each time one is needed. Clicks from
 * the pages arrive through the @Subscribe handler and go to MyPairingsController. While resumed,
 * the fragment is also the controller's STB listener, closing itself on a rename and reposting
 * failures to the bus.
 */
package ca.evtara.fiberemote.mypairings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import ca.evtara.fiberemote.app.pairing.PairingFailViewData;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.LegacyDialogFragment;
import ca.evtara.fiberemote.mypairings.event.MyPairingsActionsClickEvent;
import ca.evtara.fiberemote.pairing.event.PairingFailedEvent;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.Validate;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class MyPairingsActionsFragment extends LegacyDialogFragment implements MyPairingsController.StbEventsListener {

    @Inject MyPairingsController myPairingsController;

    @BindView(R.id.pairing_pager) ViewPager viewPager;
    private PagerAdapter myPairingsStepsPagerAdapter;

    public static MyPairingsActionsFragment newInstance(MyPairingsActionsStep startingPairingStep, StbViewData stbViewData) {
        MyPairingsActionsFragment fragment = new MyPairingsActionsFragment();
        Bundle bundle = new Bundle();

        // Stores the step's id, not its page position; onViewCreated maps it back with
        // MyPairingsActionsStep.get.
        bundle.putInt("startingPairingStep", startingPairingStep.getStepId());

        bundle.putString("stbViewData_name", stbViewData.getName());
        // Saved as the constant's name and restored with valueOf in getStbViewData, so both sides
        // must use the same StbType names.
        bundle.putString("stbViewData_type", stbViewData.getType().name());
        bundle.putString("stbViewData_usn", stbViewData.getUsn());
        bundle.putString("stbViewData_externalId", stbViewData.getExternalId());

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerController(myPairingsController);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pairing_steps, container, false);
    }

    @Override
    public String getNewRelicInteractionName() {
        return MyPairingsActionsFragment.class.getSimpleName();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        myPairingsStepsPagerAdapter = new MyPairingsStepsPagerAdapter(getChildFragmentManager());
        // With only two pages, a limit of 2 keeps both page fragments alive once created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(myPairingsStepsPagerAdapter);

        Bundle extras = Validate.notNull(getArguments());
        // An id with no matching step makes get return null, and the switch in goToStep then
        // throws NullPointerException.
        goToStep(MyPairingsActionsStep.get(extras.getInt("startingPairingStep")));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller keeps this listener only while attached, and onPause clears it, so rename
        // results and failures that arrive while paused are not delivered here.
        myPairingsController.registerForStbEvents(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        myPairingsController.unregisterFromStbEvents();
    }

    @Override
    public void onStbRenamed() {
        getSectionLoader().closeMyPairingsActions();
    }

    @Override
    public void onFailure(PairingFailViewData pairingFailViewData) {
        getBus().post(new PairingFailedEvent(pairingFailViewData));
    }

    @Subscribe
    public void onMyPairingsActionsClickEvent(MyPairingsActionsClickEvent myPairingsActionsClickEvent) {
        // A cancelled click closes the dialog without changing the pairing.
        if (myPairingsActionsClickEvent.getIsCancelled()) {
            getSectionLoader().closeMyPairingsActions();
        } else {
            switch (myPairingsActionsClickEvent.getPairingStep()) {
                case DELETE:
                    myPairingsController.deletePairedStb(getStbViewData());
                    // Delete closes at once, while rename waits for onStbRenamed to close the
                    // dialog.
                    getSectionLoader().closeMyPairingsActions();
                    break;
                case RENAME:
                    myPairingsController.renamePairedStb(getStbViewData(), myPairingsActionsClickEvent.getStbName());
                    break;
                default:
                    throw new UnsupportedOperationException("Unhandled PairingStep  = " + myPairingsActionsClickEvent.getPairingStep());
            }
        }
    }

    private StbViewData getStbViewData() {
        Bundle extras = Validate.notNull(getArguments());
        return new StbViewDataImpl(extras.getString("stbViewData_name"),
                                   StbViewData.StbType.valueOf(extras.getString("stbViewData_type")),
                                   extras.getString("stbViewData_usn"),
                                   extras.getString("stbViewData_externalId"));
    }

    private void goToStep(MyPairingsActionsStep pairingStep) {
        switch (pairingStep) {
            case DELETE:
                // Page 0 is DELETE and page 1 is RENAME, matching getItem, although RENAME has
                // step id 0 and DELETE step id 1.
                viewPager.setCurrentItem(0, false);
                break;
            case RENAME:
                viewPager.setCurrentItem(1, false);
                break;
            default:
                throw new UnsupportedOperationException("Unhandled PairingStep  = " + pairingStep);
        }
    }

    public class MyPairingsStepsPagerAdapter extends FragmentStatePagerAdapter {

        public MyPairingsStepsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MyPairingsActionsStep step = position == 0 ? MyPairingsActionsStep.DELETE : MyPairingsActionsStep.RENAME;
            // Each page gets the box name, read afresh from the arguments bundle.
            return step.createInstance(getActivity(), getStbViewData().getName());
        }

        @Override
        public int getCount() {
            // Two, one page per step.
            return MyPairingsActionsStep.values().length;
        }
    }
}
