/*
 * Base for header filter buttons. Subclasses supply an accessible name and an observable filtered
 * flag, and this class derives the button image and spoken description from that flag. It also
 * fixes the automation id and the tap action, which is the dialog action passed to the
 * constructor. Each call to image() or accessibleDescription() builds a new mapped observable over
 * isFiltered().
 */
package ca.evtara.fiberemote.core.filters.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Header button that presents a content filter dialog.
 * <p/>
 * Its image and accessible description reflect whether a filter is currently applied.
 */
public abstract class DynamicContentFilterButton extends MetaButtonExImpl
{
    /**
     * Shared by every instance, so all filter buttons report the same automation id.
     */
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.HEADER_BUTTON_FILTER);
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    /**
     * Package-private, so only classes in this package can extend it; the action is wrapped once
     * and the same observable is returned on every primaryAction call.
     */
    DynamicContentFilterButton(PresentFiltersDialogAction action)
    {
        this.primaryAction = SCRATCHObservables.just(action);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // accessibleName() is captured when this method is called, while its text is resolved
        // through get() on each emission; distinctUntilChanged drops repeats of the same
        // description.
        return isFiltered().map(new AccessibleDescriptionMapper(this.accessibleName())).distinctUntilChanged();
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return isFiltered().map(new ImageMapper()).distinctUntilChanged();
    }

    protected abstract LocalizedString accessibleName();

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AUTOMATION_ID;
    }

    protected abstract SCRATCHObservable<Boolean> isFiltered();

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryAction;
    }

    private static class ImageMapper implements SCRATCHFunction<Boolean, MetaButtonEx.Image>
    {
        @Override
        public MetaButtonEx.Image apply(Boolean isFiltered)
        {
            // isFiltered must not emit null, since unboxing it here would throw.
            return isFiltered ? MetaButtonEx.Image.FILTER_ON : MetaButtonEx.Image.FILTER_OFF;
        }
    }

    private static class AccessibleDescriptionMapper implements SCRATCHFunction<Boolean, String>
    {
        private final LocalizedString accessibleName;

        public AccessibleDescriptionMapper(LocalizedString accessibleName)
        {
            this.accessibleName = accessibleName;
        }

        @Override
        public String apply(Boolean activeFilter)
        {
            // When a filter is active, the active label and the name are joined with a comma;
            // otherwise null is passed in place of the label.
            String active = activeFilter ? CoreLocalizedAccessibilityStrings.ACCESSIBILITY_FILTER_BUTTON_ACTIVE.get() : null;
            String name = this.accessibleName.get();
            return StringUtils.joinStringsWithCommaSeparator(active, name);
        }
    }
}
