/*
 * Pairing step page where the user enters a four-character code and submits it with the pair
 * button or the keyboard Done action. An input filter rejects any edit whose resulting text the
 * injected validator refuses. A text watcher enables the pair button only at four characters and
 * hides any error shown. Submitting stores the code in pairingViewData and posts a next click for
 * CODE; PairingFragment then pairs, and a PairingFailedEvent puts this page into its error state,
 * where touching the field clears it.
 */
package ca.evtara.fiberemote.pairing.step;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.app.pairing.PairingFailViewData;
import ca.evtara.fiberemote.app.pairing.PairingViewData;
import ca.evtara.fiberemote.core.pairing.validator.PairingCodeInputValidator;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.pairing.event.PairingFailedEvent;
import ca.evtara.fiberemote.pairing.event.PairingStepFragmentFocusedEvent;
import ca.evtara.fiberemote.pairing.event.PairingStepsCancelClickEvent;
import ca.evtara.fiberemote.pairing.event.PairingStepsNextClickEvent;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.util.BaseTextWatcher;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.squareup.otto.Subscribe;

public class CodePairingStepFragment extends BasePairingStepFragment
{
    @BindView(R.id.step_two_intro_text)
    TextView introText;

    @BindView(R.id.error_title)
    TextView errorTitle;

    @BindView(R.id.error_message)
    TextView errorMessage;

    @BindView(R.id.pair_error_layout)
    LinearLayout errorGroupLayout;

    @BindView(R.id.key_edit)
    EditText keyEdit;

    @BindView(R.id.pair_devices)
    Button pairDeviceButton;

    @BindView(R.id.viewAnimator)
    ViewAnimator viewAnimator;

    @BindView(R.id.title)
    TextView title;

    @Inject
    PairingCodeInputValidator codeInputValidator;

    /**
     * True while the error layout is shown; the touch listener uses it to clear the field.
     */
    private Boolean stateInError;

    private final TextWatcher keyCodeTextEditorWatcher = new BaseTextWatcher()
    {
        // Runs after onTextChanged, so it overrides the enabling done by hideErrorLayout: with two
        // characters the button ends up disabled, and with four it ends up enabled.
        @Override public void afterTextChanged( final Editable s )
        {
            pairDeviceButton.setEnabled( keyEdit.getText().length() == 4 );
        }

        @Override
        public void onTextChanged( final CharSequence s, final int start, final int before, final int count )
        {
            hideErrorLayout();
        }
    };

    public static Fragment newInstance(final Context context, final PairingViewData pairingViewData)
    {
        // Passes the data as arguments so that BasePairingStepFragment.onCreate can rebuild it
        // when the fragment is recreated.
        return Fragment.instantiate( context, CodePairingStepFragment.class.getName(), getBundle(pairingViewData) );
    }

    @Override
    public String getNewRelicInteractionName()
    {
        return CodePairingStepFragment.class.getSimpleName();
    }

    @Override
    protected void setupComponent( @NonNull FragmentComponent fragmentComponent )
    {
        fragmentComponent.inject(this);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_pairing_step_two_code;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onCreate(savedInstanceState, subscriptionManager);

        this.stateInError = false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);

