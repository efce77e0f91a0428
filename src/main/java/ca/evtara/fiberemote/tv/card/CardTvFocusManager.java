/*
 * Decides which card button may take focus. Once attached, it watches the current button list
 * along with each button's enabled state, and signals the first enabled button in list order. Each
 * button gets one behavior subject, kept in a map. canForceFocus can therefore be called before or
 * after attachment and returns the same subject for a button. Subjects are created lazily and
 * never removed.
 */
package ca.evtara.fiberemote.tv.card;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CardTvFocusManager extends SCRATCHAttachableOnce
{
    private final SCRATCHObservable<List<CardButtonEx>> cardButtons;
    /**
     * HashMap keyed by button, so the equals and hashCode of CardButtonEx decide which calls share
     * a subject.
     */
    private final Map<CardButtonEx, SCRATCHBehaviorSubject<SCRATCHNoContent>> cardButtonCanForceFocusObservables = new HashMap<>();

    CardTvFocusManager(SCRATCHObservable<List<CardButtonEx>> cardButtons)
    {
        this.cardButtons = cardButtons;
    }

    SCRATCHObservable<SCRATCHNoContent> canForceFocus(CardButtonEx cardButton)
    {
        return getOrCreateCanForceFocusObservable(cardButton);
    }

    @Override
    protected void doAttach(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // For each new list, switchMap moves to a fresh combination pairing every button with its
        // isEnabled stream; a change in any button's enabled state reruns the search below.
        cardButtons.switchMap(cardButtons -> {
            List<SCRATCHObservableCombinePair<CardButtonEx, Boolean>> observables = new ArrayList<>(cardButtons.size());
            for (CardButtonEx cardButton: cardButtons)
            {
                observables.add(new SCRATCHObservableCombinePair<>(SCRATCHObservables.just(cardButton), cardButton.isEnabled()));
            }
            return SCRATCHObservableCombineLatest.newFromList(observables);
        }).subscribe(subscriptionManager, (values) -> {
            // Give focus to the first enabled button
            for (Object item: values)
            {
                // The combined values arrive as untyped items, each one of the pairs built above,
                // in the same order as the button list.
                @SuppressWarnings("unchecked")
                SCRATCHObservableCombinePair.PairValue<CardButtonEx, Boolean> value = (SCRATCHObservableCombinePair.PairValue<CardButtonEx, Boolean>) item;
                if (value.second())
                {
                    // The value is always the same shared instance, so a subject that already
                    // holds it is not expected to fire again on later passes.
                    getOrCreateCanForceFocusObservable(value.first()).notifyEventIfChanged(SCRATCHNoContent.sharedInstance());
                    // Stops at the first match. For example, with buttons [disabled, enabled,
                    // enabled] only the second is signaled.
                    break;
                }
            }
        });
    }

    /**
     * Creates and stores a subject on first request, so the subscriber side and the signaling side
     * always meet on one instance per button.
     */
    private SCRATCHBehaviorSubject<SCRATCHNoContent> getOrCreateCanForceFocusObservable(CardButtonEx cardButton)
    {
        if (cardButtonCanForceFocusObservables.containsKey(cardButton))
        {
            return cardButtonCanForceFocusObservables.get(cardButton);
        }
        else
        {
            SCRATCHBehaviorSubject<SCRATCHNoContent> canForceFocusObservable = SCRATCHObservables.behaviorSubject();
            cardButtonCanForceFocusObservables.put(cardButton, canForceFocusObservable);
            return canForceFocusObservable;
        }
    }
}
