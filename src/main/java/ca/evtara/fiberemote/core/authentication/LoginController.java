/*
 * Declares the login screen controller. It exposes observables for login completion, close
 * requests, the current Step and the selected organization. It also offers a problem-label setter
 * that returns a promise, the active Mode and a back button. Mode pairs each login variant with
 * its title string and analytics event. Step lists one screen's labels, text fields, switches,
 * links, buttons, actions and organization options as meta widgets.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.NotifyAfterCloseEvent;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaActionButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOrganizationOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.dynamic.ui.MetaTextField;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;
import java.util.List;

public interface LoginController extends BaseController, Serializable {

    enum Mode {
        /**
         * DEFAULT, BUP_OR_SKIP and BUP all report LOGIN_BUP_MODE. DEFAULT and BUP also share the
         * same title, so neither getter tells those two apart.
         */
        DEFAULT(CoreLocalizedStrings.LOGIN_CONTROLLER_WELCOME_MESSAGE_USERNAME, FonseAnalyticsEventName.LOGIN_BUP_MODE),
        BUP_OR_SKIP(CoreLocalizedStrings.LOGIN_CONTROLLER_WELCOME_MESSAGE_BUP_OR_SKIP, FonseAnalyticsEventName.LOGIN_BUP_MODE),
        BUP(CoreLocalizedStrings.LOGIN_CONTROLLER_WELCOME_MESSAGE_USERNAME, FonseAnalyticsEventName.LOGIN_BUP_MODE),
        BUP_FOR_DOWNLOAD_AND_GO(CoreLocalizedStrings.LOGIN_CONTROLLER_WELCOME_MESSAGE_USERNAME_DOWNLOAD_AND_GO, FonseAnalyticsEventName.LOGIN_DOWNLOAD_AND_GO),
        BUP_FOR_MOBILE_TV(CoreLocalizedStrings.LOGIN_CONTROLLER_WELCOME_MESSAGE_USERNAME_HAVE_TV, FonseAnalyticsEventName.LOGIN_HAVE_TV);

        private final LocalizedString title;
        private final FonseAnalyticsEventName analyticsEventName;

        Mode(LocalizedString title, FonseAnalyticsEventName analyticsEventName) {
            this.title = title;
            this.analyticsEventName = analyticsEventName;
        }

        public FonseAnalyticsEventName getAnalyticsEventName() {
            return analyticsEventName;
        }

        public LocalizedString getTitle() {
            return title;
        }
    }

    /**
     * One screen of the login flow, as published by step(). It is serializable along with the
     * controller.
     */
    interface Step extends Serializable {
        MetaLabel titleLabel();

        List<MetaTextField> textFields();

        List<MetaSwitch> switches();

        List<MetaLink> links();

        @Deprecated
        MetaLabel footerLabel();

        MetaLabel problemLabel();

        List<MetaButton> buttons();

        List<MetaActionButton> actions();

        List<MetaOrganizationOption> organizationOptions();

        MetaLink pinnedLink();
    }

    SCRATCHObservable<Boolean> userHasLoggedInEvent();

    SCRATCHObservable<NotifyAfterCloseEvent> shouldCloseEvent();

    SCRATCHObservable<Step> step();

    SCRATCHPromise<SCRATCHNoContent> setProblemLabelText(String problemText);

    Mode mode();

    MetaButton backButton();

    SCRATCHObservable<AuthnzOrganization> organization();
}
