/*
 * Butter Knife view binding for LoginTvFragment: the constructor looks up the login screen's views
 * in the given root view and stores them straight into the fragment's fields, and unbind() later
 * clears those same fields. A binding is used once: it is built when the view exists and unbound
 * once, after which it keeps no reference to the fragment.
 */
package ca.evtara.fiberemote.tv.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class LoginTvFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled in; set back to null by unbind(), which is how a second
     * unbind() is detected.
     */
    private LoginTvFragment target;

    /**
     * Each lookup searches the source view's hierarchy by id, and any required view that is absent
     * or of another type makes construction fail with an exception naming the field, so the layout
     * must contain all fifteen ids.
     */
    public LoginTvFragment_ViewBinding(LoginTvFragment target, View source) {
        this.target = target;

        // The third argument is only the field description used in that failure message.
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
        // The one field bound as a plain View, so no type check or cast is done for it.
        target.focusStealer = Utils.findRequiredView(source, R.id.focus_stealer, "field 'focusStealer'");
    }

    @Override
    public void unbind() {
        // Copied to a local first so the field can be cleared before the views are released.
        LoginTvFragment target = this.target;
        // A binding cannot be unbound twice: the first call leaves target null, so the next call
        // throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field that the constructor set lets the views be released once the
        // fragment's view is gone, while the fragment object itself lives on.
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
        target.focusStealer = null;
    }
}
