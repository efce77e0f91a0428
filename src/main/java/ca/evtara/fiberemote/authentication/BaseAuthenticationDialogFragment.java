/*
 * Builds the shared login dialog: an outer container layout with a subclass-supplied form inflated
 * into it, holding username and password fields, a login button, an error panel and a progress
 * view. Subclasses provide the form layout and decide what the login and negative buttons do. The
 * edit fields drive the state: typing or touching a field clears a shown error, and the login
 * button is enabled only while both fields have text. setErrorState and updateLayoutState switch
 * between form, progress and error views, and share the stateInError flag with the listeners.
 * After the first layout pass the scroll view is repositioned so the buttons stay visible above
 * the soft keyboard.
 */
package ca.evtara.fiberemote.authentication;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.internal.LegacyDialogFragment;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.util.BaseTextWatcher;
import com.dralanor.coffeeshop.crema.util.IntentUtil;

/**
 * Touch listeners are put on the edit fields without calling performClick, and this annotation
 * silences the lint check for that.
 */
@SuppressLint("ClickableViewAccessibility")
public abstract class BaseAuthenticationDialogFragment extends LegacyDialogFragment
{
    /**
     * Set through the members injector and must hold a controller by the time onCreate runs, which
     * passes it to registerController.
     */
    @Inject
    protected AuthenticationController authenticationController;

    @BindView(R.id.authentication_buttons)
    protected LinearLayout authenticationButtons;
    @BindView(R.id.login_btn)
    protected Button loginButton;
    @BindView(R.id.login_username_edit)
    protected EditText usernameEdit;
    @BindView(R.id.login_password_edit)
    protected EditText passwordEdit;
    @BindView(R.id.credentials_layout)
    protected View credentialsLayout;
    @BindView(R.id.authentication_progress)
    protected View authenticationProgress;
    @BindView(R.id.view_dialog_error_container)
    protected View errorContainer;
    @BindView(R.id.view_dialog_error_text_title)
    protected TextView errorTitleTextView;
    @BindView(R.id.view_dialog_error_text_message)
    protected TextView errorMessageTextView;
    @BindView(R.id.authentication_forgot_password_layout)
    protected View forgotPasswordLayout;
    @BindView(R.id.authentication_dialog_container)
    protected FrameLayout authenticationDialogContainer;
    @BindView(R.id.authentication_dialog)
    protected ScrollView authenticationDialogLayout;
    @BindView(R.id.authentication_top_label)
    protected TextView authenticationTopLabelTextView;
    @BindView(R.id.authentication_intro_text)
    protected TextView authenticationDialogIntroTextView;
    @BindView(R.id.authentication_image)
    protected View authenticationImage;

    /**
     * True only between setErrorState(true, ...) and the next reset, so listeners that check it
     * reset the error panel once rather than on every keystroke or touch.
     */
    protected boolean stateInError = false;
    /**
     * Created in onCreate and attached to both fields in onViewCreated, which runs later, so it is
     * set before it is used.
     */
    protected View.OnTouchListener keyboardResetErrorStateOnTouch;

    /**
     * The subclass's form layout, inflated into the authentication_dialog_container of the outer
     * layout.
     */
    protected abstract int getLayoutResource();

