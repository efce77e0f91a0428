/*
 * Maps a section-list state to the text read out for an options card. A successful state holding
 * exactly one section uses that section's title text, and everything else falls back to a fixed
 * default string.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class AsOptionsCardAccessibleDescriptionMapper implements SCRATCHFunction<SCRATCHStateData<List<OptionsCardViewModelController.SectionViewModel>>, SCRATCHObservable<String>>
{
    private final String defaultAccessibleDescription;

    public AsOptionsCardAccessibleDescriptionMapper(String defaultAccessibleDescription)
    {
        this.defaultAccessibleDescription = defaultAccessibleDescription;
    }

    @Override
    public SCRATCHObservable<String> apply(SCRATCHStateData<List<OptionsCardViewModelController.SectionViewModel>> input)
    {
        if (input.isSuccess() && input.getData() != null)
        {
            // Example: pending, error, null data, zero sections or two sections all reach the
            // default below.
            if (input.getData().size() == 1)
            {
                return input.getData().get(0).title().text();
            }
        }
        return SCRATCHObservables.just(defaultAccessibleDescription);
    }
}