        setInputFilter();
        keyEdit.addTextChangedListener(keyCodeTextEditorWatcher);
        keyEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done submits in the same way as the pair button, and returning true consumes the
                // action only when a code was actually submitted.
                return proceedToCodeValidationStep();
            }
            return false;
        });
        keyEdit.setOnTouchListener((v, event) -> {
            //Clear the text when the field is in error state
            if ( stateInError )
            {
                // Clearing the text fires the watcher, which hides the error and resets
                // stateInError.
                keyEdit.setText( "" );
            }
            // Returning false lets the field handle the touch as usual, for example by taking
            // focus.
            return false;
        });
        ViewCompat.setAccessibilityHeading(title, true);
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onResume(subscriptionManager);

        // The listener is attached only while the page is resumed, so focus changes during a pause
        // do not overwrite isKeyboardActive.
        keyEdit.setOnFocusChangeListener(onFocusChangedListener);

        // Restores focus when the field had it before the pause.
        if (isKeyboardActive) {
            keyEdit.requestFocus();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        keyEdit.setOnFocusChangeListener(null);
    }

    public void setInputFilter() {
        final InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
            // The text checked is the current text with the inserted characters in place of the
            // replaced range. For example, "12" with "3" typed at the end is checked as "123".
            // Returning "" drops the whole insertion.
            final String text = String.valueOf( dest.subSequence( 0, dstart ) )
                    + String.valueOf( source.subSequence( start, end ) )
                    + String.valueOf( dest.subSequence( dend, dest.length() ) );

            // The candidate text is checked as a whole, and returning source keeps the insertion
            // unchanged.
            if ( codeInputValidator.isValid( text ) )
            {
                return source;
            }
            return "";
        };

        keyEdit.setFilters(new InputFilter[]{inputFilter});
    }

    @Subscribe
    public void onPairingStepFragmentFocusedEvent( PairingStepFragmentFocusedEvent pairingStepFragmentFocusedEvent )
    {
        // Reacts only to CODE: it takes the latest pairing data, clears the field and disables the
        // button until four characters are typed.
        if ( pairingStepFragmentFocusedEvent.getPairingStep() == PairingStep.CODE )
        {
            this.pairingViewData = pairingStepFragmentFocusedEvent.getPairingViewData();
            this.keyEdit.setText( "" );
            this.pairDeviceButton.setEnabled( false );
        }
    }

    @Subscribe
    public void onPairingFailEvent( PairingFailedEvent pairingFailedEvent )
    {
        // PairingFragment posts this event while its current step is CODE or STB_NAME.
        this.showErrorLayout( pairingFailedEvent.pairingFailViewData );
    }

    @OnClick(R.id.pair_devices)
    void onPairingNextClick()
    {
        proceedToCodeValidationStep();
    }

    private boolean proceedToCodeValidationStep() {
        final String code = keyEdit.getText().toString();

        // Any length other than exactly four characters is ignored and returns false.
        if ( code.length() == 4 )
        {
            // The progress view replaces the image, and the button stays disabled until an error
            // or a new focused event resets the page.
            this.showProgress();
            this.pairDeviceButton.setEnabled( false );
            hideKeyboard(keyEdit);
            this.pairingViewData.setCode( code );
            // PairingFragment answers by calling pair on its controller and then waits for
            // onPairCodeValidated or onPairingFail.
            this.getBus().post( new PairingStepsNextClickEvent( PairingStep.CODE, pairingViewData ) );
            return true;
        }
        return false;
    }

    @OnClick(R.id.cancel)
    void onPairingCloseButtonClicked()
    {
        hideKeyboard(keyEdit);
        // PairingFragment closes the pairing on any cancel event.
        this.getBus().post( new PairingStepsCancelClickEvent( PairingStep.CODE) );
    }

    private void showErrorLayout( final PairingFailViewData pairingFailViewData )
    {
        // Returns from the progress view to the image, and the button stays disabled until the
        // text changes.
        this.showImage();
        this.pairDeviceButton.setEnabled( false );
        // Makes the next touch on the field clear the rejected code.
        this.stateInError = true;
        this.errorGroupLayout.setVisibility( View.VISIBLE );
        this.introText.setVisibility( View.GONE );
        this.keyEdit.setBackgroundResource( R.drawable.bg_textfield_error );
        this.errorTitle.setText( pairingFailViewData.title );
        this.errorMessage.setText( pairingFailViewData.message );
    }

    private void showImage()
    {
        // Index 0 here and index 1 in showProgress are the two views the animator switches
        // between.
        this.viewAnimator.setDisplayedChild( 0 );
    }

    private void showProgress()
    {
        this.viewAnimator.setDisplayedChild( 1 );
    }

    private void hideErrorLayout()
    {
        this.showImage();
        // Enables the button even for a short code; when this is called from the text watcher,
        // afterTextChanged then sets the final state from the length.
        this.pairDeviceButton.setEnabled( true );
        this.stateInError = false;
        this.errorGroupLayout.setVisibility( View.GONE );
        this.introText.setVisibility( View.VISIBLE );
        this.keyEdit.setBackgroundResource( R.drawable.bg_textfield_normal );
        this.errorTitle.setText( "" );
        this.errorMessage.setText( "" );
    }
}