    /**
     * Outer shell layout; an override must still contain an authentication_dialog_container view,
     * or onCreateView has nowhere to inflate the form.
     */
    protected int getLayoutContainer()
    {
        return R.layout.dialog_authentication_container;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        registerController(authenticationController);

        // Returns false so the touch is not consumed and the field still takes focus and places
        // the cursor.
        keyboardResetErrorStateOnTouch = (v, event) -> {
            if ( stateInError )
            {
                setErrorState( false, "", "" );
            }
            return false;
        };
    }

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Not attached to the parent here, since the fragment attaches the returned view itself;
        // the form in the next step is attached straight into the container.
        View rootView = inflater.inflate( getLayoutContainer(), container, false );
        ViewGroup dialogContainer = rootView.findViewById( R.id.authentication_dialog_container );
        inflater.inflate( getLayoutResource(), dialogContainer );
        return rootView;
    }

    @OnClick(R.id.login_btn)
    public void onLoginClick()
    {
        doLoginClick();
    }

    protected abstract void doLoginClick();

    @OnClick(R.id.authentication_negative_btn)
    public void onNegativeClick()
    {
        doNegativeClick();
    }

    protected abstract void doNegativeClick();

    /**
     * Any edit to either field clears a shown error and re-evaluates the login button from both
     * fields' current lengths.
     */
    private final TextWatcher usernamePasswordTextEditorWatcher = new BaseTextWatcher() {
        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count )
        {
            if ( stateInError )
            {
                setErrorState( false, "", "" );
            }
            updateLayoutState( fieldsAreReady(), false );
        }

    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated( view, savedInstanceState );

        // The saved username is set before the watcher is added, so filling it in does not trigger
        // an error reset or a button update.
        usernameEdit.setText( authenticationController.getUsername() );
        usernameEdit.addTextChangedListener( usernamePasswordTextEditorWatcher );
        passwordEdit.addTextChangedListener( usernamePasswordTextEditorWatcher );

        // Handles Enter key-down or the IME Go action; it returns true only when it started a
        // login, so otherwise the editor's default handling continues.
        TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {
            boolean result = false;
            if ( ( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN )
                    || actionId == EditorInfo.IME_ACTION_GO )
            {
                // only perform the login if the fields are filled.
                if ( fieldsAreReady() )
                {
                    BaseAuthenticationDialogFragment.this.doLoginClick();
                    result = true;
                }
            }

            return result;
        };

        // Runs once after layout, when view heights are known; the posted runnable removes this
        // listener so later layouts do not repeat the scroll.
        authenticationDialogLayout.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                final ViewTreeObserver.OnGlobalLayoutListener observer = this;
                authenticationDialogLayout.post( () -> {
                    // The fragment's view may be destroyed before the posted runnable runs, and
                    // the height reads below need it.
                    if ( getView() == null )
                    {
                        return;
                    }
                    ViewTreeObserver viewTreeObserver = authenticationDialogLayout.getViewTreeObserver();
                    if ( viewTreeObserver != null )
                    {
                        viewTreeObserver.removeOnGlobalLayoutListener( observer );
                    }

                    final int screenHeight = getView().getRootView().getHeight();
                    final int dialogHeight = authenticationDialogLayout.getHeight();
                    final int containerHeight = authenticationDialogContainer.getHeight();

                    // Root view height minus scroll view height, treated as the space taken by the
                    // soft keyboard.
                    final int keypadHeight = screenHeight - dialogHeight;

                    // Example: root 1920, dialog 1100, container 1400 gives 820 and 300, both over
                    // 100, so the buttons are checked; if either gap is 100 or less the view
                    // scrolls toward the bottom instead.
                    if ( keypadHeight > 100 && containerHeight - dialogHeight > 100 )
                    {
                        int[] scrollViewLocation = new int[2];
                        authenticationDialogLayout.getLocationOnScreen( scrollViewLocation );
                        int currentScrollY = scrollViewLocation[1];

                        int[] buttonsLocation = new int[2];
                        authenticationButtons.getLocationOnScreen( buttonsLocation );

                        // Distance from the scroll view's top on screen to the bottom of the
                        // buttons plus padding; with the scroll view at 200, buttons at 1200,
                        // button height 150 and padding 40, this is 1190, so it scrolls down by
                        // 90.
                        int desiredVisibleHeight = (buttonsLocation[1] - currentScrollY)
                                + authenticationButtons.getHeight()
                                + getResources().getDimensionPixelSize( R.dimen.authentication_soft_input_shown_padding );

                        if ( desiredVisibleHeight > dialogHeight )
                        {
                            authenticationDialogLayout.smoothScrollTo( 0, authenticationDialogLayout.getScrollY() + (desiredVisibleHeight - dialogHeight) );
                        }
                    }
                    else
                    {
                        // ScrollView limits the target to its scroll range, so this moves as far
                        // down as the content allows.
                        authenticationDialogLayout.smoothScrollTo( 0, containerHeight );
                    }
                } );
            }
        } );

        passwordEdit.setOnEditorActionListener( onEditorActionListener );

        usernameEdit.setOnTouchListener( keyboardResetErrorStateOnTouch );
        passwordEdit.setOnTouchListener( keyboardResetErrorStateOnTouch );

        // The first button state checks only the username text; later edits go through the
        // watcher, which checks both fields.
        updateLayoutState( usernameEdit.getText().length() > 0, false );

        setFocus();

        // set heading for Accessibility.

        ViewCompat.setAccessibilityHeading( errorTitleTextView, true );
        ViewCompat.setAccessibilityHeading( authenticationTopLabelTextView, true );

        ViewCompat.setAccessibilityDelegate( view.findViewById( R.id.authentication_register_mybell ),
                AccessibilityDelegates.builder()
                        .roleDescription( CoreLocalizedAccessibilityStrings.ACCESSIBILITY_LINK.get() )
                        .build() );

        ViewCompat.setAccessibilityDelegate( view.findViewById( R.id.authentication_forgot_password ),
                AccessibilityDelegates.builder()
                        .roleDescription( CoreLocalizedAccessibilityStrings.ACCESSIBILITY_LINK.get() )
                        .build() );
    }

    protected boolean fieldsAreReady()
    {
        // Counts characters, so a field holding only spaces counts as filled.
        return ( usernameEdit.length() > 0 && passwordEdit.length() > 0 );
    }

    protected void setFocus()
    {
        // Uses the controller's stored username rather than the field text, moving focus to the
        // password only when a username was remembered.
        if ( authenticationController.getUsername().length() > 0 )
        {
            passwordEdit.requestFocus();
        }
        else
        {
            usernameEdit.clearFocus();
            passwordEdit.clearFocus();
        }
    }

    @OnClick(R.id.authentication_register_mybell)
    public void onRegisterMyBellClick()
    {
        // Skipped when the fragment is not attached to an activity, since the browser intent needs
        // one.
        FragmentActivity activity = getActivity();
        if ( activity != null )
        {
            IntentUtil.sendBrowserIntent( activity,
                                        authenticationController.getStringPreferenceValue(FonseApplicationPreferenceKeys.REGISTRATION_URL) );
        }
    }

    @OnClick(R.id.authentication_forgot_password)
    public void onForgotPasswordClick()
    {
        FragmentActivity activity = getActivity();
        if ( activity != null )
        {
            IntentUtil.sendBrowserIntent( activity,
                                        authenticationController.getStringPreferenceValue(FonseApplicationPreferenceKeys.AUTHENTICATION_FORGOT_PASSWORD_URL) );
        }
    }

    /**
     * Credentials are made INVISIBLE rather than GONE while logging in so they keep their space
     * and the dialog does not resize; the non-login branch leaves the error panel as it is.
     */
    protected void updateLayoutState( boolean formIsFilled, boolean isLoggingIn )
    {
        loginButton.setEnabled( formIsFilled );
        if ( isLoggingIn )
        {
            errorContainer.setVisibility( View.GONE );
            credentialsLayout.setVisibility( View.INVISIBLE );
            authenticationProgress.setVisibility( View.VISIBLE );
        }
        else
        {
            credentialsLayout.setVisibility( View.VISIBLE );
            authenticationProgress.setVisibility( View.GONE );
        }
    }

    protected void setErrorState( Boolean inError, String errorTitle, String errorMessage )
    {
        // Always enables the login button, whatever the field contents, and restores the
        // credentials view over the progress view.
        updateLayoutState(true, false);
        stateInError = inError;
        if ( inError )
        {
            // The title is set on a later main-thread turn while the message is set at once.
            errorTitleTextView.post(()-> errorTitleTextView.setText( errorTitle ));
            errorMessageTextView.setText( errorMessage );
            errorContainer.setVisibility( View.VISIBLE );

            usernameEdit.setBackgroundResource( R.drawable.bg_textfield_error );
            passwordEdit.setBackgroundResource( R.drawable.bg_textfield_error );

            authenticationTopLabelTextView.setVisibility( View.GONE );
            authenticationDialogIntroTextView.setVisibility( View.GONE );

            // The error title becomes the pane title and the message is announced so screen
            // readers report the failure; the reset branch restores the top label as pane title.
            ViewCompat.setAccessibilityPaneTitle( errorTitleTextView, errorTitle );
            errorMessageTextView.announceForAccessibility( errorMessage );
        }
        else
        {
            errorContainer.setVisibility( View.GONE );

            usernameEdit.setBackgroundResource( R.drawable.bg_textfield_normal );
            passwordEdit.setBackgroundResource( R.drawable.bg_textfield_normal );

            authenticationTopLabelTextView.setVisibility( View.VISIBLE );
            authenticationDialogIntroTextView.setVisibility( View.VISIBLE );

            ViewCompat.setAccessibilityPaneTitle( authenticationTopLabelTextView, authenticationTopLabelTextView.getText() );
        }
    }
}
