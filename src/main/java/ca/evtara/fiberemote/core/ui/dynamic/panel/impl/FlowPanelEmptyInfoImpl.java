/*
 * Describes what a flow panel shows when it has no items: a label with the description text and a
 * button that navigates to a route. The label and button texts are read from their LocalizedString
 * once, at construction. The button's accessible description, in contrast, joins the description
 * and button text afresh on each call.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanelEmptyInfo;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.io.Serializable;

public class FlowPanelEmptyInfoImpl implements FlowPanelEmptyInfo, Serializable {
    private final MetaButtonEx button;
    private final MetaLabel label;

    public  FlowPanelEmptyInfoImpl(LocalizedString description, LocalizedString actionName, String navigationRoute, NavigationService navigationService) {
        // description.get() runs only here, so the label keeps the text resolved at construction.
        label = MetaLabelImpl.withText(description.get());
        button = new NavigateToRouteButton(actionName, description, navigationRoute, navigationService);
    }

    @Override
    public MetaButtonEx button() {
        return button;
    }

    @Override
    public MetaLabel label() {
        return label;
    }

    private static class NavigateToRouteButton extends MetaButtonExImpl {
        private final LocalizedString description;
        private final LocalizedString buttonText;
        private final MetaAction<Boolean> primaryAction;
        private final SCRATCHObservable<String> label;

        NavigateToRouteButton(LocalizedString actionName, LocalizedString description, String navigationRoute, NavigationService navigationService) {
            this.buttonText = actionName;
            this.description = description;
            // The action is built once; primaryAction() wraps this same instance in a new
            // observable on every call.
            primaryAction = new NavigateToRouteMetaAction(navigationRoute, navigationService);
            label = SCRATCHObservables.just(buttonText.get());
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> primaryAction() {
            return SCRATCHObservables.just(primaryAction);
        }

        @Override
        public SCRATCHObservable<String> accessibleDescription() {
            // Resolves both strings on every call and joins them with a comma separator, so this
            // text can differ from the label fixed in the constructor.
            return SCRATCHObservables.just(StringUtils.joinStringsWithCommaSeparator(description.get(), buttonText.get()));
        }

        @Override
        public SCRATCHObservable<String> label() {
            return label;
        }
    }
}
