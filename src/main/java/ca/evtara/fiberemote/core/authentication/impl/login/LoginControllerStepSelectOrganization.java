/*
 * Builds the login step that asks the user to pick an organization. When attached, it shows a
 * localized prompt and adds one option per organization, in the organizations' natural order. Each
 * option carries a callback that, when executed, fires goToEnterPasswordStepEvent with the
 * username, the organization list, the chosen organization and the OAuth flag. A login controller
 * reaches that event through a producer registered with
 * registerGoToEnterPasswordStepEventCallbackProducer.
 */
package ca.evtara.fiberemote.core.authentication.impl.login;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.authentication.impl.LoginControllerImpl;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOrganizationOption;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOrganizationOptionImpl;
import ca.evtara.fiberemote.ticore.AuthnzOrganizationUtil;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.tuples.SCRATCHQuadruple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginControllerStepSelectOrganization extends LoginControllerStepImpl {

    /**
     * Every option callback shares this one event, so each selection, whichever option ran,
     * notifies the same event.
     */
    private final SCRATCHEvent<SCRATCHQuadruple<String, List<AuthnzOrganization>, AuthnzOrganization, Boolean>> goToEnterPasswordStepEvent = SCRATCHObservables.event();
    private final String username;
    private final List<AuthnzOrganization> organizations;
    private final boolean isOAuthLoginEnabled;

    public LoginControllerStepSelectOrganization(String username, List<AuthnzOrganization> organizations, boolean isOAuthLoginEnabled) {
        this.username = username;
        this.organizations = organizations;
        this.isOAuthLoginEnabled = isOAuthLoginEnabled;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        setTitleLabel();
        addOrganizationOptions();
    }

    private void setTitleLabel() {
        titleLabel.setText(CoreLocalizedStrings.LOGIN_CONTROLLER_SELECT_ORGANIZATION_MESSAGE.get())
                .setIsVisible(true);
    }

    private void addOrganizationOptions() {
        // A copy is sorted so the constructor's list keeps its order. The callbacks still receive
        // that original, unsorted list, so only the display order changes. Collections.sort is
        // stable, so organizations that compare equal keep their input order.
        List<AuthnzOrganization> organizations = new ArrayList<AuthnzOrganization>(this.organizations);
        Collections.sort(organizations);
        for (AuthnzOrganization organization : organizations) {
            organizationOptions.add(getMetaOrganizationOption(organization));
        }
    }

    private MetaOrganizationOptionImpl getMetaOrganizationOption(AuthnzOrganization organization) {
        MetaOrganizationOptionImpl metaOrganizationOption = new MetaOrganizationOptionImpl();
        // Every option gets the same automation id and the organization's localized name as its
        // accessible description. Options therefore differ only by their organization and the
        // callback bound to it.
        metaOrganizationOption.setAutomationId(AutomationId.LOGIN_OPTION_ORGANIZATION)
                .setAccessibleDescription(AuthnzOrganizationUtil.getLocalizedName(organization).get())
                .setOrganization(organization)
                .setExecuteCallback(new OrganizationOptionCallback(goToEnterPasswordStepEvent, username, organizations, organization, isOAuthLoginEnabled));
        return metaOrganizationOption;
    }

    /**
     * Stores the producer with goToEnterPasswordStepEvent as a CallbackContainer in
     * callbackContainers. This method neither subscribes nor notifies anything itself.
     */
    public void registerGoToEnterPasswordStepEventCallbackProducer(CallbackProducer<SCRATCHQuadruple<String, List<AuthnzOrganization>, AuthnzOrganization, Boolean>, LoginControllerImpl> callbackProducer) {
        callbackContainers.add(new CallbackContainer<SCRATCHQuadruple<String, List<AuthnzOrganization>, AuthnzOrganization, Boolean>, LoginControllerImpl>(goToEnterPasswordStepEvent, callbackProducer));
    }

    @Override
    public String toString() {
        // Reports the username and organizations only; the OAuth flag is left out.
        return "LoginControllerStepSelectOrganization{" +
                "username='" + username + '\'' +
                ", organizations=" + organizations +
                '}';
    }

    /**
     * Being a static nested class, it holds no reference to the enclosing step. Everything it
     * needs is copied into its fields when the option is built.
     */
    private static class OrganizationOptionCallback implements Executable.Callback<MetaOrganizationOption> {

        private final SCRATCHEvent<SCRATCHQuadruple<String, List<AuthnzOrganization>, AuthnzOrganization, Boolean>> goToEnterPasswordStepEvent;
        private final String username;
        private final List<AuthnzOrganization> organizations;
        private final AuthnzOrganization organization;
        private final boolean isOAuthLoginEnabled;

        OrganizationOptionCallback(SCRATCHEvent<SCRATCHQuadruple<String, List<AuthnzOrganization>, AuthnzOrganization, Boolean>> goToEnterPasswordStepEvent, String username, List<AuthnzOrganization> organizations, AuthnzOrganization organization, boolean isOAuthLoginEnabled) {
            this.goToEnterPasswordStepEvent = goToEnterPasswordStepEvent;
            this.username = username;
            this.organizations = organizations;
            this.organization = organization;
            this.isOAuthLoginEnabled = isOAuthLoginEnabled;
        }

        @Override
        public void onExecute(MetaOrganizationOption parameter) {
            // The option passed in is ignored, and the quadruple is rebuilt from the captured
            // values on each execution. Running the same option twice therefore notifies the event
            // twice with equal contents.
            goToEnterPasswordStepEvent.notifyEvent(new SCRATCHQuadruple<String, List<AuthnzOrganization>, AuthnzOrganization, Boolean>(username, organizations, organization, isOAuthLoginEnabled));
        }

    }

}
