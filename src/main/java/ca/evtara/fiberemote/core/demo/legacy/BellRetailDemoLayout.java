/*
 * Lists the retail demo layouts offered as option group items, each with a localized label, a
 * model name stem and the flavors it supports. The full model name adds the running flavor as a
 * suffix.
 */
package ca.evtara.fiberemote.core.demo.legacy;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import java.util.Arrays;
import java.util.Collection;

public enum BellRetailDemoLayout implements OptionGroup.ItemSource
{

    FIBE_ONLY(CoreLocalizedStrings.RETAIL_DEMO_LAYOUT_FIBE_ONLY, "demo", CoreFlavor.BELL),
    ATLANTIC(CoreLocalizedStrings.RETAIL_DEMO_LAYOUT_ATLANTIC, "demo-atlantic", CoreFlavor.BELL),
    MTS(CoreLocalizedStrings.RETAIL_DEMO_LAYOUT_MANITOBA, "demo-mts", CoreFlavor.BELL),
    /**
     * FIBE_ONLY and VOLT_ONLY share the stem demo, so their model names differ only through the
     * flavor suffix.
     */
    VOLT_ONLY(CoreLocalizedStrings.RETAIL_DEMO_LAYOUT_VOLT_ONLY, "demo", CoreFlavor.VIRGIN);

    private final LocalizedString label;
    private final String modelName;
    private final Collection<CoreFlavor> supportedFlavors;

    private BellRetailDemoLayout(LocalizedString label, final String modelName, CoreFlavor... supportedFlavors)
    {

        this.label = label;
        this.modelName = modelName;
        // Arrays.asList gives a fixed-size list over the varargs array, so callers of
        // getSupportedFlavors cannot add or remove entries.
        this.supportedFlavors = Arrays.asList(supportedFlavors);
    }

    @Override
    public String getLabel()
    {
        return label.get();
    }

    public String getModelName()
    {
        // The suffix comes from the current flavor, not from supportedFlavors: with an identifier
        // ABC, MTS yields demo-mts-abc.
        return String.format("%s-%s", modelName, CoreFlavor.getCurrentFlavor().getIdentifier().toLowerCase());
    }

    public Collection<CoreFlavor> getSupportedFlavors()
    {
        return supportedFlavors;
    }
}
