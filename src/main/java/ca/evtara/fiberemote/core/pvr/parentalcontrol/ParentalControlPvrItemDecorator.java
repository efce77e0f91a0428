/*
 * Fixes the decoration test for PVR items: an item is decorated when the parental control
 * service's lock configuration for it reports censored content, and decorate is left to
 * subclasses, which can read the shared service field.
 */
package ca.evtara.fiberemote.core.pvr.parentalcontrol;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;

import com.dralanor.scratch.core.Validate;

public abstract class ParentalControlPvrItemDecorator<T extends BaseSinglePvrItem> extends ItemDecorator<T>
{
    protected final ParentalControlService parentalControlService;

    protected ParentalControlPvrItemDecorator(ParentalControlService parentalControlService)
    {
        this.parentalControlService = Validate.notNull(parentalControlService);
    }

    @Override
    public boolean shouldDecorateItem(T item)
    {
        // The lookup runs once per item, so decorateList asks the service once for every element.
        final ParentalControlLockConfiguration lockConfiguration = parentalControlService.getLockConfiguration(item);
        return ParentalControlLockConfiguration.Helper.isAnyContentCensored(lockConfiguration);
    }
}
