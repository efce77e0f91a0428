/*
 * Hosts the pairing flow as a dialog whose ViewPager shows one page per PairingStep, and drives
 * that flow as a state machine. Step fragments post next and cancel click events on the bus.
 * setState then picks the following step and either moves the pager at once or asks the injected
 * PairingController to pair, rename or complete pairing. The controller answers through the
 * PairingListener callbacks, which move the pager or, on failure, either hand the error back to
 * the page on screen or jump to the final step in error mode. currentStep, nextStep,
 * pairingViewData and the error and coupling flags are shared between the click handlers, the
 * callbacks and the pager adapter.
 */
package ca.evtara.fiberemote.pairing;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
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

import javax.inject.Inject;

import butterknife.BindView;

import ca.evtara.fiberemote.app.pairing.PairingFailViewData;
import ca.evtara.fiberemote.app.pairing.PairingViewData;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.LegacyDialogFragment;
import ca.evtara.fiberemote.pairing.event.PairingFailedEvent;
import ca.evtara.fiberemote.pairing.event.PairingStepFragmentFocusedEvent;
import ca.evtara.fiberemote.pairing.event.PairingStepsCancelClickEvent;
import ca.evtara.fiberemote.pairing.event.PairingStepsNextClickEvent;
import ca.evtara.fiberemote.pairing.step.BasePairingStepFragment;
import ca.evtara.fiberemote.pairing.step.PairingStep;
import ca.virginmobile.tv.android.R;

import com.squareup.otto.Subscribe;

public class PairingFragment extends LegacyDialogFragment implements PairingController.PairingListener
{
    /**
     * Injected through setupComponent and must be set before onViewCreated, which registers this
     * fragment as its listener and attaches it.
     */
    @Inject
    PairingController pairingController;

    @BindView(R.id.pairing_pager)
    ViewPager viewPager;

    /**
     * Created in onViewCreated. setErrorStep and setFinalStep call notifyDataSetChanged on it to
     * push the error and coupling flags to the final page.
     */
    private PagerAdapter stepsPagerAdapter;

    /**
     * Latest pairing data, replaced by next click events that carry data and by the controller
     * callbacks. It is handed to each new step page and to each focused event.
     */
    private PairingViewData pairingViewData;

    /**
     * Step the pager currently shows. The controller callbacks check it so that a late answer does
     * not move the pager away from another step.
     */
    private PairingStep currentStep = PairingStep.INTRO;
    /**
     * Target of the next goToNextStep call; it is null until setState or a callback first sets it.
     */
    private PairingStep nextStep;
    /**
     * Set to false in onCreate, to true by setErrorStep and to false by setFinalStep. It is read
     * by the FINAL case and by getItemPosition.
     */
    private Boolean isPairingInError;
    private boolean isTightlyCoupled = false;
    /**
     * Device reported by onPairingCompleted; it stays null until pairing completes.
     */
    protected WatchableDevice pairedDevice = null;

    public PairingFragment()
    {
    }

    public static PairingFragment newInstance()
    {
        return new PairingFragment();
    }

