/*
 * Turns a fixed list of buttons into an observable of those currently visible. The visibility
 * observable of each button is combined by latest value. Each combined list of flags is mapped by
 * KeepOnlyVisibleButtons, which keeps the buttons flagged true, in their original order.
 */
package ca.evtara.fiberemote.core.dynamic.ui.helper;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MetaButtonExHelper
{

    public static SCRATCHObservable<List<MetaButtonEx>> filterInvisibleButtons(List<MetaButtonEx> headerButtons)
    {
        // Filled in the same order as headerButtons, so flag i of each combined list belongs to
        // button i.
        List<SCRATCHObservable<Boolean>> buttonVisibilities = new ArrayList<>(headerButtons.size());
        for (MetaButtonEx button : headerButtons)
        {
            buttonVisibilities.add(button.isVisible());
        }

        return SCRATCHStronglyTypedCombinedLatestObservableWorkaround.combine(buttonVisibilities).map(new KeepOnlyVisibleButtons(headerButtons));
    }

    private static class KeepOnlyVisibleButtons implements SCRATCHFunction<List<Boolean>, List<MetaButtonEx>>
    {
        private final List<MetaButtonEx> headerButtons;

        KeepOnlyVisibleButtons(List<MetaButtonEx> headerButtons)
        {
            this.headerButtons = headerButtons;
        }

        @Override
        public List<MetaButtonEx> apply(List<Boolean> visibilities)
        {
            // Flags are matched to buttons by index, so a count mismatch yields an empty list
            // rather than pairing flags with the wrong buttons.
            if (visibilities.size() != headerButtons.size())
            {
                return Collections.emptyList();
            }
            else
            {
                List<MetaButtonEx> visibles = new ArrayList<>(headerButtons.size());
                // Example: three buttons with flags [true, false, true] give a list holding
                // buttons 0 and 2.
                for (int i = 0; i < visibilities.size(); i++)
                {
                    if (visibilities.get(i))
                    {
                        visibles.add(headerButtons.get(i));
                    }
                }

                // Callers get a read-only view and cannot add or remove buttons in the emitted
                // list.
                return Collections.unmodifiableList(visibles);
            }
        }
    }
}
