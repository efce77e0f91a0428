/*
 * Maps a collection of items to a list of the same size and order, replacing each item that
 * shouldDecorateItem accepts with the result of decorate and passing every other item through as
 * the same object; subclasses supply both steps.
 */
package ca.evtara.fiberemote.core.pvr.parentalcontrol;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ItemDecorator<T>
{
    public List<T> decorateList(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration, Collection<T> items)
    {
        // Sized to the input, so an empty collection yields an empty list, while a null collection
        // throws at size().
        final List<T> response = new ArrayList<T>(items.size());
        for (T item : items)
        {
            if (shouldDecorateItem(item))
            {
                response.add(decorate(parentalControlSettingsConfiguration, item));
            }
            else
            {
                response.add(item);
            }
        }
        return response;
    }

    public abstract T decorate(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration, T item);

    public abstract boolean shouldDecorateItem(T item);
}
