/*
 * Looks up each of the fragment's bound views in the inflated layout by id, assigns it to the
 * matching field, and clears all of them on unbind. A required view that is missing, or of the
 * wrong type, fails at bind time with a message naming the field. target is kept only so that
 * unbind can reach the fields.
 */
package ca.evtara.fiberemote.authentication;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class LoginDialogFragment_ViewBinding implements Unbinder {
    private LoginDialogFragment target;

    /**
     * Every lookup is required, so the source layout must contain each id, and each view must be
     * of the declared type. The fields are assigned in one pass before the fragment uses any of
     * them.
     */
    public LoginDialogFragment_ViewBinding(LoginDialogFragment target, View source) {
        this.target = target;

        target.focusStealer = Utils.findRequiredView(source, R.id.focus_stealer, "field 'focusStealer'");
        target.stepViewAnimator = Utils.findRequiredViewAsType(source, R.id.login_step_view_animator, "field 'stepViewAnimator'", ViewAnimator.class);
        target.loginOrganizationLogo = Utils.findRequiredViewAsType(source, R.id.login_organization_logo, "field 'loginOrganizationLogo'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.login_title, "field 'title'", TextView.class);
        target.loginActions = Utils.findRequiredViewAsType(source, R.id.login_actions, "field 'loginActions'", ViewGroup.class);
        target.loginOrganizations = Utils.findRequiredViewAsType(source, R.id.login_organizations, "field 'loginOrganizations'", ViewGroup.class);
        target.loginTextFields = Utils.findRequiredViewAsType(source, R.id.login_text_fields, "field 'loginTextFields'", ViewGroup.class);
        target.loginButtons = Utils.findRequiredViewAsType(source, R.id.login_buttons, "field 'loginButtons'", LinearLayout.class);
        target.loginSwitches = Utils.findRequiredViewAsType(source, R.id.login_switches, "field 'loginSwitches'", LinearLayout.class);
        target.loginProblem = Utils.findRequiredViewAsType(source, R.id.login_problem_container, "field 'loginProblem'", LinearLayout.class);
        target.loginProblemText = Utils.findRequiredViewAsType(source, R.id.login_problem_text, "field 'loginProblemText'", TextView.class);
        target.loginLinks = Utils.findRequiredViewAsType(source, R.id.login_links, "field 'loginLinks'", ViewGroup.class);
        target.loginPinnedLinkContainer = Utils.findRequiredViewAsType(source, R.id.login_link_pinned_container, "field 'loginPinnedLinkContainer'", ViewGroup.class);
        target.loginPinnedLink = Utils.findRequiredViewAsType(source, R.id.login_link_pinned, "field 'loginPinnedLink'", TextView.class);
        target.footer = Utils.findRequiredViewAsType(source, R.id.login_footer, "field 'footer'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginDialogFragment target = this.target;
        // Unbinding twice throws. target is cleared before the fields are nulled, so the binding
        // keeps no reference to the fragment afterward.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.focusStealer = null;
        target.stepViewAnimator = null;
        target.loginOrganizationLogo = null;
        target.title = null;
        target.loginActions = null;
        target.loginOrganizations = null;
        target.loginTextFields = null;
        target.loginButtons = null;
        target.loginSwitches = null;
        target.loginProblem = null;
        target.loginProblemText = null;
        target.loginLinks = null;
        target.loginPinnedLinkContainer = null;
        target.loginPinnedLink = null;
        target.footer = null;
    }
}
