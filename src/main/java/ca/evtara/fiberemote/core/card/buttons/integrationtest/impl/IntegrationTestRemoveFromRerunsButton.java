/*
 * Offers a button that deletes one test id from a preference-backed set of test ids. Visibility
 * follows the set's values stream, so the button shows only while the id is in the set. After the
 * action removes the id, the set's next emission hides the button. The image, label and action are
 * fixed single values.
 */
package ca.evtara.fiberemote.core.card.buttons.integrationtest.impl;

import ca.evtara.fiberemote.core.MutableSetAdapterFromStringApplicationPreferences;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.Set;

public class IntegrationTestRemoveFromRerunsButton extends CardButtonExImpl
{
    private final String testId;
    private final MutableSetAdapterFromStringApplicationPreferences latestRunFailureAndIncompleteTestIds;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;
    private final SCRATCHObservable<Boolean> isInRerunList;

    IntegrationTestRemoveFromRerunsButton(String testId, MutableSetAdapterFromStringApplicationPreferences latestRunFailureAndIncompleteTestIds)
    {
        this.testId = testId;
        this.latestRunFailureAndIncompleteTestIds = latestRunFailureAndIncompleteTestIds;
        this.image = createButtonImage();
        this.primaryAction = createPrimaryAction();
        // Recomputed on every change of the set; for example, the set {a, b} with testId b gives
        // true, and after b is removed gives false.
        this.isInRerunList = latestRunFailureAndIncompleteTestIds.values().map(new SCRATCHFunction<Set<String>, Boolean>()
        {
            @Override
            public Boolean apply(Set<String> input)
            {
                return input.contains(testId);
            }
        });
    }

    private SCRATCHObservable<MetaAction<Boolean>> createPrimaryAction()
    {
        return SCRATCHObservables.just(new MetaAction<Boolean>()
        {
            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                // The promise resolves to true right after the call, whether or not the id was in
                // the set; visibility reacts through the values stream instead.
                IntegrationTestRemoveFromRerunsButton.this.latestRunFailureAndIncompleteTestIds.remove(testId);
                return SCRATCHPromise.resolved(true);
            }
        });
    }

    private SCRATCHObservable<MetaButtonEx.Image> createButtonImage()
    {
        return SCRATCHObservables.just(MetaButtonEx.Image.DELETE);
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        // A literal, unlike the localized labels of the other buttons.
        return SCRATCHObservables.just("Remove");
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return image;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isInRerunList;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryAction;
    }

}