    @Override
    protected void setupComponent( @NonNull FragmentComponent fragmentComponent )
    {
        fragmentComponent.inject( this );
    }

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        this.isPairingInError = false;
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.dialog_pairing_steps, container, false );
    }

    @Override
    public String getNewRelicInteractionName()
    {
        return PairingFragment.class.getSimpleName();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated( view, savedInstanceState );
        this.pairingViewData = new PairingViewData();
        this.stepsPagerAdapter = new PairingStepsPagerAdapter( getChildFragmentManager() );
        // Keeps every step page alive, since there are as many pages as PairingStep values. Each
        // step fragment therefore stays subscribed and gets focused and failed events even when
        // off screen.
        this.viewPager.setOffscreenPageLimit( PairingStep.values().length );
        this.viewPager.setAdapter( this.stepsPagerAdapter );
        // The listener is set before attach so that any callback fired from attach already reaches
        // this fragment.
        this.pairingController.setPairingListener( this );
        // Only one attachment is allowed. onDestroyView detaches, so a recreated view can attach
        // again.
        if ( pairingController.isAttached() )
        {
            throw new IllegalArgumentException( "PairingController can only be attached once" );
        }
        pairingController.attach();
    }

    @Override
    public void onDestroyView()
    {
        // Detaches before clearing the listener, the reverse of the order used in onViewCreated.
        this.pairingController.detach();
        this.pairingController.setPairingListener( null );
        super.onDestroyView();
    }

    @Subscribe
    public void onPairingStepsCancelClickEvent( PairingStepsCancelClickEvent pairingStepsCancelClickEvent )
    {
        // A cancel from any step closes the pairing; the step it carries is not used on this path.
        setState(pairingStepsCancelClickEvent.getPairingStep(), null, true);
    }

    @Subscribe
    public void onPairingStepsNextClickEvent( PairingStepsNextClickEvent pairingStepsNextClickEvent )
    {
        // The event's data is null when it was built with the one-argument constructor, and
        // setState then keeps the current pairingViewData.
        setState(pairingStepsNextClickEvent.getPairingStep(), pairingStepsNextClickEvent.getPairingPairingViewData(), false);
    }

    /**
     * Either closes the pairing or picks nextStep from the step that was clicked. Some steps move
     * the pager right away; others wait for a controller callback.
     */
    private void setState(@NonNull final PairingStep currentStep, PairingViewData pairingViewData, final boolean shouldClosePairing)
    {
        if ( shouldClosePairing )
        {
            closePairing();
        }
        else
        {
            if ( pairingViewData != null )
            {
                this.pairingViewData = pairingViewData;
            }
            switch ( currentStep )
            {
                case INTRO:
                    // On a Wi-Fi network the NETWORK page is skipped, so INTRO goes straight to
                    // CODE.
                    nextStep = pairingController.isWifiNetwork() ? PairingStep.CODE : PairingStep.NETWORK;
                    goToNextStep();
                    break;
                case NETWORK:
                    nextStep = PairingStep.CODE;
                    goToNextStep();
                    break;
                // The pager stays on CODE here. onPairCodeValidated moves it to STB_NAME once the
                // controller accepts the code, and a failure is routed by onPairingFail.
                case CODE:
                    nextStep = PairingStep.STB_NAME;
                    pairingController.pair( this.pairingViewData );
                    break;
                // As with CODE, the move to DEVICE_NAME waits for onStbRenamed.
                case STB_NAME:
                    nextStep = PairingStep.DEVICE_NAME;
                    pairingController.rename( this.pairingViewData );
                    break;
                case DEVICE_NAME:
                    // The pager shows LOADING before completePairing is called, so the move to
                    // FINAL made by onPairingCompleted or onPairingFail comes after it and is not
                    // overtaken.
                    nextStep = PairingStep.LOADING;
                    goToNextStep();
                    pairingController.completePairing( this.pairingViewData );
                    break;
                // Next on the final page opens the error detail page after a failure and closes
                // the pairing after a success.
                case FINAL:
                    if ( isPairingInError )
                    {
                        nextStep = PairingStep.FINAL_ERROR_DETAIL;
                        goToNextStep();
                    }
                    else
                    {
                        closePairing();
                    }
                    break;
                case FINAL_ERROR_DETAIL:
                    // Setting the adapter again makes the ViewPager drop its pages and rebuild
                    // them from the first position.
                    viewPager.setAdapter( stepsPagerAdapter );
                    break;
                default:
                    throw new UnsupportedOperationException( "Unhandled PairingStep " + " = " + currentStep );
            }
        }
    }

    /**
     * Closing is handed to the section loader of the base fragment; the method is protected so
     * subclasses can change it.
     */
    protected void closePairing()
    {
        getSectionLoader().closePairing();
    }

    /**
     * Posts the focused event before scrolling so the target page, kept alive by the offscreen
     * limit, can reset itself with the latest data. The step id is used as the pager position,
     * matching PairingStep.get in getItem, and currentStep is updated last.
     */
    private void goToNextStep()
    {
        getBus().post( new PairingStepFragmentFocusedEvent( nextStep, pairingViewData ) );
        viewPager.setCurrentItem( nextStep.getStepId(), true );
        currentStep = nextStep;
    }

    @Override
    public void onPairCodeValidated(final PairingViewData pairingViewData)
    {
        this.pairingViewData = pairingViewData;
        // A null or empty device name is replaced by the phone model; for example, an empty name
        // becomes Build.MODEL.
        if ( this.pairingViewData.getDeviceName() == null || this.pairingViewData.getDeviceName() != null
                && this.pairingViewData.getDeviceName().isEmpty() )
        {
            this.pairingViewData.setDeviceName( Build.MODEL );
        }
        // Moves to nextStep, which setState set to STB_NAME, only while the pager is still on
        // CODE.
        if ( currentStep == PairingStep.CODE )
        {
            goToNextStep();
        }
    }

    @Override
    public void onStbRenamed(final PairingViewData pairingViewData)
    {
        this.pairingViewData = pairingViewData;
        // Same guard as in onPairCodeValidated, here for the move to DEVICE_NAME.
        if ( currentStep == PairingStep.STB_NAME )
        {
            goToNextStep();
        }
    }

    @Override
    public void onPairingCompleted( final WatchableDevice watchableDevice, final boolean isTightlyCoupled )
    {
        // Stored before setFinalStep so that getItemPosition passes the coupling to the final
        // page.
        this.isTightlyCoupled = isTightlyCoupled;
        this.pairedDevice = watchableDevice;
        this.setFinalStep();
    }

    @Override
    public void onPairingFail( final PairingFailViewData pairingFailViewData )
    {
        // CODE_NOT_ASSOCIATED_FOR_IP always ends in the error final step. Other reasons on CODE or
        // STB_NAME are posted as a PairingFailedEvent so the page on screen can show them inline;
        // on any other step they also end in the error final step.
        switch ( pairingFailViewData.reason )
        {
            case CODE_NOT_ASSOCIATED_FOR_IP:
                this.setErrorStep();
                break;
            default:
                switch ( currentStep )
                {
                    case CODE:
                    case STB_NAME:
                        this.getBus().post( new PairingFailedEvent( pairingFailViewData ) );
                        break;
                    default:
                        this.setErrorStep();
                }
                break;
        }
    }

    private void setErrorStep()
    {
        // The flag is set before notifyDataSetChanged, which calls getItemPosition for each page
        // and so passes the error state to pages implementing UpdatableStatePairingStep before the
        // pager moves to FINAL.
        isPairingInError = true;
        this.nextStep = PairingStep.FINAL;
        this.stepsPagerAdapter.notifyDataSetChanged();
        this.goToNextStep();
    }

    private void setFinalStep()
    {
        // Same sequence as setErrorStep, but with the success state.
        isPairingInError = false;
        this.nextStep = PairingStep.FINAL;
        this.stepsPagerAdapter.notifyDataSetChanged();
        this.goToNextStep();
    }

    /**
     * An inner class, so it reads pairingViewData, isTightlyCoupled and isPairingInError from the
     * fragment.
     */
    public class PairingStepsPagerAdapter extends FragmentStatePagerAdapter
    {

        public PairingStepsPagerAdapter( final FragmentManager fragmentManager)
        {
            super( fragmentManager );
        }

        @Override
        public Fragment getItem(final int position)
        {
            // The position maps to a step through PairingStep.get, and the page is built with the
            // pairingViewData current at creation time.
            final PairingStep step = PairingStep.get( position );
            return step.createInstance( getActivity(), pairingViewData );
        }

        @Override
        public int getCount()
        {
            return PairingStep.values().length;
        }

        @Override
        public int getItemPosition(final Object object)
        {
            // Pages implementing UpdatableStatePairingStep are updated in place with the coupling
            // and error flags. The base result is returned unchanged, so the pager keeps these
            // pages rather than recreating them.
            if ( object instanceof BasePairingStepFragment.UpdatableStatePairingStep )
            {
                BasePairingStepFragment.UpdatableStatePairingStep fragment = (BasePairingStepFragment.UpdatableStatePairingStep) object;
                fragment.changeCoupling(isTightlyCoupled);
                fragment.changeState(isPairingInError);
            }
            return super.getItemPosition( object );
        }

        @Override
        public Parcelable saveState() {
            //Returning null discards the saved fragment states,
            //so the pairing steps are created from scratch when pairing is reopened.
            return null;
        }
    }
}
