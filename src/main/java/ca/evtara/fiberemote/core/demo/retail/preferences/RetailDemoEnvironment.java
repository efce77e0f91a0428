/*
 * Lists the retail demo environments offered as option group items, each returning a label that is
 * looked up from its localized string every time getLabel is called.
 */
package ca.evtara.fiberemote.core.demo.retail.preferences;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

public enum RetailDemoEnvironment implements OptionGroup.ItemSource {

    PRODUCTION(CoreLocalizedStrings.RETAIL_DEMO_ENVIRONMENT_PRODUCTION),

    STAGING(CoreLocalizedStrings.RETAIL_DEMO_ENVIRONMENT_STAGING);

    private final LocalizedString label;

    RetailDemoEnvironment(LocalizedString label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label.get();
    }

}
