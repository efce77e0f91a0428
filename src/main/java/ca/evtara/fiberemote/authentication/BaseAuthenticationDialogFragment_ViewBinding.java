/*
 * Connects a BaseAuthenticationDialogFragment to its inflated view tree: the constructor looks up
 * each bound view by id, stores it in the fragment's field, and attaches click listeners that
 * forward to the fragment's four click handlers. unbind reverses this by clearing the fragment's
 * view fields and detaching every listener. The constructor must run after the layout is inflated,
 * and unbind may run only once per binding, because the target is cleared on the first call and a
 * second call throws.
 */
package ca.evtara.fiberemote.authentication;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class BaseAuthenticationDialogFragment_ViewBinding implements Unbinder
{
    /**
     * Non-null from construction until unbind, whose null check relies on it to detect a second
     * call.
     */
    private BaseAuthenticationDialogFragment target;

    /**
     * Click-source views are kept here only so unbind can detach their listeners.
     */
    private View loginButtonClickView;
    private View negativeButtonView;
    private View registerMyBellView;
    private View forgotPasswordView;

    public BaseAuthenticationDialogFragment_ViewBinding( final BaseAuthenticationDialogFragment target, View source )
    {
        this.target = target;

        View view;
        // Each required lookup fails when the id is missing or, for the typed variants, when the
        // view is not of the expected class.
        target.authenticationButtons = Utils.findRequiredViewAsType(source, R.id.authentication_buttons, "field 'authenticationButtons'", LinearLayout.class );
        // The login button is both stored in a field and given a click listener, so one lookup
        // serves both roles.
        view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginButton' and method 'onLoginClick'");
        target.loginButton = Utils.castView(view, R.id.login_btn, "field 'loginButton'", Button.class );
        loginButtonClickView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap starts one login
        // rather than two.
        loginButtonClickView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View p0 )
            {
                target.onLoginClick();
            }
        });
        target.usernameEdit = Utils.findRequiredViewAsType(source, R.id.login_username_edit, "field 'usernameEdit'", EditText.class );
        target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.login_password_edit, "field 'passwordEdit'", EditText.class );
        target.credentialsLayout = Utils.findRequiredView(source, R.id.credentials_layout, "field 'credentialsLayout'");
        target.authenticationProgress = Utils.findRequiredView(source, R.id.authentication_progress, "field 'authenticationProgress'");
        target.errorContainer = Utils.findRequiredView(source, R.id.view_dialog_error_container, "field 'errorContainer'");
        target.errorTitleTextView = Utils.findRequiredViewAsType(source, R.id.view_dialog_error_text_title, "field 'errorTitleTextView'", TextView.class );
        target.errorMessageTextView = Utils.findRequiredViewAsType(source, R.id.view_dialog_error_text_message, "field 'errorMessageTextView'", TextView.class );
        target.forgotPasswordLayout = Utils.findRequiredView(source, R.id.authentication_forgot_password_layout, "field 'forgotPasswordLayout'");
        target.authenticationDialogContainer = Utils.findRequiredViewAsType(source, R.id.authentication_dialog_container, "field 'authenticationDialogContainer'", FrameLayout.class );
        target.authenticationDialogLayout = Utils.findRequiredViewAsType(source, R.id.authentication_dialog, "field 'authenticationDialogLayout'", ScrollView.class );
        target.authenticationTopLabelTextView = Utils.findRequiredViewAsType(source, R.id.authentication_top_label, "field 'authenticationTopLabelTextView'", TextView.class );
        target.authenticationDialogIntroTextView = Utils.findRequiredViewAsType(source, R.id.authentication_intro_text, "field 'authenticationDialogIntroTextView'", TextView.class );
        target.authenticationImage = Utils.findRequiredView(source, R.id.authentication_image, "field 'authenticationImage'");
        // The negative button has no field in the fragment; it is looked up only to route its
        // clicks to onNegativeClick.
        view = Utils.findRequiredView(source, R.id.authentication_negative_btn, "method 'onNegativeClick'");
        negativeButtonView = view;
        negativeButtonView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View p0 )
            {
                target.onNegativeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.authentication_register_mybell, "method 'onRegisterMyBellClick'");
        registerMyBellView = view;
        registerMyBellView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View p0 )
            {
                target.onRegisterMyBellClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.authentication_forgot_password, "method 'onForgotPasswordClick'");
        forgotPasswordView = view;
        forgotPasswordView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View p0 )
            {
                target.onForgotPasswordClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        // The target is read into a local and the field cleared before the fragment's views are
        // nulled, so a repeat call fails at the check.
        BaseAuthenticationDialogFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.authenticationButtons = null;
        target.loginButton = null;
        target.usernameEdit = null;
        target.passwordEdit = null;
        target.credentialsLayout = null;
        target.authenticationProgress = null;
        target.errorContainer = null;
        target.errorTitleTextView = null;
        target.errorMessageTextView = null;
        target.forgotPasswordLayout = null;
        target.authenticationDialogContainer = null;
        target.authenticationDialogLayout = null;
        target.authenticationTopLabelTextView = null;
        target.authenticationDialogIntroTextView = null;
        target.authenticationImage = null;

        // Listeners are removed so the views no longer hold the fragment through the anonymous
        // listeners after unbinding.
        loginButtonClickView.setOnClickListener(null);
        loginButtonClickView = null;
        negativeButtonView.setOnClickListener(null);
        negativeButtonView = null;
        registerMyBellView.setOnClickListener(null);
        registerMyBellView = null;
        forgotPasswordView.setOnClickListener(null);
        forgotPasswordView = null;
    }
}
